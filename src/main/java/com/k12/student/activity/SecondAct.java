/*
 * Inflates a plain container layout and picks one fragment by matching the launch intent's kFID
 * against each fragment class's FID constant. It hands that fragment all intent extras as
 * arguments and pushes it into R.id.scr_cnt. The page is built only on a first creation; after
 * recreation the fragment manager restores the one already pushed.
 */
package com.k12.student.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.k12.student.R;
import com.k12.student.frag.acc.BusyIdleFrag;
import com.k12.student.frag.acc.MyCouponFrag;
import com.k12.student.frag.acc.MyCourseFrag;
import com.k12.student.frag.acc.MyMirClassFrag;
import com.k12.student.frag.acc.MyRealTimeFrag;
import com.k12.student.frag.acc.MySchoolFrag;
import com.k12.student.frag.acc.SetupCostFrag;
import com.k12.student.frag.home.ConfirmPaymentFrag;
import com.k12.student.frag.home.FightCourseListFrag;
import com.k12.student.frag.home.MyClassListFrag;
import com.k12.student.frag.home.TeacherFrag;
import com.k12.student.frag.live.LiveFrag;
import com.k12.student.frag.live.LiveHorizontalFrag;
import com.k12.student.frag.live.LiveMsgFrag;
import com.k12.student.frag.login.RegisterProtocolFrag;
import com.k12.student.frag.main.ActiveFragVc;
import com.k12.student.frag.main.HomeFrag;
import com.k12.student.frag.main.TabAccountFrag;
import com.k12.student.frag.main.TabSchoolFrag;
import com.k12.student.frag.main.TabSubscribeFrag;
import com.k12.student.frag.subscribe.ChooseTeacherFrag;
import com.k12.student.frag.subscribe.MirClassFrag;
import com.k12.student.frag.subscribe.SettlementFrag;
import com.k12.student.frag.subscribe.SubjectFrag;
import com.k12.student.frag.subscribe.SubscribeConfirmFrag;
import com.k12.student.frag.subscribe.SubscribeFrag;

/**
 * 按 int extra kFID 打开对应页面，intent 的 extra 作为页面参数；未知的 kFID 不打开页面
 */
public class SecondAct extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_cnt);
        // pushFragment places fragments in mCntId, so it has to be set before the push below.
        mCntId = R.id.scr_cnt;
        // On recreation the FragmentManager has already restored the pushed fragment, and pushing
        // again would add a second copy on top.
        if (savedInstanceState != null)
            return;
        Fragment f = null;
        // A missing kFID reads as 0, and 0 or any value matching no FID leaves f null and the
        // screen empty. Each label is a compile-time constant, so two fragments sharing one FID
        // would not compile. For example, kFID 7500 equals MyCouponFrag.FID and opens the coupon
        // list.
        switch (getIntent().getIntExtra("kFID", 0)) {
            case HomeFrag.FID:
                f = new HomeFrag();
                break;
            case RegisterProtocolFrag.FID:
                f = new RegisterProtocolFrag();
                break;
            case TabAccountFrag.FID:
                f = new TabAccountFrag();
                break;
            case MyCouponFrag.FID:
                f = new MyCouponFrag();
                break;
            case MyCourseFrag.FID:
                f = new MyCourseFrag();
                break;
            case TeacherFrag.FID:
                f = new TeacherFrag();
                break;
            case FightCourseListFrag.FID:
                f = new FightCourseListFrag();
                break;
            case ConfirmPaymentFrag.FID:
                f = new ConfirmPaymentFrag();
                break;
            case TabSubscribeFrag.FID:
                f = new TabSubscribeFrag();
                break;
            case SubscribeFrag.FID:
                f = new SubscribeFrag();
                break;
            case MirClassFrag.FID:
                f = new MirClassFrag();
                break;
            case ChooseTeacherFrag.FID:
                f = new ChooseTeacherFrag();
                break;
            case SubscribeConfirmFrag.FID:
                f = new SubscribeConfirmFrag();
                break;
            case TabSchoolFrag.FID:
                f = new TabSchoolFrag();
                break;
            case MyMirClassFrag.FID:
                f = new MyMirClassFrag();
                break;
            case MyRealTimeFrag.FID:
                f = new MyRealTimeFrag();
                break;
            case LiveHorizontalFrag.FID:
                f = new LiveHorizontalFrag();
                break;
            case SubjectFrag.FID:
                f = new SubjectFrag();
                break;
            case MySchoolFrag.FID:
                f = new MySchoolFrag();
                break;
            case SetupCostFrag.FID:
                f = new SetupCostFrag();
                break;
            case BusyIdleFrag.FID:
                f = new BusyIdleFrag();
                break;
            case SettlementFrag.FID:
                f = new SettlementFrag();
                break;
            case LiveFrag.FID:
                f = new LiveFrag();
                break;
            case LiveMsgFrag.FID:
                f = new LiveMsgFrag();
                break;
            case ActiveFragVc.FID:
                f = new ActiveFragVc();
                break;
            case MyClassListFrag.FID:
                f = new MyClassListFrag();
                break;
        }
        if (f != null) {
            // Arguments are the whole extras bundle, so keys such as "type", read by MyCouponFrag,
            // come straight from the intent. An intent with no extras gives null arguments.
            f.setArguments(getIntent().getExtras());
            pushFragment(f, 0);
        }
    }
}
