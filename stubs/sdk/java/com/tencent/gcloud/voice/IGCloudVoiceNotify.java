// Stand-in for the GCloud Voice notify interface: what the engine reports back from Poll().
package com.tencent.gcloud.voice;

public interface IGCloudVoiceNotify {

    /** Completion code of a successful JoinTeamRoom. */
    int GV_ON_JOINROOM_SUCC = 1;
    /** Completion code of a successful QuitRoom. */
    int GV_ON_QUITROOM_SUCC = 6;

    void OnJoinRoom(int code, String roomName, int memberID);

    void OnQuitRoom(int code, String roomName);
}
