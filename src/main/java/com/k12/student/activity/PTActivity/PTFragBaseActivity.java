package com.k12.student.activity.PTActivity;

import com.k12.student.activity.BaseActivity;

public class PTFragBaseActivity extends BaseActivity {
    protected int containerId;

    /** data 作为 fragment 的 jsonData */
    public void pushFragment(PTBaseFragment f, String data) {
        f.jsonData = data;
        mCntId = containerId;
        pushFragment(f, 0);
    }
}
