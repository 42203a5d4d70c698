/*
 * Plays one camera device's stream and lets the user take stills, record clips, mute the sound and
 * push-to-talk through a voice team room named after the device id; the page closes itself after a
 * configured viewing time. onCreate reads the device, the URL and the type from the launching
 * intent, then builds the layout for the current orientation, starts the player, registers a push
 * receiver for battery updates and starts the voice engine and the timers. Every timer runs on a
 * background thread and only posts a message code to InnerHandler, which does the UI work on the
 * main thread. Device commands reuse one Cmd object: its code is overwritten before each send
 * through PlayerModelImpl, and that model's results come back to onSuccess and onFailed. Closing
 * sends a command first, and when a recording is running, the finish waits for
 * RecordListener.onRecordComplete.
 */
package com.lanrezo.ppcontrol.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lanrezo.ppcontrol.MyApplication;
import com.lanrezo.ppcontrol.R;
import com.lanrezo.ppcontrol.commom.act.BaseActivity;
import com.lanrezo.ppcontrol.entity.CameraEntity;
import com.lanrezo.ppcontrol.entity.Cmd;
import com.lanrezo.ppcontrol.entity.GlobalData;
import com.lanrezo.ppcontrol.entity.ModelPush;
import com.lanrezo.ppcontrol.model.GlobalDataModelImpl;
import com.lanrezo.ppcontrol.model.PlayerModelImpl;
import com.lanrezo.ppcontrol.utils.GestureAnimationOperator;
import com.lanrezo.ppcontrol.utils.ImageUtils;
import com.lanrezo.ppcontrol.utils.JsonParseUtil;
import com.lanrezo.ppcontrol.utils.PermissionUtil;
import com.lanrezo.ppcontrol.utils.ScreenUtil;
import com.lanrezo.ppcontrol.utils.SharePreUtil;
import com.lanrezo.ppcontrol.utils.TimeUtil;
import com.lanrezo.ppcontrol.utils.ToastUtil;
import com.lanrezo.ppcontrol.utils.VerifyParams;
import com.lanrezo.ppcontrol.utils.anim.RotationHelper;
import com.lanrezo.ppcontrol.utils.gvoice.GvoiceManager;
import com.lanrezo.ppcontrol.utils.gvoice.GvoiceNotify;
import com.lanrezo.ppcontrol.view.BatteryView;
import com.lanrezo.ppcontrol.view.BubbleTextView;
import com.lanrezo.ppcontrol.view.ScalePanel;
import com.lanrezo.ppcontrol.view.dialog.CustomAlertDialog;
import com.tencent.gcloud.voice.GCloudVoiceEngine;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugc.TXRecordCommon;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Keeps both orientation layouts in one instance, because onConfigurationChanged swaps the content
 * view instead of restarting the activity. Each init method rebinds only its own views. Fields
 * bound only by the portrait layout keep their old references after a switch to landscape, and
 * they stay null when the page starts in landscape. rlButtonLayout is bound only by the landscape
 * layout.
 */
public class MonitorCameraActivity extends BaseActivity implements View.OnClickListener, PlayerModelImpl.PlayerListener {

    private static final String TAG = MonitorCameraActivity.class.getSimpleName();

    /**
     * 根据当前标题栏[返回,编辑备注名,警报设置,]
     * 根据画面判断[切换到地图,播放时间,电量值，]
     * 根据横竖屏[播放条,列表条，][截屏，语音，录制，对讲]
     */
    private TXCloudVideoView mCaptureView;
    /**
     * Two-page portrait button panel. currentIndex is 1 on the page shown first and 0 on the page
     * reached through showPrevious.
     */
    private ViewFlipper panelFlipper;
    /**
     * Bottom bar of the landscape layout only. It stays null until landscape is built, which is
     * why hideBottomLayout checks it for null.
     */
    private RelativeLayout rlButtonLayout;
    private RelativeLayout rlVideoLayout;

    private ImageView imBack;
    private TextView txTitle;
    private TextView txPageTip;
    private TextView txTime;
    private Button btAlarm;
    private ImageView imToMap;
    private TextView txBatteryTip;
    private BatteryView batteryView;
    private TextView txElectric;
    private BubbleTextView bubbleTextView;
    private ScalePanel scalePanel;
    private ImageView imArrowPre;//太阳花的向前导航
    private ImageView imArrowNext;//太阳花的导航
    private ImageView imCapture;//截屏
    private ImageView imRecord;//录制
    private ImageView imTalk;//对讲
    private ImageView imLight;//灯光
    private ImageView imChangeCamera;//摄像头
    private TextView txCapture;//文字截屏
    private TextView txRecord;//文字录制
    private TextView txTalk;
    private TextView txLight;
    private TextView txChangeCamera;
    private RelativeLayout rlCapture;
    private RelativeLayout rlRecord;
    private RelativeLayout rlTalk;
    private RelativeLayout rlLight;
    private RelativeLayout rlChangeCamera;
    private RelativeLayout rlRecordTip;
    private ImageView imRecordTip;
    private ImageView imVoice;
    private View titlebar;
    private RelativeLayout buttonPanel;

    private LinearLayout llCameraLayout;

    /**
     * Server-side labels and open flags. Any part of it may be null, and every reader then falls
     * back to a built-in label or flag.
     */
    private GlobalData globalData;
    private CameraEntity deviceInfo;//摄像头设备的属性信息
    /**
     * Comes from the launching intent. When deviceType is not 1, its prefix decides between RTMP
     * live play and MP4 on-demand play.
     */
    private String playUrl;

    /**
     * The value 1 selects FLV live play in initLivePlayer; any other value lets the URL prefix
     * decide.
     */
    private int deviceType = 0;

    /**
     * Battery percentage. It starts from deviceInfo and is replaced by pushes in MessageReceiver.
     * refreshBattery unboxes it, so it must not be null when the layout is built.
     */
    private Integer power;
    private String deviceId;
    private String deviceName;

    /**
     * Created in onCreate before any layout is built and set to null in onDestroy. The timer tasks
     * test it before they post, so they go quiet after destroy.
     */
    private InnerHandler mHandler;
    private RotationHelper rotateHelper;
    /**
     * Posts TYPE_ACCOUNT once a second to refresh the clock text. showTimeCountTimer recreates it
     * on every layout build.
     */
    private Timer accountTimer;
    /**
     * Exists only while recording, posting TYPE_REDBALL_TWINKLE every 400 ms. stopRecord and
     * onDestroy cancel it.
     */
    private Timer twinkleTimer;
    private Timer mPollTimer;// gvoice轮询
    private Timer mRefreshTimer;// 刷新当前时间
    private MessageReceiver mMessageReceiver;//接收推送的消息
    public TXLivePlayer mLivePlayer;
    private PlayerModelImpl mPlayerModel;

    private GvoiceManager mGvoiceManager;
    private GvoiceNotify mGvoiceNotify;
    private GCloudVoiceEngine mGvoiceEngine;

    /**
     * Handles pinch and drag on the portrait video. It hides the surrounding views while the video
     * is scaled or moved and restores them afterwards.
     */
    private GestureAnimationOperator mAnimationOperator;
    private TranslateAnimation mShowAction;
    private TranslateAnimation mHiddenAction;
    /**
     * Set by closeActivity when a recording is running. It stops onBackPressed from finishing at
     * once and makes onRecordComplete call finish when the file is ready.
     */
    private boolean isFinishWithRecord = false;
    /**
     * Alternates on each twinkle tick. true means the next tick shows the gray point.
     */
    private boolean twinkleBall = true;

