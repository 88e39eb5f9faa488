package com.sydano.stylshcstume.interfaces;

/**
 * Receives the tapped creation's file path.
 */
public interface PMSC_Click_of_My_Creation {
    void on_click_of_position(String path);
}
