// Stand-in for the Tencent LiteAV TXLiveConstants: the event codes, Bundle keys and render modes the
// app and the player stand-in use.
package com.tencent.rtmp;

public class TXLiveConstants {

    public static final int PLAY_EVT_PLAY_BEGIN = 2004;
    public static final int PLAY_EVT_PLAY_PROGRESS = 2005;
    public static final int PLAY_EVT_PLAY_END = 2006;

    /** Bundle keys of PLAY_EVT_PLAY_PROGRESS; both values are whole seconds (int). */
    public static final String EVT_PLAY_PROGRESS = "EVT_PLAY_PROGRESS";
    public static final String EVT_PLAY_DURATION = "EVT_PLAY_DURATION";

    public static final int RENDER_MODE_FULL_FILL_SCREEN = 0;
}