    /**
     * mLastTime and mCurTime hold the times of the last two taps on the portrait video, used to
     * detect a double tap.
     */
    private long mLastTime = 0;
    private long mCurTime = 0;
    private int currentIndex = 1;
    /**
     * The user's mute choice. It survives rotation, which redraws the matching icon, and pause,
     * where onResume keeps the player muted while this is set.
     */
    private boolean isMute = false;
    /**
     * True between startRecord and stopRecord. Layout rebuilds use it to pick the record icon and
     * to show the recording tip.
     */
    private boolean isInRecord = false;
    /**
     * Cleared once the viewing time limit fires, so onRestart closes the page again.
     */
    private boolean isInWatch = true;
    /**
     * Last stream size reported by play event 2009, 0 until then. The portrait layout uses it
     * after a rotation to size the video view to the screen width.
     */
    private float videoWidth = 0;
    private float videoHeight = 0;

    /**
     * One command object shared by every send. onCreate fixes its target device and platform; each
     * button only overwrites the code before sending.
     */
    private Cmd cmd = new Cmd();
    /**
     * Timeout in milliseconds (10 seconds) passed to the voice engine when joining and when
     * quitting the room.
     */
    private int msTimeOut = 10 * 1000;

    /**
     * Broadcast action for device pushes. The receiver is registered for it at priority 1000 and
     * aborts the broadcast after handling it.
     */
    public final static String MESSAGE_RECEIVED_ACTION = "com.lanrezo.ppcontrol.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";

    /**
     * Intent extra keys. onCreate reads DEVICE_TYPE, DEVICE_INFO and PLAY_URL; the alarm page
     * receives DEVICE_ID and the map page DEVICE_INFO.
     */
    public static final String DEVICE_INFO = "deviceInfo";
    public static final String PLAY_URL = "playUrl";
    public static final String DEVICE_TYPE = "deviceType";
    public static final String DEVICE_NAME = "deviceName";
    public static final String DEVICE_ID = "deviceId";


