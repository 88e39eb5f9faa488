// Stand-in for biz.laenger.android.vpbs.ViewPagerBottomSheetDialogFragment (laenger's
// ViewPagerBottomSheet library): a dialog fragment shown as a bottom sheet.
package biz.laenger.android.vpbs;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Shows the fragment's view as a modal bottom sheet: the view goes into a sheet with the Material
 * id design_bottom_sheet, laid out in a full-window CoordinatorLayout by a
 * {@link ViewPagerBottomSheetBehavior}. A tap beside the sheet or swiping it away cancels the dialog.
 */
public class ViewPagerBottomSheetDialogFragment extends AppCompatDialogFragment {

    @NonNull
    @Override
    public AppCompatDialog onCreateDialog(Bundle savedInstanceState) {
        return new SheetDialog(getContext(), getTheme());
    }

    private static class SheetDialog extends AppCompatDialog {

        SheetDialog(Context context, int theme) {
            super(context, theme != 0 ? theme : R.style.Theme_Design_Light_BottomSheetDialog);
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        @Override
        public void setContentView(View view) {
            CoordinatorLayout coordinator = new CoordinatorLayout(getContext());
            View outside = new View(getContext());
            // In this stub a tap beside the sheet always cancels, even if the dialog was set not
            // cancelable or not to close on outside touch. The library's dialog cancels only when
            // it is cancelable, showing and set to close on outside touch.
            outside.setOnClickListener(v -> cancel());
            coordinator.addView(outside, new CoordinatorLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            FrameLayout sheet = new FrameLayout(getContext());
            sheet.setId(R.id.design_bottom_sheet);
            sheet.addView(view);
            ViewPagerBottomSheetBehavior<FrameLayout> behavior = new ViewPagerBottomSheetBehavior<>();
            behavior.setHideable(true);
            behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        cancel();
                    }
                }

                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                }
            });
            CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            params.setBehavior(behavior);
            coordinator.addView(sheet, params);
            super.setContentView(coordinator);
        }
    }
}
