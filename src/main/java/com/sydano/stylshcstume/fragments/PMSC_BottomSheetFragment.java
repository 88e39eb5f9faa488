/*
 * Shows a bottom sheet dialog with tabs and a pager of sticker selection pages, one page per
 * category title. onCreate records the screen size. onCreateView inflates the layout, takes the
 * host activity as the snap listener and builds the pager. onStart stretches the sheet to full
 * height and sets its peek height to half the screen. The inner adapter builds each page from its
 * position and reads its count and titles from sticker_title, so that list must be filled before
 * an adapter is attached.
 */
package com.sydano.stylshcstume.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import biz.laenger.android.vpbs.BottomSheetUtils;
import biz.laenger.android.vpbs.ViewPagerBottomSheetBehavior;
import biz.laenger.android.vpbs.ViewPagerBottomSheetDialogFragment;

import com.google.android.material.R;
import com.google.android.material.tabs.TabLayout;
import com.sydano.stylshcstume.interfaces.PMSC_GetSnapListener;

import java.util.ArrayList;
import java.util.Arrays;

public class PMSC_BottomSheetFragment extends ViewPagerBottomSheetDialogFragment {

    View rootView;
    private Context context;
    TabLayout bottom_tab_layout;
    Toolbar bottom_toolbar;
    ViewPager bottom_view_pager;
    /**
     * Pixel sizes taken in onCreate; initialHeight copies the full screen height and is halved for
     * the peek height.
     */
    private int screen_width, screen_height, initialHeight;
    private ArrayList<String> sticker_title;
    ImageView back_img_bottom_toolbar;
    /**
     * Set by casting the host activity in onCreateView, so that activity must implement
     * PMSC_GetSnapListener or a ClassCastException is thrown.
     */
    private PMSC_GetSnapListener onsnaplistener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Reads the display size through the host activity, which must already be attached when
        // onCreate runs.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screen_width = displayMetrics.widthPixels;
        screen_height = displayMetrics.heightPixels;
        initialHeight = screen_height;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // setting height to fill screen
            View bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
            ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        final View view = getView();
        // Posted so it runs after layout, once the view sits inside the CoordinatorLayout whose
        // params carry the sheet behavior. On a 1920 px tall screen the peek height becomes 960
        // px.
        view.post(() -> {
            View parent = (View) view.getParent();
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) (parent).getLayoutParams();
            ViewPagerBottomSheetBehavior behavior = (ViewPagerBottomSheetBehavior) params.getBehavior();
            behavior.setPeekHeight(initialHeight / 2);
        });
    }
    
    private void setupViewPager() {
        // Five category titles; a title's index is the position passed to its sticker fragment.
        this.sticker_title = new ArrayList<>(Arrays.asList(getResources().getString(com.sydano.stylshcstume.R.string.sticker_category_one),
                getResources().getString(com.sydano.stylshcstume.R.string.sticker_category_two), getResources().getString(com.sydano.stylshcstume.R.string.sticker_category_three),
                getResources().getString(com.sydano.stylshcstume.R.string.sticker_category_four), getResources().getString(com.sydano.stylshcstume.R.string.sticker_category_five)));

        bottom_view_pager.setOffscreenPageLimit(1);
        // The child fragment manager keeps the sticker pages owned by this dialog fragment rather
        // than by the activity.
        bottom_view_pager.setAdapter(new ViewPagerAdapter(getChildFragmentManager()));
        bottom_tab_layout.setupWithViewPager(bottom_view_pager);
        // Connects the pager to the ViewPagerBottomSheetBehavior library so the sheet works with
        // its pages.
        BottomSheetUtils.setupViewPager(bottom_view_pager);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(com.sydano.stylshcstume.R.layout.fragment_bottom_sheet_dialog, container, false);
        context = getActivity();
        onsnaplistener = (PMSC_GetSnapListener) context;
        bottom_view_pager = rootView.findViewById(com.sydano.stylshcstume.R.id.bottom_view_pager);
        bottom_tab_layout = rootView.findViewById(com.sydano.stylshcstume.R.id.bottom_tab_layout);
        back_img_bottom_toolbar = rootView.findViewById(com.sydano.stylshcstume.R.id.back_img_bottom_toolbar);
        // Must come after the pager and tab views are looked up, since setupViewPager uses both.
        setupViewPager();
        back_img_bottom_toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return rootView;
    }

    /**
     * Attaches a new adapter to the given pager and relies on sticker_title having been filled by
     * the no-argument setupViewPager.
     */
    public void setupViewPager(ViewPager viewPager) {
        viewPager.setAdapter(new ViewPagerAdapter(getChildFragmentManager()));
    }

    public class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            // The position selects the sticker category shown by the new page.
            return PMSC_Sticker_Selection_Fragment.newInstance(position);
        }

        @Override
        public int getCount() {
            // Depends on sticker_title being set before the pager first asks for its count.
            return sticker_title.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return sticker_title.get(position);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes the pager treat every page as changed and rebuild it whenever
            // notifyDataSetChanged is called.
            return POSITION_NONE;
        }
    }
}
