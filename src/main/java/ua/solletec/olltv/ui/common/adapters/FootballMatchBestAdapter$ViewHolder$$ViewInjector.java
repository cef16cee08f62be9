/*
 * Binds the views of a highlight list row to the fields of a FootballMatchBestAdapter.ViewHolder
 * by resource id; inject looks each view up in the source and casts it to the field's type, and
 * reset clears the same five fields. Poster, mark container and title are required lookups, while
 * the trolley and play views are optional and stay null when the inflated layout lacks them.
 */
package ua.solletec.olltv.ui.common.adapters;

import android.view.View;

import butterknife.ButterKnife;

import ua.solletec.olltv.R;

public class FootballMatchBestAdapter$ViewHolder$$ViewInjector<T extends FootballMatchBestAdapter.ViewHolder> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.poster, "field 'mPoster'");
        target.mPoster = finder.castView(view, R.id.poster, "field 'mPoster'");
        view = finder.findRequiredView(source, R.id.mark_container, "field 'mMark'");
        target.mMark = finder.castView(view, R.id.mark_container, "field 'mMark'");
        view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
        target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
        view = finder.findOptionalView(source, R.id.trolley, null);
        target.mTrolley = finder.castView(view, R.id.trolley, "field 'mTrolley'");
        view = finder.findOptionalView(source, R.id.play_button, null);
        target.mPlay = finder.castView(view, R.id.play_button, "field 'mPlay'");
    }

    @Override
    public void reset(T target) {
        target.mPoster = null;
        target.mMark = null;
        target.mTitle = null;
        target.mTrolley = null;
        target.mPlay = null;
    }
}
