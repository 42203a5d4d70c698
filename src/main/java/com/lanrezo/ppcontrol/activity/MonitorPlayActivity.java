/*
 * Plays a video with the Tencent TXLivePlayer into a TXCloudVideoView, choosing local, RTMP live,
 * MP4 on-demand or FLV live playback from the intent's type and URL. On rotation the layout is set
 * again and initLayout rebinds the views, restoring play/pause, mute, progress and duration from
 * fields kept on the activity, and the same player is pointed at the new video view. Player events
 * drive the loading indicator, the seek bar and time labels, and finish the activity at the end of
 * playback or on disconnect. In landscape the bottom control bar hides itself after 3 seconds
 * through a handler holding the activity weakly; taps on the video toggle it, and it stays hidden
 * for live streams.
 */
package com.lanrezo.ppcontrol.activity;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanrezo.ppcontrol.R;
import com.lanrezo.ppcontrol.commom.act.BaseActivity;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.lang.ref.WeakReference;

public class MonitorPlayActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 0 means a locally recorded file played as a local video; any other value means a URL that
     * initLivePlayer classifies.
     */
    public static final String VIDEO_TYPE = "videoType";
    public static final String PLAY_URL = "playUrl";
    public static final String VIDEO_NAME = "videoName";
    private static final String TAG = MonitorPlayActivity.class.getSimpleName();

    private int videoType;
    private String playUrl;
    /**
     * Set only in initLivePlayer for RTMP and FLV URLs; while true the control bar is hidden and
     * video taps do not toggle it.
     */
    private boolean isLive = false;
    private boolean isMute = false;
    /**
     * True while playback should run; drives the play/pause icon and whether onResume resumes the
     * player.
     */
    private boolean isPlayModel = true;
    /**
     * Time of the last seek release or progress redraw, used to throttle progress redraws to one
     * per 500 ms.
     */
    private long mTrackingTouchTS = 0;
    /**
     * True while the user drags the seek bar, so progress events do not move the thumb under the
     * finger.
     */
    private boolean mStartSeek = false;
    /**
     * Both values are in seconds and survive rotation so initLayout can redraw them; labels show
     * them as mm:ss.
     */
    private int videoProgress = 0;
    private int videoDuration = 0;

    private ImageView imBack;
    private TextView txTitle;
    private TXCloudVideoView mVideoView;

    public TXLivePlayer mLivePlayer;

    private ImageView imPlayPause;
    private ImageView imVoiceMute;
    private TextView txPlayTime;
    private TextView txTotalTime;
    private SeekBar mSeekBar;
    private RelativeLayout rlPlayControl;

    private TranslateAnimation mShowAction;
    private TranslateAnimation mHiddenAction;

    private InnerHandler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on for as long as this activity's window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_monitor_play);

        videoType = getIntent().getIntExtra(VIDEO_TYPE, 0);
        playUrl = getIntent().getStringExtra(PLAY_URL);

        // The handler has to exist before the landscape branch posts the delayed hide.
        if (mHandler == null) {
            mHandler = new InnerHandler(this);
        }

        // Portrait also binds the back button and title; the title depends on videoType.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            imBack = (ImageView) findViewById(R.id.im_back);
            txTitle = (TextView) findViewById(R.id.tx_title);

            imBack.setOnClickListener(this);
            if (videoType == 0) {
                txTitle.setText("录制视频");
            } else {
                txTitle.setText("演示视频");
            }
            initLayout();
        } else {
            initLayout();
            mVideoView.setOnClickListener(this);
            Message message = mHandler.obtainMessage();
            message.what = InnerHandler.TYPE_BOTTOM_HIDDEN;
            mHandler.sendMessageDelayed(message, 3000);
        }
        // The loading indicator stays until PLAY_EVT_PLAY_BEGIN hides it.
        showCancelProgressbar();
        initAnimation();
        // Must follow initLayout because it attaches mVideoView; isLive is only known after it
        // runs, hence the check that follows.
        initLivePlayer();
        if (isLive) {
            rlPlayControl.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Setting the layout again replaces every view, so all view fields are looked up again and
        // the surviving player is reattached with setPlayerView.
        setContentView(R.layout.activity_monitor_play);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            initLayout();
            mLivePlayer.setPlayerView(mVideoView);
            mVideoView.setOnClickListener(this);
            Message message = mHandler.obtainMessage();
            message.what = InnerHandler.TYPE_BOTTOM_HIDDEN;
            mHandler.sendMessageDelayed(message, 3000);
        } else {
            // Portrait has no auto-hide, so a pending hide from landscape is cancelled.
            mHandler.removeMessages(InnerHandler.TYPE_BOTTOM_HIDDEN);
            imBack = (ImageView) findViewById(R.id.im_back);
            txTitle = (TextView) findViewById(R.id.tx_title);

            imBack.setOnClickListener(this);
            if (videoType == 0) {
                txTitle.setText("录制视频");
            } else {
                txTitle.setText("演示视频");
            }
            initLayout();
            mLivePlayer.setPlayerView(mVideoView);
        }
        if (isLive) {
            rlPlayControl.setVisibility(View.GONE);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // On API 19 and later, regaining focus reapplies sticky immersive full screen, except on
        // the one device model named here.
        if (!("m1 metal".equals(android.os.Build.MODEL)) && hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pauses with the activity; onResume resumes only if the user had not paused by hand.
        if (mLivePlayer != null) {
            mLivePlayer.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mLivePlayer != null && isPlayModel) {
            mLivePlayer.resume();
        }
    }

    @Override
    protected void onDestroy() {
        // Pending hide messages are dropped first so none runs on a destroyed activity; the
        // listener is detached so no more events arrive.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mLivePlayer != null) {
            mLivePlayer.stopPlay(true);
            mLivePlayer.setPlayListener(null);
        }
        mVideoView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_back:
                finish();
                break;
            // Only landscape registers this click. Any pending hide is cancelled; hiding is
            // immediate, while showing schedules a new hide 3000 ms later.
            case R.id.monitor_play_video:
                if (!isLive) {
                    mHandler.removeMessages(InnerHandler.TYPE_BOTTOM_HIDDEN);

                    if (rlPlayControl.getVisibility() == View.VISIBLE) {
                        rlPlayControl.startAnimation(mHiddenAction);
                        rlPlayControl.setVisibility(View.GONE);
                    } else {
                        rlPlayControl.startAnimation(mShowAction);
                        rlPlayControl.setVisibility(View.VISIBLE);

                        Message message = mHandler.obtainMessage();
                        message.what = InnerHandler.TYPE_BOTTOM_HIDDEN;
                        mHandler.sendMessageDelayed(message, 3000);
                    }
                }
                break;
            case R.id.im_play_play_pause:
                // The icon shows the action a tap will take: the play icon while paused, the pause
                // icon while playing.
                if (isPlayModel) {
                    mLivePlayer.pause();
                    imPlayPause.setImageResource(R.drawable.play_play);
                } else {
                    mLivePlayer.resume();
                    imPlayPause.setImageResource(R.drawable.play_pause);
                }
                isPlayModel = !isPlayModel;
                break;
            case R.id.im_play_voice_mute:
                if (isMute) {
                    mLivePlayer.setMute(false);
                    imVoiceMute.setImageResource(R.drawable.play_voice);
                } else {
                    mLivePlayer.setMute(true);
                    imVoiceMute.setImageResource(R.drawable.play_mute);
                }
                isMute = !isMute;
                break;
        }
    }

    /**
     * Rebinds the control views and redraws them from the fields, so it gives the same picture on
     * first creation and after each rotation; for example videoProgress 125 shows as 02:05.
     */
    private void initLayout() {
        mVideoView = (TXCloudVideoView) findViewById(R.id.monitor_play_video);
        rlPlayControl = (RelativeLayout) findViewById(R.id.rl_play_control);
        imPlayPause = (ImageView) findViewById(R.id.im_play_play_pause);
        txPlayTime = (TextView) findViewById(R.id.tx_play_play_time);
        mSeekBar = (SeekBar) findViewById(R.id.play_seekbar);
        txTotalTime = (TextView) findViewById(R.id.tx_play_total_time);
        imVoiceMute = (ImageView) findViewById(R.id.im_play_voice_mute);

        if (isPlayModel) {
            imPlayPause.setImageResource(R.drawable.play_pause);
        } else {
            imPlayPause.setImageResource(R.drawable.play_play);
        }

        if (isMute) {
            imVoiceMute.setImageResource(R.drawable.play_mute);
        } else {
            imVoiceMute.setImageResource(R.drawable.play_voice);
        }

        txPlayTime.setText(String.format("%02d:%02d", videoProgress / 60, videoProgress % 60));
        txTotalTime.setText(String.format("%02d:%02d", videoDuration / 60, videoDuration % 60));
        // The maximum is set before the progress so the progress is not clamped by an older,
        // smaller maximum.
        mSeekBar.setMax(videoDuration);
        mSeekBar.setProgress(videoProgress);

        imPlayPause.setOnClickListener(this);
        imVoiceMute.setOnClickListener(this);

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                txPlayTime.setText(String.format("%02d:%02d", progress / 60, progress % 60));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mStartSeek = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks to the bar's value in seconds; stamping mTrackingTouchTS makes progress
                // events in the next 500 ms skip redrawing, so the thumb does not jump back before
                // the seek takes effect.
                if (mLivePlayer != null) {
                    mLivePlayer.seek(seekBar.getProgress());
                }
                mTrackingTouchTS = System.currentTimeMillis();
                mStartSeek = false;
            }
        });
    }

    private void initAnimation() {
        // Slides the bar up from one of its own heights below to its place; mHiddenAction is the
        // reverse.
        mShowAction = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        mShowAction.setDuration(500);

        mHiddenAction = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
        mHiddenAction.setDuration(500);
    }

    private void initLivePlayer() {
        TXLivePlayConfig mPlayConfig = new TXLivePlayConfig();
        // Lets the player adjust its cache between the minimum 1 and maximum 5 set here.
        mPlayConfig.setAutoAdjustCacheTime(true);
        mPlayConfig.setMinAutoAdjustCacheTime(1);
        mPlayConfig.setMaxAutoAdjustCacheTime(5);
        mLivePlayer = new TXLivePlayer(this);
        mLivePlayer.setConfig(mPlayConfig);
        mLivePlayer.enableHardwareDecode(true);
        mLivePlayer.setPlayerView(mVideoView);
        // render mode 1: keep the video's aspect ratio
        mLivePlayer.setRenderMode(1);
        mLivePlayer.setPlayListener(new LiveListener());

        if (videoType == 0) {
            mLivePlayer.startPlay(playUrl, TXLivePlayer.PLAY_TYPE_LOCAL_VIDEO);
        } else {
            if (playUrl.startsWith("rtmp")) {
                isLive = true;
                mLivePlayer.startPlay(playUrl, TXLivePlayer.PLAY_TYPE_LIVE_RTMP);
            } else if (playUrl.endsWith("mp4")) {
                mLivePlayer.startPlay(playUrl, TXLivePlayer.PLAY_TYPE_VOD_MP4);
            } else {
                isLive = true;
                mLivePlayer.startPlay(playUrl, TXLivePlayer.PLAY_TYPE_LIVE_FLV);
            }
        }
    }

    public class LiveListener implements ITXLivePlayListener {
        @Override
        public void onPlayEvent(int event, Bundle bundle) {
            if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
                Log.e("开始播放", "开始播放");
                hideCancelProgressbar();
                //播放进度的回调
            } else if (event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
                // While dragging, the event's values are ignored entirely, so the fields also keep
                // their old values.
                if (!mStartSeek) {
                    videoProgress = bundle.getInt("EVT_PLAY_PROGRESS");
                    videoDuration = bundle.getInt("EVT_PLAY_DURATION");

                    long curTS = System.currentTimeMillis();
                    // 每隔500ms刷新一次
                    if (Math.abs(curTS - mTrackingTouchTS) >= 500) {
                        mTrackingTouchTS = curTS;
                        txPlayTime.setText(String.format("%02d:%02d", videoProgress / 60, videoProgress % 60));
                        txTotalTime.setText(String.format("%02d:%02d", videoDuration / 60, videoDuration % 60));
                        mSeekBar.setProgress(videoProgress);
                        mSeekBar.setMax(videoDuration);
                    }
                }
                // 2007 loading
            } else if (event == 2007) {
                Log.e("载入/卡顿", "载入/卡顿");
                showCancelProgressbar();
            } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
                // Fills the bar and the elapsed label to the full duration, then closes the player
                // screen.
                hideCancelProgressbar();
                mSeekBar.setProgress(videoDuration);
                txPlayTime.setText(String.format("%02d:%02d", videoDuration / 60, videoDuration % 60));
                finish();
                // -2301 network disconnected
            } else if (event == -2301) {
                hideCancelProgressbar();
                finish();
                // 2009 resolution changed
            } else if (event == 2009) {
                int width = bundle.getInt("EVT_PARAM1", 0);
                int height = bundle.getInt("EVT_PARAM2", 0);
                Log.e("视频大小", "宽度：" + width + " 高度：" + height);
            }
        }

        @Override
        public void onNetStatus(Bundle bundle) {
        }
    }

    /**
     * Acts only if the bar is visible, so a hide message that arrives after the user has already
     * hidden it does nothing.
     */
    private void hideBottomLayout() {
        if (rlPlayControl != null && rlPlayControl.getVisibility() == View.VISIBLE) {
            rlPlayControl.startAnimation(mHiddenAction);
            rlPlayControl.setVisibility(View.GONE);
        }
    }

    /**
     * Static and holding the activity through a WeakReference, so delayed messages do not keep a
     * finished activity in memory.
     */
    private static final class InnerHandler extends Handler {

        static final int TYPE_BOTTOM_HIDDEN = 0x01;

        private WeakReference<MonitorPlayActivity> mActivity;

        InnerHandler(MonitorPlayActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // A null here means the activity has already been collected, and the message is
            // dropped.
            MonitorPlayActivity activity = mActivity.get();
            if (activity != null) {
                switch (msg.what) {
                    case TYPE_BOTTOM_HIDDEN:
                        activity.hideBottomLayout();
                        break;
                }
            }
        }
    }
}
