/*
 * A Button that counts down. startTimer stores the start instant (elapsedRealtime) and duration in
 * fields and in SharedPreferences, then starts a Handler loop. Every second the loop disables the
 * button and shows the remaining seconds, until the duration has passed and stopTimer re-enables
 * it, restores the captured text and deletes the stored entry. On attach the stored entry is read
 * back so a running countdown resumes, and on detach pending ticks are dropped.
 */
package com.lanrezo.ppcontrol.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.Button;

public class TimerButton extends Button {
	
	/**
	 * 计时开始的时间点
	 */
	private long mStartTime;
	
	/**
	 * 计时时长
	 */
	private int mDuration;
	/**
	 * 原始显示文本
	 */
	private String mOriginalText;
	
	/**
	 * 显示剩余时间文本
	 */
	private String mTimingText;
	
	private Handler handler = new InnerHandler();
	
	public TimerButton(Context context) {
		this(context, null);
	}

	public TimerButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Captured before any countdown text is set, so stopTimer can put back the caption from
		// layout or code.
		mOriginalText = getText().toString();
		restorePersistenceInfo();
		// With no stored entry mStartTime stays 0, so this first tick just runs stopTimer and
		// leaves the button enabled.
		handler.sendEmptyMessage(0);
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeMessages(0);
		super.onDetachedFromWindow();
	}

	/**
	 * 启动计时
	 * 
	 * @param timingText 剩余时间前缀字符串
	 * @param lastSeconds 持续时长(秒)
	 */
	public void startTimer(String timingText, final int lastSeconds) {
		mStartTime = SystemClock.elapsedRealtime();
		mDuration = lastSeconds;
		mTimingText = (timingText == null) ? null : timingText.trim();
		persistenceInfo(mStartTime, mDuration, mTimingText);
		handler.sendEmptyMessage(0);
	}
	
	/**
	 * 强制停止计时
	 */
	public void stopTimer() {
		handler.removeMessages(0);
		removePersistenceInfo();
		setEnabled(true);
		setText(mOriginalText);
	}
	
	/**
	 * 持久化信息
	 * 
	 * @param startTime 计时开始时间
	 * @param duration 计时时长
	 * @param timingText 自定义前缀文本
	 */
	private void persistenceInfo(long startTime, int duration, String timingText) {
		SharedPreferences sp = getContext().getSharedPreferences("TimerButton", Context.MODE_APPEND); 
        SharedPreferences.Editor editor = sp.edit();
        StringBuilder builder = new StringBuilder();
        builder.append(startTime).append(";");
        builder.append(duration).append(";");
        builder.append(timingText == null ? "" : timingText);
        // Keyed by the hosting Context's class name, so all TimerButtons under one such class
        // share one entry.
        editor.putString(getContext().getClass().getName(), builder.toString());  
        editor.commit();  
	}

	/**
	 * 恢复持久化信息
	 */
	private void restorePersistenceInfo() {
        SharedPreferences sp = getContext().getSharedPreferences("TimerButton", Context.MODE_APPEND);    
        // The empty default splits into one piece, so nothing is restored.
        String info = sp.getString(getContext().getClass().getName(), "");  
        if (info != null) {
        	// 保留末尾的空前缀文本
        	String[] splits = info.split(";", -1);
        	if (splits.length == 3) {
        		try {
        			mStartTime = Long.valueOf(splits[0]);
        			mDuration = Integer.valueOf(splits[1]);
        			mTimingText = splits[2];
        		} catch (NumberFormatException e) {
        		}
        	}
        }
	}

	/**
	 * 清除持久化信息
	 */
	private void removePersistenceInfo() {
        SharedPreferences sp = getContext().getSharedPreferences("TimerButton", Context.MODE_APPEND);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(getContext().getClass().getName());
        editor.commit();  
	}
	
	@SuppressLint("HandlerLeak")
	private final class InnerHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
			    // Elapsed time rounded to whole seconds: 2600 ms gives 2.6 + 0.5 = 3.1, truncated
			    // to 3.
			    long second = (long) (Math.abs((SystemClock.elapsedRealtime() - mStartTime)) / 1000F + 0.5F);
				if (mStartTime == 0 || second >= mDuration) {
					stopTimer();
				} else {
					setEnabled(false);
					// E.g. duration 60 and second 3 shows "57s", or the prefix followed by "57秒".
					setText((mTimingText == null || "".equals(mTimingText)) ? (mDuration - second) + "s" : mTimingText + (mDuration - second) + "秒");
					sendEmptyMessageDelayed(0, 1000);
				}
				break;
			}
		}
	}

}
