// Stand-in for the GCloud Voice engine (real-time team voice). No audio is sent or played: every call
// succeeds (returns 0) and the mic state is kept; room joins and quits are queued and reported to the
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
    private boolean mMicOpen;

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

    /** Starts the engine afresh: mic closed, no queued reports. */
    public synchronized int Init(Context context, Activity activity) {
        mPending.clear();
        mMicOpen = false;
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
        mPending.add(new Runnable() {
            @Override
            public void run() {
                mNotify.OnJoinRoom(IGCloudVoiceNotify.GV_ON_JOINROOM_SUCC, roomName, MEMBER_ID);
            }
        });
        return 0;
    }

    public synchronized int QuitRoom(final String roomName, int msTimeout) {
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
        return 0;
    }

    public int CloseSpeaker() {
        return 0;
    }

    public int Pause() {
        return 0;
    }

    public int Resume() {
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

    public boolean isMicOpen() {
        return mMicOpen;
    }
}
