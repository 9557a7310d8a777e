/*
 * Hosts one live-class fragment built from the JSON string in the "data" extra. School classes
 * (ShareData.ClassType_School) get LiveHorizontalFrag in full-screen landscape; all others get
 * LiveFrag. While open, it observes "network_changed" notifications from NotifyCenter and warns
 * the user when the network drops. A LiveFrag.IA_RotatScreen message toggles orientation. initData
 * runs from onCreate, and the registration it makes is removed in onDestroy.
 */
package com.k12.student.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.k12.student.R;
import com.k12.student.core.IAct;
import com.k12.student.core.ListenReceiver;
import com.k12.student.frag.live.LiveFrag;
import com.k12.student.frag.live.LiveHorizontalFrag;
import com.k12.student.frag.live.ShareData;
import com.k12.student.utils.PTTools.PTDialogProfig;
import com.k12.student.utils.PTTools.PTGetImgTool;

import java.util.Observable;
import java.util.Observer;

import z.ext.frame.NotifyCenter;
import z.frame.BaseFragment;

/**
 * 描述：直播
 */
public class LiveAct extends BaseActivity implements IAct, Observer {

    private String mBeanJsonStr;
    private BaseFragment mLiveFrag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_cnt);
        mCntId = R.id.scr_cnt;

        initData();
    }

    /**
     * False until the first rotatScreen call, which therefore switches to landscape and full
     * screen.
     */
    private boolean isHorizontal = false;

    /**
     * 翻转屏幕
     */
    private void rotatScreen() {
        // 横竖屏切换
        if (!isHorizontal) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            // setFlags with value 0 and mask FLAG_FULLSCREEN clears only the full-screen flag,
            // bringing back the status bar.
            getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        isHorizontal = !isHorizontal;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void initData() {
        Intent intent = getIntent();
        // Without an intent, or with an empty "data" string, there is nothing to show. The
        // activity finishes before registering for notifications or pushing a fragment.
        if (intent == null) {
            finish();
            return;
        }
        mBeanJsonStr = intent.getStringExtra("data");

        int classType = intent.getIntExtra("classType", 0);
        if (TextUtils.isEmpty(mBeanJsonStr)) {
            finish();
            return;
        }

        //注册网络监听
        NotifyCenter.register("network_changed", this);
        ListenReceiver.pauseMusic(this, AudioManager.STREAM_VOICE_CALL);

        // Both fragments get classType and the JSON string; playType (default 0) is added only for
        // the school layout.
        Bundle b = new Bundle();
        b.putInt("classType", classType);
        if (classType == ShareData.ClassType_School) {
            rotatScreen();
            mLiveFrag = new LiveHorizontalFrag();
            b.putInt("playType", intent.getIntExtra("playType", 0));
        } else {
            mLiveFrag = new LiveFrag();
        }
        b.putString("data", mBeanJsonStr);
        mLiveFrag.setArguments(b);
        pushFragment(mLiveFrag, 0);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Expects an int array whose second element is the network state; anything shorter, null
        // or of another type is ignored.
        if (data == null || !(data instanceof int[])) {
            return;
        }
        int[] datas = (int[]) data;
        if (datas.length < 2) {
            return;
        }
        switch (datas[1]) {
            // Besides the toast, state 0 dismisses any dialog PTDialogProfig shows for this
            // activity.
            case 0:// 无网络
                showShortToast("网络断开了，请检查网络");
                PTDialogProfig.dissMissDialog(self, true);
                if (mLiveFrag == null) {
                    return;
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NotifyCenter.unregister("network_changed", this);
    }

    @Override
    public int onActMsg(int what, Object src, int why, Object data) {
        switch (what) {
            // Each message flips between landscape full screen and portrait, starting from
            // whatever initData chose.
            case LiveFrag.IA_RotatScreen:
                _log("旋转屏幕 >>>");
                rotatScreen();
                break;
            default:
                super.onActMsg(what, src, why, data);
                break;
        }
        return 1;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Image-picker results are handed to PTGetImgTool, which reports whether it consumed them.
        if (PTGetImgTool.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
    }
}
