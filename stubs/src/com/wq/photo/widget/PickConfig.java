// Stand-in for the com.wq.photo image picker's PickConfig: only the folder its compressed images go to.
package com.wq.photo.widget;

import android.os.Environment;

public class PickConfig {
    public static String getDealImagePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/ptcache/dealimg/";
    }
}
