/*
 * Shows a list of typefaces, each row drawing a sample text in its own typeface with a frame
 * marking the chosen one. The chosen index lives in `position_font`, which the bind step reads to
 * show or hide the marker and a tap overwrites. On a tap the index is also passed to
 * `PMSC_FontInterface.fontclicked`, leaving it to the caller to apply the font.
 */
package com.sydano.stylshcstume.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydano.stylshcstume.R;
import com.sydano.stylshcstume.interfaces.PMSC_FontInterface;

import java.util.ArrayList;

public class PMSC_FontAdapter extends RecyclerView.Adapter<PMSC_FontAdapter.FontViewHolder> {

    Context mContext;
    PMSC_FontInterface fontInterface;
    ArrayList<Typeface> fontttf_arr;
    /**
     * Index of the row whose indicator is shown; the three-argument constructor leaves it at
     * Java's default 0, so the first font starts marked.
     */
    int position_font;

    public PMSC_FontAdapter(Context mContext, ArrayList<Typeface> fontttf_arr, PMSC_FontInterface fontInterface) {
        this.mContext = mContext;
        this.fontttf_arr = fontttf_arr;
        this.fontInterface = fontInterface;
    }
    /**
     * Same as the other constructor, but the caller picks which font index starts marked.
     */
    public PMSC_FontAdapter(Context mContext, ArrayList<Typeface> fontttf_arr, PMSC_FontInterface fontInterface,int position_font) {
        this.position_font=position_font;
        this.mContext = mContext;
        this.fontttf_arr = fontttf_arr;
        this.fontInterface = fontInterface;
    }

    @Override
    public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.font_item, parent, false);
        return new FontViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FontViewHolder viewHolder, final int position) {
        viewHolder.tv_font.setTypeface(fontttf_arr.get(position));
        // Hidden first because holders are recycled, so a holder last bound to the marked row
        // would otherwise keep its indicator on an unmarked row.
        viewHolder.ll_indicator.setVisibility(View.GONE);
        if (position_font==position){
            viewHolder.ll_indicator.setVisibility(View.VISIBLE);

        }

        viewHolder.tv_font.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores the tapped index so any later binding of this row shows the indicator,
                // shows it on this holder right away, then reports the index to the interface.
                position_font=position;

                viewHolder.ll_indicator.setVisibility(View.VISIBLE);
                fontInterface.fontclicked(position);
            }
        });
    }


    @Override
    public int getItemCount() {

        // A null list is treated as empty, so the list shows no rows instead of failing.
        if (fontttf_arr != null) {
            return fontttf_arr.size();
        } else
            return 0;
    }


    public class FontViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_font;
        private FrameLayout ll_indicator;

        public FontViewHolder(View itemView) {
            super(itemView);
            tv_font = (TextView) itemView.findViewById(R.id.tv_font);
            ll_indicator = (FrameLayout) itemView.findViewById(R.id.ll_indicator);

        }
    }
}
