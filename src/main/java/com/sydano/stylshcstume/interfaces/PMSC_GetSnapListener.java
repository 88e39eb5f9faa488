/*
 * A Serializable callback that passes a sticker name, a colour-type string and a path.
 */
package com.sydano.stylshcstume.interfaces;

import java.io.Serializable;

public interface PMSC_GetSnapListener extends Serializable {
    void onSnapFilter(String stkr_name, String str_color_type, String str_path);
}
