// Stand-in for the Tencent UGC TXRecordCommon: the record listener and the result of a recording.
package com.tencent.ugc;

import android.os.Bundle;

public class TXRecordCommon {

    public interface ITXVideoRecordListener {

        void onRecordEvent(int event, Bundle param);

        void onRecordProgress(long milliSecond);

        void onRecordComplete(TXRecordResult result);
    }

    public static class TXRecordResult {
        /** 0 on success, negative on failure. */
        public int retCode;
        public String descMsg;
        public String videoPath;
        public String coverPath;
    }
}
