// Stand-in for the Gensee live SDK's class room: no server and no media. Joining a room with an id succeeds
// and the room has no documents; what this user sends (chat text or picture, a raised hand, video on or off)
// comes back at once as the room's event. There is no host, so the host's events (class ended, camera opened or
// closed) never come.
package com.gensee.room;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class RtRoom {
    public interface Listener {
        void onJoin(boolean ok, List<String> docs);

        void onChat(String userId, String nick, String text, boolean pic, int w, int h);

        void onHand(String userId, String nick, boolean up);

        void onVideo(boolean on);

        /** The host ended the class. */
        void onRoomEnd();

        /** The host opened or closed this user's camera. */
        void onCamera(boolean open);
    }

    private Listener mListener;
    private String mUserId, mNick;

    public void join(String roomId, String token, String userId, String nick, Listener l) {
        mUserId = userId;
        mNick = nick;
        boolean ok = !TextUtils.isEmpty(roomId);
        mListener = ok ? l : null;
        l.onJoin(ok, new ArrayList<String>());
    }

    public void leave() {
        mListener = null;
    }

    public void chat(String text) {
        if (mListener != null) mListener.onChat(mUserId, mNick, text, false, 0, 0);
    }

    /** A local file is handed back as its file:// address. */
    public void chatPic(String path, int w, int h) {
        if (mListener != null)
            mListener.onChat(mUserId, mNick, path.contains("://") ? path : "file://" + path, true, w, h);
    }

    public void hand(boolean up) {
        if (mListener != null) mListener.onHand(mUserId, mNick, up);
    }

    public void video(boolean on) {
        if (mListener != null) mListener.onVideo(on);
    }
}
