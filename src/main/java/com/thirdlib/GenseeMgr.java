/*
 * Keeps one live-classroom session over an RtRoom. The builder-style setters store the user, the
 * room and a main-thread Handler, and init joins the room with this object as listener. Every
 * RtRoom callback becomes a Handler message for the page. The setters must run before init because
 * join reads the stored fields, and ui must be set before any message can arrive. release leaves
 * the room, drops queued messages and clears the singleton, so the next instance() starts a new
 * session with a fresh RtRoom.
 */
package com.thirdlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gensee.room.RtRoom;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播 SDK 的封装：进入房间，收发聊天、举手、视频开关。结果以消息交给页面的 handleMessage（主线程）：
 * 12001 进入结果（obj 为提示），12002 老师结束课程（arg1 1），12003 举手（arg1 1 举起，3 放下），
 * 12004 文档变更（arg1 4 为点击屏幕），12006 视频（arg1 1/2 老师打开/关闭本人镜头，3/4 远端视频显示/隐藏），
 * 12007 聊天消息（obj 为 ViewMgr.Msg）
 */
public class GenseeMgr implements RtRoom.Listener {
    private static GenseeMgr inst;

    public ViewMgr mViewMgr = new ViewMgr(this);
    /** 房间的文档名、举手的成员名 */
    public final ArrayList<String> mDocs = new ArrayList<>(), mHands = new ArrayList<>();
    private final RtRoom mRoom = new RtRoom();
    /**
     * Null until ui() runs; post drops every message while it is null.
     */
    private Handler mH;
    /**
     * Set in createBuilder; decides whether onJoin reports the remote video as shown (3) or hidden
     * (4).
     */
    private boolean mVideo;
    /**
     * mNo and mAvatar replace the sender id and avatar on this user's own chat messages.
     */
    private String mUserId, mName, mNo, mAvatar, mRoomId, mToken;

    public static GenseeMgr instance() {
        if (inst == null) {
            inst = new GenseeMgr();
        }
        return inst;
    }

    /** 退出房间，之后不再有消息 */
    public static void release() {
        if (inst != null) {
            inst.mRoom.leave();
            if (inst.mH != null) {
                // Removes messages that were posted but not yet handled, so the page gets nothing
                // after release.
                inst.mH.removeCallbacksAndMessages(null);
            }
            inst = null;
        }
    }

    /** 开始设置，之后依次 ctx、user、info、room、ui，最后 init 进入房间 */
    public GenseeMgr createBuilder(boolean teacher, boolean fullVideo, boolean video) {
        mVideo = video;
        return this;
    }

    public GenseeMgr ctx(Context ctx) {
        return this;
    }

    public GenseeMgr user(String liveUserId, String name) {
        mUserId = liveUserId;
        mName = name;
        return this;
    }

    public GenseeMgr info(String studentNo, String avatar) {
        mNo = studentNo;
        mAvatar = avatar;
        return this;
    }

    public GenseeMgr room(String liveId, String token) {
        mRoomId = liveId;
        mToken = token;
        return this;
    }

    public GenseeMgr ui(Handler.Callback ui) {
        // Bound to the main looper, so RtRoom callbacks from any thread reach the page callback on
        // the main thread.
        mH = new Handler(Looper.getMainLooper(), ui);
        return this;
    }

    public GenseeMgr init() {
        mRoom.join(mRoomId, mToken, mUserId, mName, this);
        return this;
    }

    /**
     * Package-private so ViewMgr can post document clicks; arg2 is always 0.
     */
    void post(int what, int arg1, Object obj) {
        if (mH != null) {
            mH.obtainMessage(what, arg1, 0, obj).sendToTarget();
        }
    }

    public void enableVideo(boolean on) {
        mRoom.video(on);
    }

    public void handup(boolean up) {
        mRoom.hand(up);
    }

    /** 1-6 选画笔，0 展开画笔栏，7 撤销 */
    public void setDrawMode(int mode) {
        // Only 1 to 6 change the pen; 0, 7 and any other value leave mPenIdx as it was.
        if (mode > 0 && mode < 7) {
            mViewMgr.mPenIdx = mode;
        }
    }

    public void sendText(String text) {
        mRoom.chat(text);
    }

    public void sendPic(String path, int w, int h) {
        mRoom.chatPic(path, w, h);
    }

    @Override
    public void onJoin(boolean ok, List<String> docs) {
        // The join result is posted first, for success and failure alike; on failure nothing else
        // follows.
        post(12001, 0, ok ? "进入教室成功" : "进入教室失败");
        if (ok) {
            // Replaces any document names left from a previous join.
            mDocs.clear();
            mDocs.addAll(docs);
            post(12004, 0, null);
            post(12006, mVideo ? 3 : 4, null);
        }
    }

    @Override
    public void onChat(String userId, String nick, String text, boolean pic, int w, int h) {
        ViewMgr.Msg m = new ViewMgr.Msg();
        m.text = text;
        // A picture gets type 1, which Msg treats as an image whose text is its address.
        m.type = pic ? 1 : 0;
        m.w = w;
        m.h = h;
        m.user = new ViewMgr.User();
        // 自己的消息用学号和头像，页面据此显示为自己的
        boolean me = userId != null && userId.equals(mUserId);
        m.user.id = me ? mNo : userId;
        m.user.nick = nick;
        m.user.avatar = me ? mAvatar : null;
        post(12007, 0, m);
    }

    @Override
    public void onHand(String userId, String nick, boolean up) {
        // Removing by nick before adding keeps each nick listed at most once: two raise events
        // leave one entry, and a lower event removes it.
        mHands.remove(nick);
        if (up) {
            mHands.add(nick);
        }
        // Lowering is reported as arg1 3, not 0.
        post(12003, up ? 1 : 3, null);
    }

    @Override
    public void onVideo(boolean on) {
        post(12006, on ? 3 : 4, null);
    }

    @Override
    public void onRoomEnd() {
        post(12002, 1, null);
    }

    @Override
    public void onCamera(boolean open) {
        // Own-camera changes share code 12006 with remote video, but use arg1 1 and 2 instead of 3
        // and 4.
        post(12006, open ? 1 : 2, null);
    }
}
