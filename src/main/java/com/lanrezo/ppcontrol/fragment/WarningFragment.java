/*
 * Shows the reminder tab: a pull-to-refresh message list with page-by-page loading, a
 * select-and-delete mode, and two styled radio tabs. Requests go to MessageModelImpl, and every
 * answer comes back through the shared onSuccess/onFailed callbacks. listState records which kind
 * of request is in flight, so those callbacks know whether to replace the list, append to it, or
 * report a failure. The right title text doubles as the mode flag: "删除" means selection mode is
 * on, "选择" means it is off. messagePage moves forward only after a non-empty next page arrives,
 * and every first-page reload resets it to 0.
 */
package com.lanrezo.ppcontrol.fragment;

import android.app.Fragment;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanrezo.ppcontrol.R;
import com.lanrezo.ppcontrol.activity.MonitorMainActivity;
import com.lanrezo.ppcontrol.adapter.MessageListAdapter;
import com.lanrezo.ppcontrol.entity.GlobalData;
import com.lanrezo.ppcontrol.entity.MessageEntity;
import com.lanrezo.ppcontrol.listview.FooterLoadingLayout;
import com.lanrezo.ppcontrol.listview.PullToRefreshBase;
import com.lanrezo.ppcontrol.listview.PullToRefreshList;
import com.lanrezo.ppcontrol.model.GlobalDataModelImpl;
import com.lanrezo.ppcontrol.model.MessageModelImpl;
import com.lanrezo.ppcontrol.utils.ToastUtil;
import com.lanrezo.ppcontrol.view.dialog.CustomAlertDialog;

import java.util.List;

