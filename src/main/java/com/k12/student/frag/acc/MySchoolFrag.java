/*
 * Shows a screen titled "我的辅导" with two swipeable pages, each a MyXTFrag, one given "type" 1
 * (subscribed) and one "type" 0 (published). Tapping a tab header jumps to its page, and a swipe
 * calls onPageSelected, which uses updateUI to highlight the chosen header and its underline and
 * dim the other. The pages are built only when the fragment has arguments.
 */
package com.k12.student.frag.acc;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.k12.student.R;
import com.k12.student.core.TitleFrag;
import com.k12.student.view.CustomTextView;

import java.util.ArrayList;

public class MySchoolFrag extends TitleFrag implements ViewPager.OnPageChangeListener{

    public static final int FID = 10000;

    /**
     * Action id 10001, registered as a local action in initData; handleAction only passes actions
     * on to the superclass.
     */
    public static final int IA_My_CourseNum = FID+1;

    private ViewPager mVp;
    private CustomTextView mTvSubmit;
    private CustomTextView mTvDown;
    private View mLineSubmit;
    private View mLineDown;
    private PageAdapter mAdapter;
    /**
     * Order in this list sets page indexes: 0 is the subscribed list, 1 the published one,
     * matching the tab clicks and onPageSelected.
     */
    private ArrayList<Fragment> mListFrag = new ArrayList<Fragment>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(mRoot == null){
            mRoot = inflater.inflate(R.layout.frg_my_school,null);
            setTitleText("我的辅导");
            initView();
            initData();
        }
        return mRoot;
    }

    private void initView() {
        mVp = (ViewPager) findViewById(R.id.mVp);
        mTvSubmit = (CustomTextView) findViewById(R.id.mTvSubmit);
        mTvDown = (CustomTextView) findViewById(R.id.mTvDown);
        mTvSubmit.setText("已订阅");
        mTvDown.setText("已发布");
        mLineSubmit = findViewById(R.id.mLineSubmit);
        mLineDown = findViewById(R.id.mLineDown);
    }

    private void initData() {
        // Without arguments no pages are added and no adapter is set, so the pager stays empty.
        if(getArguments() == null) return;

        registerLocal(IA_My_CourseNum);

        /**我的订阅*/
        MyXTFrag frag1 = new MyXTFrag();
        Bundle b1 = new Bundle();
        b1.putInt("type",1);
        frag1.setArguments(b1);

        /**我的发布*/
        MyXTFrag frag2 = new MyXTFrag();
        Bundle b2 = new Bundle();
        b2.putInt("type",0);
        frag2.setArguments(b2);

        mListFrag.add(frag1);
        mListFrag.add(frag2);
        // The child fragment manager is used because the pages live inside this fragment.
        mAdapter = new PageAdapter(getChildFragmentManager());
        mVp.setAdapter(mAdapter);
        // A limit of 2 keeps both pages alive, so switching tabs does not rebuild either list.
        mVp.setOffscreenPageLimit(2);
        // The listener fires only on page changes, so the highlight on first display comes from
        // the layout, not from updateUI.
        mVp.setOnPageChangeListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_submit:
                // false switches pages without the scroll animation; onPageSelected then updates
                // the highlight.
                mVp.setCurrentItem(0,false);
                break;
            case R.id.rl_down:
                mVp.setCurrentItem(1,false);
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void handleAction(int action, int arg1, Object arg2) {
        super.handleAction(action, arg1, arg2);
    }

    public class PageAdapter extends FragmentPagerAdapter{

        public PageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mListFrag.get(position);
        }

        @Override
        public int getCount() {
            return mListFrag.size();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        switch (position) {//当手动滑动ViewPager滑动到某个界面，改下UI高亮显示
            case 0:
                updateUI(true,mTvSubmit,mLineSubmit);
                updateUI(false,mTvDown,mLineDown);
                break;

            case 1:
                updateUI(false,mTvSubmit,mLineSubmit);
                updateUI(true,mTvDown,mLineDown);
                break;
            case 2:
                updateUI(false,mTvSubmit,mLineSubmit);
                updateUI(false,mTvDown,mLineDown);

                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     *@描述：更新指示器状态
     * @param isSelect 是否选中
     * @param textView
     * @param lineView
     *
     */
    private void updateUI(boolean isSelect,CustomTextView textView,View lineView){
        // The selected tab gets orange text and an orange underline; the other gets gray text and
        // a transparent underline.
        if(isSelect){
            textView.setTextColor(textView.getResources().getColor(R.color.yellow_FF6F0F));
            lineView.setBackgroundResource(R.color.yellow_FF6F0F);
        }else {
            textView.setTextColor(textView.getResources().getColor(R.color.gray_2E2E2E));
            lineView.setBackgroundResource(android.R.color.transparent);
        }
    }

}
