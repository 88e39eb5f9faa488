package com.sydano.stylshcstume.interfaces;

/**
 * Receives a skin colour as an int together with its name.
 */
public interface PMSC_Skin_Tone_Clicked {
    void on_skin_color_clicked(int color_int, String color_name);
}
