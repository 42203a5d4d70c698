/*
 * Builds a help screen from GlobalData fetched through GlobalDataModelImpl, using built-in text
 * wherever a field is null. The first text view gets the two help tips joined as HTML, with a
 * placeholder phrase turned into an inline app-icon image and rendered through Html.fromHtml with
 * an ImageGetter that turns each img src back into a drawable resource id. The second text view
 * gets up to four label tips joined as plain text, or a string resource when the label object is
 * absent. The back image only finishes the activity.
 */
package com.lanrezo.ppcontrol.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrezo.ppcontrol.R;
import com.lanrezo.ppcontrol.commom.act.BaseActivity;
import com.lanrezo.ppcontrol.entity.GlobalData;
import com.lanrezo.ppcontrol.model.GlobalDataModelImpl;
import com.lanrezo.ppcontrol.utils.VerifyParams;

public class MonitorHelpActivity extends BaseActivity implements
		View.OnClickListener {
	
	private ImageView imBack;
	private TextView txTitle,txContent,txContent2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_monitor_help);
		
		imBack = (ImageView)findViewById(R.id.im_back);
		txTitle = (TextView)findViewById(R.id.tx_title);
		txContent = (TextView)findViewById(R.id.tx_help_content);
		txContent2 = (TextView)findViewById(R.id.tx_help_content2);
		
		imBack.setOnClickListener(this);
		
		GlobalData data = new GlobalDataModelImpl().getGlobalData();
		// Without a help button entry the title falls back to the built-in text.
		txTitle.setText(data.getHelp_but()==null?"使用帮助":data.getHelp_but().getName());
		String content1="",content2="";
		content1=data.getHelp_tip1()==null?"":data.getHelp_tip1();
		// An absent tip adds an empty string; tip2 is set off from tip1 by two HTML line breaks.
		content2=data.getHelp_tip2()==null?"":"<Br /><Br />"+data.getHelp_tip2();
		// The placeholder text is replaced by an img tag whose src is the icon's drawable resource
		// id, which the image getter below parses.
		String content = (content1+content2).replaceAll("（小app图标）", "<img src=\"" + R.drawable.small_app_icon + "\" height=\"20\" width=\"20\" />");
		// When both tips are absent the content is empty and a built-in HTML text, containing the
		// same icon tag, is shown instead.
		content = VerifyParams.isEmpty(content)?"添加方法：在您的其他手机上另下载一个“手机采集软件”<img src=\"" + R.drawable.small_app_icon + "\" height=\"20\" width=\"20\" />，登入后点击“生成二维码”，然后用本手机扫描该二维码即可成功添加。<Br /><Br />添加成功后，本手机就可以远程监控您另一台手机摄像头面前出现的人和声音。":content;
		Html.ImageGetter imageGetter = new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {
				// This parse works because the src written into the img tags above is the decimal
				// drawable resource id.
				int rId = Integer.parseInt(source);
				Drawable drawable = getResources().getDrawable(rId);
				// The bounds are set to the drawable's intrinsic size, since a drawable with empty
				// bounds draws nothing inside the text.
				drawable.setBounds(0, 0,
						drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
				return drawable;
			}
		};
		txContent.setText(Html.fromHtml(content, imageGetter, null));
		
		GlobalData.StringLabel helpTip2 = data.getMonitor_desc_lable();
		if(helpTip2==null){
			txContent2.setText(getResources().getString(R.string.monitor_help_tip2));
		}else{
			String text="";
			// Each present tip is followed by line breaks and each absent one is skipped; for
			// example, tip1 "A", tip2 null and tip3 "C" give "A\nC\n\n".
			text=helpTip2.getTip1()==null?"":helpTip2.getTip1()+"\n";
			text+=helpTip2.getTip2()==null?"":helpTip2.getTip2()+"\n\n";
			text+=helpTip2.getTip3()==null?"":helpTip2.getTip3()+"\n\n";
			text+=helpTip2.getTip4()==null?"":helpTip2.getTip4()+"\n\n";
			txContent2.setText(text);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.im_back:
			finish();
			break;

		default:
			break;
		}
	}

}
