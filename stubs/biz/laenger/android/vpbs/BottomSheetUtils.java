// Stand-in for biz.laenger.android.vpbs.BottomSheetUtils (laenger's ViewPagerBottomSheet library):
// ties a ViewPager's selected page to the scrolling of the bottom sheet it sits in.
package biz.laenger.android.vpbs;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public final class BottomSheetUtils {

    private BottomSheetUtils() {
    }

    /**
     * Keeps nested scrolling on only in the selected page once a page change settles, and lays the
     * sheet out again, so its {@link ViewPagerBottomSheetBehavior} picks the selected page's list as
     * the view whose scrolling it follows.
     */
    public static void setupViewPager(final ViewPager viewPager) {
        final Set<View> turnedOff = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());
        final Runnable update = () -> {
            // A settled page's left edge lies at the pager's scroll position.
            int settledLeft = viewPager.getScrollX() + viewPager.getPaddingLeft();
            View selected = null;
            for (int i = 0; i < viewPager.getChildCount(); i++) {
                View page = viewPager.getChildAt(i);
                if (!((ViewPager.LayoutParams) page.getLayoutParams()).isDecor && (selected == null
                        || Math.abs(page.getLeft() - settledLeft) < Math.abs(selected.getLeft() - settledLeft))) {
                    selected = page;
                }
            }
            for (int i = 0; i < viewPager.getChildCount(); i++) {
                View page = viewPager.getChildAt(i);
                if (!((ViewPager.LayoutParams) page.getLayoutParams()).isDecor) {
                    setNestedScrolling(page, page == selected, turnedOff);
                }
            }
            viewPager.requestLayout();
        };
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A jump without scrolling has moved the pages once this runs.
                viewPager.post(update);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    update.run();
                }
            }
        });
    }

    /** Turns nested scrolling off in view and below it, or back on where this turned it off. */
    private static void setNestedScrolling(View view, boolean on, Set<View> turnedOff) {
        if (!on && ViewCompat.isNestedScrollingEnabled(view)) {
            ViewCompat.setNestedScrollingEnabled(view, false);
            turnedOff.add(view);
        } else if (on && turnedOff.remove(view)) {
            ViewCompat.setNestedScrollingEnabled(view, true);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setNestedScrolling(group.getChildAt(i), on, turnedOff);
            }
        }
    }
}
