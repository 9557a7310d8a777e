/*
 * Maps a name to a file of that name in the app's private files directory.
 */
package com.k12.student.core;

import java.io.File;

public class FileCenter {
    public static File getMsgBgFile(String name) {
        return new File(MainApplication.getApplication().getFilesDir(), name);
    }
}
