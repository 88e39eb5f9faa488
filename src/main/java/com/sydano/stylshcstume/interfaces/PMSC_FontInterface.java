/*
 * A callback with the tapped font's index; the text editor applies fontttf_arr.get(position).
 */
package com.sydano.stylshcstume.interfaces;

public interface PMSC_FontInterface {
    void fontclicked(int position);
}
