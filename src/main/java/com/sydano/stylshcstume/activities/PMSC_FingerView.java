package com.sydano.stylshcstume.activities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.sydano.stylshcstume.R;

/**
 * A view placed on the editor's canvas (layout best_photo_raw_image_sticker) with a push
 * handle, push_view. Only the selected one shows its handle: the editor hides the
 * handles of every view in PMSC_HomeActivity.viewsList and then shows the new one's.
 */
public class PMSC_FingerView extends FrameLayout {

    private View pushView;

    public PMSC_FingerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        pushView = findViewById(R.id.push_view);
    }

    public void hidePushView() {
        pushView.setVisibility(View.GONE);
    }

    public void showPushView() {
        pushView.setVisibility(View.VISIBLE);
    }
}
