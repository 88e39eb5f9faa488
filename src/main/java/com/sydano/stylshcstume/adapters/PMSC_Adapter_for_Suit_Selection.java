/*
 * Shows suit thumbnails from the assets folder in round-bordered cells and reports the tapped
 * suit. The constructor fixes the cell size and, through change_background, which tint every
 * border gets. onBindViewHolder loads each thumbnail by its android_asset URI and shows an overlay
 * only on the cell at selected_position. A tap hands the whole list, the raw path and the index to
 * PMSC_Background_Click_of_Bg, then moves the selection and redraws every cell. setSelected_suit
 * moves the overlay without calling the listener.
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
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sydano.stylshcstume.R;
import com.sydano.stylshcstume.interfaces.PMSC_Background_Click_of_Bg;
import com.sydano.stylshcstume.interfaces.PMSC_GetSnapListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class PMSC_Adapter_for_Suit_Selection extends RecyclerView.Adapter<PMSC_Adapter_for_Suit_Selection.ViewHolder> {

    /**
     * -1 means no overlay; only taps and setSelected_suit change it.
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
    /**
     * Read at every bind: true tints borders white, false uses the border_of_bg color.
     */
    boolean change_background;
    public PMSC_Adapter_for_Suit_Selection(Context mContext, ArrayList<String> list, PMSC_Background_Click_of_Bg PMSC_background_click_of_bg,int height,boolean change_background) {
        this.mContext = mContext;
        this.list = list;
        this.PMSC_background_click_of_bg = PMSC_background_click_of_bg;
        this.height = height;
        this.change_background = change_background;
        Log.e("in_suits","list "+list.size());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recyle_adapter_for_suit_selection, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int pos) {
        // Square cell of height/1.3, truncated; for example, height 130 gives 100 by 100. These
        // LinearLayout params replace the XML ones on each bind.
        holder.fl_sub.setLayoutParams(new LinearLayout.LayoutParams((int) (height/1.3),(int) (height / 1.3)));

        // Two forms of the same entry: the prefixed URI is only used by Glide, while the raw path
        // is what the listener receives.
        final String thumbnail_uri = "file:///android_asset/" + list.get(pos);
        final String suit_path = list.get(pos);
        Log.e("in_background","sticker_thumbnail "+thumbnail_uri);
        Log.e("in_background","list "+suit_path);

        Glide.with(mContext).load(Uri.parse(thumbnail_uri)).into(holder.mThumbnail);

        if (change_background) {
            holder.border_iv.setColorFilter(mContext.getResources().getColor(R.color.white));
        }else {
            holder.border_iv.setColorFilter(mContext.getResources().getColor(R.color.border_of_bg));
        }
        if(selected_position==pos) {
            holder.img_lock.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE, unlike GONE, keeps the overlay's space in the layout, so cell contents do
            // not shift when the selection changes.
            holder.img_lock.setVisibility(View.INVISIBLE);
        }

        holder.fl_sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before selected_position moves, so it sees the tap before any
                // cell is redrawn.
                PMSC_background_click_of_bg.on_background_of_bg_clicked(list,list.get(pos),pos);
                selected_position = pos;
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Moves the overlay without calling the listener; -1 or an out-of-range index shows none.
     */
    public void setSelected_suit(int selected_position){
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
        FrameLayout root;
        CircleImageView border_iv;
        ImageView mThumbnail;
        FrameLayout img_lock;
        FrameLayout fl_sub;
        public ViewHolder(View view) {
            super(view);
            root = view.findViewById(R.id.root);
            border_iv = view.findViewById(R.id.border_iv);
            mThumbnail = view.findViewById(R.id.thumbnail_image);
            img_lock = view.findViewById(R.id.img_lock);
            fl_sub = view.findViewById(R.id.fl_sub);
        }
    }
}
