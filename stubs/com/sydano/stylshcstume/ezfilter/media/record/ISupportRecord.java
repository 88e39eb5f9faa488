// Stand-in for the EZFilter library's ISupportRecord, which no registry serves.
package com.sydano.stylshcstume.ezfilter.media.record;

/**
 * An end point render that can record what the pipeline draws.
 */
public interface ISupportRecord {

    /**
     * Sets the width and height of the recorded video.
     */
    void setRecordSize(int width, int height);
}
