/*
 * The factory packs a slide's title, description and image resource id into the fragment's
 * arguments, and onCreateView reads them back into the slide layout. Because the values live in
 * the arguments and not in fields, a fragment that the system recreates still has them.
 */
package com.melsaro.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.melsaro.R;

/**
 * One slide of the login screen's slideshow: a picture with a title and a description.
 */
public class FragmentViewLoginSlidePager extends Fragment {

    public static FragmentViewLoginSlidePager newInstance(String title, String description, int image) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("description", description);
        args.putInt("image", image);
        FragmentViewLoginSlidePager fragment = new FragmentViewLoginSlidePager();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_login_slide, container, false);
        ((ImageView) view.findViewById(R.id.imgSlide)).setImageResource(requireArguments().getInt("image"));
        ((TextView) view.findViewById(R.id.txtSlideTitle)).setText(requireArguments().getString("title"));
        ((TextView) view.findViewById(R.id.txtSlideDescription)).setText(requireArguments().getString("description"));
        return view;
    }
}
