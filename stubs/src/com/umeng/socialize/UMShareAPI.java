// Stand-in for Umeng share's UMShareAPI (com.umeng.umsdk:share-core).
package com.umeng.socialize;

import android.content.Context;

public class UMShareAPI {
    private static final UMShareAPI sApi = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return sApi;
    }
}
