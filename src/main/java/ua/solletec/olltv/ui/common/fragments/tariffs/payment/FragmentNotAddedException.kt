/*
 * Runtime exception with a default message, for code that needs a fragment to be attached to its
 * activity.
 */
package ua.solletec.olltv.ui.common.fragments.tariffs.payment

class FragmentNotAddedException(
    message: String = "Fragment is not attached to activity"
) : RuntimeException(message)
