package com.sydano.stylshcstume.interfaces;

import java.util.ArrayList;

/**
 * Receives the sticker list, the tapped index and the title at it.
 */
public interface PMSC_Sticker_Title_Clicked {
    void on_title_sticker_clicked(ArrayList<String> sticker_list, int position, String title_name);
}
