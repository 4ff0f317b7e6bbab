/*
 * A full-screen image pager shown above the collection grid. newInstance puts the image list and
 * the start position into the arguments. onCreateView reads them back to build a ViewPager over
 * FullscreenPagerAdapter. closeFragment hides the fragment instead of removing it, so it stays in
 * the fragment manager and only its visibility changes.
 */
package com.bramerel.collage.musically.grid.gallery;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import collage.garden.photo.editor.R;

import java.util.ArrayList;

public class FullscreenFragment extends android.support.v4.app.Fragment {

    /**
     * Images and start page are stored under "data" and "position", the keys onCreateView reads back.
     */
    public static FullscreenFragment newInstance(ArrayList<GalleryItem> images, int position) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("data", images);
        bundle.putInt("position", position);
        FullscreenFragment fullscreenFragment = new FullscreenFragment();
        fullscreenFragment.setArguments(bundle);
        return fullscreenFragment;
    }

    public FullscreenFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fullscreen_image, container, false);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.vpg_fullscreen_img);
        ImageButton backBtn = (ImageButton) view.findViewById(R.id.imb_fullscreen_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeFragment();
            }
        });
        Bundle arguments = getArguments();
        // Without arguments the pager gets no adapter and stays empty.
        if (arguments != null) {
            int position = arguments.getInt("position");
            ArrayList<GalleryItem> images = arguments.getParcelableArrayList("data");
            viewPager.setAdapter(new FullscreenPagerAdapter(getActivity(), images));
            // The start page is set after the adapter, so the pager already knows how many pages
            // there are.
            viewPager.setCurrentItem(position);
        }
        RelativeLayout rootLayout = (RelativeLayout) view.findViewById(R.id.rlt_fullscreen_root);
        // The background and the tint of the back button come from color resources; the tint is
        // applied with MULTIPLY blending.
        rootLayout.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.background_main));
        backBtn.setColorFilter(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.black_30),
                PorterDuff.Mode.MULTIPLY
        );
        return view;
    }

    public void closeFragment(){
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.hide(this);
        // commitAllowingStateLoss lets the hide go through even after the activity has saved its
        // state, but the change can then be lost when that state is restored.
        transaction.commitAllowingStateLoss();
    }

}
