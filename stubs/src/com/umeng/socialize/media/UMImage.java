// Stand-in for Umeng share's UMImage (com.umeng.umsdk:share-core): an image made from a bitmap.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
    public UMImage(Context context, Bitmap bitmap) {
    }
}
