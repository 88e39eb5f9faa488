/*
 * Lists skin tones as tinted swatches and reports the tapped one. Each list entry is a hex color
 * without its leading '#', which onBindViewHolder turns into a multiply filter over the swatch
 * image. selected_position marks the one swatch whose overlay is shown. A tap or setSelected_skin
 * moves that mark and redraws every item.
 */
package com.sydano.stylshcstume.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.sydano.stylshcstume.R;
import com.sydano.stylshcstume.interfaces.PMSC_Skin_Tone_Clicked;

import java.util.ArrayList;

public class PMSC_Adapter_for_Skin_tone extends RecyclerView.Adapter<PMSC_Adapter_for_Skin_tone.ViewHolder> {

    /**
     * -1 matches no position, so no overlay shows until a tap or setSelected_skin.
     */
    int selected_position =-1;
    private ArrayList<String> list,list_sticker;
    private Context mContext;

    PMSC_Skin_Tone_Clicked PMSC_skin_tone_clicked;

    int height;

    public PMSC_Adapter_for_Skin_tone(Context mContext, ArrayList<String> list, PMSC_Skin_Tone_Clicked PMSC_skin_tone_clicked, int height_v) {
        this.mContext = mContext;
        this.list = list;
        list_sticker = list;
        this.PMSC_skin_tone_clicked = PMSC_skin_tone_clicked;
        this.height = height_v;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.skin_tone_selection_adapter, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int pos) {
        // Width is height divided by 1.2 and truncated, while the height stays as given; for
        // example, height 120 gives a 100 by 120 cell.
        holder.fl_main_skin_tone.setLayoutParams(new LinearLayout.LayoutParams((int) (height / 1.2),height));

        if(selected_position==pos)
        {
            holder.img_lock.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.img_lock.setVisibility(View.GONE);
        }

        // Entries must be six or eight hex digits; for example, "F1C27D" becomes "#F1C27D", and
        // anything Color.parseColor rejects throws IllegalArgumentException during bind.
        final String color = "#" + list.get(pos);
        // MULTIPLY combines the color with the image's own pixels, so the image's shading still
        // shows under the tint.
        holder.iv_skin_color.setColorFilter(Color.parseColor(color), PorterDuff.Mode.MULTIPLY);

        holder.iv_skin_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets the position and the '#'-prefixed string before the selection
                // moves and all cells are rebound.
                PMSC_skin_tone_clicked.on_skin_color_clicked(pos,color);
                selected_position = pos;
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Moves the overlay without calling the listener; -1 or an out-of-range index shows none.
     */
    public void setSelected_skin(int selected_skin){
        this.selected_position = selected_skin;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {

        return list.size();
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_skin_color;
        FrameLayout img_lock;
        FrameLayout fl_main_skin_tone;
        public ViewHolder(View itemView) {
            super(itemView);

            iv_skin_color = itemView.findViewById(R.id.iv_skin_color);
            fl_main_skin_tone = itemView.findViewById(R.id.fl_main_skin_tone);
            img_lock = itemView.findViewById(R.id.img_lock);
        }
    }
}
