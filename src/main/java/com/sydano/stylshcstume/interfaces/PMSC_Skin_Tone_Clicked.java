package com.sydano.stylshcstume.interfaces;

/**
 * Receives the tapped skin tone's position and its colour as a "#rrggbb" string.
 */
public interface PMSC_Skin_Tone_Clicked {
    void on_skin_color_clicked(int position, String color_hex);
}
