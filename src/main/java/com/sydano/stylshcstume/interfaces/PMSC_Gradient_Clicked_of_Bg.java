package com.sydano.stylshcstume.interfaces;

/**
 * Receives the drawable resource id of the tapped gradient background.
 */
public interface PMSC_Gradient_Clicked_of_Bg {
    void on_clicked_of_gradient_bg(int gradient_res_id);
}
