// Stand-in for biz.laenger.android.vpbs.ViewPagerBottomSheetBehavior (laenger's
// ViewPagerBottomSheet library): the behaviour of the sheet shown by ViewPagerBottomSheetDialogFragment.
package biz.laenger.android.vpbs;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * A {@link BottomSheetBehavior} for a sheet holding a ViewPager. The behaviour follows the nested
 * scrolling of the first nested-scrolling view it finds in the sheet at each layout;
 * {@link BottomSheetUtils#setupViewPager} keeps that view on the selected page.
 */
public class ViewPagerBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

    public ViewPagerBottomSheetBehavior() {
        super();
    }
}
