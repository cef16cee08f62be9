package ua.solletec.olltv.ui.tablet.adapters.search;

/**
 * Receives taps on a search result row.
 */
public interface ISearchClickListener {

    void onClick(int position);
}
