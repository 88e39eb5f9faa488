// Stand-in for the EZFilter library's recording end point, which no registry serves. Nothing
// starts a recording here: it keeps only where and at what size it would record.
package com.sydano.stylshcstume.ezfilter.media.record;

import com.sydano.stylshcstume.ezfilter.core.GLRender;

/**
 * The end point that EZFilter's enableRecord adds for an output file.
 */
public class RecordableRender extends GLRender implements ISupportRecord {

    private final String mOutputPath;
    private int mRecordWidth;
    private int mRecordHeight;

    public RecordableRender(String outputPath) {
        mOutputPath = outputPath;
    }

    @Override
    public void setRecordSize(int width, int height) {
        mRecordWidth = width;
        mRecordHeight = height;
    }
}
