/*
 * Opens the Umeng share board for a web link, offering only WeChat, WeChat Moments, QQ and Qzone.
 */
package com.k12.student.utils.PTTools;

import android.app.Activity;
import android.graphics.Bitmap;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class PTShareTool {
    /**
     * 打开分享面板分享链接；text 为链接的描述，text2 为分享的文字内容，listener 可为 null
     */
    public static void shareUrl(Activity act, String title, String text, String text2, String url, Bitmap thumb, UMShareListener listener) {
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setDescription(text);
        // Without a bitmap, the link is shared with no thumbnail image.
        if (thumb != null)
            web.setThumb(new UMImage(act, thumb));
        // open() shows the board right away; the chosen platform and the outcome are reported only
        // through listener.
        new ShareAction(act).withText(text2).withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                .setCallback(listener).open();
    }
}
