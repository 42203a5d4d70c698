/*
 * Lets the user switch each of seven days on or off and returns the choice to the screen that
 * launched it. onCreate binds the seven row/icon pairs, makes this activity the click listener for
 * them and the back image, then refreshPageState loads the seven flags from the launching Intent's
 * boolean extras and paints each icon. A row click flips its own flag and repaints only that icon.
 * Leaving by the back key, the system back press or the back image all go through saveAndFinish,
 * which returns RESULT_OK with the seven flags only when at least one is on; otherwise it shows a
 * toast and the screen stays open.
 */
package com.lanrezo.ppcontrol.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrezo.ppcontrol.R;
import com.lanrezo.ppcontrol.commom.act.BaseActivity;
import com.lanrezo.ppcontrol.utils.ToastUtil;

public class MonitorDaySelectActivity extends BaseActivity implements
		View.OnClickListener {
	
	private ImageView imBack;
	private TextView txTitle,txSave;
	private RelativeLayout rlDayOne,rlDayTwo,rlDayThree,rlDayFour,rlDayFive,rlDaySix,rlDaySeven;
	private ImageView imDayOne,imDayTwo,imDayThree,imDayFour,imDayFive,imDaySix,imDaySeven;
	/**
	 * Each flag belongs to one row/icon pair; these initial values are replaced in onCreate by
	 * refreshPageState, so the Intent extras decide the starting state.
	 */
	private boolean dayOne = true,dayTwo=true,dayThree=true,dayFour=true,dayFive=true,daySix=true,daySeven=true;
	
	/**
	 * These constants hold the same key strings that refreshPageState reads and saveAndFinish
	 * writes as literals, so a caller can use them both to build the launching Intent and to read
	 * the result.
	 */
	public static final String DAY_ONE = "dayOne";
	public static final String DAY_TWO = "dayTwo";
	public static final String DAY_THREE = "dayThree";
	public static final String DAY_FOUR = "dayFour";
	public static final String DAY_FIVE = "dayFive";
	public static final String DAY_SIX = "daySix";
	public static final String DAY_SEVEN = "daySeven";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_monitor_day_select);
		
		imBack = (ImageView)findViewById(R.id.im_back);
		txTitle = (TextView)findViewById(R.id.tx_title);
		txSave = (TextView)findViewById(R.id.tx_save);
		rlDayOne = (RelativeLayout)findViewById(R.id.rl_day_one);
		imDayOne = (ImageView)findViewById(R.id.im_day_one);
		rlDayTwo = (RelativeLayout)findViewById(R.id.rl_day_two);
		imDayTwo = (ImageView)findViewById(R.id.im_day_two);
		rlDayThree = (RelativeLayout)findViewById(R.id.rl_day_three);
		imDayThree = (ImageView)findViewById(R.id.im_day_three);
		rlDayFour = (RelativeLayout)findViewById(R.id.rl_day_four);
		imDayFour = (ImageView)findViewById(R.id.im_day_four);
		rlDayFive = (RelativeLayout)findViewById(R.id.rl_day_five);
		imDayFive = (ImageView)findViewById(R.id.im_day_five);
		rlDaySix = (RelativeLayout)findViewById(R.id.rl_day_six);
		imDaySix = (ImageView)findViewById(R.id.im_day_six);
		rlDaySeven = (RelativeLayout)findViewById(R.id.rl_day_seven);
		imDaySeven = (ImageView)findViewById(R.id.im_day_seven); 
		
		// The save text is hidden, so saving only happens when the screen is left.
		txSave.setVisibility(View.GONE);
		imBack.setOnClickListener(this);
		txSave.setOnClickListener(this);
		rlDayOne.setOnClickListener(this);
		rlDayTwo.setOnClickListener(this);
		rlDayThree.setOnClickListener(this);
		rlDayFour.setOnClickListener(this);
		rlDayFive.setOnClickListener(this);
		rlDaySix.setOnClickListener(this);
		rlDaySeven.setOnClickListener(this);
		
		// Must run after setContentView, because refreshCheckState looks the icons up by id in the
		// inflated layout.
		refreshPageState();
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Both the down and up events of the back key are consumed, but only the up event calls
		// onBackPressed, so one press runs saveAndFinish once; returning true for the down event
		// also keeps the default handling from finishing the activity without a result.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				this.onBackPressed();
			}
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	/**
	 * Replaces the default back behaviour so that leaving always passes the at-least-one check;
	 * with every day off, back does not close the screen.
	 */
	public void onBackPressed() {
		saveAndFinish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.im_back:
			saveAndFinish();
			break;
		case R.id.tx_save:
			break;
		case R.id.rl_day_one:
			// Flip the flag, then repaint just this row's icon; for example, dayOne true becomes
			// false and its icon switches to the empty drawable.
			dayOne = dayOne?false:true;
			refreshCheckState(dayOne, R.id.im_day_one);
			break;
		case R.id.rl_day_two:
			dayTwo = dayTwo?false:true;
			refreshCheckState(dayTwo, R.id.im_day_two);
			break;
		case R.id.rl_day_three:
			dayThree = dayThree?false:true;
			refreshCheckState(dayThree, R.id.im_day_three);
			break;
		case R.id.rl_day_four:
			dayFour = dayFour?false:true;
			refreshCheckState(dayFour, R.id.im_day_four);
			break;
		case R.id.rl_day_five:
			dayFive = dayFive?false:true;
			refreshCheckState(dayFive, R.id.im_day_five);
			break;
		case R.id.rl_day_six:
			daySix = daySix?false:true;
			refreshCheckState(daySix, R.id.im_day_six);
			break;
		case R.id.rl_day_seven:
			daySeven = daySeven?false:true;
			refreshCheckState(daySeven, R.id.im_day_seven);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 刷新界面状态
	 */
	private void refreshPageState(){
		// A missing extra defaults to true, so launching with no extras shows all seven days
		// selected.
		Intent intent = getIntent();
		dayOne = intent.getBooleanExtra("dayOne", true);
		dayTwo = intent.getBooleanExtra("dayTwo", true);
		dayThree = intent.getBooleanExtra("dayThree", true);
		dayFour = intent.getBooleanExtra("dayFour", true);
		dayFive = intent.getBooleanExtra("dayFive", true);
		daySix = intent.getBooleanExtra("daySix", true);
		daySeven = intent.getBooleanExtra("daySeven", true);
		
		refreshCheckState(dayOne, R.id.im_day_one);
		refreshCheckState(dayTwo, R.id.im_day_two);
		refreshCheckState(dayThree, R.id.im_day_three);
		refreshCheckState(dayFour, R.id.im_day_four);
		refreshCheckState(dayFive, R.id.im_day_five);
		refreshCheckState(daySix, R.id.im_day_six);
		refreshCheckState(daySeven, R.id.im_day_seven);
	}
	
	/**
	 * 刷新多选按钮
	 */
	private void refreshCheckState(boolean checked,int resId){
		// Checked shows the no_empty1 drawable and unchecked shows empty; the icon is looked up by
		// id on each call rather than through the fields.
		if(checked){
			((ImageView)findViewById(resId)).setImageResource(R.drawable.no_empty1);
		}else{
			((ImageView)findViewById(resId)).setImageResource(R.drawable.empty);
		}
	}
	
	/**
	 * 保存并返回
	 */
	private void saveAndFinish(){
		// Passes if any single flag is true; with all seven false, no result is set and the
		// activity does not finish.
		if((dayOne||dayTwo)||(dayThree||dayFour)||(dayFive||daySix)||daySeven){
			Intent intent = new Intent();
			intent.putExtra("dayOne", dayOne);
			intent.putExtra("dayTwo", dayTwo);
			intent.putExtra("dayThree", dayThree);
			intent.putExtra("dayFour", dayFour);
			intent.putExtra("dayFive", dayFive);
			intent.putExtra("daySix", daySix);
			intent.putExtra("daySeven", daySeven);
			// The caller gets back all seven flags under the same keys it sent, whether or not
			// they changed.
			setResult(RESULT_OK, intent);
			finish();
		}else{
			ToastUtil.show(this, "至少选择一个");
		}
	}

}
