/*
 * Configures app-wide services at startup: clears cached images, sets up the HTTP helper and debug
 * flag, builds the Universal Image Loader with a capped disk cache, then starts Umeng sharing and
 * push. onInit chooses its setup by process name, so only the main process builds a MainProcInfo,
 * which onTerminate releases. The push registration callback stores the device token in a ShareDB
 * section for later use.
 */
package com.k12.student.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.k12.student.service.UmengNotificationService;
import com.k12.student.utils.PTTools.PTGetImgTool;
import com.k12.student.utils.PTTools.PTHttpManager;
import com.k12.student.utils.PTTools.PTTools;
import com.k12.student.utils.PTTools.PhoneInfo;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.io.IOException;

import z.db.ShareDB;
import z.ext.frame.ZBaseApp;

public class MainApplication extends ZBaseApp {

    protected static final String TAG = "MainApplication";

    /**
     * Stays null in every process except the main one, since only the main-process branch of
     * onInit creates it.
     */
    private MainProcInfo mInfo = null;

    public static MainApplication mApplication = null;

    public static Context getApplication() {
        return mApplication;
    }

    @Override
    public void onCreate() {

        PTGetImgTool.deleteCacheImages();
        PTHttpManager.initOkHttpUtil();
        // Must be set before initUmShareLogin, which reads this flag to turn Umeng logging on or
        // off.
        PTTools.isDebugTest = PhoneInfo.isApkDebugable(this);

        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .resetViewBeforeLoading(true)
                .build();
        // The disk cache size works out to 50 * 1024 * 1024 = 52,428,800 bytes. The builder ignores
        // both limits once a cache is given, so the cache takes them itself; only a cache folder
        // that can't be opened leaves it unlimited.
        DiskCache diskCache;
        try {
            // The null argument means no reserve cache folder; files are evicted once either the
            // byte cap or the 100-file cap is reached.
            diskCache = new LruDiskCache(new File(PTGetImgTool.getImageLoadCachePath()), null, new HashCodeFileNameGenerator(), 50 * 1024 * 1024, 100);
        } catch (IOException e) {
            diskCache = new UnlimitedDiskCache(new File(PTGetImgTool.getImageLoadCachePath()));
        }
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .diskCacheSize(50 * 1024 * 1024)
                .diskCacheFileCount(100)
                .diskCache(diskCache)
                .defaultDisplayImageOptions(defaultOptions)
                .build();
        ImageLoader.getInstance().init(config);
        // Assigned before super.onCreate(), so getApplication() already returns this instance for
        // anything the base class runs during its own startup.
        mApplication = this;
        super.onCreate();

        initUmShareLogin();
        initUmengPush();

        printUmengKey();
    }

    @Override
    protected void onInit(String packageName, String processName) {

        // A null process name counts as the main process; for example, package "com.k12.student"
        // running as process "com.k12.student" also takes this branch.
        if (processName == null || packageName.equals(processName)) { //主进程
            super.onInit(packageName, processName);

            mInfo = new MainProcInfo();
            mInfo.init(this);
        } else if (processName.equals(packageName + ":pushservice")) { //友盟推送进程
            // The push process passes the package name in place of "package:pushservice", so the
            // base setup treats it under the plain package name.
            super.onInit(packageName, packageName);
        } else {
            super.onInit(packageName, processName);
        }
    }

    public void initUmengPush() {

        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.setResourcePackageName("k12");
        //sdk开启通知声音
        mPushAgent.setNotificationPlaySound(1);

//注册推送服务，每次调用register方法都会回调该接口
        mPushAgent.register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回device token
                // deviceToken  参数可以用于测试模式
                PTTools.loge(  "register device token umeng_id: " + deviceToken);
                // The section is loaded before the put so its other stored keys survive the save;
                // the token goes under the key "push".
                ShareDB.Sec autoParams = new ShareDB.Sec("autoparams");
                autoParams.load();
                autoParams.put("push", deviceToken);
                autoParams.save(false);
            }

            @Override
            public void onFailure(String s, String s1) {
                PTTools.loge(  "register failed: " + s + " " +s1);
            }
        });
        // Push messages are then handed to UmengNotificationService for handling.
        mPushAgent.setPushIntentServiceClass(UmengNotificationService.class);
    }

    public void initUmShareLogin() {

        UMShareAPI.get(this);
        // Device type 1 is Umeng's phone type; the third argument is the push secret.
        UMConfigure.init(this, 1, "YOUR_UMENG_PUSH_SECRET");
        UMConfigure.setLogEnabled(PTTools.isDebugTest);

        // Each platform gets its app id and key, which the share SDK uses for WeChat and QQ/Qzone
        // sharing and login.
        PlatformConfig.setWeixin("YOUR_WEIXIN_APPID", "YOUR_WEIXIN_APPSECRET");
        //微信 appid appsecret
        PlatformConfig.setQQZone("YOUR_QQ_APPID", "YOUR_QQ_APPKEY");
        //QQ和Qzone appid appkey
    }

    public void onTerminate() {
        // Null outside the main process, and set back to null afterwards so a second call does not
        // uninit it again.
        if (mInfo != null) {
            mInfo.uninit();
            mInfo = null;
        }
        super.onTerminate();
    }

    public void printUmengKey() {
        try {
            // GET_META_DATA is required, or the returned info carries no metaData bundle.
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            PTTools.loge(  "UMENG_APPKEY=" + info.metaData.getString("UMENG_APPKEY"));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
