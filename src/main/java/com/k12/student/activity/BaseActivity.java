/*
 * Shared base for the app's activities. It applies slide transitions to every start, finish and
 * back press, and it tracks whether the page is in front through onResume and onPause. It lazily
 * holds one PTHttpManager per activity, which onDestroy cancels. Subclasses override
 * initBunldeData, called during onCreate, and initSubViews, called right after each
 * setContentView, to read arguments and find views. Each instance also listens for local actions
 * 999002 and 999003; when in front, it restarts HomeAct on its login page (kFID 12000) and pops
 * itself.
 */
package com.k12.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.k12.student.R;
import com.k12.student.utils.PTTools.FileTool;
import com.k12.student.utils.PTTools.PTDialogProfig;
import com.k12.student.utils.PTTools.PTHttpManager;
import com.wq.photo.widget.PickConfig;

import java.io.File;

import z.frame.BaseAct;

/**
 * 描述：activity父类
 */
public class BaseActivity extends BaseAct implements View.OnClickListener {
    public BaseActivity self;
    protected Handler h = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        self = this;
        initBunldeData(savedInstanceState);
        registerLocal(999003);
        registerLocal(999002);
    }

    @Override
    public void handleAction(int act, int why, Object data) {
        switch (act) {
            case 999002:
            case 999003:
                // Only an activity between onResume and onPause reacts, so instances further down
                // the stack do not each start HomeAct.
                if (isSelfOnTop) {
                    Intent intent = new Intent(self, HomeAct.class);
                    intent.putExtra("kFID", 12000);
                    startActivity(intent);
                    pop(false);
                }
                break;
            default:
                super.handleAction(act, why, data);
                break;
        }
    }

    public void initBunldeData(Bundle savedInstanceState) {
    }

    public void initSubViews() {
    }
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Runs after the layout is in place, so an overriding initSubViews can already find its
        // views.
        initSubViews();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.returnBtn) {
            onBackPressed();
        } else {
            super.onClick(v);
        }
    }
    //http
    private PTHttpManager httpManager;

    public PTHttpManager getHttpManager() {
        // Created on first use and tagged with this activity. onDestroy calls cancel through this
        // getter, so a manager is created there even if none was used before.
        if (httpManager == null) {
            httpManager = new PTHttpManager();
            httpManager.tag = self;
        }
        return httpManager;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isSelfOnTop = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isSelfOnTop = false;
    }

    public boolean isSelfOnTop = false; //本页面是否在最上层
    @Override
    protected void onDestroy() {
        super.onDestroy();
        getHttpManager().cancel();
        PTDialogProfig.dissMissDialog(self);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        this.setOverridePendingTransition();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        this.setOverridePendingTransition();
    }

    private void setOverridePendingTransition() {
        this.overridePendingTransition(R.anim.show_from_right_left, R.anim.hide_from_right_left);
    }

    @Override
    public void finish() {
        super.finish();
        this.overridePendingTransition(R.anim.show_from_left_right, R.anim.hide_from_left_right);
    }

    public void finishNoAnim() {
        // finish() has already set the slide-back animation; this second call replaces it with
        // none.
        finish();
        this.overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.overridePendingTransition(R.anim.show_from_left_right, R.anim.hide_from_left_right);
    }

    public void onBackPressedNoAnim() {
        // Calls the framework back press directly, skipping the override above, so the page behind
        // appears without animation while this one still slides out.
        super.onBackPressed();
        this.overridePendingTransition(0, R.anim.hide_from_left_right);
    }

    /**
     * 删除图片压缩后存放的缓存图片
     */
    public void deleteCacheImgs() {
        File cacheImgDir = new File(PickConfig.getDealImagePath());
        FileTool.delete(cacheImgDir);//删除图片压缩后存放的缓存图片
    }
}
