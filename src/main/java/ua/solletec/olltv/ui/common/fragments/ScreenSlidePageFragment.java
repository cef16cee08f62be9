/*
 * Inflates one pager page and, when the fragment's arguments carry a non-empty poster address, has
 * Picasso load that image into the page's poster view; otherwise the poster view keeps whatever
 * its layout gives it.
 */
package ua.solletec.olltv.ui.common.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import ua.solletec.olltv.R;

/**
 * One page of the poster pager: the poster whose address is in the argument
 * "ScreenSlidePageFragment.IMG_SRC", fitted to the screen.
 */
public class ScreenSlidePageFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_screen_slide_page, container, false);
        ImageView poster = (ImageView) view.findViewById(R.id.slide_poster);
        // A fragment created without arguments, or with no such key, gets null here, so no load is
        // started.
        String src = getArguments() == null ? null : getArguments().getString("ScreenSlidePageFragment.IMG_SRC");
        if (src != null && !src.isEmpty()) {
            Picasso.with(getActivity()).load(src).into(poster);
        }
        return view;
    }
}
