package com.sydano.stylshcstume.views;

import android.content.Context;

import java.io.File;

/**
 * Files of the app inside its external files folder.
 */
public class StorageUtils {

    private final Context context;

    public StorageUtils(Context context) {
        this.context = context;
    }

    /**
     * The folder for a path inside the app's external files folder, made when missing.
     */
    public File getPackageStorageDir(String path) {
        File dir = new File(context.getExternalFilesDir(null), path);
        dir.mkdirs();
        return dir;
    }

    /**
     * The file fileName inside the folder for folder, whose folders are made when missing.
     */
    public File storeToPackageDirectory(String folder, String fileName) {
        return new File(getPackageStorageDir(folder), fileName);
    }
}
