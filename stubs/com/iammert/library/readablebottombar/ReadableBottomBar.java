// Stand-in for com.iammert.library.readablebottombar.ReadableBottomBar (iammert's ReadableBottomBar
// library): a bottom bar whose items are its child views in the layout.
package com.iammert.library.readablebottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A horizontal bar whose child views are its items, by their order. A tap on item i marks it
 * selected (and the others not) and reports i to the {@link ItemSelectListener}.
 */
public class ReadableBottomBar extends LinearLayout {

    public interface ItemSelectListener {
        void onItemSelected(int index);
    }

    private ItemSelectListener itemSelectListener;

    public ReadableBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(v -> selectItem(indexOfChild(v)));
        }
    }

    public void setOnItemSelectListener(ItemSelectListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }

    /** Does what a tap on item index does. */
    public void selectItem(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
        if (itemSelectListener != null) {
            itemSelectListener.onItemSelected(index);
        }
    }
}
