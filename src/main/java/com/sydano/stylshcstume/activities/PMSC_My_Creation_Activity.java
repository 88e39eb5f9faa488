/*
 * Lists the creations folder, sorts its entries by last change, keeps regular .png files as
 * PMSC_FileModel paths and gives them to a two-column grid adapter along with the display's pixel
 * size. Both layout fields are static and are set in onCreate, so the adapter can switch to the
 * empty state through hiderecycle().
 */
package com.sydano.stylshcstume.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydano.stylshcstume.R;
import com.sydano.stylshcstume.adapters.PMSC_MyCreationAdapter;
import com.sydano.stylshcstume.interfaces.PMSC_Click_of_My_Creation;
import com.sydano.stylshcstume.views.PMSC_FileModel;
import com.sydano.stylshcstume.views.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

/**
 * Grid of the PNGs the editor saved in folder_name/images_folder, newest first. A tapped one
 * opens PMSC_ShareDeleteActivity; with none the empty state shows.
 */
public class PMSC_My_Creation_Activity extends AppCompatActivity {

    private Toolbar toolbar;
    RecyclerView recyclerView;
    // Static so the adapter can show the empty state through hiderecycle() after its last delete.
    static LinearLayout ll_creation_empty;
    static LinearLayout ll_creation_not_empty;
    ArrayList<PMSC_FileModel> list = new ArrayList<>();

    /**
     * A tapped creation opens share/delete with its path; this screen closes, since share/delete
     * opens a new one when it leaves.
     */
    PMSC_Click_of_My_Creation click_of_my_creation = new PMSC_Click_of_My_Creation() {
        @Override
        public void on_click_of_position(String path) {
            Intent intent = new Intent(PMSC_My_Creation_Activity.this, PMSC_ShareDeleteActivity.class);
            intent.putExtra("path", path);
            intent.putExtra("from_my_creation", true);
            startActivity(intent);
            // Finishing here keeps this screen from staying under share/delete.
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_module_editor);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        ll_creation_empty = (LinearLayout) findViewById(R.id.ll_creation_empty);
        ll_creation_not_empty = (LinearLayout) findViewById(R.id.ll_creation_not_empty);

        File folder = new StorageUtils(this).getPackageStorageDir(
                getString(R.string.folder_name) + "/" + getString(R.string.images_folder));
        // listFiles gives null when the folder is missing or unreadable; the list then stays empty
        // and the empty state shows.
        File[] files = folder.listFiles();
        if (files != null) {
            // The files are sorted before they are filtered, so the list keeps that order.
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    // Comparing b to a gives descending order: a file changed at 2000 ms comes
                    // before one changed at 1000 ms.
                    return Long.compare(b.lastModified(), a.lastModified());
                }
            });
            for (File file : files) {
                // Skips subfolders and files of other types, such as a.jpg.
                if (file.isFile() && file.getName().endsWith(".png")) {
                    list.add(new PMSC_FileModel(file.getAbsolutePath()));
                }
            }
        }

        // Both layouts are set in either case, so exactly one of them shows.
        if (list.isEmpty()) {
            hiderecycle();
        } else {
            ll_creation_empty.setVisibility(View.GONE);
            ll_creation_not_empty.setVisibility(View.VISIBLE);
        }

        // The display's full size in pixels, read once and handed to the adapter.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(new PMSC_MyCreationAdapter(this, list, metrics.widthPixels,
                click_of_my_creation, metrics.widthPixels, metrics.heightPixels));
    }

    /**
     * Shows the empty state in place of the grid.
     */
    public static void hiderecycle() {
        // Needs onCreate to have set both static layouts first, otherwise this throws a
        // NullPointerException.
        ll_creation_not_empty.setVisibility(View.GONE);
        ll_creation_empty.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Sends the toolbar's up arrow through onBackPressed, so it also opens the camera screen.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Every screen that opens this one has closed itself, so back opens the camera screen.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(getApplicationContext(), PMSC_DefaultActivity.class));
        // Closes this screen so that the camera screen does not open on top of it.
        finish();
    }
}
