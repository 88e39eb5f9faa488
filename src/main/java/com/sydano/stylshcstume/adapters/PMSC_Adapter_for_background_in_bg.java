/*
 * Shows background thumbnails stored under the assets folder as round images and reports the
 * tapped one. onBindViewHolder builds an android_asset URI from each entry, sizes the cell, loads
 * the image with Glide and shows an overlay only at selected_position. A tap passes the list, that
 * prefixed URI and the index to PMSC_Background_Click_of_Bg, then moves the selection and redraws
 * every cell. setSelected moves the overlay without calling the listener.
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

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sydano.stylshcstume.R;
import com.sydano.stylshcstume.interfaces.PMSC_Background_Click_of_Bg;
import com.sydano.stylshcstume.interfaces.PMSC_GetSnapListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class PMSC_Adapter_for_background_in_bg extends RecyclerView.Adapter<PMSC_Adapter_for_background_in_bg.ViewHolder> {

    /**
     * -1 means no overlay until a tap or setSelected.
     */
    int selected_position =-1;
    LayoutInflater inflater;
    private ArrayList<String> list;
    private Context mContext;
    String title;
    PMSC_GetSnapListener onSnapFilter;
    boolean from_background;
    SharedPreferences sharedDefault,sharedUser;
    PMSC_Background_Click_of_Bg PMSC_background_click_of_bg;

    int height;

    public PMSC_Adapter_for_background_in_bg(Context mContext, ArrayList<String> list, PMSC_Background_Click_of_Bg PMSC_background_click_of_bg, int height_v) {
        this.mContext = mContext;
        this.list = list;
        this.PMSC_background_click_of_bg = PMSC_background_click_of_bg;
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
        // Unlike the suit adapter, this prefixed URI, not the raw entry, is also what the click
        // listener receives.
        final String thumbnail_uri = "file:///android_asset/" + list.get(pos);
        Log.e("in_background","sticker_thumbnail "+thumbnail_uri);
        // Width is height, and height is height/1.1 truncated; for example, 110 gives a 110 by 100
        // cell.
        holder.fl_sub.setLayoutParams(new FrameLayout.LayoutParams(height,(int) (height/1.1)));
        Glide.with(mContext).load(Uri.parse(thumbnail_uri)).into(holder.mThumbnail);

        if(selected_position==pos) {
            holder.img_lock.setVisibility(View.VISIBLE);
        } else {
            // GONE removes the overlay from layout entirely for unselected cells.
            holder.img_lock.setVisibility(View.GONE);
        }

        holder.fl_sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called first; then selected_position moves and
                // notifyDataSetChanged rebinds all cells, clearing the old overlay.
                PMSC_background_click_of_bg.on_background_of_bg_clicked(list,thumbnail_uri,pos);
                selected_position = pos;
                notifyDataSetChanged();
            }
        });
    }

    /**
     * An index of -1 or one past the list matches no position, so every overlay is hidden.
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
        // Each position is its own view type, so holders are only recycled for the same position.
        return position;
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        CardView cv_main;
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
