package com.sydano.stylshcstume.interfaces;

/**
 * Receives the tapped item's position, passed as a String.
 */
public interface PMSC_Click_of_My_Creation {
    void on_click_of_position(String position);
}