public class WarningFragment extends Fragment
		implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener,
		MessageModelImpl.MessageListener,
		MessageListAdapter.MessageListListener
{
	private static final String TAG = "WarningFragment";
	/**
	 * The three values of listState: initial open, pull-down refresh, and load-more paging.
	 */
	private static final int OPEN_LIST = 0;
	private static final int REFRESH_LIST = 1;
	private static final int LOAD_MORE_DATA = 2;
	
	private MonitorMainActivity outsideAty;
	
	private TextView txTitle;
	private TextView txLeft;
	private TextView txRight;
	
	private ImageView imAlarm;
	private TextView txTip;
	private ImageView imTip;
	private RadioGroup rgMessageTitle;
	private RadioButton rbMessage;
	private RadioButton rbRemark;
	
	private PullToRefreshList messagePullList;
	
	private ListView lvMessage;
	private MessageListAdapter mMessageAdapter;
	private MessageModelImpl mMessageModel;
	
	/**
	 * Zero-based index of the last page loaded; pull-up asks for messagePage + 1.
	 */
	private Integer messagePage = 0;
	/**
	 * Page size sent with every list request.
	 */
	private Integer messageLimit = 15;
	
	private int listState;
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState)
	{
		outsideAty = (MonitorMainActivity) getActivity();
		
		View view = View.inflate(outsideAty, R.layout.fragment_monitor_warning, null);
		
		imAlarm = (ImageView) view.findViewById(R.id.alarm);
		txTitle = (TextView) view.findViewById(R.id.tx_warning_title);
		txLeft = (TextView) view.findViewById(R.id.tx_warning_left);
		txRight = (TextView) view.findViewById(R.id.tx_warning_right);
		
		rgMessageTitle = (RadioGroup) view.findViewById(R.id.rg_message_title);
		rbMessage = (RadioButton) view.findViewById(R.id.rb_message);
		rbRemark = (RadioButton) view.findViewById(R.id.rb_remark);
		
		imTip = (ImageView) view.findViewById(R.id.warning_tip_image);
		txTip = (TextView) view.findViewById(R.id.warning_tip_text);
		
		messagePullList = (PullToRefreshList) view.findViewById(R.id.iv_message_list);
		
		imAlarm.setOnClickListener(this);
		txLeft.setOnClickListener(this);
		txRight.setOnClickListener(this);
		
		// The left text leaves selection mode, so it stays hidden until that mode is entered.
		txLeft.setVisibility(View.GONE);
		
		GlobalData globalData = new GlobalDataModelImpl().getGlobalData();
		txTitle.setText(globalData.getRemind_menu() == null ? "提醒" : globalData.getRemind_menu()
				.getName());
		
		messagePullList.setPullRefreshEnabled(true);
		messagePullList.setPullLoadEnabled(true);
		
		// Must run before the first request, because the success callback writes into the adapter
		// created there.
		initRefreshList();
		
		mMessageModel = new MessageModelImpl(this);
		
		listState = OPEN_LIST;
		messagePage = 0;
		mMessageModel.getMessageList(messagePage, messageLimit);
		
		// The listener is attached before check(), so the initial selection styles the tabs
		// through onCheckedChanged.
		rgMessageTitle.setOnCheckedChangeListener(this);
		rgMessageTitle.check(R.id.rb_remark);
		
		return view;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		if(isVisibleToUser)
		{
			// Showing the tab resets the title to non-selection mode and reloads page 0 in
			// OPEN_LIST state, so a failure shows the model's own error text.
			txRight.setText("选择");
			txLeft.setVisibility(View.GONE);
			listState = OPEN_LIST;
			messagePage = 0;
			mMessageModel.getMessageList(messagePage, messageLimit);
		}
	}
	
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.tx_warning_left:
				// Leaving selection mode re-enables pull-up, which a pull-up during selection mode
				// had switched off.
				mMessageAdapter.setCheckShown(false);
				messagePullList.setHasMoreData(true);
				txRight.setText("选择");
				txLeft.setVisibility(View.GONE);
				break;
			case R.id.tx_warning_right:
				String txRightClick = txRight.getText().toString();
				// The button text is the mode flag, so the same view either deletes or enters
				// selection mode.
				if("删除".equals(txRightClick))
				{
					List<String> ids = mMessageAdapter.getSelectedData();
					if(ids == null || ids.size() == 0)
					{
						ToastUtil.show(outsideAty, "请选择要删除的内容");
						return;
					}
					
					Log.e(TAG, "删除的id个数：" + ids.size());
					// Joins the selected ids with commas and no trailing comma; for example
					// ["3","7","9"] becomes "3,7,9".
					String data = "";
					for (int i = 0; i < ids.size(); i++)
					{
						if(i == ids.size() - 1)
						{
							data = data + ids.get(i);
						}else
						{
							data = data + ids.get(i) + ",";
						}
					}
					
					showDeleteConfirmDialo(data);
				}else
				{//选择
					// Selection mode is entered only when the adapter holds at least one message.
					List<MessageEntity> messageList = mMessageAdapter.getMessageList();
					if(messageList == null || messageList.size() == 0)
					{
						ToastUtil.show(outsideAty, "当前无消息数据");
						return;
					}
					
					mMessageAdapter.setCheckShown(true);
					txRight.setText("删除");
					txLeft.setVisibility(View.VISIBLE);
				}
				break;
		}
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		// The active tab gets 16 text size and the orange rectangle drawn below it; the other tab
		// gets 14 and no drawable.
		Drawable drawRect = getResources().getDrawable(R.drawable.shape_orange_rect);
		switch(checkedId)
		{
			case R.id.rb_message:
				rbMessage.setTextSize(16);
				rbRemark.setTextSize(14);
				rbMessage.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawRect);
				rbRemark.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				break;
			case R.id.rb_remark:
				rbMessage.setTextSize(14);
				rbRemark.setTextSize(16);
				rbMessage.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				rbRemark.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawRect);
				break;
		}
	}
	
	/**
	 * 初始化消息列表及刷新监听
	 */
	public void initRefreshList()
	{
		// Builds the adapter and hooks this fragment up as its listener, so single-item deletes
		// reach onDelete.
		lvMessage = messagePullList.getRefreshView();
		mMessageAdapter = new MessageListAdapter(outsideAty);
		mMessageAdapter.setListener(this);
		lvMessage.setAdapter(mMessageAdapter);
		
		// Transparent dividers with a height from resources give gaps between items rather than
		// drawn lines.
		lvMessage.setDivider(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		lvMessage.setDividerHeight((int) getResources().getDimension(R.dimen.margin_left_right_small));
		
		FooterLoadingLayout footerLoadingLayout = (FooterLoadingLayout) messagePullList
				.getFooterLoadingLayout();
		footerLoadingLayout.setNoMoreDataText("没有更多数据了");
		messagePullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// A pull-down also leaves selection mode and reloads page 0.
				txRight.setText("选择");
				txLeft.setVisibility(View.GONE);
				listState = REFRESH_LIST;
				messagePage = 0;
				mMessageModel.getMessageList(messagePage, messageLimit);
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				String txRightStr = txRight.getText().toString();
				// In selection mode, pull-up sends no request: it shows a notice, turns off
				// further loading and closes the indicator after about one second on a worker
				// thread.
				if("删除".equals(txRightStr))
				{
					FooterLoadingLayout footerLoadingLayout = (FooterLoadingLayout) messagePullList
							.getFooterLoadingLayout();
					footerLoadingLayout.setNoMoreDataText("该模式下不可上拉加载更多");
					messagePullList.setHasMoreData(false);
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							try
							{
								Thread.sleep(1000);
							}catch(Exception e)
							{
								e.printStackTrace();
							}
							completeRefresh();
						}
					}).start();
				}else
				{
					FooterLoadingLayout footerLoadingLayout = (FooterLoadingLayout) messagePullList
							.getFooterLoadingLayout();
					footerLoadingLayout.setNoMoreDataText("没有更多数据了");
					listState = LOAD_MORE_DATA;
					// messagePage itself is not changed here, so a failed load leaves the next
					// pull-up asking for the same page.
					mMessageModel.getMessageList(messagePage + 1, messageLimit);
				}
			}
		});
		
		lvMessage.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
			
			}
		});
	}
	
	/**
	 * 完成刷新
	 */
	public void completeRefresh()
	{
		// Ends both indicators, so one call covers whichever direction was active.
		if(messagePullList != null)
		{
			messagePullList.onPullDownRefreshComplete();
			messagePullList.onPullUpRefreshComplete();
		}
	}
	
	private void refreshMessageList(List<MessageEntity> mMessages)
	{
		// Replaces the adapter contents; a null or empty list hides the list and shows the tip
		// image and text instead.
		mMessageAdapter.refreshList(mMessages);
		// Re-enables pull-up after an earlier end-of-data or failure turned it off.
		messagePullList.setHasMoreData(true);
		if(mMessages == null || mMessages.size() == 0)
		{
			messagePullList.setVisibility(View.GONE);
			imTip.setVisibility(View.VISIBLE);
			txTip.setVisibility(View.VISIBLE);
		}else
		{
			messagePullList.setVisibility(View.VISIBLE);
			imTip.setVisibility(View.GONE);
			txTip.setVisibility(View.GONE);
		}
	}
	
	public void showDeleteConfirmDialo(final String ids)
	{
		CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(outsideAty);
		builder.setTitle("提示");
		builder.setMessage("确定删除当前所有？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Sends the comma-joined ids in one delete request.
				mMessageModel.messageDelete(ids);
			}
		});
		builder.setNegativeButton("取消", null);
		builder.setCancelable(false);
		builder.show();
	}
	
	@Override
	public void onSuccess(int code)
	{
		// Leaves selection mode and reloads page 0 as a refresh, so a later list failure shows
		// "刷新失败".
		txRight.setText("选择");
		txLeft.setVisibility(View.GONE);
		listState = REFRESH_LIST;
		messagePage = 0;
		mMessageModel.getMessageList(messagePage, messageLimit);
	}
	
	@Override
	public void onSuccess(int code, List<MessageEntity> list)
	{
		// Example: with messagePage at 0, a pull-up asks for page 1; 15 items are appended and
		// messagePage becomes 1, and an empty reply instead marks the end of data.
		if(listState == LOAD_MORE_DATA)
		{
			if(list == null || list.size() == 0)
			{
				FooterLoadingLayout footerLoadingLayout = (FooterLoadingLayout) messagePullList
						.getFooterLoadingLayout();
				footerLoadingLayout.setNoMoreDataText("没有更多数据了");
				messagePullList.setHasMoreData(false);
				completeRefresh();
				return;
			}
			mMessageAdapter.loadMoreData(list);
			messagePage++;
			
			completeRefresh();
		}else
		{
			// OPEN_LIST and REFRESH_LIST both replace the whole list rather than appending.
			completeRefresh();
			refreshMessageList(list);
		}
	}
	
	@Override
	public void onFailed(int code, String error)
	{
		// The code tells apart a failed list request and a failed delete; for list failures,
		// listState decides between a refresh toast, an end-of-data "加载失败" footer, or the raw
		// error text.
		switch(code)
		{
			case MessageModelImpl.GET_MESSAGE_LIST:
				if(listState == REFRESH_LIST)
				{
					completeRefresh();
					ToastUtil.show(outsideAty, "刷新失败");
				}else if(listState == LOAD_MORE_DATA)
				{
					FooterLoadingLayout footerLoadingLayout = (FooterLoadingLayout) messagePullList
							.getFooterLoadingLayout();
					footerLoadingLayout.setNoMoreDataText("加载失败");
					messagePullList.setHasMoreData(false);
					completeRefresh();
				}else
				{
					ToastUtil.show(outsideAty, error);
				}
				break;
			case MessageModelImpl.MESSAGE_DELETE:
				ToastUtil.show(outsideAty, "删除失败");
				break;
		}
	}
	
	@Override
	public void onDelete(MessageEntity messageEntity)
	{
		if(mMessageModel != null)
		{
			// Called by the adapter for a single item; the numeric id is turned into a string and
			// sent as a one-item delete list.
			mMessageModel.messageDelete(messageEntity.getId() + "");
		}
	}
}
