/*
 * Shows the saved screenshots or the recorded videos on two tabs, each grouped into lists of file
 * paths and optionally filtered to one picked date. Tapping a group opens a detail page with that
 * group's paths. Tabs, date selection, pull-down, visibility and return from a detail page all end
 * in refreshList. refreshList uses checkId to pick the folder and the FileUtils call, and
 * strChosedDate as the date filter. Both tabs share one adapter. Choosing a tab clears the date
 * filter, while choosing a date keeps the tab.
 */
package com.lanrezo.ppcontrol.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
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
import com.lanrezo.ppcontrol.activity.MonitorPhotolistActivity;
import com.lanrezo.ppcontrol.activity.MonitorVideolistActivity;
import com.lanrezo.ppcontrol.adapter.RecordAlbumListAdapter;
import com.lanrezo.ppcontrol.entity.GlobalData;
import com.lanrezo.ppcontrol.listview.FooterLoadingLayout;
import com.lanrezo.ppcontrol.listview.PullToRefreshBase;
import com.lanrezo.ppcontrol.listview.PullToRefreshList;
import com.lanrezo.ppcontrol.model.GlobalDataModelImpl;
import com.lanrezo.ppcontrol.utils.FileUtils;
import com.lanrezo.ppcontrol.utils.SharePreUtil;
import com.lanrezo.ppcontrol.view.dialog.DatePickDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Uses the same layout and view ids as the album page, but the first tab shows captured photos
 * here.
 */
public class HistoryFragment extends Fragment implements View.OnClickListener,RadioGroup.OnCheckedChangeListener{
    private MonitorMainActivity outsideAty;
    private TextView txTitle;
    private TextView txSelect;
    private RadioGroup rgHistoryTitle;
    private RadioButton rbCapturePhoto;
    private RadioButton rbRecordVideo;
    private PullToRefreshList historyList;
    private ListView lvHistory;

    private ImageView imNoData;
    private ImageView imTip;
    private TextView txTip;

    /**
     * One adapter serves both tabs; refreshList feeds it either the photo groups or the video
     * groups.
     */
    private RecordAlbumListAdapter historyListAdapter;
    /**
     * PHOTO and VIDEO are the tab codes stored in checkId. They pick the folder, the grouped list
     * and the detail page.
     */
    private final static int PHOTO=0;
    private final static int VIDEO=1;
    private String imagePath;
    private String videoPath;
    /**
     * A row position selects one inner list, which is passed whole to the detail page.
     */
    private List<List<String>> mPhotos;
    private List<List<String>> mVideos;
    /**
     * Starts on the photo tab, matching the button checked at the end of onCreateView.
     */
    private int checkId=PHOTO;

    /**
     * Dialog parts for the picked date, used to reopen the dialog on it; null when no date filter
     * applies.
     */
    private int[] chosedDate;
    /**
     * Text form of chosedDate given to FileUtils as the filter; null passes no date on.
     */
    private String strChosedDate;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        outsideAty = ((MonitorMainActivity) getActivity());
        View view = View.inflate(outsideAty, R.layout.fragment_monitor_album, null);
        this.txTitle = (TextView) view.findViewById(R.id.tx_album_title);
        this.txSelect = (TextView) view.findViewById(R.id.tx_album_select);
        this.rgHistoryTitle = (RadioGroup) view.findViewById(R.id.rg_album_title);
        rbCapturePhoto = (RadioButton) view.findViewById(R.id.rb_alarm_video);
        rbRecordVideo = (RadioButton) view.findViewById(R.id.rb_record_video);
        historyList = (PullToRefreshList) view.findViewById(R.id.album_listview);
        imNoData = (ImageView) view.findViewById(R.id.im_nodata);
        imTip = (ImageView) view.findViewById(R.id.album_tip_image);
        txTip = (TextView) view.findViewById(R.id.album_tip_text);

        // Here the right-hand text opens the date filter.
        txSelect.setText("选择");
        // The tab group is shown explicitly on this page.
        rgHistoryTitle.setVisibility(View.VISIBLE);
        txSelect.setOnClickListener(this);

        GlobalData globalData = new GlobalDataModelImpl().getGlobalData();
        txTitle.setText(globalData.getHistory_menu() == null ? "历史" : globalData.getHistory_menu().getName());

        // With no stored phone, the empty string leaves imagePath as the shared parent folder.
        String phone=SharePreUtil.getString(outsideAty,"phone","");
        String path=Environment.getExternalStorageDirectory().toString()+File.separator+"com.lanrezo.ppcontrol"+File.separator+phone;
        // This follows the same rule as the album page: dots become separators, so images land
        // under com/lanrezo/ppcontrol/<phone>.
        imagePath=path.replace(".",File.separator);
        Log.e("相册路径",imagePath);

        // No dot replacement happens here, so "com.lanrezo.ppcontrol" stays one folder name. The
        // video folder is not per phone and ends with a separator.
        videoPath=Environment.getExternalStorageDirectory().toString()+File.separator+"Android"+File.separator+
                    "data"+File.separator+"com.lanrezo.ppcontrol"+File.separator+"files"+File.separator+"Movies"+File.separator;
        Log.e("视频路径",videoPath);

        historyListAdapter = new RecordAlbumListAdapter(outsideAty);

