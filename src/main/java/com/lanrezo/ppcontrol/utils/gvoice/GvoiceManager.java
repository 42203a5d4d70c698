package com.lanrezo.ppcontrol.utils.gvoice;

import android.app.Activity;
import android.content.Context;

import com.tencent.gcloud.voice.GCloudVoiceEngine;

/**
 * Holds the process-wide GCloud voice engine, which is set up once with the app's identity and the
 * user's open ID.
 */
public class GvoiceManager {

    private static final String APP_ID = "lanrezo_monitor";
    private static final String APP_KEY = "lanrezo_monitor_key";

    private static GvoiceManager sInstance;

    private GCloudVoiceEngine mVoiceEngine;
    private boolean isEngineInit = false;

    private GvoiceManager() {
    }

    public static synchronized GvoiceManager getInstance() {
        if (sInstance == null) {
            sInstance = new GvoiceManager();
        }
        return sInstance;
    }

    public boolean isEngineInit() {
        return isEngineInit;
    }

    /**
     * Sets the app info with openId as the user identity, then starts the engine. It counts as set
     * up only when the engine reports 0.
     */
    public void initGvoice(Context context, Activity activity, String openId) {
        mVoiceEngine = GCloudVoiceEngine.getInstance();
        mVoiceEngine.SetAppInfo(APP_ID, APP_KEY, openId);
        isEngineInit = mVoiceEngine.Init(context, activity) == 0;
    }

    public GCloudVoiceEngine getVoiceEngine() {
        if (mVoiceEngine == null) {
            mVoiceEngine = GCloudVoiceEngine.getInstance();
        }
        return mVoiceEngine;
    }
}
