/*
 * Fills a three-column grid with sticker images taken from one asset folder, which is chosen by
 * the page position given to newInstance. newInstance stores the position in the fragment
 * arguments, and onCreate reads it back. onCreateView then picks the folder for that position and
 * lists its files through getNames. It hands the list to the adapter along with the host activity
 * as snap listener and the screen width. onResume refreshes the adapter once one exists.
 */
package com.sydano.stylshcstume.fragments;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydano.stylshcstume.R;
import com.sydano.stylshcstume.adapters.PMSC_Adapter_for_Sticker_individual;
import com.sydano.stylshcstume.interfaces.PMSC_GetSnapListener;

import java.io.IOException;
import java.util.ArrayList;

public class PMSC_Sticker_Selection_Fragment extends Fragment {

    RecyclerView rv_sticker_images;
    int position_in_fragment;
    private ArrayList<String> list_sticker;
    private PMSC_Adapter_for_Sticker_individual PMSC_adapter_for_sticker_individual_fragment;
    private int view_width;
    private int view_height;
    Context context;
    PMSC_GetSnapListener onsnaplistener;

    /**
     * Create the fragment through this factory rather than the constructor, because onCreate reads
     * the position from the arguments Bundle under "position_inside", and arguments are kept when
     * the system recreates the fragment.
     */
    public static PMSC_Sticker_Selection_Fragment newInstance(int position) {
        PMSC_Sticker_Selection_Fragment fragment = new PMSC_Sticker_Selection_Fragment();
        Bundle args = new Bundle();
        args.putInt("position_inside",position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is only built in onCreateView, so this check skips the refresh when no view
        // has been created yet; notifyDataSetChanged rebinds every visible cell.
        if(PMSC_adapter_for_sticker_individual_fragment != null)
            PMSC_adapter_for_sticker_individual_fragment.notifyDataSetChanged();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments returns a Bundle here only when the fragment was made by newInstance, since
        // that is where setArguments is called.
        position_in_fragment = getArguments().getInt("position_inside");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.sticker_selection_fragment, container, false);
        context = getActivity();
        // The hosting activity must implement PMSC_GetSnapListener, or this cast throws
        // ClassCastException; the adapter gets this listener to report sticker picks.
        onsnaplistener=(PMSC_GetSnapListener)context;
        rv_sticker_images=rootView.findViewById(R.id.rv_sticker_images);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The full display width in pixels is what the adapter receives to size its cells; the
        // height is stored on the fragment but not passed on.
        view_width = displayMetrics.widthPixels ;
        view_height = displayMetrics.heightPixels;
        rv_sticker_images.setLayoutManager(new GridLayoutManager(context, 3));
        Log.e("position","position_inside_new_Instance " + position_in_fragment);
        // Positions 0 to 6 each map to one asset folder name, for example position 3 loads the
        // "bracelets" folder, so page order must match this switch.
        switch (position_in_fragment){
            case 0:
                list_sticker = new ArrayList<>();
                for (String name: getNames("necklace")) {
                    list_sticker.add(name);
                }
                break;
            case 1:
                list_sticker = new ArrayList<>();
                for (String name: getNames("jewellery")) {
                    list_sticker.add(name);
                }
                break;
            case 2:
                list_sticker = new ArrayList<>();
                for (String name: getNames("choker necklace")) {
                    list_sticker.add(name);
                }
                break;
            case 3:
                list_sticker = new ArrayList<>();
                for (String name: getNames("bracelets")) {
                    list_sticker.add(name);
                }
                break;
            case 4:
                list_sticker = new ArrayList<>();
                for (String name: getNames("hairstyles")) {
                    list_sticker.add(name);
                }
                break;
            case 5:
                list_sticker = new ArrayList<>();
                for (String name: getNames("crowns")) {
                    list_sticker.add(name);
                }
                break;
            case 6:
                list_sticker = new ArrayList<>();
                for (String name: getNames("goggles")) {
                    list_sticker.add(name);
                }
                break;
        }
        // The adapter is built after the switch so that it receives the list filled for this
        // position.
        PMSC_adapter_for_sticker_individual_fragment=new PMSC_Adapter_for_Sticker_individual(context, list_sticker,   onsnaplistener,view_width);
        rv_sticker_images.setAdapter(PMSC_adapter_for_sticker_individual_fragment);
        return rootView;
    }

    // Lists the asset files in the given folder, each prefixed with the folder path.
    private String[] getNames(String folder){
        String[] names = null;
        try {
            AssetManager assetManager = getResources().getAssets();
            names = assetManager.list(folder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Each entry becomes a path from the asset root, for example file "a.png" in folder
        // "crowns" becomes "crowns/a.png", so it can be opened without knowing the folder.
        for (int i = 0; i < names.length; i++) {
            names[i] = folder+"/" +names[i];
        }
        return names;
    }
}
