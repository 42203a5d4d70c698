/*
 * Runs the app's main screen: a four-tab bottom bar picks which of four fragments is shown in one
 * content container, and a full-screen photo overlay sits above them. onCreate wires the views,
 * calls getGlobalData and getCustomData, and checks the first tab. The onSuccess or onFailed
 * callback then hides tabs and sets their labels from a GlobalData, refreshes the alarm badge and
 * refreshes the camera page. changePageByTag only checks a radio button; the RadioGroup listener
 * onCheckedChanged does the fragment switch through initPageByTag. A receiver, registered between
 * onResume and onPause, turns alarm and device-change broadcasts into badge and device-list
 * refreshes, and the badge count is kept in shared preferences under badgeCount.
 */
package com.lanrezo.ppcontrol.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bm.library.Info;
import com.bm.library.PhotoView;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.lanrezo.ppcontrol.MyApplication;
import com.lanrezo.ppcontrol.R;
import com.lanrezo.ppcontrol.commom.act.BaseActivity;
import com.lanrezo.ppcontrol.entity.GlobalData;
import com.lanrezo.ppcontrol.fragment.AlbumFragment;
import com.lanrezo.ppcontrol.fragment.CameraFragment;
import com.lanrezo.ppcontrol.fragment.HistoryFragment;
import com.lanrezo.ppcontrol.fragment.MineFragment;
import com.lanrezo.ppcontrol.fragment.WarningFragment;
import com.lanrezo.ppcontrol.model.GlobalDataModelImpl;
import com.lanrezo.ppcontrol.utils.SharePreUtil;
import com.lanrezo.ppcontrol.utils.VerifyParams;
import com.lanrezo.ppcontrol.view.dragBubble.DragBubbleView;

/**
 * Listens to its own bottom-bar RadioGroup, and onCheckedChanged is the only caller of
 * initPageByTag, so every page change goes through a checked-button change.
 */
