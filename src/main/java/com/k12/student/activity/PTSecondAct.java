/*
 * Generic second-level screen that shows one PT fragment, chosen by the "fragmentId" extra, and
 * hands it the "data" extra string.
 */
package com.k12.student.activity;

import android.os.Bundle;

import com.k12.student.R;
import com.k12.student.activity.PTActivity.PTBaseFragment;
import com.k12.student.activity.PTActivity.PTFragBaseActivity;
import com.k12.student.frag.acc.FillUserInforFrag;
import com.k12.student.frag.h5frag.PTShareWebFrag;
import com.k12.student.frag.home.MyClassListFrag;
import com.k12.student.frag.main.ActiveFragVc;

public class PTSecondAct extends PTFragBaseActivity {

    /**
     * Extra keys callers use when starting this activity: the fragment id as an int and the data
     * as a string.
     */
    public final static String fragmentIdKey = "fragmentId";
    public final static String dataKey = "data";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ptfrag_base);
    }

    @Override
    public void initSubViews() {
        // The fragment id defaults to 0. An id that matches none of the four FID cases leaves
        // fragment null, so nothing is pushed and the container stays empty.
        PTBaseFragment fragment = null;
        containerId = R.id.fragContainer;
        int fragId = getIntent().getIntExtra(fragmentIdKey, 0);
        String data = getIntent().getStringExtra(dataKey);

        switch (fragId)
        {
            case FillUserInforFrag.FID:
                fragment = new FillUserInforFrag();
                break;
            case PTShareWebFrag.FID:
                fragment = new PTShareWebFrag();
                break;
            case MyClassListFrag.FID:
                fragment = new MyClassListFrag();
                break;
            case ActiveFragVc.FID:
                fragment = new ActiveFragVc();
                break;
        }

        if (null != fragment)
            pushFragment(fragment, data);
    }
}
