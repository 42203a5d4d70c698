// Stand-in for the GCloud Voice engine (real-time team voice). No audio is sent or played: every call
// succeeds (returns 0) and records its state; room joins and quits are queued and reported to the
// notify object on the next Poll(), as the real engine does.
package com.tencent.gcloud.voice;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GCloudVoiceEngine {

    private static final int MEMBER_ID = 1;
    private static GCloudVoiceEngine sInstance;

    private final List<Runnable> mPending = new ArrayList<>();
    private IGCloudVoiceNotify mNotify;
    private String mRoomName;
    private boolean mMicOpen;
    private boolean mSpeakerOpen;
    private boolean mPaused;

    private GCloudVoiceEngine() {
    }

    public static synchronized GCloudVoiceEngine getInstance() {
        if (sInstance == null) {
            sInstance = new GCloudVoiceEngine();
        }
        return sInstance;
    }

    public int SetAppInfo(String appID, String appKey, String openID) {
        return 0;
    }

    /** Starts the engine afresh: nothing joined, mic and speaker closed, no queued reports. */
    public synchronized int Init(Context context, Activity activity) {
        mPending.clear();
        mRoomName = null;
        mMicOpen = false;
        mSpeakerOpen = false;
        mPaused = false;
        return 0;
    }

    public int SetNotify(IGCloudVoiceNotify notify) {
        mNotify = notify;
        return 0;
    }

    public int SetMode(int mode) {
        return 0;
    }

    public synchronized int JoinTeamRoom(final String roomName, int msTimeout) {
        mRoomName = roomName;
        mPending.add(new Runnable() {
            @Override
            public void run() {
                mNotify.OnJoinRoom(IGCloudVoiceNotify.GV_ON_JOINROOM_SUCC, roomName, MEMBER_ID);
            }
        });
        return 0;
    }

    public synchronized int QuitRoom(final String roomName, int msTimeout) {
        mRoomName = null;
        mMicOpen = false;
        mPending.add(new Runnable() {
            @Override
            public void run() {
                mNotify.OnQuitRoom(IGCloudVoiceNotify.GV_ON_QUITROOM_SUCC, roomName);
            }
        });
        return 0;
    }

    public int OpenMic() {
        mMicOpen = true;
        return 0;
    }

    public int CloseMic() {
        mMicOpen = false;
        return 0;
    }

    public int OpenSpeaker() {
        mSpeakerOpen = true;
        return 0;
    }

    public int CloseSpeaker() {
        mSpeakerOpen = false;
        return 0;
    }

    public int Pause() {
        mPaused = true;
        return 0;
    }

    public int Resume() {
        mPaused = false;
        return 0;
    }

    /** Delivers the queued reports to the notify object, on the calling thread. */
    public int Poll() {
        List<Runnable> due;
        synchronized (this) {
            due = new ArrayList<>(mPending);
            mPending.clear();
        }
        if (mNotify != null) {
            for (Runnable report : due) {
                report.run();
            }
        }
        return 0;
    }

    public String getRoomName() {
        return mRoomName;
    }

    public boolean isMicOpen() {
        return mMicOpen;
    }

    public boolean isSpeakerOpen() {
        return mSpeakerOpen;
    }

    public boolean isPaused() {
        return mPaused;
    }
}
