/*
 * Plays a course from the play_url in the "data" argument. Video plays in a VideoView with
 * standard controls; audio plays through a bare MediaPlayer driven by one play/pause text button.
 * initData fills the title, description and teacher line and starts playback. When the JSON or URL
 * is missing it sets a default title and shows an error toast instead. Leaving by the left button
 * or the back key goes through leave(), and onDestroy stops the video or releases the player.
 */
package com.k12.student.frag.live;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.k12.student.R;
import com.k12.student.activity.LiveAct;
import com.k12.student.bean.school.XTBean;
import com.k12.student.core.TitleFrag;

import z.frame.JsonTree;

/**
 * 学堂课程播放：data 为 XTBean JSON，playType 0 为视频，其它为音频。
 * 在 LiveAct（横屏打开）中返回时先让 LiveAct 转回竖屏。
 */
public class LiveHorizontalFrag extends TitleFrag implements MediaPlayer.OnPreparedListener {
    public static final int FID = 9700;
    private VideoView mVideo;
    /**
     * Created only in audio mode; stays null for video.
     */
    private MediaPlayer mPlayer;
    private TextView mTvPlay;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRoot == null) {
            mRoot = inflater.inflate(R.layout.frg_live_horizontal, null);
            initData();
        }
        return mRoot;
    }

    private void initData() {
        Bundle b = getArguments();
        // Missing arguments are treated like bad data instead of throwing.
        XTBean bean = b == null ? null : JsonTree.getObject(b.getString("data"), XTBean.class);
        if (bean == null || bean.xt_info == null || TextUtils.isEmpty(bean.xt_info.play_url)) {
            setTitleText("学堂");
            showShortToast("课程信息有误");
            return;
        }
        setTitleText(bean.xt_info.name);
        ((TextView) findViewById(R.id.mTvContent)).setText(bean.xt_info.des);
        if (bean.teacher_info != null) {
            ((TextView) findViewById(R.id.mTvName)).setText("老师：" + bean.teacher_info.teacher_name);
        }
        Uri uri = Uri.parse(bean.xt_info.play_url);
        // PlayType defaults to 0, so video is chosen when no mode is given.
        if (b.getInt(ShareData.PlayType, 0) == 0) {
            mVideo = (VideoView) findViewById(R.id.mVideo);
            mVideo.setVisibility(View.VISIBLE);
            mVideo.setMediaController(new MediaController(getActivity()));
            mVideo.setVideoURI(uri);
            mVideo.start();
        } else {
            mTvPlay = (TextView) findViewById(R.id.mTvPlay);
            mTvPlay.setVisibility(View.VISIBLE);
            // If setDataSource throws, the button keeps the failure text and never gets a click
            // handler.
            mPlayer = new MediaPlayer();
            try {
                mPlayer.setDataSource(getActivity(), uri);
                mPlayer.setOnPreparedListener(this);
                // Prepares off the UI thread; onPrepared starts playback once the source is ready.
                mPlayer.prepareAsync();
            } catch (Exception e) {
                mTvPlay.setText("播放失败");
            }
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        mTvPlay.setText("暂停");
        // 准备好之后才能暂停、继续
        mTvPlay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                leave();
                break;
            case R.id.mTvPlay:
                // Reached only after onPrepared has set the click listener, so mPlayer exists and
                // is prepared here.
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                    mTvPlay.setText("播放");
                } else {
                    mPlayer.start();
                    mTvPlay.setText("暂停");
                }
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        leave();
        // The back key is always consumed and routed through leave().
        return true;
    }

    private void leave() {
        if (getActivity() instanceof LiveAct) {
            // The rotate request goes only to LiveAct; in any other activity the fragment just
            // closes.
            notifyActivity(LiveFrag.IA_RotatScreen, 0, null);
        }
        pop(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mVideo != null) {
            mVideo.stopPlayback();
        }
        if (mPlayer != null) {
            // Frees the native player; mPlayer is not used after this.
            mPlayer.release();
        }
    }
}
