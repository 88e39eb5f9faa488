// Stand-in for the EZFilter library's ISupportTakePhoto, which no registry serves.
package com.sydano.stylshcstume.ezfilter.camera;

/**
 * Marks an input render that a photo can be taken from.
 */
public interface ISupportTakePhoto {
}
