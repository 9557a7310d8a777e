/*
 * Two-tab pager over MyRealTimeFrag and MyMirClassFrag, with tab text colour and underline kept in
 * step with the selected page. The child pages report their counts through LocalCenter message
 * 7601. This fragment subscribes to it once its view is built and appends the count to the
 * matching tab title.
 */
package com.k12.student.frag.acc;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.k12.student.R;
import com.k12.student.core.TitleFrag;

/**
 * 我的课程：即时问与微课堂两页，页签显示两页广播的总数（7601，arg1 为 0 或 2）。
 */
public class MyCourseFrag extends TitleFrag {
    public static final int FID = 7600;
    private static final String[] NAMES = {"即时问", "微课堂"};
    /**
     * Both pages are created with this fragment and returned by getItem by index: 0 for instant
     * questions, 1 for classes.
     */
    private final Fragment[] mPages = {new MyRealTimeFrag(), new MyMirClassFrag()};
    private ViewPager mVp;
    private TextView[] mTabs;
    private View[] mLines;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRoot == null) {
            mRoot = inflater.inflate(R.layout.frg_my_school, null);
            setTitleText("我的课程");
            mTabs = new TextView[]{(TextView) findViewById(R.id.mTvSubmit), (TextView) findViewById(R.id.mTvDown)};
            mLines = new View[]{findViewById(R.id.mLineSubmit), findViewById(R.id.mLineDown)};
            for (int i = 0; i < 2; i++)
                mTabs[i].setText(NAMES[i]);
            // Subscribed before the pager is given its adapter, ahead of the child pages being
            // created.
            registerLocal(7601);
            mVp = (ViewPager) findViewById(R.id.mVp);
            mVp.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
                @Override
                public Fragment getItem(int i) {
                    return mPages[i];
                }

                @Override
                public int getCount() {
                    return 2;
                }
            });
            mVp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int p) {
                    // Runs only on a page change; ViewPager does not call it for the starting
                    // page, so the first tab's initial look comes from the layout.
                    for (int i = 0; i < 2; i++) {
                        mTabs[i].setTextColor(getResources().getColor(i == p ? R.color.yellow_FF6F0F : R.color.gray_2E2E2E));
                        mLines[i].setBackgroundResource(i == p ? R.color.yellow_FF6F0F : android.R.color.transparent);
                    }
                }
            });
        }
        return mRoot;
    }

    @Override
    public void onClick(View v) {
        // Taps on either tab row switch pages without animation; any other id goes to TitleFrag.
        if (v.getId() == R.id.rl_submit || v.getId() == R.id.rl_down)
            mVp.setCurrentItem(v.getId() == R.id.rl_submit ? 0 : 1, false);
        else
            super.onClick(v);
    }

    @Override
    public void handleAction(int what, int arg1, Object arg2) {
        if (what == 7601) {
            // Any arg1 other than 0 updates the second tab: arg1 2 with arg2 5 makes it read
            // 微课堂(5).
            int i = arg1 == 0 ? 0 : 1;
            mTabs[i].setText(NAMES[i] + "(" + arg2 + ")");
        } else {
            super.handleAction(what, arg1, arg2);
        }
    }
}
