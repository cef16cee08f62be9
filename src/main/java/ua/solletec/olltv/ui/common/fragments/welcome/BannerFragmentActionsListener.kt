package ua.solletec.olltv.ui.common.fragments.welcome

/**
 * Receives the trial banner's button clicks instead of BannerFragment handling them itself.
 */
interface BannerFragmentActionsListener {
    fun onSignInClicked()
    fun onSignUpClicked()
    fun onCloseClicked()
}
