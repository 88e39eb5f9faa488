/*
 * Shows font previews, each drawing the word "Text" in one typeface, and reports the one the user
 * taps. The caller supplies asset paths, a listener and a cell size. onBindViewHolder sizes each
 * cell, applies its typeface and highlights the cell whose index equals selPos. A tap passes the
 * path to the listener and redraws every cell so only the new choice stays highlighted.
 * setSelected_font moves the highlight from outside without calling the listener.
 */
package com.sydano.stylshcstume.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydano.stylshcstume.R;
import com.sydano.stylshcstume.interfaces.PMSC_Selection_font_type;

public class PMSC_Adapter_Font_Selection extends RecyclerView.Adapter<PMSC_Adapter_Font_Selection.ViewHolder> {

    /**
     * Starts at 0, so the default-typeface entry is highlighted before any tap or setSelected_font
     * call.
     */
    int selPos=0;
    private Context mContext;
    PMSC_Selection_font_type PMSC_selection_font_type;
    /**
     * Indexed by adapter position, and its length is the item count; index 0 is never loaded as an
     * asset but is still passed to the listener when tapped.
     */
    private final String[] fontNames;
    int height;


    public PMSC_Adapter_Font_Selection(Context mContext, String[] fontNames, PMSC_Selection_font_type PMSC_selection_font_type, int height) {
        this.mContext = mContext;
        this.fontNames = fontNames;
        this.PMSC_selection_font_type = PMSC_selection_font_type;
        this.height = height;
    }


    @Override
    public PMSC_Adapter_Font_Selection.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_txtfonts, parent, false);
        return new PMSC_Adapter_Font_Selection.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final PMSC_Adapter_Font_Selection.ViewHolder holder, final int position) {


        // Replaces the XML layout params on every bind, so each cell is a height-by-height square.
        holder.fl_font_selection_adapter.setLayoutParams(new LinearLayout.LayoutParams(height,height));

        holder.txtView.setText("Text");
        // The first entry stands for the system default typeface; the others are asset font paths
        if(position == 0){
            holder.txtView.setTypeface(Typeface.DEFAULT);
        }else {
            Log.e("position", ""+position);
            // The font is read from assets on every bind; a path missing from assets makes
            // createFromAsset throw here.
            holder.txtView.setTypeface(Typeface.createFromAsset(mContext.getAssets(),fontNames[position]));
        }
        holder.txtView.setTextColor(mContext.getResources().getColor(R.color.black));
        holder.iv_bg_font_selected.setVisibility(View.INVISIBLE);
        // For example, with selPos 3, position 3 gets the primary color and a visible background
        // image, and every other cell gets black text and a hidden image.
        if (selPos == position) {
            holder.txtView.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            holder.iv_bg_font_selected.setVisibility(View.VISIBLE);
        }else {
            holder.txtView.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.iv_bg_font_selected.setVisibility(View.INVISIBLE);
        }

        holder.txtView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener hears first, then selPos moves and the full refresh rebinds both
                // cells; tapping position 2 while 0 is selected unhighlights 0 and highlights 2.
                PMSC_selection_font_type.on_selected_font_style(fontNames[position]);
                selPos = position;
                notifyItemChanged(selPos);
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount() {

        return fontNames.length;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is only reused for the same position.
        return position;
    }
    /**
     * An index outside the array matches no position, so no cell is highlighted.
     */
    public void setSelected_font(int selPos){
        this.selPos = selPos;
        notifyDataSetChanged();
    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtView;
        ImageView iv_bg_font_selected;
        FrameLayout fl_font_selection_adapter;
        public ViewHolder(View itemView) {
            super(itemView);
            iv_bg_font_selected = (ImageView) itemView.findViewById(R.id.iv_bg_font_selected);
            txtView = (TextView) itemView.findViewById(R.id.grid_text);
            fl_font_selection_adapter = (FrameLayout)itemView.findViewById(R.id.fl_font_selection_adapter);

        }
    }
}
