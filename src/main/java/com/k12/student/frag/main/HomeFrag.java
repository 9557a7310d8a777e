/*
 * Builds the main screen: five tab containers switched by a bottom RadioGroup. initView puts five
 * child fragments into five FrameLayouts in one transaction. initData's listener hides the
 * previous container, calls onPause on the previous fragment, then shows the chosen container and
 * calls onResume on its fragment, tracking both in currentLayout/currentFragment. Tabs can also be
 * changed by the local messages GoMicFrag/GoSchoolFrag or by IA_SelectTab, which handleArgs raises
 * from the select_tab argument. Non-debug builds ask the server for an update, and leaving needs
 * two back presses within 2 seconds.
 */
package com.k12.student.frag.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.k12.student.R;
import com.k12.student.bean.AppVersionBean;
import com.k12.student.common.ContantValue;
import com.k12.student.frag.BaseFm;
import com.k12.student.frag.subscribe.MirClassFrag;
import com.k12.student.utils.PTTools.ObjNetData;
import com.k12.student.utils.PTTools.PTDialogProfig;
import com.k12.student.utils.PTTools.PTPostObject;
import com.k12.student.utils.PTTools.PTTools;
import com.k12.student.utils.PTTools.PhoneInfo;

import okhttp3.Call;

public class HomeFrag extends BaseFm {
    public static final int FID = 1900;
    private long mPressedTime;

    public static final String kSelectTab = "select_tab";
    public static final int IA_SelectTab = 1901;
    public static final int IA_AutoLogin = 1902;
    public static final int IA_Tab = 1903;

    private FrameLayout firstFramLayout;
    private FrameLayout secondFramLayout;
    private FrameLayout thirdFramLayout;
    private FrameLayout fourthFramLayout;
    private FrameLayout fifthFramLayout;

    private FrameLayout currentLayout;
    private Fragment currentFragment;

    private TabHomeFrag homeFrag = new TabHomeFrag();
    private TabSubscribeFrag subscribeFrag = new TabSubscribeFrag();
    private TabSchoolFrag schoolFrag = new TabSchoolFrag();
    private TabAccountFrag accountFrag = new TabAccountFrag();
    private MirClassFrag mirClassFrag = new MirClassFrag();

    private RadioGroup btmRg;

    //go fragment Ids

    public static final int GoMicFrag = 123123;
    public static final int GoSchoolFrag = 123124;

    public HomeFrag() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        if (mRoot == null) {
            mRoot = inflater.inflate(R.layout.frg_home, null);
            setName("主界面(Home)");

            // initView must run before initData because it assigns btmRg. handleArgs comes after,
            // so the checked-change listener already exists when a tab is selected.
            initView();
            initData();

            handleArgs(getArguments());

            //检查新版本
            if(!PTTools.isDebugTest){
                checkAppVersion();
            }
        }

