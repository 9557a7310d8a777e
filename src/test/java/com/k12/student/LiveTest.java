/*
 * Runs the live classroom LiveAct and the pages around it against the stub backend and the live
 * SDK hooks of GenseeMgr. It covers entering a room, chat with text, pictures and pushed reward
 * notices, whiteboard and video controls, and rewards paid with the pay password. It also covers
 * ending an instant question into settlement with a coupon and an evaluation, plus SDK callbacks
 * for room end and camera. Room data is fetched with the app's own PTHttpManager, so LiveAct gets
 * the same JSON the backend serves. Rooms open through BaseFragment.Builder, and the started
 * intent is replayed into a built activity.
 */
package com.k12.student;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.k12.student.activity.HomeAct;
import com.k12.student.activity.LiveAct;
import com.k12.student.activity.SecondAct;
import com.k12.student.common.ContantValue;
import com.k12.student.core.UserLogin;
import com.k12.student.frag.acc.ImageFrag;
import com.k12.student.frag.acc.MyCouponFrag;
import com.k12.student.frag.home.AddEvaluateFrag;
import com.k12.student.frag.home.TeacherFrag;
import com.k12.student.frag.live.LiveFrag;
import com.k12.student.frag.live.LiveMsgFrag;
import com.k12.student.frag.subscribe.RealTimeFrag;
import com.k12.student.frag.subscribe.SettlementFrag;
import com.k12.student.pay.InputPayPwdFrag;
import com.k12.student.service.UmengNotificationService;
import com.k12.student.frag.school.CourseFrag;
import com.k12.student.frag.school.RewardFrag;
import com.k12.student.utils.PTTools.ObjNetData;
import com.k12.student.utils.PTTools.PTDialogProfig;
import com.k12.student.utils.PTTools.PTHttpManager;
import com.k12.student.utils.PTTools.PTPostObject;
import com.thirdlib.GenseeMgr;
import com.umeng.socialize.ShareAction;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import okhttp3.Call;
import stubserver.BackendServer;
import stubserver.Paid;
import z.frame.BaseFragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LiveTest extends AppTest {
    /** The result of an app request, as the backend answers it. */
    private static String fetch(String url, String... kv) {
        // kv must hold name, value pairs, read two at a time.
        PTPostObject p = new PTPostObject();
        for (int i = 0; i < kv.length; i += 2)
            p.addParams(kv[i], kv[i + 1]);
        // The callback writes into a one-slot array because the anonymous class can only capture
        // effectively final locals.
        String[] r = new String[1];
        PTHttpManager.getInstance().postHttpData(url, p, new ObjNetData<String>() {
            @Override
            public void onResponse(NetModel<String> m) {
                r[0] = m.getResult();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
            }
        });
        // settle() waits until the call has finished. r[0] stays null if onError ran instead.
        settle();
        return r[0];
    }

    /** LiveAct as the timetable and H5 pages open it; the room has not answered yet. */
    private static LiveAct room(int type, String json) {
        // Builder starts LiveAct from the application context with the room JSON and class type.
        // The intent is taken from the application's shadow, and the room's own requests are not
        // settled yet.
        new BaseFragment.Builder(app(), LiveAct.class, LiveFrag.FID).with("data", json).with("classType", type).show();
        return Robolectric.buildActivity(LiveAct.class, shadowOf(app()).getNextStartedActivity()).setup().get();
    }

    /** The room of booking y2, a 1-to-1 lesson that began five minutes ago. */
    private static LiveAct lessonUnderWay() {
        login();
        // y2 must be marked paid before the fetch. The QueryYywInfo reply then becomes the room
        // data opened with classType 2.
        Paid.markPaid("y2");
        return room(2, fetch(ContantValue.F_QueryYywInfo, "course_id", "y2"));
    }

    /** The student's home on the 辅导 tab, entering the instant question id from its list. */
    private static LiveAct question(HomeAct h, String id) {
        // Each row is serialised to JSON and searched for its course_id, so the match works for
        // any item type that has that field. The click starts LiveAct from HomeAct.
        ListView lv = (ListView) frag(h, RealTimeFrag.class).getView().findViewById(R.id.mLv);
        for (int i = 0; i < lv.getAdapter().getCount(); i++)
            if (JSON.toJSONString(lv.getItemAtPosition(i)).contains("\"course_id\":\"" + id + "\""))
                lv.performItemClick(null, i, i);
        return Robolectric.buildActivity(LiveAct.class, shadowOf(h).getNextStartedActivity()).setup().get();
    }

    private static HomeAct subscribeTab() {
        HomeAct h = home();
        ((RadioGroup) h.findViewById(R.id.btmRg)).check(R.id.midBtn);
        settle();
        return h;
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        settle();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Finishes the instant question with the back key and the dialog's 确定; returns the settlement page. */
    private static SecondAct finish(HomeAct h, LiveAct a) {
        // The back key opens the confirm dialog. Its right button ends the question, the room
        // finishes, and HomeAct starts SecondAct on SettlementFrag.
        a.onBackPressed();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("确定结束本次辅导?", text(d.getWindow().getDecorView(), R.id.mTvTitle));
        d.findViewById(R.id.mBtnDlgRight).performClick();
        settle();
        assertTrue(a.isFinishing());
        Intent i = shadowOf(h).getNextStartedActivity();
        assertEquals(SettlementFrag.FID, i.getIntExtra("kFID", 0));
        SecondAct s = Robolectric.buildActivity(SecondAct.class, i).setup().get();
        settle();
        return s;
    }

    @Test
    public void entersRoomWithTabsUntilRoomAnswers() {
        LiveAct a = lessonUnderWay();
        // The 连接中... progress dialog was created on entry. Once the room answered it is already
        // dismissed, and the success toast has shown.
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("连接中...", text(d.getWindow().getDecorView(), R.id.tool_msg));
        assertFalse(d.isShowing());
        assertEquals("进入教室成功", toast());
        LiveFrag f = frag(a, LiveFrag.class);
        assertEquals("预约问", text(f.getTitle(), R.id.tv_title));
        ViewGroup tabs = (ViewGroup) a.findViewById(R.id.mLlTab);
        String[] names = {"课题内容", "课件", "老师简介", "交流区"};
        // The four tabs keep this order. The function bar has six children: for this lesson the
        // first four show and the last two are gone.
        for (int i = 0; i < 4; i++)
            assertEquals(names[i], text(tabs.getChildAt(i), R.id.mTvName));
        ViewGroup bar = (ViewGroup) a.findViewById(R.id.mLlFunction);
        for (int i = 0; i < 6; i++)
            assertEquals(i < 4 ? View.VISIBLE : View.GONE, bar.getChildAt(i).getVisibility());
        // The teacher name comes from a second fetch of the same room data, so the seed name is
        // not repeated in the test.
        String teacher = JSON.parseObject(fetch(ContantValue.F_QueryYywInfo, "course_id", "y2"))
                .getJSONObject("teacher_info").getString("teacher_name");
        assertTrue(text(f.getView(), R.id.mTvTime).contains(teacher));
        assertTrue(text(frag(a, CourseFrag.class).getView(), R.id.mTvTitle).endsWith("一对一辅导"));
        // The third tab shows TeacherFrag, which asks for teacher t4.
        tabs.getChildAt(2).performClick();
        settle();
        assertTrue(tabs.getChildAt(2).findViewById(R.id.mTvName).isSelected());
        assertEquals(teacher, text(frag(a, TeacherFrag.class).getView(), R.id.mTvName));
        assertEquals("t4", BackendServer.lastParams("QueryTeacherInfo").get("teacher_id"));
    }

    /** A custom push message, handed to the app's push service as the push SDK does. */
    private static void push(String custom) {
        // The body is the JSON of a custom push. The intent service is created and handleIntent is
        // called directly instead of the service being started.
        Intent i = new Intent().putExtra("body", "{\"display_type\":\"custom\",\"body\":{\"custom\":\"" + custom + "\"}}");
        Robolectric.buildIntentService(UmengNotificationService.class, i).create().handleIntent();
    }

    @Test
    public void chatShowsOwnTextPictureAndRewardNotice() throws Exception {
        LiveAct a = lessonUnderWay();
        settle();
        ((ViewGroup) a.findViewById(R.id.mLlTab)).getChildAt(3).performClick();
        settle();
        View r = frag(a, LiveMsgFrag.class).getView();
        ((EditText) r.findViewById(R.id.mEtMsg)).setText("老师好");
        r.findViewById(R.id.mTvSend).performClick();
        settle();
        ListView lv = (ListView) r.findViewById(R.id.mLv);
        ViewGroup row = (ViewGroup) lv.getAdapter().getView(0, null, lv);
        // In the student's own row, mTvIcon is the second child, and the name shown is the seed
        // student's name.
        assertEquals(R.id.mTvIcon, row.getChildAt(1).getId());
        assertEquals("老师好", text(row, R.id.mTvMsg));
        assertEquals(BackendServer.student().getString("name"), text(row, R.id.mTvName));

        r.findViewById(R.id.mTvPic).performClick();
        // The picture button starts a picker for a result. A real PNG is returned, as in the
        // upload test.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        File img = new File(app().getCacheDir(), "pic.png");
        try (FileOutputStream out = new FileOutputStream(img)) {
            Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(img)));
        settle();
        // The picture becomes row 1. Its image shows and its text view is gone.
        row = (ViewGroup) lv.getAdapter().getView(1, null, lv);
        assertEquals(R.id.mTvIcon, row.getChildAt(1).getId());
        View photo = row.findViewById(R.id.mIvPhoto);
        assertEquals(View.VISIBLE, photo.getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.mTvMsg).getVisibility());
        photo.performClick();
        settle();
        // Tapping the picture opens ImageFrag, and the view's tag is passed as its data argument.
        assertEquals(photo.getTag(), frag(a, ImageFrag.class).getArguments().getString("data"));

        // Only the push whose part before # is y2, this room's course, adds a row. The count of 3
        // is two own messages plus the notice.
        push("y1#别的课的打赏");
        push("y2#小明打赏了老师10K豆");
        settle();
        assertEquals(3, lv.getAdapter().getCount());
        row = (ViewGroup) lv.getAdapter().getView(2, null, lv);
        assertEquals("系统通知:", text(row, R.id.mTvName));
        assertEquals("小明打赏了老师10K豆", text(row, R.id.mTvMsg));
    }

    /** A reward notice still shows in the chat when no user is stored any more. */
    @Test
    public void rewardNoticeShowsWithoutStoredUser() {
        LiveAct a = lessonUnderWay();
        settle();
        ((ViewGroup) a.findViewById(R.id.mLlTab)).getChildAt(3).performClick();
        settle();
        UserLogin.clearUser();
        // The notice is added without a stored user, and it is row 0 since nothing was sent
        // before.
        push("y2#小明打赏了老师10K豆");
        settle();
        ListView lv = (ListView) frag(a, LiveMsgFrag.class).getView().findViewById(R.id.mLv);
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("系统通知:", text(row, R.id.mTvName));
        assertEquals("小明打赏了老师10K豆", text(row, R.id.mTvMsg));
    }

    @Test
    public void handPensFullScreenResizeAndLike() {
        LiveAct a = lessonUnderWay();
        settle();
        View hand = a.findViewById(R.id.mIvHand);
        // Each click on the hand toggles its selected state.
        click(a, R.id.mIvHand);
        assertTrue(hand.isSelected());
        click(a, R.id.mIvHand);
        assertFalse(hand.isSelected());

        ViewGroup pens = (ViewGroup) a.findViewById(R.id.mLlPens);
        // The pen button shows child 7 of the pen bar and selects child 1.
        click(a, R.id.mTvPenPen);
        assertEquals(View.VISIBLE, pens.getChildAt(7).getVisibility());
        assertTrue(pens.getChildAt(1).isSelected());
        // A second click on the rectangle tool keeps it selected, and child 1 loses its selection.
        click(a, R.id.mTvPenRect);
        click(a, R.id.mTvPenRect);
        assertTrue(a.findViewById(R.id.mTvPenRect).isSelected());
        assertFalse(pens.getChildAt(1).isSelected());

        // Full screen turns the activity to landscape and hides mVp. The title's left button then
        // returns to portrait instead of closing the room.
        click(a, R.id.mIvFull);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        assertEquals(View.GONE, a.findViewById(R.id.mVp).getVisibility());
        frag(a, LiveFrag.class).getTitle().findViewById(R.id.left).performClick();
        settle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        assertEquals(View.VISIBLE, a.findViewById(R.id.mVp).getVisibility());
        assertFalse(a.isFinishing());

        View video = a.findViewById(R.id.mRemoteVideo);
        // The first resize sets rightMargin to 1 minus the width; for a 200-pixel view that is
        // -199. The second resize sets it back to 0.
        click(a, R.id.mIvResizeVideo);
        assertEquals(1 - video.getLayoutParams().width, ((RelativeLayout.LayoutParams) video.getLayoutParams()).rightMargin);
        click(a, R.id.mIvResizeVideo);
        assertEquals(0, ((RelativeLayout.LayoutParams) video.getLayoutParams()).rightMargin);

        // The first like sends ZanTeacher for t4. A second like only shows the already-liked
        // toast.
        click(a, R.id.mIvFabulous);
        assertEquals("点赞成功", toast());
        assertEquals("t4", BackendServer.lastParams("ZanTeacher").get("teacher_id"));
        click(a, R.id.mIvFabulous);
        assertEquals("您已经赞过这位老师", toast());
    }

    /** Rewards 10 K豆 with the pay password pwd through RewardFrag and InputPayPwdFrag. */
    private static void reward(LiveAct a, String pwd) {
        // Child 1 of the amounts is the 10 K豆 choice. Entering the password into mEt is enough to
        // submit, with no button pressed. Once settled, RewardFrag is gone whatever the result.
        click(a, R.id.mIvReward);
        View r = frag(a, RewardFrag.class).getView();
        ((ViewGroup) r.findViewById(R.id.mLlAmounts)).getChildAt(1).performClick();
        r.findViewById(R.id.mBtnReward).performClick();
        settle();
        ((EditText) frag(a, InputPayPwdFrag.class).getView().findViewById(R.id.mEt)).setText(pwd);
        settle();
        assertNull(frag(a, RewardFrag.class));
    }

    @Test
    public void microClassSharesAndRewards() {
        login();
        Paid.markPaid("w2");
        String json = fetch(ContantValue.F_QueryWktInfo, "course_id", "w2");
        LiveAct a = room(4, json);
        settle();
        assertEquals("微课堂", text(frag(a, LiveFrag.class).getTitle(), R.id.tv_title));
        ShareAction.last = null;
        click(a, R.id.shareBtn);
        // The share link is the share_url from wkt_info in the room data.
        assertEquals(JSON.parseObject(json).getJSONObject("wkt_info").getString("share_url"), ShareAction.last.media.url);

        // At the start balance the reward is refused as insufficient. After setBalance(50), a
        // wrong password is rejected and the right one succeeds, leaving 50 - 10 = 40.
        reward(a, PAY_PWD);
        assertEquals("K豆余额不足，请先充值", toast());
        Paid.setBalance(50);
        reward(a, "000000");
        assertEquals("支付密码错误", toast());
        reward(a, PAY_PWD);
        assertEquals("打赏成功", toast());
        Map<String, String> p = BackendServer.lastParams("Reward");
        assertEquals("w2", p.get("course_id"));
        assertEquals("10", p.get("amount"));
        assertEquals(40.0, BackendServer.student().getDoubleValue("balance"), 0.001);
    }

    @Test
    public void leavingInstantQuestionFinishesTutorAndOpensSettlement() {
        HomeAct h = subscribeTab();
        LiveAct a = question(h, "j3");
        settle();
        // The title's left button shows the same confirm dialog as the back key. Its left button
        // closes the dialog without sending FinishTutor.
        frag(a, LiveFrag.class).getTitle().findViewById(R.id.left).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("确定结束本次辅导?", text(d.getWindow().getDecorView(), R.id.mTvTitle));
        d.findViewById(R.id.mBtnDlgLeft).performClick();
        assertFalse(d.isShowing());
        assertNull(BackendServer.lastParams("FinishTutor"));
        SecondAct s = finish(h, a);
        // Finishing sends FinishTutor for j3 with course_type 1.
        assertEquals("j3", BackendServer.lastParams("FinishTutor").get("course_id"));
        assertEquals("1", BackendServer.lastParams("FinishTutor").get("course_type"));
        assertNotNull(frag(s, SettlementFrag.class));
    }

    @Test
    public void settlementTakesCouponAndEvaluation() {
        // The balance is set and teacher t4 is picked for j2 before home opens, so the settlement
        // has a teacher to evaluate.
        Paid.setBalance(20);
        login();
        fetch(ContantValue.F_SelectJswTeacher, "course_id", "j2", "teacher_id", "t4");
        HomeAct h = subscribeTab();
        LiveAct a = question(h, "j2");
        settle();
        SecondAct s = finish(h, a);
        View r = frag(s, SettlementFrag.class).getView();
        // The time ends in 分钟, and the cost is 6 K豆 per session. Total and actual are both 6.0
        // before a coupon.
        assertTrue(text(r, R.id.mTvTime).endsWith("分钟"));
        assertEquals("6K豆/次", text(r, R.id.mTvCost));
        assertEquals("6.0", text(r, R.id.mTvTotalCost));
        assertEquals("6.0", text(r, R.id.mTvActualCost));

        // The coupon query uses course_type 1. Picking the first coupon changes the actual cost
        // from 6.0 to 1.0.
        click(s, R.id.mRlCoupon);
        assertEquals("1", BackendServer.lastParams("QueryCouponList").get("course_type"));
        ListView lv = (ListView) frag(s, MyCouponFrag.class).getView().findViewById(R.id.mLv);
        lv.performItemClick(null, 0, 0);
        settle();
        assertEquals("1.0", text(r, R.id.mTvActualCost));

        // Submitting four stars and text sends AddEvaluate for t4 and j2 and finishes the
        // settlement page.
        click(s, R.id.mBtnAddEva);
        View e = frag(s, AddEvaluateFrag.class).getView();
        ((android.widget.RatingBar) e.findViewById(R.id.mRbar)).setRating(4);
        ((EditText) e.findViewById(R.id.mEtContent)).setText("讲得清楚");
        e.findViewById(R.id.mBtnSubmit).performClick();
        settle();
        Map<String, String> p = BackendServer.lastParams("AddEvaluate");
        assertEquals("t4", p.get("teacher_id"));
        assertEquals("j2", p.get("course_id"));
        assertEquals("4", p.get("stars"));
        assertTrue(s.isFinishing());
    }

    @Test
    public void instantQuestionTimesAndPlaysAudioOnly() {
        HomeAct h = subscribeTab();
        LiveAct a = question(h, "j3");
        settle();
        LiveFrag f = frag(a, LiveFrag.class);
        assertEquals("即时问", text(f.getTitle(), R.id.tv_title));
        assertEquals("小实验的原理", text(frag(a, CourseFrag.class).getView(), R.id.mTvTitle));
        // The timer reads mm:ss. For "05:12" the first two digits give 5*60 and the digits after
        // the colon give 12, so 312 seconds, inside 300 to 419.
        String t0 = text(f.getTitle(), R.id.tv_right);
        int s0 = Integer.parseInt(t0.substring(0, 2)) * 60 + Integer.parseInt(t0.substring(3));
        assertTrue(t0, s0 >= 300 && s0 < 420); // started five minutes (and some seconds) before the reset
        // After later() moves the clock three seconds, the timer must show at least s0 + 3.
        later();
        String t1 = text(f.getTitle(), R.id.tv_right);
        assertTrue(t1, Integer.parseInt(t1.substring(0, 2)) * 60 + Integer.parseInt(t1.substring(3)) >= s0 + 3);

        View remote = a.findViewById(R.id.mRemoteVideo);
        // The room starts audio-only with the remote video invisible. Toggling audio shows the
        // remote video and the camera entry; toggling again hides the video and shows mIvNoVideo.
        assertTrue(a.findViewById(R.id.mIvAudio).isSelected());
        assertEquals(View.INVISIBLE, remote.getVisibility());
        click(a, R.id.mIvAudio);
        assertEquals(View.VISIBLE, remote.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.mIvCamera).getVisibility());
        click(a, R.id.mIvAudio);
        assertEquals(View.INVISIBLE, remote.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.mIvNoVideo).getVisibility());
    }

    /** The live SDK tells that the teacher ended a micro-class: the room closes and the settlement page opens. */
    @Test
    public void teacherEndingMicroClassOpensSettlement() {
        HomeAct h = home();
        Paid.markPaid("w2");
        LiveAct a = room(4, fetch(ContantValue.F_QueryWktInfo, "course_id", "w2"));
        settle();
        // onRoomEnd shows the toast, sends FinishTutor for w2, finishes LiveAct and starts
        // SettlementFrag from HomeAct with classType 4.
        GenseeMgr.instance().onRoomEnd();
        settle();
        assertEquals("对方结束课程", toast());
        assertEquals("w2", BackendServer.lastParams("FinishTutor").get("course_id"));
        assertTrue(a.isFinishing());
        Intent i = shadowOf(h).getNextStartedActivity();
        assertEquals(4, i.getIntExtra("classType", 0));
        assertNotNull(frag(Robolectric.buildActivity(SecondAct.class, i).setup().get(), SettlementFrag.class));
    }

    /** The teacher opens this student's camera: the local video and the camera entry show; closing it hides both and
     *  lowers the raised hand. */
    @Test
    public void teacherOpensAndClosesOwnCamera() {
        LiveAct a = lessonUnderWay();
        settle();
        View local = a.findViewById(R.id.mLocalVideo), camera = a.findViewById(R.id.mIvCamera), hand = a.findViewById(R.id.mIvHand);
        // The camera entry starts gone. onCamera(true) shows the local video and the camera entry.
        assertEquals(View.GONE, camera.getVisibility());
        GenseeMgr.instance().onCamera(true);
        settle();
        assertEquals(View.VISIBLE, local.getVisibility());
        assertEquals(View.VISIBLE, camera.getVisibility());
        click(a, R.id.mIvHand);
        assertTrue(hand.isSelected());
        // onCamera(false) makes the local video invisible, hides the camera entry and clears the
        // raised hand.
        GenseeMgr.instance().onCamera(false);
        settle();
        assertEquals(View.INVISIBLE, local.getVisibility());
        assertEquals(View.GONE, camera.getVisibility());
        assertFalse(hand.isSelected());
    }

    @Test
    public void networkLossInRoomWarnsAndClosesDialog() {
        LiveAct a = lessonUnderWay();
        settle();
        // A progress dialog is opened by hand so the test can see the disconnect close it.
        PTDialogProfig.showProgressDialog(a, "连接中...", 1);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // online(false) removes the active network. The broadcast then tells the app, which shows
        // the toast, closes the dialog and keeps the room open.
        online(false);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
        assertEquals("网络断开了，请检查网络", toast());
        assertFalse(d.isShowing());
        assertFalse(a.isFinishing());
    }
}