    /**
     * Static flag set in onResume and cleared in onPause, readable from outside without an
     * instance.
     */
    public static boolean isForeground = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_monitor_camera);
        deviceType = getIntent().getIntExtra(DEVICE_TYPE, 0);
        // The device extra must be present: the next lines and many later ones use deviceInfo
        // without a null check.
        deviceInfo = getIntent().getParcelableExtra(DEVICE_INFO);
        playUrl = getIntent().getStringExtra(PLAY_URL);

        power = deviceInfo.getPower();
        rotateHelper = new RotationHelper();

        globalData = new GlobalDataModelImpl().getGlobalData();
        // Passing this makes the activity the listener, so command results arrive in onSuccess and
        // onFailed.
        mPlayerModel = new PlayerModelImpl(this);

        // These fields stay the same for the page's whole life. Sends change only the code.
        cmd.setContent("string");
        cmd.setFrom("string");
        cmd.setPlat(deviceInfo.getTag());
        cmd.setSystem(1);
        cmd.setTo(deviceInfo.getDeviceId());
        cmd.setType(1);

        // The handler must exist before either layout is built, because showTimeCountTimer and
        // initLandscapeLayout post to it.
        if (mHandler == null)
            mHandler = new InnerHandler(this);

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            initPortraitLayout();
        } else {
            initLandscapeLayout();
        }
        // The device buttons stay disabled until LiveListener sees play begin or event 2007.
        setButtonEnable(false);
        initAnimation();
        // Runs after the layout so that setPlayerView gets the bound mCaptureView.
        initLivePlayer();

        //注册推送
        registerMessageReceiver();
        // Sets mGvoiceEngine, which poll, joinTeamRoom and later quitRoom all use, so it must come
        // before them.
        initGvoice();
        poll();
        joinTeamRoom();
        pollRefreshTime();

        // Limits one viewing session. play_time is in minutes: "5" gives 5 * 60 * 1000 = 300000
        // ms, and a missing value gives 600000 ms (10 minutes). Long.valueOf throws
        // NumberFormatException for non-numeric text. TYPE_STOP_WATCH ends the page through
        // stopWatch().
        Message message = mHandler.obtainMessage();
        message.what = InnerHandler.TYPE_STOP_WATCH;
        mHandler.sendMessageDelayed(message, globalData.getPlay_time() == null ? 600000 : Long.valueOf(globalData.getPlay_time()) * 60 * 1000);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        //横竖屏切换时直接改变Activity布局,不调用onCreate,接口方法避免Activity的重启。
        super.onConfigurationChanged(newConfig);
        // setContentView replaces every view. The init method then rebinds fields and listeners,
        // and the player, which keeps playing, is pointed at the new video view.
        setContentView(R.layout.activity_monitor_camera);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            initLandscapeLayout();
            // initLandscapeLayout also restarts the clock timer and queues a 3-second auto-hide of
            // the bottom bar.
            mLivePlayer.setPlayerView(mCaptureView);
        } else {
            initPortraitLayout();
            mLivePlayer.setPlayerView(mCaptureView);
        }
    }

    /**
     * 获得焦点时进入沉浸式全屏
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Skipped for builds whose Build.MODEL is exactly "m1 metal" and for API levels below
        // KitKat (19). IMMERSIVE_STICKY lets the bars reappear briefly on an edge swipe and then
        // hide again.
        if (!"m1 metal".equals(Build.MODEL) && hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // When the time limit already fired while another screen was in front, for example because
        // a recording held the page open, returning here closes again and sends the close command
        // again.
        if (!isInWatch) {
            closeActivity();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isForeground = false;
        // Playback is muted while the page is not in front. onResume unmutes only when a play URL
        // was given and the user has not muted it.
        if (mLivePlayer != null)
            mLivePlayer.setMute(true);
        // Pauses the voice engine while in the background; onResume resumes it.
        if (mGvoiceEngine != null)
            mGvoiceEngine.Pause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
        if (mLivePlayer != null && playUrl != null && !isMute)
            mLivePlayer.setMute(false);
        if (mGvoiceEngine != null)
            mGvoiceEngine.Resume();
    }

    @Override
    protected void onDestroy() {
        // The receiver registered in onCreate is removed here. unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered, so this depends on that
        // registration.
        unregisterReceiver(mMessageReceiver);
        // Detaching the listener keeps late command results from calling into this finished
        // activity.
        if (mPlayerModel != null) {
            mPlayerModel.setListener(null);
            mPlayerModel = null;
        }
        // All four timers are cancelled so that no further ticks post to the handler below.
        if (accountTimer != null) {
            accountTimer.cancel();
        }
        if (twinkleTimer != null) {
            twinkleTimer.cancel();
        }
        if (mPollTimer != null) {
            mPollTimer.cancel();
        }
        if (mRefreshTimer != null) {
            mRefreshTimer.cancel();
        }
        // The timer tasks check mHandler for null. Nulling it after removing queued messages stops
        // their posts even if a run is already in flight.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        // Recording and playback are stopped, and both player listeners are cleared, before the
        // video view is released.
        if (mLivePlayer != null) {
            mLivePlayer.stopRecord();
            mLivePlayer.stopPlay(true);
            mLivePlayer.setVideoRecordListener(null);
            mLivePlayer.setPlayListener(null);
        }
        mCaptureView.onDestroy();
        // Leaves the device's voice room; it needs mGvoiceEngine, which initGvoice set.
        quitRoom();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The close command is sent before the default back handling runs. While a recording is
        // finishing, the page is left open for RecordListener.onRecordComplete to finish it.
        closeActivity();
        if (!isFinishWithRecord)
            super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // One listener serves both layouts, so ids from either layout appear here. A view that is
        // not bound in the current layout simply never calls it.
        switch (v.getId()) {
            case R.id.im_back:
                closeActivity();
                break;
            case R.id.video_view:
                // Only the landscape video view gets this listener. Any pending auto-hide is
                // removed first; the bar then slides in or out over 500 ms, and showing it arms a
                // fresh 3-second hide.
                mHandler.removeMessages(InnerHandler.TYPE_BOTTOM_HIDDEN);
                if (rlButtonLayout.getVisibility() == View.VISIBLE) {
                    rlButtonLayout.startAnimation(mHiddenAction);
                    rlButtonLayout.setVisibility(View.GONE);
                } else {
                    rlButtonLayout.startAnimation(mShowAction);
                    rlButtonLayout.setVisibility(View.VISIBLE);
                    Message message = mHandler.obtainMessage();
                    message.what = InnerHandler.TYPE_BOTTOM_HIDDEN;
                    mHandler.sendMessageDelayed(message, 3000);
                }
                break;
            case R.id.bt_alarm:
                goToAlarmSettingPage();
                break;
            case R.id.im_change_to_map:
                goToMapPageWithAnim();
                break;
            case R.id.im_capture:
                captureVideo();
                break;
            case R.id.im_pervious_arrow:
                showPerviousPage();
                break;
            case R.id.im_next_arrow:
                showNextPage();
                break;
            case R.id.im_light:
                // Sends code 10 with the shared command. The result returns through the
                // PlayerModelImpl listener.
                cmd.setCode(10);
                mPlayerModel.sendCmd(cmd);
                break;
            case R.id.im_record:
                // Starting from here posts no automatic stop. Only the onSuccess path schedules
                // the 10-minute TYPE_STOP_RECORD.
                if (isInRecord) {
                    stopRecord();
                } else {
                    startRecord();
                }
                break;
            case R.id.im_change_camera:
                // Sends code 11 with the same shared command.
                cmd.setCode(11);
                mPlayerModel.sendCmd(cmd);
                break;
            case R.id.im_voice:
                // The icon set depends on orientation: dark icons in portrait, white ones in
                // landscape. isMute flips only after the branch, so the branch reads the old
                // state.
                if (isMute) {
                    mLivePlayer.setMute(false);
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        imVoice.setImageResource(R.drawable.voice);
                    } else {
                        imVoice.setImageResource(R.drawable.voice_white);
                    }
                } else {
                    mLivePlayer.setMute(true);
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        imVoice.setImageResource(R.drawable.mute);
                    } else {
                        imVoice.setImageResource(R.drawable.mute_white);
                    }
                }
                isMute = !isMute;
                break;
            default:
                break;
        }
    }

    /**
     * Static class holding a WeakReference, so delayed messages (the play-time limit can be many
     * minutes) do not keep a destroyed activity alive. Messages that arrive after the activity is
     * collected are dropped.
     */
    private final static class InnerHandler extends Handler {

        static final int TYPE_CLICK_CAPTURE_VIEW = 0;
        static final int TYPE_DOUBLE_CLICK_CAPTURE_VIEW = 1;
        static final int TYPE_ACCOUNT = 2;
        static final int TYPE_BOTTOM_HIDDEN = 3;
        static final int TYPE_REDBALL_TWINKLE = 4;
        static final int TYPE_STOP_WATCH = 5;
        static final int TYPE_STOP_RECORD = 6;
        /**
         * removeMessages matches on these codes, so each code must stay distinct.
         */
        public static final int TYPE_GVOICE_POLL = 7;
        public static final int TYPE_REFRESH_TIME = 8;

        private WeakReference<MonitorCameraActivity> mActivity;

        InnerHandler(MonitorCameraActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // get() returns null once the activity has been collected, and the message is then
            // ignored.
            MonitorCameraActivity activity = mActivity.get();
            if (activity != null) {
                switch (msg.what) {
                    case TYPE_DOUBLE_CLICK_CAPTURE_VIEW:
                        activity.captureVideo();
                        break;
                    case TYPE_ACCOUNT:
                        activity.startTimeCount();
                        break;
                    case TYPE_BOTTOM_HIDDEN:
                        activity.hideBottomLayout();
                        break;
                    case TYPE_REDBALL_TWINKLE:
                        activity.twinkleControl();
                        break;
                    case TYPE_STOP_WATCH:
                        activity.stopWatch();
                        break;
                    case TYPE_STOP_RECORD:
                        activity.stopRecord();
                        break;
                    case TYPE_GVOICE_POLL:
                        activity.startGvoicePoll();
                        break;
                    case TYPE_REFRESH_TIME:
                        activity.refreshTime();
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Priority and abortBroadcast only affect ordered broadcasts. For those, this receiver runs
     * early and keeps receivers of lower priority from seeing the push.
     */
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(1000);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        registerReceiver(mMessageReceiver, filter);
    }

    /**
     * Binds every portrait view and wires its listeners. It needs the content view set and
     * mHandler created, and power must be non-null for refreshBattery.
     */
    private void initPortraitLayout() {
        llCameraLayout = (LinearLayout) this.findViewById(R.id.activity_monitor_camera);
        titlebar = this.findViewById(R.id.camera_titlebar);
        imBack = (ImageView) this.findViewById(R.id.im_back);
        txTitle = (TextView) this.findViewById(R.id.tx_title);
        rlVideoLayout = (RelativeLayout) this.findViewById(R.id.rl_video_layout);
        mCaptureView = (TXCloudVideoView) this.findViewById(R.id.video_view);
        txPageTip = (TextView) this.findViewById(R.id.tx_camera_page_tip);
        scalePanel = (ScalePanel) this.findViewById(R.id.timebar);
        btAlarm = (Button) this.findViewById(R.id.bt_alarm);
        imToMap = (ImageView) this.findViewById(R.id.im_change_to_map);
        txTime = (TextView) this.findViewById(R.id.tx_play_time);
        txBatteryTip = (TextView) this.findViewById(R.id.tx_battery_tip);
        batteryView = (BatteryView) this.findViewById(R.id.battery_view);
        txElectric = (TextView) this.findViewById(R.id.tx_electricity);
        buttonPanel = (RelativeLayout) this.findViewById(R.id.scroll_button_panel);
        panelFlipper = (ViewFlipper) this.findViewById(R.id.button_panel_flipper);
        // Horizontal swipes on the panel flip between its two pages; see FlipperTouchListener.
        panelFlipper.setOnTouchListener(FlipperTouchListener);
        bubbleTextView = (BubbleTextView) this.findViewById(R.id.tx_play_tip);
        imArrowPre = (ImageView) this.findViewById(R.id.im_pervious_arrow);
        imArrowNext = (ImageView) this.findViewById(R.id.im_next_arrow);
        imVoice = (ImageView) this.findViewById(R.id.im_voice);
        rlCapture = (RelativeLayout) this.findViewById(R.id.relativeLayout_capture);
        imCapture = (ImageView) this.findViewById(R.id.im_capture);
        txCapture = (TextView) this.findViewById(R.id.tx_capture_name);
        rlRecord = (RelativeLayout) this.findViewById(R.id.relativeLayout_record);
        imRecord = (ImageView) this.findViewById(R.id.im_record);
        txRecord = (TextView) this.findViewById(R.id.tx_record_name);
        rlTalk = (RelativeLayout) this.findViewById(R.id.relativeLayout_talk);
        imTalk = (ImageView) this.findViewById(R.id.im_talk);
        txTalk = (TextView) this.findViewById(R.id.tx_talk_name);
        rlLight = (RelativeLayout) this.findViewById(R.id.relativeLayout_light);
        imLight = (ImageView) this.findViewById(R.id.im_light);
        txLight = (TextView) this.findViewById(R.id.tx_light_name);
        rlChangeCamera = (RelativeLayout) this.findViewById(R.id.relativeLayout_change_camera);
        imChangeCamera = (ImageView) this.findViewById(R.id.im_change_camera);
        txChangeCamera = (TextView) this.findViewById(R.id.tx_change_camera_name);
        rlRecordTip = (RelativeLayout) this.findViewById(R.id.rl_record_tip);
        imRecordTip = (ImageView) this.findViewById(R.id.im_record_red_ball);


        // Applies the battery state and the configured labels and visibility before the video is
        // sized.
        refreshBattery();
        refreshPortraitView();
        // Sizing happens only once the stream size is known, that is after a rotation. Example: a
        // 1280x720 stream on a 1080-pixel-wide screen gives 1080 / 1280 * 720 = 607.5, cast to 607
        // pixels high.
        if (videoWidth != 0 && videoHeight != 0) {
            ViewGroup.LayoutParams mVideoParams = mCaptureView.getLayoutParams();
            mVideoParams.width = ScreenUtil.screenWidth(this);
            mVideoParams.height = (int) ((float) ScreenUtil.screenWidth(this) / videoWidth * videoHeight);
            mCaptureView.setLayoutParams(mVideoParams);
        }
        // Scaling or moving the video hides the views around it, and a restore shows them again.
        // Taps arrive through onClick.
        mAnimationOperator = new GestureAnimationOperator(mCaptureView, new GestureAnimationOperator.OnOperationListener() {
            @Override
            public void onScale() {
                hideBesideVideoLayout();
            }

            @Override
            public void onRestore() {
                restoreBesideVideoLayout();
            }

            @Override
            public void onTranslate() {
                hideBesideVideoLayout();
            }

            @Override
            public void onClick() {
                // Two taps within 300 ms take a screenshot; a single tap's message is dropped.
                mLastTime = mCurTime;
                mCurTime = System.currentTimeMillis();
                // Example: taps at t=1000 and t=1250 are 250 ms apart, which counts as a double
                // tap. Resetting mCurTime to 0 makes a third quick tap compare against 0 and count
                // as a single tap, so it cannot chain into a second screenshot.
                if (mCurTime - mLastTime < 300) {
                    mCurTime = 0;
                    mHandler.removeMessages(InnerHandler.TYPE_CLICK_CAPTURE_VIEW);
                    mHandler.sendEmptyMessage(InnerHandler.TYPE_DOUBLE_CLICK_CAPTURE_VIEW);
                } else {
                    mHandler.sendEmptyMessageDelayed(InnerHandler.TYPE_CLICK_CAPTURE_VIEW, 300);
                }
            }
        });

        // The talk button gets both a click and a touch listener. The touch listener returns false
        // so clicks still arrive, and onClick has no case for it.
        imBack.setOnClickListener(this);
        imArrowPre.setOnClickListener(this);
        imArrowNext.setOnClickListener(this);
        btAlarm.setOnClickListener(this);
        imToMap.setOnClickListener(this);
        imVoice.setOnClickListener(this);
        imCapture.setOnClickListener(this);
        imRecord.setOnClickListener(this);
        imTalk.setOnClickListener(this);
        imTalk.setOnTouchListener(mVoiceTouchListener);
        imLight.setOnClickListener(this);
        imChangeCamera.setOnClickListener(this);

        // When the remark still equals the literal placeholder text, the device name is shown
        // instead.
        if ("编辑备注名".equals(deviceInfo.getDemo()))
            txTitle.setText(deviceInfo.getDeviceName());
        else
            txTitle.setText(deviceInfo.getDemo());

        // A new flipper shows its first page, which is currentIndex 1.
        currentIndex = 1;
        // On the first page only the previous arrow can work, because showNextPage requires
        // currentIndex 0.
        imArrowNext.setVisibility(View.INVISIBLE);
        // The new views start from layout defaults, so the mute and record icons are set again
        // from the saved state.
        if (isMute) {
            imVoice.setImageResource(R.drawable.mute);
        } else {
            imVoice.setImageResource(R.drawable.voice);
        }
        if (isInRecord) {
            imRecord.setImageResource(R.drawable.stop);
            rlRecordTip.setVisibility(View.VISIBLE);
        } else {
            imRecord.setImageResource(R.drawable.play);
            rlRecordTip.setVisibility(View.GONE);
        }
        // The time scale shows now and cannot be scrolled. refreshTime moves it forward every 30
        // minutes.
        Calendar mCalendar = Calendar.getInstance();
        scalePanel.setCalendar(mCalendar);
        scalePanel.setCanScroll(false);
        showTimeCountTimer();
    }

    /**
     * Binds only the views that exist in landscape. The video view toggles the bottom bar here
     * instead of using the gesture operator, and the light, record and camera buttons are hidden
     * by themselves rather than through their wrapper layouts.
     */
    private void initLandscapeLayout() {
        mCaptureView = (TXCloudVideoView) this.findViewById(R.id.video_view);
        btAlarm = (Button) this.findViewById(R.id.bt_alarm);
        txTime = (TextView) this.findViewById(R.id.tx_play_time);
        txBatteryTip = (TextView) this.findViewById(R.id.tx_battery_tip);
        batteryView = (BatteryView) this.findViewById(R.id.battery_view);
        txElectric = (TextView) this.findViewById(R.id.tx_electricity);
        rlButtonLayout = (RelativeLayout) this.findViewById(R.id.rl_bottom_button);
        imVoice = (ImageView) this.findViewById(R.id.im_voice);
        rlCapture = (RelativeLayout) this.findViewById(R.id.relativeLayout_capture);
        imCapture = (ImageView) this.findViewById(R.id.im_capture);
        txCapture = (TextView) this.findViewById(R.id.tx_capture_name);
        imRecord = (ImageView) this.findViewById(R.id.im_record);
        rlTalk = (RelativeLayout) this.findViewById(R.id.relativeLayout_talk);
        imTalk = (ImageView) this.findViewById(R.id.im_talk);
        txTalk = (TextView) this.findViewById(R.id.tx_talk_name);
        imLight = (ImageView) this.findViewById(R.id.im_light);
        imChangeCamera = (ImageView) this.findViewById(R.id.im_change_camera);
        rlRecordTip = (RelativeLayout) this.findViewById(R.id.rl_record_tip);
        imRecordTip = (ImageView) this.findViewById(R.id.im_record_red_ball);

        refreshBattery();
        refreshLandscapeView();

        mCaptureView.setOnClickListener(this);
        btAlarm.setOnClickListener(this);
        imVoice.setOnClickListener(this);
        imCapture.setOnClickListener(this);
        imRecord.setOnClickListener(this);
        imTalk.setOnClickListener(this);
        imTalk.setOnTouchListener(mVoiceTouchListener);
        imLight.setOnClickListener(this);
        imChangeCamera.setOnClickListener(this);

        if (isMute) {
            imVoice.setImageResource(R.drawable.mute_white);
        } else {
            imVoice.setImageResource(R.drawable.voice_white);
        }
        if (isInRecord) {
            imRecord.setImageResource(R.drawable.stop_white);
            rlRecordTip.setVisibility(View.VISIBLE);
        } else {
            imRecord.setImageResource(R.drawable.play_white);
            rlRecordTip.setVisibility(View.GONE);
        }
        showTimeCountTimer();
        // The bottom bar hides itself 3 seconds after the landscape layout appears.
        Message message = mHandler.obtainMessage();
        message.what = InnerHandler.TYPE_BOTTOM_HIDDEN;
        mHandler.sendMessageDelayed(message, 3000);
    }

    /**
     * Each label takes its configured name or a built-in default. A control is hidden only when
     * its config open flag is the string "0"; a missing config object falls back to "1" and leaves
     * the control visible.
     */
    private void refreshPortraitView() {
        bubbleTextView.setText(globalData.getNow_video_label() == null ? "现场视频" : globalData.getNow_video_label()); //气泡引导文本
        txPageTip.setText(globalData.getVideo_screen_capture_new() == null ? "双击视频画面可以截屏" : globalData.getVideo_screen_capture_new().getLabel());//按钮导航页提示文本
        btAlarm.setText(globalData.getVideo_warn() == null ? "报警" : globalData.getVideo_warn().getName());//报警
        txTalk.setText(globalData.getSpeak_but() == null ? "对讲" : globalData.getSpeak_but().getName());//对讲
        txCapture.setText(globalData.getVideo_prtSc_but() == null ? "截屏" : globalData.getVideo_prtSc_but().getName());//截屏
        txLight.setText(globalData.getLight_but() == null ? "手电筒" : globalData.getLight_but().getName());//手电筒
        txRecord.setText(globalData.getRecord_but() == null ? "录制" : globalData.getRecord_but().getName());//录制
        txChangeCamera.setText(globalData.getCamera_but() == null ? "镜头切换" : globalData.getCamera_but().getName());//镜头切换
        if ("0".equals(globalData.getLocation_in() == null ? "1" : globalData.getLocation_in().getOpen())) {
            imToMap.setVisibility(View.GONE);
        } else {
            imToMap.setVisibility(View.VISIBLE);
        }
        if ("0".equals(globalData.getVideo_warn() == null ? "1" : globalData.getVideo_warn().getOpen())) {
            btAlarm.setVisibility(View.GONE);
        } else {
            btAlarm.setVisibility(View.VISIBLE);
        }
        if ("0".equals(globalData.getSpeak_but() == null ? "1" : globalData.getSpeak_but().getOpen())) {
            rlTalk.setVisibility(View.GONE);
        } else {
            rlTalk.setVisibility(View.VISIBLE);
        }
        if ("0".equals(globalData.getVideo_prtSc_but() == null ? "1" : globalData.getVideo_prtSc_but().getOpen())) {
            rlCapture.setVisibility(View.GONE);
        } else {
            rlCapture.setVisibility(View.VISIBLE);
        }

        if ("0".equals(globalData.getLight_but() == null ? "1" : globalData.getLight_but().getOpen())) {
            rlLight.setVisibility(View.GONE);
        } else {
            rlLight.setVisibility(View.VISIBLE);
        }
        if ("0".equals(globalData.getRecord_but() == null ? "1" : globalData.getRecord_but().getOpen())) {
            rlRecord.setVisibility(View.GONE);
        } else {
            rlRecord.setVisibility(View.VISIBLE);
        }
        if ("0".equals(globalData.getCamera_but() == null ? "1" : globalData.getCamera_but().getOpen())) {
            rlChangeCamera.setVisibility(View.GONE);
        } else {
            rlChangeCamera.setVisibility(View.VISIBLE);
        }
        // Unlike the other flags, a missing config here falls back to "0", so the page tip is
        // INVISIBLE by default and still keeps its space.
        if ("0".equals(globalData.getVideo_screen_capture_new() == null ? "0" : globalData.getVideo_screen_capture_new().getOpen())) {
            txPageTip.setVisibility(View.INVISIBLE);
        } else {
            txPageTip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Applies the same label and open-flag rules to the smaller landscape set of controls.
     */
    private void refreshLandscapeView() {
        btAlarm.setText(globalData.getVideo_warn() == null ? "报警" : globalData.getVideo_warn().getName());//报警
        txTalk.setText(globalData.getSpeak_but() == null ? "对讲" : globalData.getSpeak_but().getName());//对讲
        txCapture.setText(globalData.getVideo_prtSc_but() == null ? "截屏" : globalData.getVideo_prtSc_but().getName());//截屏

        if ("0".equals(globalData.getVideo_warn() == null ? "1" : globalData.getVideo_warn().getOpen())) {
            btAlarm.setVisibility(View.GONE);
        } else {
            btAlarm.setVisibility(View.VISIBLE);
        }
        if ("0".equals(globalData.getSpeak_but() == null ? "1" : globalData.getSpeak_but().getOpen())) {
            rlTalk.setVisibility(View.GONE);
        } else {
            rlTalk.setVisibility(View.VISIBLE);
        }
        if ("0".equals(globalData.getVideo_prtSc_but() == null ? "1" : globalData.getVideo_prtSc_but().getOpen())) {
            rlCapture.setVisibility(View.GONE);
        } else {
            rlCapture.setVisibility(View.VISIBLE);
        }
        if ("0".equals(globalData.getLight_but() == null ? "1" : globalData.getLight_but().getOpen())) {
            imLight.setVisibility(View.GONE);
        } else {
            imLight.setVisibility(View.VISIBLE);
        }
        if ("0".equals(globalData.getRecord_but() == null ? "1" : globalData.getRecord_but().getOpen())) {
            imRecord.setVisibility(View.GONE);
        } else {
            imRecord.setVisibility(View.VISIBLE);
        }
        if ("0".equals(globalData.getCamera_but() == null ? "1" : globalData.getCamera_but().getOpen())) {
            imChangeCamera.setVisibility(View.GONE);
        } else {
            imChangeCamera.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Example: a power of 20 is shown in red and 21 in gray, and the text reads "20%".
     */
    private void refreshBattery() {
        if (power <= 20) {
            txElectric.setTextColor(getResources().getColor(R.color.red_logout));
            batteryView.setColor(getResources().getColor(R.color.red_logout));
        } else {
            txElectric.setTextColor(getResources().getColor(R.color.text_gray_three));
            batteryView.setColor(getResources().getColor(R.color.text_gray_three));
        }
        batteryView.setPower(power);
        txElectric.setText(power + "%");
    }

    /**
     * Used by the portrait gesture operator. Every field touched here is bound only by
     * initPortraitLayout.
     */
    private void hideBesideVideoLayout() {
        titlebar.setVisibility(View.GONE);
        scalePanel.setVisibility(View.GONE);
        buttonPanel.setVisibility(View.GONE);
        btAlarm.setVisibility(View.GONE);
        imToMap.setVisibility(View.GONE);
        txTime.setVisibility(View.GONE);
        txBatteryTip.setVisibility(View.GONE);
        batteryView.setVisibility(View.GONE);
        txElectric.setVisibility(View.GONE);
        bubbleTextView.setVisibility(View.GONE);
        txPageTip.setVisibility(View.GONE);
        rlTalk.setVisibility(View.GONE);
        rlCapture.setVisibility(View.GONE);
    }

    /**
     * Undoes hideBesideVideoLayout. The page tip again follows its config flag, as in
     * refreshPortraitView.
     */
    private void restoreBesideVideoLayout() {
        titlebar.setVisibility(View.VISIBLE);
        scalePanel.setVisibility(View.VISIBLE);
        buttonPanel.setVisibility(View.VISIBLE);
        btAlarm.setVisibility(View.VISIBLE);
        imToMap.setVisibility(View.VISIBLE);
        txTime.setVisibility(View.VISIBLE);
        txBatteryTip.setVisibility(View.VISIBLE);
        batteryView.setVisibility(View.VISIBLE);
        txElectric.setVisibility(View.VISIBLE);
        bubbleTextView.setVisibility(View.VISIBLE);
        if ("0".equals(globalData.getVideo_screen_capture_new() == null ? "0" : globalData.getVideo_screen_capture_new().getOpen())) {
            txPageTip.setVisibility(View.INVISIBLE);
        } else {
            txPageTip.setVisibility(View.VISIBLE);
        }
        rlTalk.setVisibility(View.VISIBLE);
        rlCapture.setVisibility(View.VISIBLE);
    }

    /**
     * Covers the five device buttons. The mute button is left out, so it works before playback
     * starts.
     */
    private void setButtonEnable(boolean enable) {
        imTalk.setEnabled(enable);
        imCapture.setEnabled(enable);
        imLight.setEnabled(enable);
        imRecord.setEnabled(enable);
        imChangeCamera.setEnabled(enable);
    }

    /**
     * The voice engine is a process-wide singleton and is initialised only once, with the stored
     * phone or "aaa" when none is saved. Each page opening gives it a new notify object.
     */
    private void initGvoice() {
        mGvoiceManager = GvoiceManager.getInstance();
        if (!mGvoiceManager.isEngineInit()) {
            String phone = SharePreUtil.getString(this, "phone", "aaa");
            mGvoiceManager.initGvoice(getApplicationContext(), this, phone);
        }
        mGvoiceEngine = mGvoiceManager.getVoiceEngine();
        mGvoiceNotify = new GvoiceNotify();
        mGvoiceEngine.SetNotify(mGvoiceNotify);

        mGvoiceEngine.SetMode(0);
    }

    /**
     * Uses a daemon Timer: the first tick comes after 60 seconds, then one every 30 minutes.
     */
    private void pollRefreshTime() {
        mRefreshTimer = new Timer(true);
        mRefreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (mHandler != null) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = InnerHandler.TYPE_REFRESH_TIME;
                    mHandler.sendMessage(msg);
                }
            }
        }, 60 * 1000, 30 * 60 * 1000);
    }

    /**
     * Every 500 ms, starting after 500 ms, a message makes the handler call the engine's Poll on
     * the main thread.
     */
    private void poll() {

        TimerTask pollTask = new TimerTask() {
            @Override
            public void run() {
                if (mHandler != null) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = InnerHandler.TYPE_GVOICE_POLL;
                    mHandler.sendMessage(msg);
                }
            }
        };
        mPollTimer = new Timer(true);
        mPollTimer.schedule(pollTask, 500, 500);
    }

    /**
     * 调用JoinTeamRoom加入队伍语音, 其中参数是roomName ,这里用deviceID 是将同一个deviceID 的调用者加入到同一个通话房间
     */
    private void joinTeamRoom() {
        // Without a device id no room is joined. A non-zero return code is only logged; the page
        // carries on without a retry.
        if (!VerifyParams.isEmpty(deviceInfo.getDeviceId())) {
            int ret = mGvoiceEngine.JoinTeamRoom(deviceInfo.getDeviceId(), msTimeOut);
            if (ret == 0) {
                Log.e(TAG, "Join team room: " + deviceInfo.getDeviceId() + " Success.\nThe result is: " + ret + ".");
            } else {
                Log.e(TAG, "Join team room Failure.\n The error code is: " + ret + ".");
            }
        }
    }

    /**
     * Every mic and speaker helper reads a return code of 0 as success and only logs any other
     * code.
     */
    private void openMic() {
        int ret = mGvoiceEngine.OpenMic();
        if (ret == 0) {
            Log.e(TAG, "Open mic Success.\nThe result is: " + ret + ".");
        } else {
            Log.e(TAG, "Open mic Failure.\nThe error code is: " + ret + ".");
        }
    }

    private void closeMic() {
        int ret = mGvoiceEngine.CloseMic();
        if (ret == 0) {
            Log.e(TAG, "Close mic Success.\nThe result is: " + ret + ".");
        } else {
            Log.e(TAG, "Close mic Failure.\nThe error code is: " + ret + ".");
        }
    }

    private void openSpeaker() {
        int ret = mGvoiceEngine.OpenSpeaker();
        if (ret == 0) {
            Log.e(TAG, "Open speaker Success.\nThe result is: " + ret + ".");
        } else {
            Log.e(TAG, "Open speaker Failure.\nThe error code is: " + ret + ".");
        }
    }

    private void closeSpeaker() {
        int ret = mGvoiceEngine.CloseSpeaker();
        if (ret == 0) {
            Log.e(TAG, "Close speaker Success.\nThe result is " + ret + ".");
        } else {
            Log.e(TAG, "Close speaker Failure.\nThe error code is: " + ret + ".");
        }
    }

    //注销房间
    private void quitRoom() {
        // Uses the same device id and timeout as joinTeamRoom and is skipped when the id is empty.
        if (!VerifyParams.isEmpty(deviceInfo.getDeviceId())) {
            int ret = mGvoiceEngine.QuitRoom(deviceInfo.getDeviceId(), msTimeOut);
            if (ret == 0) {
                Log.e(TAG, "Quit room " + deviceInfo.getDeviceId() + " Success.\nThe result is: " + ret + ".");
            } else {
                Log.e(TAG, "Quit room Failure.\nThe error code is: " + ret + ".");
            }
        }
    }


    /**
     * Drives the page from player events. Play begin and event 2007 enable the buttons, end and
     * event -2301 close out the page, and event 2009 resizes the video view.
     */
    public class LiveListener implements ITXLivePlayListener {
        @Override
        public void onPlayEvent(int event, Bundle param) {
            if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
                Log.e("开始播放", "开始播放");
                hideCancelProgressbar();
                setButtonEnable(true);
            } else if (event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
                int progress = param.getInt(TXLiveConstants.EVT_PLAY_PROGRESS); // 获取当前播放进度
                int durtion = param.getInt(TXLiveConstants.EVT_PLAY_DURATION);// 获取视频长度
                long curTime = System.currentTimeMillis();
            } else if (event == 2007) {
                Log.e("载入/卡顿", "载入/卡顿");
                hideCancelProgressbar();
                setButtonEnable(true);
            } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
                hideCancelProgressbar();
                if (isInRecord) {
                    stopRecord();
                }
                showLiveEndDialog();
            } else if (event == -2301) {
                hideCancelProgressbar();
                if (isInRecord) {
                    stopRecord();
                }
                showLiveEndDialog();
            } else if (event == 2009) {
                // 视频大小发生变化
                videoWidth = (float) param.getInt("EVT_PARAM1", 0);
                videoHeight = (float) param.getInt("EVT_PARAM2", 0);
                Log.e("视频大小", "宽度：" + videoWidth + " 高度：" + videoHeight);

                ViewGroup.LayoutParams mVideoParams = mCaptureView.getLayoutParams();
                mVideoParams.width = ScreenUtil.screenWidth(MonitorCameraActivity.this);
                mVideoParams.height = (int) ((float) ScreenUtil.screenWidth(MonitorCameraActivity.this) / videoWidth * videoHeight);
                mCaptureView.setLayoutParams(mVideoParams);
                Log.e("画面大小", "宽度：" + mVideoParams.width + " 高度：" + mVideoParams.height);
            }
        }

        @Override
        public void onNetStatus(Bundle status) {

        }
    }

    /**
     * The player returns the current frame asynchronously. It is saved into a per-phone gallery
     * folder only while external storage is mounted, and a failure or a null bitmap shows an error
     * toast.
     */
    private void captureVideo() {
        if (mLivePlayer != null) {
            mLivePlayer.snapshot(new TXLivePlayer.ITXSnapshotListener() {
                @Override
                public void onSnapshot(Bitmap bitmap) {
                    if (bitmap != null) {
                        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            ToastUtil.show(MonitorCameraActivity.this, "外部存储状态异常，图片保存失败！");
                        } else {
                            String phone = SharePreUtil.getString(MonitorCameraActivity.this, "phone", "");
                            if (ImageUtils.saveImageToGallery(MonitorCameraActivity.this, bitmap, "com.lanrezo.ppcontrol/" + phone, false)) {
                                // The configured message is shown when present, otherwise the
                                // built-in one.
                                String s = globalData.getScreen_capture() == null ? "当前画面的截图已保存至您的相册" : globalData.getScreen_capture();
                                ToastUtil.show(MonitorCameraActivity.this, s);
                            } else {
                                ToastUtil.show(MonitorCameraActivity.this, "截屏失败！");
                            }

                        }
                    } else {
                        ToastUtil.show(MonitorCameraActivity.this, "截屏失败！");
                    }
                }
            });
        }
    }

    /**
     * scalePanel is null when the page started in landscape and was never rotated, hence the
     * check.
     */
    private void refreshTime() {
        Calendar mCalendar = Calendar.getInstance();
        if (scalePanel != null) {
            scalePanel.setCalendar(mCalendar);
        }
    }

    private void startGvoicePoll() {
        if (mGvoiceEngine != null) {
            mGvoiceEngine.Poll();
        }
    }

    /**
     * The record listener is set before recording starts so that completion is reported. The
     * twinkle timer fires at once and then every 400 ms: over one second the ball flips at 0, 400
     * and 800 ms.
     */
    private void startRecord() {
        mLivePlayer.setVideoRecordListener(new RecordListener());
        mLivePlayer.startRecord(1);
        twinkleTimer = new Timer();
        TimerTask timeTask = new TimerTask() {
            @Override
            public void run() {
                if (mHandler != null) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = InnerHandler.TYPE_REDBALL_TWINKLE;
                    mHandler.sendMessage(msg);
                }
            }
        };
        twinkleTimer.schedule(timeTask, 0, 400);
        rlRecordTip.setVisibility(View.VISIBLE);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            imRecord.setImageResource(R.drawable.stop);
        } else {
            imRecord.setImageResource(R.drawable.stop_white);
        }
        isInRecord = true;
    }

    /**
     * Removing queued message 4 drops twinkle ticks that are already pending, so the red ball does
     * not flip after the tip is hidden. A pending automatic stop is dropped too, so it cannot end a
     * later recording. The finished file is reported later to RecordListener.onRecordComplete.
     */
    private void stopRecord() {
        mLivePlayer.stopRecord();
        if (twinkleTimer != null) {
            twinkleTimer.cancel();
        }
        mHandler.removeMessages(InnerHandler.TYPE_REDBALL_TWINKLE);
        mHandler.removeMessages(InnerHandler.TYPE_STOP_RECORD);
        rlRecordTip.setVisibility(View.GONE);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            imRecord.setImageResource(R.drawable.play);
        } else {
            imRecord.setImageResource(R.drawable.play_white);
        }
        isInRecord = false;
    }

    /**
     * Called once a second by the clock timer; txTime is checked because either layout may be
     * current.
     */
    private void startTimeCount() {
        if (txTime != null) {
            txTime.setText(TimeUtil.getCurrentDate());
        }
    }

    /**
     * Only landscape has this bar. The visibility check keeps the hide animation from playing on a
     * bar that is already gone.
     */
    private void hideBottomLayout() {
        if (rlButtonLayout != null && rlButtonLayout.getVisibility() == View.VISIBLE) {
            rlButtonLayout.startAnimation(mHiddenAction);
            rlButtonLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Flips only while the recording tip is visible. Because twinkleBall starts true, the first
     * tick shows the gray point.
     */
    private void twinkleControl() {
        if (imRecordTip != null && imRecordTip.getVisibility() == View.VISIBLE) {
            if (twinkleBall) {
                imRecordTip.setImageResource(R.drawable.gray_point);
            } else {
                imRecordTip.setImageResource(R.drawable.red_point);
            }
            twinkleBall = !twinkleBall;
        }
    }

    /**
     * Cancelling the old timer and its queued ticks stops rotations from stacking clock timers.
     * The first tick fires immediately, and run checks mHandler because it can fire after
     * onDestroy.
     */
    private void showTimeCountTimer() {
        if (accountTimer != null) {
            accountTimer.cancel();
        }
        mHandler.removeMessages(InnerHandler.TYPE_ACCOUNT);
        accountTimer = new Timer();
        TimerTask timeTask = new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = InnerHandler.TYPE_ACCOUNT;
                if (mHandler != null)
                    mHandler.sendMessage(msg);
            }
        };
        accountTimer.schedule(timeTask, 0, 1000);
    }

    /**
     * The dialog cannot be dismissed by back or by an outside tap; only its button, which closes
     * the page, ends it.
     */
    private void showLiveEndDialog() {
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("视频已断开，请重新连接");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                closeActivity();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    private void stopWatch() {
        isInWatch = false;
        closeActivity();
    }

    /**
     * Every path that leaves the page comes here, and each call sends code 14. During a recording,
     * the finish is left to onRecordComplete through isFinishWithRecord.
     */
    private void closeActivity() {
        cmd.setCode(14);
        mPlayerModel.sendCmd(cmd);
        if (isInRecord) {
            isFinishWithRecord = true;
            stopRecord();
        } else {
            finish();
        }
    }

    private void goToAlarmSettingPage() {
        Intent intent = new Intent(this, MonitorAlarmSettingActivity.class);
        intent.putExtra(DEVICE_ID, deviceInfo.getDeviceId());
        startActivity(intent);
    }

    /**
     * Opens the recharge page with pageType 100 and request code 100; onActivityResult acts only
     * on request 200.
     */
    private void goToPayPage() {
        Intent intent = new Intent(this, RechargeActivity.class);
        intent.putExtra("pageType", 100);
        startActivityForResult(intent, 100);
    }

    /**
     * Rotates the portrait root from 0 to -90 degrees and then opens the map page without a
     * transition. A RESULT_OK reply to request 200 rotates it back.
     */
    private void goToMapPageWithAnim() {
        rotateHelper.applyFirstRotation(llCameraLayout, 0, -90, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //跳转到监控地图页面
                Intent intent = new Intent(MonitorCameraActivity.this, MonitorMapActivity.class);
                intent.putExtra(DEVICE_INFO, deviceInfo);
                intent.putExtra("openSource", 1);
                startActivityForResult(intent, 200);
                overridePendingTransition(0, 0);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200 && resultCode == RESULT_OK) {
            if (llCameraLayout != null)
                rotateHelper.applyLastRotation(llCameraLayout, -90, 0);
        }
    }

    /**
     * Moves only from page 1 to page 0, with right-side animations, and then swaps which arrow is
     * visible.
     */
    private void showPerviousPage() {
        if (currentIndex == 1) {
            panelFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.flipper_right_in));
            panelFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.flipper_right_out));
            panelFlipper.showPrevious();
            currentIndex--;
            imArrowPre.setVisibility(View.INVISIBLE);
            imArrowNext.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The mirror of showPerviousPage: it moves only from page 0 back to page 1, with left-side
     * animations.
     */
    private void showNextPage() {
        if (currentIndex == 0) {
            panelFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.flipper_left_in));
            panelFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.flipper_left_out));
            panelFlipper.showNext();
            currentIndex++;
            imArrowPre.setVisibility(View.VISIBLE);
            imArrowNext.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The show animation slides the bar up from one bar height below; the hide animation slides it
     * one height down. Both take 500 ms.
     */
    private void initAnimation() {
        mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0f);
        mShowAction.setDuration(500);
        mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f);
        mHiddenAction.setDuration(500);
    }

    /**
     * The player cache adjusts itself between 1 and 5 seconds, hardware decoding is on, and the
     * picture fills the view, cropping when needed. playUrl must be non-null on the branches that
     * read it.
     */
    private void initLivePlayer() {
        TXLivePlayConfig mPlayConfig = new TXLivePlayConfig();
        mPlayConfig.setAutoAdjustCacheTime(true);
        mPlayConfig.setMinAutoAdjustCacheTime(1.0f);
        mPlayConfig.setMaxAutoAdjustCacheTime(5.0f);
        mLivePlayer = new TXLivePlayer(this);
        mLivePlayer.setConfig(mPlayConfig);
        mLivePlayer.enableHardwareDecode(true);
        mLivePlayer.setPlayerView(mCaptureView);
        mLivePlayer.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN);
        mLivePlayer.setPlayListener(new LiveListener());

        // deviceType 1 plays FLV. Otherwise a URL starting with "rtmp" plays as RTMP live, and any
        // other URL as MP4 on demand.
        if (deviceType == 1) {
            mLivePlayer.startPlay(playUrl, TXLivePlayer.PLAY_TYPE_LIVE_FLV);
        } else {
            if (playUrl.startsWith("rtmp")) {
                mLivePlayer.startPlay(playUrl, TXLivePlayer.PLAY_TYPE_LIVE_RTMP);
            } else {
                mLivePlayer.startPlay(playUrl, TXLivePlayer.PLAY_TYPE_VOD_MP4);
            }
        }
    }

    /**
     * A horizontal move of more than 100 pixels flips the page. Example: down at x=300 and up at
     * x=450 is a 150-pixel move to the right, which shows the previous page. Returning true on
     * DOWN is what makes the UP event arrive.
     */
    private View.OnTouchListener FlipperTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean flag = false;
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchDownX = event.getX();
                flag = true;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                touchUpX = event.getX();
                if (touchUpX - touchDownX > 100) {
                    showPerviousPage();
                } else if (touchDownX - touchUpX > 100) {
                    showNextPage();
                }
                flag = true;
            }
            return flag;
        }

    };
    /**
     * touchDownX and touchUpX hold the press and release x positions of the current swipe on the
     * flipper.
     */
    private float touchDownX;
    private float touchUpX;

    /**
     * Push-to-talk. On press, if RECORD_AUDIO is not granted it only asks for it (request code
     * 111) and does not open the mic. Otherwise it sends code 12, cancels the pending auto-hide of
     * the bottom bar, and opens the mic. Release or cancel always sends 13 and closes the mic.
     * Returning false lets the view's own click handling still run.
     */
    public View.OnTouchListener mVoiceTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent ev) {
            final int action = ev.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    if (!PermissionUtil.checkPermission(MonitorCameraActivity.this, Manifest.permission.RECORD_AUDIO)) {
                        PermissionUtil.getPermission(MonitorCameraActivity.this, Manifest.permission.RECORD_AUDIO, 111);
                    } else {
                        cmd.setCode(12);
                        mPlayerModel.sendCmd(cmd);
                        mHandler.removeMessages(InnerHandler.TYPE_BOTTOM_HIDDEN);
                        openMic();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    cmd.setCode(13);
                    mPlayerModel.sendCmd(cmd);
                    closeMic();
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    @Override
    public void onSuccess(int what) {
        switch (what) {
            case 0:
                startRecord();
                Message msg = mHandler.obtainMessage();
                msg.what = InnerHandler.TYPE_STOP_RECORD;
                mHandler.sendMessageDelayed(msg, 10 * 60 * 1000);
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailed(int what, String error) {
        switch (what) {
            case 0:
                if ("202".equals(error)) {
                    ToastUtil.show(this, "账户录制体验资格过期(转支付)");
                    goToPayPage();
                } else if ("204".equals(error)) {
                    ToastUtil.show(this, "未支付");
                    goToPayPage();
                } else {
                    ToastUtil.show(this, error);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Recording events and progress are only logged; completion saves the file to the media store
     * and toasts the result.
     */
    public class RecordListener implements TXRecordCommon.ITXVideoRecordListener {
        @Override
        public void onRecordEvent(int event, Bundle param) {
            Log.e(TAG, "录制事件 i = " + event);
        }

        @Override
        public void onRecordProgress(long milliSecond) {
            Log.e(TAG, "录制进度 milliSecond = "+milliSecond);
        }

        @Override
        public void onRecordComplete(TXRecordCommon.TXRecordResult result) {
            Log.e(TAG, "录制完成. errcode = " + result.retCode + ", errmsg = " + result.descMsg + ", output = " + result.videoPath + ", cover = " + result.coverPath);
            // retCode 0 means success. The file is then added to the MediaStore video table with
            // its name and size, so gallery apps can list it (the media provider refuses a written
            // _data path). The same timestamp is used for the taken, modified and added dates.
            if (result.retCode == 0) {
                ContentResolver localContentResolver = MonitorCameraActivity.this.getContentResolver();
                File file = new File(result.videoPath);
                Uri localUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                Long time = Long.valueOf(System.currentTimeMillis());
                ContentValues localContentValues = new ContentValues();
                localContentValues.put(MediaStore.Video.VideoColumns.TITLE, file.getName());
                localContentValues.put(MediaStore.Video.VideoColumns.DISPLAY_NAME, file.getName());
                localContentValues.put(MediaStore.Video.VideoColumns.MIME_TYPE, "video/mp4");
                localContentValues.put(MediaStore.Video.VideoColumns.DATE_TAKEN, time);
                localContentValues.put(MediaStore.Video.VideoColumns.DATE_MODIFIED, time);
                localContentValues.put(MediaStore.Video.VideoColumns.DATE_ADDED, time);
                localContentValues.put(MediaStore.Video.VideoColumns.SIZE, file.length());
                localContentResolver.insert(localUri, localContentValues);
                ToastUtil.show(MonitorCameraActivity.this, "录制完成");

            } else {
                ToastUtil.show(MonitorCameraActivity.this, "录制失败");

            }
            // Finishes the close that closeActivity put off while the recording was running.
            if (isFinishWithRecord) {
                finish();
            }
        }
    }

    /**
     * Once connected, it resolves captureImageUri to a file path, asks for that JPEG to be
     * scanned, and disconnects when the scan completes.
     */
    final MediaScannerConnection msc = new MediaScannerConnection(MyApplication.getInstance(), new MediaScannerConnection.MediaScannerConnectionClient() {
        @Override
        public void onMediaScannerConnected() {
            String url = ImageUtils.getFilePathByContentResolver(MyApplication.getInstance(), Uri.parse(captureImageUri));// 截图文件的位置
            if (!VerifyParams.isEmpty(url)) {
                msc.scanFile(url, "image/jpeg");
            }
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            msc.disconnect();
        }
    });

    private String captureImageUri;

    /**
     * Handles device pushes. The extra holds JSON for a ModelPush whose message is itself JSON for
     * a Cmd.
     */
    public class MessageReceiver extends BroadcastReceiver {

        public MessageReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                // Aborting happens before parsing, so even a push that fails to parse is kept from
                // receivers of lower priority.
                abortBroadcast();
                String messge = intent.getStringExtra(KEY_MESSAGE);
                try {
                    ModelPush modelPush = JsonParseUtil.fromJson(messge, ModelPush.class);
                    // This local cmd hides the shared field, so the outgoing command is not
                    // touched.
                    Cmd cmd = JsonParseUtil.fromJson(modelPush.getMessage(), Cmd.class);
                    // Only pushes from this page's device count. Their content is the battery
                    // percent: for example, "15" redraws the battery in red as 15%.
                    if (deviceInfo.getDeviceId().equals(cmd.getFrom())){
                        power = Integer.valueOf(cmd.getContent());
                        if (power != null)
                            refreshBattery();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