        return mRoot;
    }

    /**
     * 检测升级
     */
    private void checkAppVersion(){
        PTPostObject postObject = new PTPostObject();
        // Sends type 0 and the installed versionName so the server can compare versions.
        postObject.addParams("type",0).addParams("version", PhoneInfo.getPackageData(getActivity()).versionName);

        getHttpManager().postHttpData(ContantValue.F_CheckAppUpdate,
                postObject, new ObjNetData<AppVersionBean>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(NetModel<AppVersionBean> response) {
                        PTTools.loge(response.getResult());
                        // An empty updatemode counts as 0. Only "1" or "2" shows the dialog, with
                        // the boolean argument true for 1 and false for 2; other values show
                        // nothing.
                        int updateMode = PTTools.isEmptyStr(response.getModel().updatemode) ? 0 : Integer.parseInt(response.getModel().updatemode);
                        // 升级模式为1或2时弹出升级提示
                        if(updateMode >= 1 && updateMode <= 2){
                            PTDialogProfig.showUpdateVersionDialog(getActivity(),
                                    updateMode != 2 ,
                                    response.getModel().version_des,
                                    response.getModel().version,
                                    response.getModel().version_url);
                        }
                    }
                });

    }

    private void initView() {
        if (mRoot == null)
            return;

        firstFramLayout = (FrameLayout) findViewById(R.id.firstFramLayout);
        secondFramLayout = (FrameLayout) findViewById(R.id.secondFramLayout);
        thirdFramLayout = (FrameLayout) findViewById(R.id.thirdFramLayout);
        fourthFramLayout = (FrameLayout) findViewById(R.id.fourthFramLayout);
        fifthFramLayout = (FrameLayout) findViewById(R.id.fifthFramLayout);
        FragmentManager fm = getActivity().getSupportFragmentManager();

        FragmentTransaction transaction = fm.beginTransaction();
        // Each child fragment goes into its own container, so all five stay attached and tab
        // switching only changes visibility. commitAllowingStateLoss lets the commit proceed even
        // after state has been saved.
        transaction.replace(R.id.firstFramLayout, homeFrag, null);
        transaction.replace(R.id.secondFramLayout, mirClassFrag, null);
        transaction.replace(R.id.thirdFramLayout, subscribeFrag, null);
        transaction.replace(R.id.fourthFramLayout, schoolFrag, null);
        transaction.replace(R.id.fifthFramLayout, accountFrag, null);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();

        btmRg = (RadioGroup) findViewById(R.id.btmRg);
    }

    private void initData() {
        btmRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Tabs are not swapped by transactions, so the outgoing and incoming fragments get
                // onPause/onResume called by hand here.
                if(currentFragment != null)
                    currentFragment.onPause();

                if(currentLayout != null)
                    currentLayout.setVisibility(View.GONE);

                switch (checkedId) {
                    case R.id.firstBtn:
                        firstFramLayout.setVisibility(View.VISIBLE);
                        homeFrag.onResume();
                        currentLayout = firstFramLayout;
                        currentFragment = homeFrag;
                        break;

                    case R.id.secondBtn:
                        secondFramLayout.setVisibility(View.VISIBLE);
                        mirClassFrag.onResume();
                        currentLayout = secondFramLayout;
                        currentFragment = mirClassFrag;
                        break;

                    // Button ids and containers are offset: midBtn shows the third container,
                    // thirdBtn the fourth and fourthBtn the fifth.
                    case R.id.midBtn: //订阅
                        thirdFramLayout.setVisibility(View.VISIBLE);
                        subscribeFrag.onResume();
                        currentLayout = thirdFramLayout;
                        currentFragment = subscribeFrag;
                        break;

                    case R.id.thirdBtn:
                        fourthFramLayout.setVisibility(View.VISIBLE);
                        schoolFrag.onResume();
                        currentLayout = fourthFramLayout;
                        currentFragment = schoolFrag;
                        break;

                    case R.id.fourthBtn:
                        fifthFramLayout.setVisibility(View.VISIBLE);
                        accountFrag.onResume();
                        currentLayout = fifthFramLayout;
                        currentFragment = accountFrag;
                        break;
                }
            }
        });
        // Selecting the first button fires the listener, showing the home tab. currentLayout is
        // still null then, so nothing is hidden first.
        btmRg.check(R.id.firstBtn);

        // Registering these ids lets the GoMicFrag and GoSchoolFrag messages reach handleAction.
        registerLocal(GoMicFrag);
        registerLocal(GoSchoolFrag);
    }
    /*
     *解析页面参数
     *
     */
    public void handleArgs(Bundle args) {
        if(args == null) return;

        // -1 means no tab was requested; 0 is a valid index.
        int tabId = args.getInt(kSelectTab, -1);
        if(tabId > -1) {
            // The tab index is passed as arg1, which the IA_SelectTab case in handleAction uses as
            // a child index of btmRg.
            commitAction(IA_SelectTab, tabId, null, 20);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();

    }
    @Override
    public boolean onBackPressed() {
        long currentTime = System.currentTimeMillis();

        // The first press, or one more than 2000 ms after the last, records the time, toasts and
        // returns false. A second press under 2000 ms later finishes the activity, e.g. presses at
        // 10000 and 11500 ms. A gap of exactly 2000 ms reaches neither branch and returns true
        // without finishing.
        if(mPressedTime == 0 || (currentTime - mPressedTime) > 2000) {
            mPressedTime = currentTime;
            Toast.makeText(getActivity(), R.string.string_exit, Toast.LENGTH_SHORT).show();

            return false;
        }
        else if((currentTime - mPressedTime) < 2000) {
            getActivity().finish();
            return true;
        }

        return true;
    }
    @Override
    public void handleAction(int what, int arg1, Object arg2) {
        switch (what){
            case GoMicFrag:
                // GoSchoolFrag checks thirdBtn because that button shows the fourth container,
                // which holds schoolFrag.
                btmRg.check(R.id.secondBtn);
                break;
            case GoSchoolFrag:
                btmRg.check(R.id.thirdBtn);
                break;
            case IA_SelectTab:
                // arg1 is a child position inside btmRg, counting every child in layout order.
                btmRg.check(btmRg.getChildAt(arg1).getId());
                break;
            default:
                break;
        }
    }
}
