// Stand-in for the Tencent LiteAV TXLivePlayer. No video is decoded; the player only reports the
// events a real one would, on the main thread through a Handler:
//  - startPlay posts PLAY_EVT_PLAY_BEGIN (2004);
//  - on-demand types (PLAY_TYPE_VOD_MP4, PLAY_TYPE_LOCAL_VIDEO) then post PLAY_EVT_PLAY_PROGRESS (2005)
//    at once and every 1000 ms (Bundle EVT_PLAY_PROGRESS / EVT_PLAY_DURATION in whole seconds), and
//    PLAY_EVT_PLAY_END (2006) when the position reaches the duration. The duration of a local file is
//    read with MediaMetadataRetriever; otherwise it is DEFAULT_DURATION_S seconds;
//  - live types report nothing more until stopPlay.
// startRecord/stopRecord write a small MP4 file into <external storage>/Android/data/<package>/files/
// Movies/ (the folder the history page lists) and report it to onRecordComplete.
package com.tencent.rtmp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugc.TXRecordCommon;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class TXLivePlayer {

    public static final int PLAY_TYPE_LIVE_RTMP = 0;
    public static final int PLAY_TYPE_LIVE_FLV = 1;
    public static final int PLAY_TYPE_VOD_MP4 = 4;
    public static final int PLAY_TYPE_LOCAL_VIDEO = 6;

    static final int DEFAULT_DURATION_S = 5;
    static final long PROGRESS_INTERVAL_MS = 1000;

    public interface ITXSnapshotListener {
        void onSnapshot(Bitmap bitmap);
    }

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private TXCloudVideoView mView;
    private ITXLivePlayListener mListener;
    private TXRecordCommon.ITXVideoRecordListener mRecordListener;
    private boolean mPlaying;
    private boolean mPaused;
    private boolean mMute;
    private boolean mVod;
    private int mPosition;
    private int mDuration;
    private long mRecordStart = -1;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mPosition++;
            if (mPosition >= mDuration) {
                mPosition = mDuration;
                reportProgress();
                mPlaying = false;
                report(TXLiveConstants.PLAY_EVT_PLAY_END, new Bundle());
            } else {
                reportProgress();
                mHandler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    public TXLivePlayer(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * This stub ignores the config, while the real player applies these cache settings to
     * playback.
     */
    public void setConfig(TXLivePlayConfig config) {
    }

    public boolean enableHardwareDecode(boolean enable) {
        return true;
    }

    public void setPlayerView(TXCloudVideoView view) {
        mView = view;
    }

    /**
     * This stub ignores the render mode, while the real player uses it to fit the video into the
     * view.
     */
    public void setRenderMode(int mode) {
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        mListener = listener;
    }

    public void setVideoRecordListener(TXRecordCommon.ITXVideoRecordListener listener) {
        mRecordListener = listener;
    }

    private final Runnable mBegin = new Runnable() {
        @Override
        public void run() {
            report(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, new Bundle());
            if (mVod) {
                reportProgress();
                if (!mPaused) {
                    mHandler.postDelayed(mTick, PROGRESS_INTERVAL_MS);
                }
            }
        }
    };

    /** Returns 0, or -1 for an empty url. */
    public int startPlay(String url, int type) {
        if (url == null || url.isEmpty()) {
            return -1;
        }
        mHandler.removeCallbacks(mBegin);
        mHandler.removeCallbacks(mTick);
        mPlaying = true;
        mPaused = false;
        mPosition = 0;
        mVod = type == PLAY_TYPE_VOD_MP4 || type == PLAY_TYPE_LOCAL_VIDEO;
        // An on-demand URL always gets DEFAULT_DURATION_S seconds in this stub, while the real
        // player reports the true length of the media it loads.
        mDuration = type == PLAY_TYPE_LOCAL_VIDEO ? fileDuration(url) : DEFAULT_DURATION_S;
        // No code here ever calls onNetStatus, while the real player reports network status to
        // that callback while it plays.
        mHandler.post(mBegin);
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        mHandler.removeCallbacks(mBegin);
        mHandler.removeCallbacks(mTick);
        mPlaying = false;
        mPaused = false;
        return 0;
    }

    public void pause() {
        if (mPlaying && !mPaused) {
            mPaused = true;
            mHandler.removeCallbacks(mTick);
        }
    }

    public void resume() {
        if (mPlaying && mPaused) {
            mPaused = false;
            if (mVod) {
                mHandler.removeCallbacks(mTick);
                mHandler.postDelayed(mTick, PROGRESS_INTERVAL_MS);
            }
        }
    }

    /** Moves an on-demand play to the given second. */
    public int seek(int seconds) {
        if (mVod && mPlaying) {
            mPosition = Math.max(0, Math.min(mDuration, seconds));
        }
        return 0;
    }

    /**
     * Only the flag is kept in this stub, while the real player also silences the audio it plays.
     */
    public void setMute(boolean mute) {
        mMute = mute;
    }

    public boolean isMute() {
        return mMute;
    }

    /** Hands back (on the main thread) a bitmap of the player view, 160 x 90 if it has no size yet. */
    public void snapshot(final ITXSnapshotListener listener) {
        if (listener == null) {
            return;
        }
        // This stub draws the view over black, while the real player captures the decoded video
        // frame.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSnapshot(drawView());
            }
        });
    }

    /** Starts recording the stream; returns 0, or -1 when already recording. */
    public int startRecord(int recordType) {
        if (mRecordStart >= 0) {
            return -1;
        }
        mRecordStart = System.currentTimeMillis();
        return 0;
    }

    /** Ends a recording: writes the file and reports it to the record listener on the main thread. */
    public int stopRecord() {
        if (mRecordStart < 0) {
            return -1;
        }
        final long elapsed = System.currentTimeMillis() - mRecordStart;
        mRecordStart = -1;
        final TXRecordCommon.TXRecordResult result = writeRecording();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mRecordListener != null) {
                    mRecordListener.onRecordProgress(elapsed);
                    mRecordListener.onRecordComplete(result);
                }
            }
        });
        return 0;
    }

    private void report(int event, Bundle param) {
        if (mListener != null) {
            mListener.onPlayEvent(event, param);
        }
    }

    private void reportProgress() {
        Bundle bundle = new Bundle();
        bundle.putInt(TXLiveConstants.EVT_PLAY_PROGRESS, mPosition);
        bundle.putInt(TXLiveConstants.EVT_PLAY_DURATION, mDuration);
        report(TXLiveConstants.PLAY_EVT_PLAY_PROGRESS, bundle);
    }

    private static int fileDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (ms != null && Long.parseLong(ms) > 0) {
                return (int) Math.max(1, Long.parseLong(ms) / 1000);
            }
        } catch (RuntimeException e) {
            // not a readable video: use the default
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // nothing to release
            }
        }
        return DEFAULT_DURATION_S;
    }

    private Bitmap drawView() {
        int w = mView != null ? mView.getWidth() : 0;
        int h = mView != null ? mView.getHeight() : 0;
        if (w <= 0 || h <= 0) {
            Bitmap bitmap = Bitmap.createBitmap(160, 90, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.BLACK);
            return bitmap;
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        mView.draw(canvas);
        return bitmap;
    }

    private TXRecordCommon.TXRecordResult writeRecording() {
        TXRecordCommon.TXRecordResult result = new TXRecordCommon.TXRecordResult();
        File dir = new File(Environment.getExternalStorageDirectory(), "Android" + File.separator + "data"
                + File.separator + mContext.getPackageName() + File.separator + "files" + File.separator + "Movies");
        long stamp = System.currentTimeMillis();
        File video;
        while ((video = new File(dir, "TXUGCRecord_" + stamp + ".mp4")).exists()) {
            stamp++;
        }
        File cover = new File(mContext.getCacheDir(), "TXUGCCover_" + stamp + ".jpg");
        try {
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            try (OutputStream out = new FileOutputStream(video)) {
                // The file written here holds no frames of the stream, while the real player
                // records what it plays.
                out.write(minimalMp4());
            }
            try (OutputStream out = new FileOutputStream(cover)) {
                drawView().compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
            result.retCode = 0;
            result.descMsg = "record success";
            result.videoPath = video.getAbsolutePath();
            result.coverPath = cover.getAbsolutePath();
        } catch (IOException e) {
            result.retCode = -1;
            result.descMsg = "record failed: " + e.getMessage();
        }
        return result;
    }

    /** An "ftyp" box followed by an "mdat" box of zeros. */
    private static byte[] minimalMp4() {
        byte[] ftyp = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
                'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
        int mdatSize = 8 + 2048;
        byte[] data = new byte[ftyp.length + mdatSize];
        System.arraycopy(ftyp, 0, data, 0, ftyp.length);
        int o = ftyp.length;
        data[o] = (byte) (mdatSize >>> 24);
        data[o + 1] = (byte) (mdatSize >>> 16);
        data[o + 2] = (byte) (mdatSize >>> 8);
        data[o + 3] = (byte) mdatSize;
        data[o + 4] = 'm';
        data[o + 5] = 'd';
        data[o + 6] = 'a';
        data[o + 7] = 't';
        return data;
    }
}
