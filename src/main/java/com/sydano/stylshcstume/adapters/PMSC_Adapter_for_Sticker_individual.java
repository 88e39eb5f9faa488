/*
 * Shows sticker thumbnails loaded from the app's assets and reports the tapped sticker. Each list
 * entry is a path relative to the assets folder. onBindViewHolder prefixes that path into an
 * android_asset URI for Glide and shows an overlay on the one cell at selected_position. A tap
 * passes the raw entry to the PMSC_GetSnapListener and redraws all cells. No other member changes
 * the selection.
 */
package com.sydano.stylshcstume.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sydano.stylshcstume.R;
import com.sydano.stylshcstume.interfaces.PMSC_GetSnapListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class PMSC_Adapter_for_Sticker_individual extends RecyclerView.Adapter<PMSC_Adapter_for_Sticker_individual.ViewHolder> {

    /**
     * -1 means no cell is marked; in this adapter only a tap changes it.
     */
    int selected_position =-1;
    LayoutInflater inflater;
    private ArrayList<String> list;
    private Context mContext;
    String title;
    PMSC_GetSnapListener onSnapFilter;
    boolean from_background;
    SharedPreferences sharedDefault,sharedUser;

    int height;

    public PMSC_Adapter_for_Sticker_individual(Context mContext, ArrayList<String> list, PMSC_GetSnapListener onSnapFilter, int height_v) {
        this.mContext = mContext;
        this.list = list;
        this.onSnapFilter = onSnapFilter;
        this.height = height_v;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.picker_grid_item_gallery_thumbnail, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int pos) {
        // Square cells, height by height pixels; the FrameLayout params are replaced on every
        // bind.
        holder.fl_sub.setLayoutParams(new FrameLayout.LayoutParams(height,height));

        final String sticker_thumbnail = "file:///android_asset/" + list.get(pos);
        Glide.with(mContext).load(Uri.parse(sticker_thumbnail)).into(holder.mThumbnail);

        if(selected_position==pos) {
            holder.img_lock.setVisibility(View.VISIBLE);
        } else {
            holder.img_lock.setVisibility(View.GONE);
        }

        holder.mThumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("in_adapter","sticker_thumbnail "+sticker_thumbnail);
                // The listener gets the entry without the asset prefix, plus two fixed strings.
                // Only then does the selection move, and notifyDataSetChanged rebinds every cell
                // so only the tapped one keeps its overlay.
                onSnapFilter.onSnapFilter(list.get(pos),"colored","");
                selected_position = pos;
                notifyDataSetChanged();
            }
        });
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
        // One view type per position, so holders are only recycled for the same position.
        return position;
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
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
