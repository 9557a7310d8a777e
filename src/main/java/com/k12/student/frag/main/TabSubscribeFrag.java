/*
 * Hosts two swipeable child pages, a real-time page at index 0 and a subscription page at index 1,
 * under a pair of tab headers. A tap on a header jumps the ViewPager to that page, and each page
 * selection recolours the headers and underlines. Local actions either select a page by index or
 * open the settlement screen when a course ends. On resume, and on clickRefresh, only the child on
 * the visible page is asked to refresh.
 */
package com.k12.student.frag.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.k12.student.R;
import com.k12.student.activity.SecondAct;
import com.k12.student.bean.subscribe.CourseFinishBean;
import com.k12.student.core.IAct;
import com.k12.student.core.TitleFrag;
import com.k12.student.frag.subscribe.RealTimeFrag;
import com.k12.student.frag.subscribe.SettlementFrag;
import com.k12.student.frag.subscribe.SubscribeFrag;
import com.k12.student.net.IKey;
import com.k12.student.view.CustomTextView;

import java.util.ArrayList;

import z.frame.BaseFragment;
import z.frame.ICommon;

public class TabSubscribeFrag extends TitleFrag implements IKey, ViewPager.OnPageChangeListener, IAct {
    private final static int Http_My_Course = 8201;
    public static final int FID = 8200;
    /**
     * Local action whose arg is the page index to show.
     */
    public static final int IA_Select_Subscribe = 8202;
    /**
     * Local action carrying a CourseFinishBean in obj and a class type in arg.
     */
    public static final int IA_ExitCourse = 8203; // 退出课程
    private RealTimeFrag mRealTimeFrag;
    private SubscribeFrag mSubscribeFrag;
    private View mVSubscribe;
    private View mVRealtime;
    private View mVMicroClass;
    private CustomTextView mTvSubscribe;
    private CustomTextView mTvMicroClass;
    private CustomTextView mTvRealtime;
    private ViewPager mVp;
    /**
     * List order fixes the page index: 0 is mRealTimeFrag and 1 is mSubscribeFrag.
     */
    private ArrayList<Fragment> mListFrag = new ArrayList<>();
    private PageAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRoot == null) {
            mRoot = inflater.inflate(R.layout.frg_tab_subscribe, null);
            initView();
            initData();
        }
        return mRoot;
    }

    private void initView() {
        mVp = (ViewPager) findViewById(R.id.mVpTabSubscribe);
        mTvRealtime = (CustomTextView) findViewById(R.id.mTvRealtime);
        mTvSubscribe = (CustomTextView) findViewById(R.id.mTvSubscribe);
        mTvMicroClass = (CustomTextView) findViewById(R.id.mTvMicroClass);
        mVRealtime = findViewById(R.id.mVRealtime);
        mVSubscribe = findViewById(R.id.mVSubscribe);
        mVMicroClass = findViewById(R.id.mVMicroClass);
    }

    private void initData() {
        registerLocal(IA_Select_Subscribe);
        registerLocal(IA_ExitCourse);

        mRealTimeFrag = new RealTimeFrag();
        mSubscribeFrag = new SubscribeFrag();
        mListFrag.add(mRealTimeFrag);
        mListFrag.add(mSubscribeFrag);
        // The pages are child fragments, so they are attached through the child fragment manager.
        mAdapter = new PageAdapter(getChildFragmentManager());
        ICommon.Util.setOnClick(mRoot, R.id.mRlRealtime, this);
        ICommon.Util.setOnClick(mRoot, R.id.mRlSubscribe, this);
        mVp.setAdapter(mAdapter);
        mVp.setOnPageChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mRlRealtime:
                // false jumps straight to the page without a smooth scroll animation.
                mVp.setCurrentItem(0, false);
                break;

            case R.id.mRlSubscribe:
                mVp.setCurrentItem(1, false);
                break;

            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void handleAction(int type, int arg, Object obj) {
        switch (type) {
            case IA_Select_Subscribe:
                ((Integer) obj).intValue();
                if (mVp == null) {
                    return;
                }
                // arg is used directly as the page index, e.g. arg 1 shows the subscription page.
                mVp.setCurrentItem(arg, false);
                break;

            case IA_ExitCourse: // 退出课程
                // Only a CourseFinishBean payload opens settlement, with arg passed on as
                // classType.
                if (obj instanceof CourseFinishBean) {
                    CourseFinishBean finishBean = (CourseFinishBean) obj;

                    new BaseFragment.Builder(mRoot.getContext(), SecondAct.class, SettlementFrag.FID)
                            .with("classType", arg)
                            .with("data", finishBean)
                            .show();
                }
                break;

            default:
                super.handleAction(type, arg, obj);
                break;
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Selects the tab for the chosen page and clears the other, keeping exactly one header
        // highlighted.
        if (i == 0) {//实时订阅
            updateUI(true, mTvRealtime, mVRealtime);
            updateUI(false, mTvSubscribe, mVSubscribe);
        } else if (i == 1) {//课程订阅
            updateUI(false, mTvRealtime, mVRealtime);
            updateUI(true, mTvSubscribe, mVSubscribe);
        } else if (i == 2) {//微视频

            updateUI(false, mTvRealtime, mVRealtime);
            updateUI(false, mTvSubscribe, mVSubscribe);
        }
    }

    /**
     * A selected tab gets the orange text colour and a matching underline. An unselected tab gets
     * grey text and a transparent underline.
     */
    private void updateUI(boolean selected, CustomTextView tabLabel, View underline) {
        if (selected) {
            tabLabel.setTextColor(tabLabel.getResources().getColor(R.color.yellow_FF6F0F));
            underline.setBackgroundResource(R.color.yellow_FF6F0F);
        } else {
            tabLabel.setTextColor(tabLabel.getResources().getColor(R.color.gray_2E2E2E));
            underline.setBackgroundResource(android.R.color.transparent);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * getItem returns the prebuilt instances in mListFrag, not new fragments, so the page count
     * always equals that list's size.
     */
    public class PageAdapter extends FragmentPagerAdapter {

        public PageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return mListFrag.get(i);
        }

        @Override
        public int getCount() {
            return mListFrag.size();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the visible child every time this tab comes back to the foreground.
        clickRefresh();
    }

    @Override
    public void clickRefresh() {
        super.clickRefresh();
        // Only the child on the current page is refreshed, so the hidden page is not reloaded.
        int position = mVp.getCurrentItem();
        if (null != mRealTimeFrag && position == 0) {
            mRealTimeFrag.clickRefresh();
        }

        if (null != mSubscribeFrag && position == 1) {
            mSubscribeFrag.clickRefresh();
        }
    }
}
