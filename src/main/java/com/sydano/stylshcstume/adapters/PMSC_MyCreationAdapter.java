/*
 * Shows saved images as square thumbnails, each with a share and a delete button. Tapping a
 * thumbnail hands its file path to `PMSC_Click_of_My_Creation`. Share sends the file through a
 * `FileProvider` content URI. Delete asks for confirmation in a dialog, then removes the file and
 * its list entry. When the list becomes empty, it calls `PMSC_My_Creation_Activity.hiderecycle()`.
 * The list passed in is held and changed in place.
 */
package com.sydano.stylshcstume.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sydano.stylshcstume.R;
import com.sydano.stylshcstume.activities.PMSC_My_Creation_Activity;
import com.sydano.stylshcstume.interfaces.PMSC_Click_of_My_Creation;
import com.sydano.stylshcstume.views.PMSC_FileModel;

import java.io.File;
import java.util.ArrayList;

public class PMSC_MyCreationAdapter extends RecyclerView.Adapter<PMSC_MyCreationAdapter.ViewHolder> {

    private Context context;
    private ArrayList<PMSC_FileModel> list;
    PMSC_Click_of_My_Creation PMSC_click_of_my_creation;
    int screen_width, widths, heights;

    public PMSC_MyCreationAdapter(Context context, ArrayList<PMSC_FileModel> list, int screen_width, PMSC_Click_of_My_Creation click_of_my_creation, int widths, int heights) {
        this.context = context;
        this.list = list;
        this.screen_width = screen_width;
        PMSC_click_of_my_creation = click_of_my_creation;
        this.widths = widths;
        this.heights = heights;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_my_creation, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        // Each cell is a square of half the screen width; for example, a screen_width of 1080
        // gives a 540 by 540 cell.
        holder.cv_my_creation.setLayoutParams(new LinearLayout.LayoutParams(screen_width / 2, screen_width / 2));
        final String image_path = list.get(position).getPath();
        File root_file = new File(image_path);
        Log.e("in_adapter", "image_path " + image_path);
        Log.e("in_adapter", "root_file " + root_file);
        // Glide loads the file at this path off the main thread and places the image into the
        // thumbnail view when ready.
        Glide.with(context).load(image_path).into(holder.imageView);

        holder.cv_my_creation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback receives the file path rather than the adapter position.
                PMSC_click_of_my_creation.on_click_of_position(image_path);


            }
        });
        holder.iv_share_my_creation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent share = new Intent(Intent.ACTION_SEND);
                // The authority is the package name plus ".provider"; `getUriForFile` throws
                // `IllegalArgumentException` unless a `FileProvider` with that authority is
                // declared and its paths cover this file.
                Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(root_file.getAbsolutePath()));
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                // The chooser lets the user pick which app receives the image URI.
                context.startActivity(Intent.createChooser(share, "Share Video"));
            }
        });

        holder.iv_delete_my_creation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh confirmation dialog is built from the back_dialog layout on each tap of
                // the delete button.
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(true);
                dialog.setContentView(R.layout.back_dialog);

                CardView cardView = (CardView) dialog.findViewById(R.id.trim_cardview_back_dialog);

                TextView txtapp = (TextView) dialog.findViewById(R.id.txtapp);
                txtapp.setText("Delete");

                TextView txtdecription = (TextView) dialog.findViewById(R.id.txt2);
                txtdecription.setText(context.getResources().getString(R.string.delete_confirm));

                TextView btn_no = (TextView) dialog.findViewById(R.id.btn_no);
                btn_no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Choosing no only closes the dialog; the file and the list stay
                        // unchanged.
                        dialog.cancel();
                    }
                });

                LinearLayout btn_yes = (LinearLayout) dialog.findViewById(R.id.btn_yes);
                btn_yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The list entry is removed only when the file still exists and is
                        // deleted, so an entry whose file is gone or cannot be deleted stays.
                        if (root_file.exists() && root_file.delete()) {
                            // The position was captured when this row was bound, so the entry at
                            // that index is the one removed.
                            list.remove(position);
                        }
                        // Once the last entry is gone, the activity is told to hide its list view.
                        if (list.size() == 0) {
                            PMSC_My_Creation_Activity.hiderecycle();
                        }
                        // Rebinding every row refreshes the positions captured by the click
                        // listeners after an entry shifts down.
                        notifyDataSetChanged();
                        dialog.dismiss();
                    }
                });

                // An alpha of 0 makes the window background fully transparent, so only the dialog
                // layout's own shapes are visible.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(0, 255, 255, 255)));
                dialog.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list must be non-null; its size is read directly.
        return list.size();
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        LinearLayout cv_my_creation;
        ImageView iv_share_my_creation, iv_delete_my_creation;

        public ViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.image);
            cv_my_creation = (LinearLayout) view.findViewById(R.id.cv_my_creation);
            iv_share_my_creation = (ImageView) view.findViewById(R.id.iv_share_my_creation);
            iv_delete_my_creation = (ImageView) view.findViewById(R.id.iv_delete_my_creation);
        }
    }
}
