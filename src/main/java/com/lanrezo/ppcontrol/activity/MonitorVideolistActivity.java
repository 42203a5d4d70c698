/*
 * Shows recorded video files whose paths arrive through the launching Intent, lets the user play
 * one in MonitorPlayActivity, and deletes one or all of them from disk. onCreate reads the path
 * list, binds views and sets the title from the first file's modification date. It then calls
 * initRefreshList to wire the adapter and listeners, and refreshPage to fill the adapter and
 * switch between the list and the empty-state image. Both delete dialogs remove files, change the
 * shared mVideoList, then call refreshPage so the adapter and visibility stay in step.
 * Pull-to-refresh is disabled, so the refresh callbacks only end any refresh state.
 */
package com.lanrezo.ppcontrol.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrezo.ppcontrol.R;
import com.lanrezo.ppcontrol.adapter.VideoListAdapter;
import com.lanrezo.ppcontrol.commom.act.BaseActivity;
import com.lanrezo.ppcontrol.listview.FooterLoadingLayout;
import com.lanrezo.ppcontrol.listview.PullToRefreshBase;
import com.lanrezo.ppcontrol.listview.PullToRefreshList;
import com.lanrezo.ppcontrol.utils.ToastUtil;
import com.lanrezo.ppcontrol.view.dialog.CustomAlertDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MonitorVideolistActivity extends BaseActivity implements View.OnClickListener, VideoListAdapter.VideoListener {
    /**
     * Intent extra key under which callers put an ArrayList of video file path strings.
     */
    public static final String VIDEO_LIST = "videoList";

    private ImageView imBack;
    private TextView txTitle;
    private TextView txRight;

    private PullToRefreshList videoList;
    private ListView lvVideo;
    private ImageView imNoData;

    private VideoListAdapter mVideoAdapter;

    /**
     * Replaced in onCreate by the Intent's list, which is null when the extra is absent; the
     * adapter, click handler and dialogs all share this one list object.
     */
    private List<String> mVideoList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monitor_videolist);

        mVideoList = getIntent().getStringArrayListExtra(VIDEO_LIST);

        imBack = (ImageView) findViewById(R.id.im_video_back);
        txTitle = (TextView) findViewById(R.id.tx_video_title);
        txRight = (TextView) findViewById(R.id.tx_video_right);
        videoList = (PullToRefreshList) findViewById(R.id.lv_videolist);
        imNoData = (ImageView) findViewById(R.id.im_nodata);

        imBack.setOnClickListener(this);
        txRight.setOnClickListener(this);

        // With no videos a fixed title is shown; otherwise the title is the first file's
        // last-modified day as year-month-day. File.lastModified returns 0 for a missing file, so
        // the title would then show the epoch day.
        if (mVideoList == null || mVideoList.size() == 0) {
            txTitle.setText("录制视频");
        } else {
            File file = new File(mVideoList.get(0));
            Date date = new Date(file.lastModified());
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            txTitle.setText(dateFormat.format(date));
        }

        videoList.setPullRefreshEnabled(false);
        videoList.setPullLoadEnabled(false);

        // Order matters: refreshPage uses mVideoAdapter, which initRefreshList creates, so
        // reversing these calls would throw a NullPointerException.
        initRefreshList();
        refreshPage();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_video_back:
                finish();
                break;
            case R.id.tx_video_right:
                // Only offers the delete-all dialog when there is at least one path to delete.
                if (mVideoList == null || mVideoList.size() == 0) {
                    ToastUtil.show(this, "当前没有视频");
                } else {
                    showDeleteAllDialog();
                }
                break;
        }
    }

    public void initRefreshList() {
        lvVideo = videoList.getRefreshView();
        // The adapter gets this activity as its VideoListener, so row delete actions come back
        // through onDelete, and it gets the same list reference.
        mVideoAdapter = new VideoListAdapter(this, this, mVideoList);
        lvVideo.setAdapter(mVideoAdapter);
        lvVideo.setDivider(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        lvVideo.setDividerHeight((int) getResources().getDimension(R.dimen.margin_left_right_small));

        ((FooterLoadingLayout) videoList.getFooterLoadingLayout()).setNoMoreDataText("没有更多数据了");

        videoList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                completeRefresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // All data is local, so this marks that there is nothing more to load and the
                // footer shows its no-more-data text.
                videoList.setHasMoreData(false);
                completeRefresh();
            }
        });

        lvVideo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position indexes mVideoList directly, which matches rows only while
                // the ListView has no header views.
                goToPlayPage(mVideoList.get(position));
            }
        });
    }

    /**
     * Both listener callbacks end here, so the header and footer never stay in their loading
     * state.
     */
    public void completeRefresh() {
        videoList.onPullDownRefreshComplete();
        videoList.onPullUpRefreshComplete();
    }

    private void refreshPage() {
        // The list may be null; the check below then hides the list and shows imNoData, as it does
        // for an empty list.
        mVideoAdapter.refreshList(mVideoList);

        if (mVideoList == null || mVideoList.size() == 0) {
            videoList.setVisibility(View.GONE);
            imNoData.setVisibility(View.VISIBLE);
        } else {
            videoList.setVisibility(View.VISIBLE);
            imNoData.setVisibility(View.GONE);
        }
    }

    private void goToPlayPage(String url) {
        Intent playIntent = new Intent(this, MonitorPlayActivity.class);
        // Video type 0 with the local file path as playUrl; these are the extra keys passed to
        // MonitorPlayActivity.
        playIntent.putExtra("videoType", 0);
        playIntent.putExtra("playUrl", url);
        startActivity(playIntent);
    }

    private void showDeleteOneDialog(final String videoUrl) {
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this);

        builder.setTitle("提示");
        builder.setMessage("确定删除这个视频文件吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                File file = new File(videoUrl);
                if (file.exists()) {
                    file.delete();
                }
                // The entry is removed by value, whether or not the file still existed; if the
                // path is listed twice, only its first occurrence goes.
                mVideoList.remove(videoUrl);
                refreshPage();
            }
        });

        builder.setNegativeButton("取消", null);
        builder.show();
    }

    private void showDeleteAllDialog() {
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this);

        builder.setTitle("提示");
        builder.setMessage("确定删除全部视频文件吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Files are deleted inside the loop and the list is cleared only after it, so the
                // list is not changed while it is being iterated.
                for (String videoUrl : mVideoList) {
                    File file = new File(videoUrl);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                mVideoList.clear();
                refreshPage();
            }
        });

        builder.setNegativeButton("取消", null);
        builder.show();
    }

    /**
     * Callback from VideoListAdapter; it only opens the confirmation dialog, and the deletion
     * happens on the positive button.
     */
    @Override
    public void onDelete(String videoUrl) {
        showDeleteOneDialog(videoUrl);
    }

}
