/*
 * A single no-argument callback, on_rate_clicked, with nothing passed back.
 */
package com.sydano.stylshcstume.interfaces;

public interface PMSC_Rateus_Dialog_Clicked {
    void on_rate_clicked();
}