public class MonitorMainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	private RadioGroup rgContent;
	private RadioButton mRbtnContent1;
	private RadioButton mRbtnContent2;
	private RadioButton mRbtnContent3;
	private RadioButton mRbtnContent4;
	private DragBubbleView mBadgeView;
	private View gap1, gap2;

	/**
	 * These strings are also the FragmentManager tags, so a page added once is found again by
	 * findFragmentByTag instead of being added a second time.
	 */
	private final String TAG_CAMERA_PAGE = "CAMERA";
	private final String TAG_ALBUM_PAGE = "ALBUM";
	private final String TAG_WARNING_PAGE = "WARNING";
	private final String TAG_MINE_PAGE = "MINE";

	private String currentTag;

	/**
	 * Stays null until onSuccess or onFailed runs, and initPageByTag treats null as having no
	 * record setting.
	 */
	private GlobalData mGlobalData;
	private CommomBroadcastReceiver commomReceiver;
	private IntentFilter commomFilter;

	private PhotoView mPhotoView;
	/**
	 * Holds the geometry passed to seeBigPhoto, and the close animation shrinks the PhotoView back
	 * to it, so it must be set before the overlay can close.
	 */
	private Info mInfo;
	private View mParent, mBg;
	private AlphaAnimation in = new AlphaAnimation(0, 1);
	private AlphaAnimation out = new AlphaAnimation(1, 0);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_monitor_main);
		rgContent = (RadioGroup) findViewById(R.id.main_bottombar_group);
		mRbtnContent1 = (RadioButton) findViewById(R.id.bottombar_content1);
		mRbtnContent2 = (RadioButton) findViewById(R.id.bottombar_content2);
		mRbtnContent3 = (RadioButton) findViewById(R.id.bottombar_content3);
		mRbtnContent4 = (RadioButton) findViewById(R.id.bottombar_content4);
		mBadgeView = (DragBubbleView) findViewById(R.id.badge_view);
		gap1 = findViewById(R.id.monitor_main_gap1);
		gap2 = findViewById(R.id.monitor_main_gap2);

		mParent = findViewById(R.id.parent);
		mBg = findViewById(R.id.bg);
		mPhotoView = (PhotoView) findViewById(R.id.img);
		mPhotoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

		in.setDuration(300);
		out.setDuration(300);
		out.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// A plain AlphaAnimation does not change the view's own visibility, so without
				// this the background would jump back to full opacity when the fade-out ends.
				mBg.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		mBadgeView.setOnBubbleStateListener(new bubbleStateListener());
		rgContent.setOnCheckedChangeListener(this);

		mPhotoView.enable();
		mPhotoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mBg.startAnimation(out);
				// The fade and the shrink back to mInfo run together, and the overlay is removed
				// only after the shrink finishes so the image stays drawn while it moves.
				mPhotoView.animaTo(mInfo, new Runnable() {
					@Override
					public void run() {
						mParent.setVisibility(View.GONE);
					}
				});

			}
		});

		// The progress bar stays up until onSuccess or onFailed hides it.
		showProgressbar();
		getGlobalData();
		getCustomData();
		// Checking the first button fires onCheckedChanged, which creates the camera fragment, and
		// no page is shown before this call.
		changePageByTag("CAMERA");

	}

	@Override
	protected void onNewIntent(Intent intent) {
		// A new intent sends the user back to the camera tab, but if that tab is already checked,
		// setChecked(true) changes nothing, so no listener call and no fragment switch happen.
		if (intent != null)
			changePageByTag("CAMERA");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back to this screen reloads the camera list if the camera page has been created.
		refreshDeviceList();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The receiver is registered only between onResume and onPause, so the badge is reloaded
		// from preferences on every resume.
		refreshBadge();
		registerCommomReceiver();

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the registration in onResume, and each resume registers the same receiver
		// object again.
		unregisterReceiver(commomReceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e("MonitorMainActivity", "onDestroy");
	}

	/**
	 * 触摸屏幕 隐藏键盘
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only a finger-down is checked, and the event is always passed to super afterward, so
		// views still receive it.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();

			if (isHideInput(v, ev))
				HideSoftInput(v.getWindowToken());
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Returns true only when the focused view is an EditText or ImageView and the touch lies
	 * strictly outside its rectangle in the window, so a touch exactly on an edge counts as
	 * inside. For example, a view at (100,200) sized 300x50 spans x 100..400 and y 200..250, so a
	 * touch at (50,220) returns true.
	 */
	private boolean isHideInput(View v, MotionEvent ev) {
		if (v != null && (v instanceof EditText || v instanceof ImageView)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			if (ev.getX() > left && ev.getX() < right && ev.getY() > top
					&& ev.getY() < bottom) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	private void HideSoftInput(IBinder token) {
		// A view that is not attached to a window gives a null token, and then nothing is hidden.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token, 0);
		}
	}

	private void registerCommomReceiver() {
		// The receiver and its filter are built once, on the first resume, and reused for every
		// later registration.
		if (commomReceiver == null) {
			commomReceiver = new CommomBroadcastReceiver();
			commomFilter = new IntentFilter();
			commomFilter
					.addAction("com.lanrezo.ppcontrol.action.broadcast.ALARM.RECEIVE");
			commomFilter
					.addAction("com.lanrezo.ppcontrol.action.broadcast.DEVICE.CHANGE.RECEIVE");
			// An intent matches only if the filter lists all of its categories, so broadcasts that
			// carry DEFAULT need this entry, while intents with no category match either way.
			commomFilter.addCategory("android.intent.category.DEFAULT");
		}
		registerReceiver(commomReceiver, commomFilter);
	}

	private void refreshBadge() {
		// Skipped when refreshPage has hidden the reminder tab, so the badge stays hidden along
		// with it.
		if (mRbtnContent3.getVisibility() == View.VISIBLE) {
			// An empty stored value counts as 0, and any other value must be a decimal integer for
			// Integer.valueOf to parse it.
			String text = SharePreUtil.getString(this, "badgeCount");
			if (VerifyParams.isEmpty(text))
				text = "0";
			Integer count = Integer.valueOf(text);
			if (count == null || count == 0) {
				mBadgeView.setVisibility(View.INVISIBLE);
			} else {
				// Counts above 9 are capped in the text, so 12 shows as 9+ while 7 shows as 7.
				if (count > 9) {
					mBadgeView.setText("9+");
				} else {
					mBadgeView.setText(count + "");
				}
				mBadgeView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Opens the overlay: it decodes the whole file, fades the background in and grows the
	 * PhotoView out of the position described by info. If decoding fails, decodeFile returns null
	 * and the overlay opens with no image.
	 */
	public void seeBigPhoto(String photoPath, Info info) {
		mInfo = info;
		Bitmap bmp = BitmapFactory.decodeFile(photoPath);
		mPhotoView.setImageBitmap(bmp);

		mBg.startAnimation(in);
		mBg.setVisibility(View.VISIBLE);
		mParent.setVisibility(View.VISIBLE);
		mPhotoView.animaFrom(mInfo);

	}

	@Override
	public void onBackPressed() {
		// Back first closes an open photo overlay the same way a tap on the photo does, and it
		// leaves the activity only when the overlay is hidden.
		if (mParent.getVisibility() == View.VISIBLE) {
			mBg.startAnimation(out);
			mPhotoView.animaTo(mInfo, new Runnable() {
				@Override
				public void run() {
					mParent.setVisibility(View.GONE);
				}
			});
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Runs for every checked change, whether it comes from a tap or from changePageByTag.
		switch (checkedId) {
		case R.id.bottombar_content1:
			initPageByTag(TAG_CAMERA_PAGE);
			break;
		case R.id.bottombar_content2:
			initPageByTag(TAG_ALBUM_PAGE);
			break;
		case R.id.bottombar_content3:
			// Opening the reminder tab marks the alarms as seen: the stored count becomes 0 and
			// the badge hides at once.
			SharePreUtil.saveString(this, "badgeCount", "0");
			mBadgeView.setVisibility(View.INVISIBLE);
			initPageByTag(TAG_WARNING_PAGE);
			break;
		case R.id.bottombar_content4:
			initPageByTag(TAG_MINE_PAGE);
			break;
		}
	}

	/**
	 * 跳转页面
	 */
	private void changePageByTag(String tag) {
		// Only checks the matching button, and the page switch follows through onCheckedChanged,
		// while an unknown tag does nothing.
		if (TAG_CAMERA_PAGE.equals(tag)) {
			mRbtnContent1.setChecked(true);
		} else if (TAG_ALBUM_PAGE.equals(tag)) {
			mRbtnContent2.setChecked(true);
		} else if (TAG_WARNING_PAGE.equals(tag)) {
			mRbtnContent3.setChecked(true);
		} else if (TAG_MINE_PAGE.equals(tag)) {
			mRbtnContent4.setChecked(true);
		}
	}

	/**
	 * Shows the page for tag in main_content and hides the other three. A page is added under its
	 * tag the first time and only shown after that, so each page keeps its state between switches.
	 * setUserVisibleHint tells each fragment whether it is the visible one, and all changes are
	 * committed as one transaction.
	 */
	private void initPageByTag(String tag) {

		FragmentManager fragMnger = getFragmentManager();
		FragmentTransaction transaction = fragMnger.beginTransaction();

		Fragment cameraPageFrag = fragMnger.findFragmentByTag(TAG_CAMERA_PAGE);
		Fragment albumPageFrag = fragMnger.findFragmentByTag(TAG_ALBUM_PAGE);
		Fragment warningPageFrag = fragMnger.findFragmentByTag(TAG_WARNING_PAGE);
		Fragment minePageFrag = fragMnger.findFragmentByTag(TAG_MINE_PAGE);

		//正在打开的页面
		if (TAG_CAMERA_PAGE.equals(tag)) {
			if (cameraPageFrag == null) {
				cameraPageFrag = new CameraFragment();
				transaction.add(R.id.main_content, cameraPageFrag,
						TAG_CAMERA_PAGE);
			} else {
				transaction.show(cameraPageFrag);
				cameraPageFrag.setUserVisibleHint(true);
			}
			if (albumPageFrag != null) {
				transaction.hide(albumPageFrag);
				albumPageFrag.setUserVisibleHint(false);
			}
			if (warningPageFrag != null) {
				transaction.hide(warningPageFrag);
				warningPageFrag.setUserVisibleHint(false);
			}
			if (minePageFrag != null) {
				transaction.hide(minePageFrag);
				minePageFrag.setUserVisibleHint(false);
			}
		} else if (TAG_ALBUM_PAGE.equals(tag)) {
			if (albumPageFrag == null) {
				// The album page type is fixed when that page is first created. It is
				// AlbumFragment only if the global data has a record setting whose open flag is
				// not "1"; with no data, no setting or an open flag of "1", it is HistoryFragment,
				// and data that arrives later never swaps a page that already exists.
				if (mGlobalData != null && mGlobalData.getRecord_but()!=null && !"1".equals(mGlobalData.getRecord_but().getOpen())) {
					albumPageFrag = new AlbumFragment();
				} else {
					albumPageFrag = new HistoryFragment();
				}

				transaction.add(R.id.main_content, albumPageFrag,
						TAG_ALBUM_PAGE);
			} else {
				transaction.show(albumPageFrag);
				albumPageFrag.setUserVisibleHint(true);
			}
			if (cameraPageFrag != null) {
				transaction.hide(cameraPageFrag);
				cameraPageFrag.setUserVisibleHint(false);
			}
			if (warningPageFrag != null) {
				transaction.hide(warningPageFrag);
				warningPageFrag.setUserVisibleHint(false);
			}
			if (minePageFrag != null) {
				transaction.hide(minePageFrag);
				minePageFrag.setUserVisibleHint(false);
			}
		} else if (TAG_WARNING_PAGE.equals(tag)) {
			if (warningPageFrag == null) {
				warningPageFrag = new WarningFragment();
				transaction.add(R.id.main_content, warningPageFrag,
						TAG_WARNING_PAGE);
			} else {
				transaction.show(warningPageFrag);
				warningPageFrag.setUserVisibleHint(true);
			}
			if (cameraPageFrag != null) {
				transaction.hide(cameraPageFrag);
				cameraPageFrag.setUserVisibleHint(false);
			}
			if (albumPageFrag != null) {
				transaction.hide(albumPageFrag);
				albumPageFrag.setUserVisibleHint(false);
			}
			if (minePageFrag != null) {
				transaction.hide(minePageFrag);
				minePageFrag.setUserVisibleHint(false);
			}
		} else if (TAG_MINE_PAGE.equals(tag)) {
			if (minePageFrag == null) {
				minePageFrag = new MineFragment();
				transaction.add(R.id.main_content, minePageFrag, TAG_MINE_PAGE);
			} else {
				transaction.show(minePageFrag);
				minePageFrag.setUserVisibleHint(true);
			}
			if (cameraPageFrag != null) {
				transaction.hide(cameraPageFrag);
				cameraPageFrag.setUserVisibleHint(false);
			}
			if (albumPageFrag != null) {
				transaction.hide(albumPageFrag);
				albumPageFrag.setUserVisibleHint(false);
			}
			if (warningPageFrag != null) {
				transaction.hide(warningPageFrag);
				warningPageFrag.setUserVisibleHint(false);
			}
		}

		// commit runs the transaction asynchronously, so findFragmentByTag may not see a
		// just-added page until the transaction has executed.
		transaction.commit();

		currentTag = tag;

	}

	/**
	 * Hides a tab whose menu has open "0" and sets each tab label from its menu name. A missing
	 * menu keeps the first, second and fourth tabs, which are read as "1", but hides the reminder
	 * tab, read as "0", together with its badge and both gaps. Tabs are only hidden here and are
	 * never shown again.
	 */
	private void refreshPage(GlobalData globalData) {

		if ("0".equals(globalData.getMy_camera_menu() == null ? "1" : globalData.getMy_camera_menu().getOpen())) {
			mRbtnContent1.setVisibility(View.GONE);
		}
		if ("0".equals(globalData.getHistory_menu() == null ? "1" : globalData.getHistory_menu().getOpen())) {
			mRbtnContent2.setVisibility(View.GONE);
		}
		if ("0".equals(globalData.getRemind_menu() == null ? "0" : globalData.getRemind_menu().getOpen())) {
			mRbtnContent3.setVisibility(View.GONE);
			mBadgeView.setVisibility(View.GONE);
			gap1.setVisibility(View.GONE);
			gap2.setVisibility(View.GONE);
		}
		if ("0".equals(globalData.getMy_menu() == null ? "1" : globalData.getMy_menu().getOpen())) {
			mRbtnContent4.setVisibility(View.GONE);
		}

		// Each label falls back to a built-in default text when its menu entry is missing.
		mRbtnContent1.setText(globalData.getMy_camera_menu() == null ? "我的监控手机" : globalData.getMy_camera_menu().getName());
		mRbtnContent2.setText(globalData.getHistory_menu() == null ? "历史" : globalData.getHistory_menu().getName());
		mRbtnContent3.setText(globalData.getRemind_menu() == null ? "提醒" : globalData.getRemind_menu().getName());
		mRbtnContent4.setText(globalData.getMy_menu() == null ? "支付" : globalData.getMy_menu().getName());

	}

	/**
	 * Only a dismissal acts: dragging the bubble away resets the stored count to "0", so the next
	 * refreshBadge keeps the badge hidden.
	 */
	private class bubbleStateListener implements
			DragBubbleView.OnBubbleStateListener {

		@Override
		public void onDrag() {
		}

		@Override
		public void onMove() {
		}

		@Override
		public void onRestore() {
		}

		@Override
		public void onDismiss() {
			SharePreUtil.saveString(MyApplication
					.getInstance(), "badgeCount",
					"0");
		}
	}

	/**
	 * 刷新设备列表
	 */
	private void refreshDeviceList() {
		// Does nothing if the camera page has not been created yet.
		CameraFragment cameraPageFrag = (CameraFragment) getFragmentManager().findFragmentByTag(TAG_CAMERA_PAGE);
		if (cameraPageFrag != null)
			cameraPageFrag.requestCameraList();
	}

	/**
	 * 刷新Camera页面
	 */
	private void refreshCameraPage() {
		CameraFragment cameraPageFrag = (CameraFragment) getFragmentManager()
				.findFragmentByTag(TAG_CAMERA_PAGE);
		// Used after global data is applied: the camera page redraws its view and then reloads its
		// list, and the call is skipped if the page does not exist yet.
		if (cameraPageFrag != null) {
			cameraPageFrag.refreshView();
			cameraPageFrag.requestCameraList();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {

		// parseActivityResult returns null for results that do not belong to the ZXing scan
		// request, and those go to super, while scan results, including cancelled ones, go to the
		// camera page.
		IntentResult scanResult = IntentIntegrator.parseActivityResult(
				requestCode, resultCode, intent);
		if (scanResult != null) {
			CameraFragment cameraPageFrag = (CameraFragment) getFragmentManager()
					.findFragmentByTag(TAG_CAMERA_PAGE);
			if (cameraPageFrag != null)
				cameraPageFrag.scanResultReceived(scanResult);

		} else {
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}

	@Override
	public void onSuccess(int code, GlobalData globalData) {
		// Keeps the loaded data for later album-page creation, applies it to the tabs, badge and
		// camera page, and then hides the progress bar shown in onCreate.
		mGlobalData = globalData;
		refreshPage(globalData);
		refreshBadge();
		refreshCameraPage();
		hideProgressbar();
	}

	@Override
	public void onFailed(int code, String error) {
		// On failure, a GlobalData from GlobalDataModelImpl takes its place, so the same refresh
		// path still runs and the progress bar is still hidden.
		mGlobalData = new GlobalDataModelImpl().getGlobalData();
		refreshPage(mGlobalData);
		refreshBadge();
		refreshCameraPage();
		hideProgressbar();
	}

	/**
	 * Handles the two actions listed in commomFilter. abortBroadcast stops further delivery only
	 * for an ordered broadcast, and after it the handler refreshes the badge or the device list.
	 */
	public class CommomBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if ("com.lanrezo.ppcontrol.action.broadcast.ALARM.RECEIVE".equals(intent
					.getAction())) {
				abortBroadcast();
				refreshBadge();
			} else if ("com.lanrezo.ppcontrol.action.broadcast.DEVICE.CHANGE.RECEIVE"
					.equals(intent.getAction())) {
				abortBroadcast();
				refreshDeviceList();
			}
		}

	}
}
