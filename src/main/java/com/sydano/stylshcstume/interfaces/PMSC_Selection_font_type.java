/*
 * A callback that passes the selected font style as a string.
 */
package com.sydano.stylshcstume.interfaces;

public interface PMSC_Selection_font_type {
    void on_selected_font_style(String selected_style);
}