        initRefreshList();
        // The listener is set before check so that, when check changes the selected button,
        // onCheckedChanged runs, sets PHOTO and performs the first load.
        rgHistoryTitle.setOnCheckedChangeListener(this);
        rgHistoryTitle.check(R.id.rb_alarm_video);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Reloads the current tab with the current filter whenever the page is shown. The paths
        // and adapter come from onCreateView.
        if(isVisibleToUser){
            refreshList();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_album_select:
                showDataPickDialog();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Styling matches the album page: the selected tab gets the orange underline and 16-size
        // text, the other tab 14.
        Drawable drawable = getResources().getDrawable(R.drawable.shape_orange_rect);
        switch (checkedId) {
            case R.id.rb_alarm_video:
                checkId=PHOTO;
                rbCapturePhoto.setTextSize(16);
                rbRecordVideo.setTextSize(14);
                rbCapturePhoto.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
                rbRecordVideo.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                break;
            case R.id.rb_record_video:
                checkId=VIDEO;
                rbCapturePhoto.setTextSize(14);
                rbRecordVideo.setTextSize(16);
                rbCapturePhoto.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                rbRecordVideo.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
                break;
        }
        // Switching tabs drops the date filter, so the newly chosen tab lists every date.
        strChosedDate=null;
        chosedDate=null;
        refreshList();
    }

    public void initRefreshList() {
        lvHistory = historyList.getRefreshView();

        // Both tabs reuse this adapter; it is never swapped.
        lvHistory.setAdapter(historyListAdapter);
        lvHistory.setDivider(new ColorDrawable(getResources().getColor(android.R.color.transparent)));        //隐藏分割线
        lvHistory.setDividerHeight((int) getResources().getDimension(R.dimen.margin_left_right_small));            //设置分割线的高度
        FooterLoadingLayout footMore = (FooterLoadingLayout) historyList.getFooterLoadingLayout();
        footMore.setNoMoreDataText("没有更多数据了");

        historyList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down reloads inline with the current tab and filter, then closes the
                // indicators.
                refreshList();
                completeRefresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Nothing is paged, so pull-up only shows the footer's no-more-data text.
                historyList.setHasMoreData(false);
                completeRefresh();
            }
        });

        lvHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // checkId decides whether the position indexes the image groups or the video
                // groups, the list last loaded for that tab.
                switch (checkId){
                    case PHOTO:
                        goToPhotolistPage(mPhotos.get(position));
                        break;
                    case VIDEO:
                        goToVideolistPage(mVideos.get(position));
                        break;
                }
            }
        });
    }

    public void completeRefresh() {
        historyList.onPullDownRefreshComplete();
        historyList.onPullUpRefreshComplete();
    }



    /**
     * The single reload entry point. It reads both checkId and strChosedDate, so callers update
     * those first.
     */
    private void refreshList(){
        switch (checkId){
            case PHOTO:
                refreshPhotoList(strChosedDate);
                break;
            case VIDEO:
                refreshVideoList(strChosedDate);
                break;
        }
    }

    private void refreshPhotoList(String date){
        // Fills mPhotos and the shared adapter together, so the click positions match the rows
        // shown.
        mPhotos= FileUtils.getImagePathFromSDDividedByDate(imagePath,date);
        historyListAdapter.refreshList(mPhotos);
        if(mPhotos==null||mPhotos.size()==0){
            historyList.setVisibility(View.GONE);
            imNoData.setVisibility(View.VISIBLE);
        }else{
            historyList.setVisibility(View.VISIBLE);
            imNoData.setVisibility(View.GONE);
        }
    }

    private void refreshVideoList(String date){
        mVideos=FileUtils.getVideoPathFromSDDividedByDate(videoPath,date);
        // The video groups replace the adapter data in the same way. The same no-data image covers
        // both tabs.
        historyListAdapter.refreshList(mVideos);
        if(mVideos==null||mVideos.size()==0){
            historyList.setVisibility(View.GONE);
            imNoData.setVisibility(View.VISIBLE);
        }else{
            historyList.setVisibility(View.VISIBLE);
            imNoData.setVisibility(View.GONE);
        }
    }

    private void goToPhotolistPage(List<String> list) {
        Intent intent = new Intent(outsideAty,MonitorPhotolistActivity.class);
        // The cast needs each group to be an ArrayList, or it throws ClassCastException.
        intent.putStringArrayListExtra("photoList", (ArrayList<String>) list);
        startActivityForResult(intent, 0);
    }


    private void goToVideolistPage(List<String> list) {
        Intent intent = new Intent(outsideAty,MonitorVideolistActivity.class);
        // Same ArrayList requirement as the photo page, under the extra key "videoList".
        intent.putStringArrayListExtra("videoList", (ArrayList<String>) list);
        startActivityForResult(intent, 0);
    }

    private void showDataPickDialog() {
        DatePickDialog.Builder builder = new DatePickDialog.Builder(outsideAty);
        // Reopens on the last picked date, if there is one.
        if (chosedDate != null) {
            builder.setInitDate(chosedDate);
        }
        builder.setDialogCallback(new DatePickDialog.DialogCallback() {
            @Override
            public void chosedDate(int[] date) {
                chosedDate = date;
                // Zero-pads the second and third parts to two digits; parts {Y, 3, 12} give
                // "Y-03-12", and 10 or above stays as is. The tab is kept and reloaded with this
                // filter.
                strChosedDate=date[0]+"-"+(date[1]<10?"0"+date[1]:date[1])+"-"+(date[2]<10?"0"+date[2]:date[2]);
                refreshList();
            }

            @Override
            public void chosedAll(String string) {
                // The dialog's string is ignored; picking all clears both filter fields and
                // reloads the current tab.
                chosedDate=null;
                strChosedDate = null;
                refreshList();
            }
        });
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        refreshList();
    }

}
