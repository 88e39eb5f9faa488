/*
 * A callback for a tapped background, with its name list, path and position.
 */
package com.sydano.stylshcstume.interfaces;

import java.util.ArrayList;

public interface PMSC_Background_Click_of_Bg {
    void on_background_of_bg_clicked(ArrayList<String> bg_name_arr, String bg_path, int position);
}
