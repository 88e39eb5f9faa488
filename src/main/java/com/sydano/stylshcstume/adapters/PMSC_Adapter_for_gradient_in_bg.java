/*
 * Shows gradient swatches from integer resource ids and reports the tapped one. It reuses the
 * background cell layout. onBindViewHolder sizes the cell, has Glide load the id as a resource
 * cropped to a circle, and shows an overlay on the cell at selected_position. A tap sends the id
 * to PMSC_Gradient_Clicked_of_Bg and redraws all cells. setSelected moves the overlay from outside
 * without the callback.
 */
package com.sydano.stylshcstume.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sydano.stylshcstume.R;
import com.sydano.stylshcstume.interfaces.PMSC_GetSnapListener;
import com.sydano.stylshcstume.interfaces.PMSC_Gradient_Clicked_of_Bg;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class PMSC_Adapter_for_gradient_in_bg extends RecyclerView.Adapter<PMSC_Adapter_for_gradient_in_bg.ViewHolder> {

    /**
     * -1 means no swatch is marked until a tap or setSelected.
     */
    int selected_position =-1;
    LayoutInflater inflater;
    /**
     * Android resource ids, one per swatch; Glide treats an Integer passed to load as a resource
     * id rather than a number to show.
     */
    private ArrayList<Integer> list;
    private Context mContext;
    String title;
    PMSC_GetSnapListener onSnapFilter;
    boolean from_background;
    SharedPreferences sharedDefault,sharedUser;
    PMSC_Gradient_Clicked_of_Bg PMSC_gradient_clicked_of_bg;

    int height;

    public PMSC_Adapter_for_gradient_in_bg(Context mContext, ArrayList<Integer> list, PMSC_Gradient_Clicked_of_Bg PMSC_gradient_clicked_of_bg, int height_v) {
        this.mContext = mContext;
        this.list = list;
        this.PMSC_gradient_clicked_of_bg = PMSC_gradient_clicked_of_bg;
        this.height = height_v;
        Log.e("in_background","list "+list.size());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycle_adapter_for_background_bg, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int pos) {

        // Width is height, and height is height/1.1 truncated; for example, 110 gives a 110 by 100
        // cell.
        holder.fl_sub.setLayoutParams(new FrameLayout.LayoutParams(height,(int) (height/1.1)));
        Log.e("in_adapter","list.position "+list.get(pos));
        // The circle crop keeps each swatch round even though the cell is slightly wider than
        // tall.
        Glide.with(mContext).load(list.get(pos)).apply(RequestOptions.circleCropTransform()).into(holder.mThumbnail);
        if(selected_position==pos) {
            holder.img_lock.setVisibility(View.VISIBLE);
        } else {
            holder.img_lock.setVisibility(View.GONE);
        }

        holder.fl_sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets the resource id itself, not the position; the selection moves
                // only after it returns.
                PMSC_gradient_clicked_of_bg.on_clicked_of_gradient_bg(list.get(pos).intValue());
                selected_position = pos;
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Moves the overlay without calling the listener; -1 or an out-of-range index shows none.
     */
    public void setSelected(int selected_position){
        this.selected_position = selected_position;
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
        // Each position is its own view type, so a holder is only reused for the same position.
        return position;
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        FrameLayout add_gradient;
        CardView cv_main;
        ImageView thumbnail_image_gradient;
        FrameLayout root;
        CircleImageView mThumbnail;
        FrameLayout img_lock;
        FrameLayout fl_sub;
        public ViewHolder(View view) {
            super(view);
            root = view.findViewById(R.id.root);
            mThumbnail = view.findViewById(R.id.thumbnail_image);
            img_lock = view.findViewById(R.id.img_lock);
            fl_sub = view.findViewById(R.id.fl_sub);

        }
    }

}
