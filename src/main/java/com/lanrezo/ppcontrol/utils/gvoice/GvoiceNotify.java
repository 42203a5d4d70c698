/*
 * Implements the GCloud voice callbacks for joining and quitting a room. Each logs success or
 * failure with the room name; failures also log the result code. Nothing else reacts to these
 * reports here.
 */
package com.lanrezo.ppcontrol.utils.gvoice;

import android.util.Log;

import com.tencent.gcloud.voice.IGCloudVoiceNotify;

/**
 * Receives the engine's reports, delivered from Poll(), and logs whether joining and quitting a
 * room succeeded.
 */
public class GvoiceNotify implements IGCloudVoiceNotify {

    private static final String TAG = GvoiceNotify.class.getSimpleName();

    @Override
    public void OnJoinRoom(int code, String roomName, int memberID) {
        // Any code other than GV_ON_JOINROOM_SUCC is logged as a failure with its raw value; the
        // member ID is logged only on success.
        if (code == GV_ON_JOINROOM_SUCC) {
            Log.e(TAG, "Join room " + roomName + " Success. Member ID: " + memberID + ".");
        } else {
            Log.e(TAG, "Join room " + roomName + " Failure. The code is: " + code + ".");
        }
    }

    @Override
    public void OnQuitRoom(int code, String roomName) {
        if (code == GV_ON_QUITROOM_SUCC) {
            Log.e(TAG, "Quit room " + roomName + " Success.");
        } else {
            Log.e(TAG, "Quit room " + roomName + " Failure. The code is: " + code + ".");
        }
    }
}
