package com.sydano.stylshcstume.views;

/**
 * One saved creation, known by the absolute path of its file.
 */
public class PMSC_FileModel {

    private String path;

    public PMSC_FileModel(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
