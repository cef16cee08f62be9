/*
 * Binds the phone variant's extra views onto its fragment after the shared parent binding has
 * filled the common ones, and clears them again on unbind. The constructor and unbind form a pair:
 * unbind may run once per binding, and a second call throws.
 */
package ua.solletec.olltv.ui.phone.fragments.football;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import ua.solletec.olltv.R;
import ua.solletec.olltv.ui.common.fragments.football.FootballMatchesFragment_ViewBinding;

public class FootballMatchesFragmentPhone_ViewBinding extends FootballMatchesFragment_ViewBinding {
  private FootballMatchesFragmentPhone target;

  @UiThread
  public FootballMatchesFragmentPhone_ViewBinding(FootballMatchesFragmentPhone target, View source) {
    super(target, source);

    this.target = target;

    // Required lookups throw if the id is absent from the layout or has the wrong type;
    // starForFavorites alone uses plain findViewById, so it may stay null.
    target.noFavRoot = Utils.findRequiredViewAsType(source, R.id.no_fav_root, "field 'noFavRoot'", RelativeLayout.class);
    target.mGenresTop = Utils.findRequiredView(source, R.id.video_library_genres_top, "field 'mGenresTop'");
    target.mGenreName = Utils.findRequiredViewAsType(source, R.id.genre_name, "field 'mGenreName'", TextView.class);
    target.starForFavorites = source.findViewById(R.id.star_at_genres_top);
    target.noMatchesStub = Utils.findRequiredView(source, R.id.no_matches_stub, "field 'noMatchesStub'");
    target.noMatchesText = Utils.findRequiredViewAsType(source, R.id.no_matches_text, "field 'noMatchesText'", TextView.class);
  }

  @Override
  public void unbind() {
    FootballMatchesFragmentPhone target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.noFavRoot = null;
    target.mGenresTop = null;
    target.mGenreName = null;
    target.starForFavorites = null;
    target.noMatchesStub = null;
    target.noMatchesText = null;

    // Parent fields are cleared last, after this class's own.
    super.unbind();
  }
}
