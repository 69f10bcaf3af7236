/*
 * Stand-in for the yjoy800 tools library, which no registry serves: the app's cache files.
 */
package com.yjoy800.tools;

import android.content.Context;

import java.io.File;

public class FileUtils {

    /**
     * The file in the app's cache that a shared picture is written to.
     */
    public static File getThumbInCache(Context context) {
        return new File(context.getCacheDir(), "thumb.jpg");
    }
}
