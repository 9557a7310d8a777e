// Stand-in for Umeng share's ShareAction (com.umeng.umsdk:share-core): no share board or other app is reached;
// open() keeps the share in ShareAction.last, where a run can read it (the callback is not called).
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    public static ShareAction last;
    public String text;
    public UMWeb media;

    public ShareAction(Activity activity) {
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMWeb media) {
        this.media = media;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        return this;
    }

    public void open() {
        last = this;
    }
}
