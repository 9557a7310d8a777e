/*
 * Activity base whose pushFragment variant stores the data string on the fragment and shows it in
 * the container named by containerId. It passes every activity result on to PTGetImgTool, so image
 * picks started from a web page reach it.
 */
package com.k12.student.activity.PTActivity;

import android.content.Intent;

import com.k12.student.activity.BaseActivity;
import com.k12.student.utils.PTTools.PTGetImgTool;

public class PTFragBaseActivity extends BaseActivity {
    protected int containerId;

    /** data 作为 fragment 的 jsonData */
    public void pushFragment(PTBaseFragment f, String data) {
        f.jsonData = data;
        mCntId = containerId;
        pushFragment(f, 0);
    }

    /** 网页经 WTK.getImg 选的图片 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PTGetImgTool.onActivityResult(requestCode, resultCode, data);
    }
}
