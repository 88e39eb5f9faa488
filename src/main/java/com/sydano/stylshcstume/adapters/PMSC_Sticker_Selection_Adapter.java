/*
 * Lists sticker category titles as tappable rows of a fixed height. `selected_position` decides
 * which row is highlighted. A tap sets `selected_position`, reports the tap through
 * `PMSC_Sticker_Title_Clicked`, and rebinds all rows. `setSelected_sticker` moves the highlight to
 * the first row.
 */
package com.sydano.stylshcstume.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydano.stylshcstume.R;
import com.sydano.stylshcstume.interfaces.PMSC_Sticker_Title_Clicked;

import java.util.ArrayList;

public class PMSC_Sticker_Selection_Adapter extends RecyclerView.Adapter<PMSC_Sticker_Selection_Adapter.ViewHolder> {
    private Context mContext;
    private ArrayList<String> list;
    private ArrayList<String> list_sticker;
    PMSC_Sticker_Title_Clicked PMSC_sticker_title_clicked;
    /**
     * A `selected_position` of -1 matches no row, so nothing is highlighted until a tap or
     * `setSelected_sticker`; `height` is the pixel height given to every row.
     */
    int selected_position = -1, height;

    public PMSC_Sticker_Selection_Adapter(Context context, ArrayList<String> list, ArrayList<String> list_sticker, PMSC_Sticker_Title_Clicked PMSC_sticker_title_clicked, int height) {
        this.mContext = context;
        this.list = list;
        this.list_sticker = list_sticker;
        this.PMSC_sticker_title_clicked = PMSC_sticker_title_clicked;
        this.height = height;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sticker_selection_adapter, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // The row height is fixed to the height passed in.
        viewHolder.fl_main.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height));
        final String title = list.get(position);
        viewHolder.tv_title_sticker.setText(title);
        // The selected row gets the layout_btn background and white text; every other row gets
        // layout_bg and the unselected text colour, and in both cases the background view stays
        // visible.
        if (selected_position == position) {

            viewHolder.img_bg_when_selected_sticker.setVisibility(View.VISIBLE);
            viewHolder.img_bg_when_selected_sticker.setBackgroundResource(R.drawable.layout_btn);
            viewHolder.tv_title_sticker.setTextColor(mContext.getResources().getColor(R.color.white));


        } else {

            viewHolder.img_bg_when_selected_sticker.setVisibility(View.VISIBLE);
            viewHolder.img_bg_when_selected_sticker.setBackgroundResource(R.drawable.layout_bg);
            viewHolder.tv_title_sticker.setTextColor(mContext.getResources().getColor(R.color.txt_color_when_unselected));
        }

        viewHolder.fl_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback receives the whole `list_sticker` along with the tapped index and
                // its title.
                PMSC_sticker_title_clicked.on_title_sticker_clicked(list_sticker, position, title);
                viewHolder.tv_title_sticker.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                selected_position = position;

                // Rebinding all rows moves the highlight: the previously selected row now fails
                // the `selected_position` check and falls to the unselected branch.
                notifyDataSetChanged();
            }
        });


    }

    /**
     * Highlights the first row whatever sticker string is passed, and returns 0 in every case.
     */
    public int setSelected_sticker(String sticker) {
        selected_position = 0;
        notifyDataSetChanged();
        return 0;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title_sticker;
        ImageView img_bg_when_selected_sticker;
        FrameLayout fl_main;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_title_sticker = (TextView) itemView.findViewById(R.id.tv_title_sticker);
            img_bg_when_selected_sticker = (ImageView) itemView.findViewById(R.id.img_bg_when_selected_sticker);
            fl_main = (FrameLayout) itemView.findViewById(R.id.fl_main);
        }
    }

    /**
     * Item ids are simply the positions, so an id follows the index rather than the title.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets its own view type, so a holder is only reused for the same position;
        // for example, position 3 never takes a holder created for position 2.
        return position;
    }

}
