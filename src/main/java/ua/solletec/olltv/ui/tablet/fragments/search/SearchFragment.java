package ua.solletec.olltv.ui.tablet.fragments.search;

import ua.solletec.olltv.ui.phone.fragments.search.SearchFragmentPhone;

/**
 * The search page on tablets: the same search field handling and result list as on phones,
 * shown in the tablet screen's search frame.
 */
public class SearchFragment extends SearchFragmentPhone {
}
