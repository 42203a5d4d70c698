/*
 * Lists the image files in a per-phone folder on external storage inside a pull-to-refresh list,
 * and lets the user open one image large, delete one image or delete them all. The folder path is
 * built once in onCreateView. After that, refreshPhotoList rereads it on creation, whenever the
 * page becomes visible, on pull-down and after each confirmed delete. Each read replaces mPhotos,
 * which the row-click handler and the delete-all dialog then use. Single deletes start in the
 * photo adapter, which was given this fragment as its PhotoListener, and come back through
 * onDelete to a confirmation dialog. The two radio tabs swap the list view between the photo
 * adapter and the record adapter.
 */
package com.lanrezo.ppcontrol.fragment;

import android.app.Fragment;
import android.content.DialogInterface;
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

import com.bm.library.Info;
import com.bm.library.PhotoView;
import com.lanrezo.ppcontrol.R;
import com.lanrezo.ppcontrol.activity.MonitorMainActivity;
import com.lanrezo.ppcontrol.activity.MonitorVideolistActivity;
import com.lanrezo.ppcontrol.adapter.PhotoListAdapter;
import com.lanrezo.ppcontrol.adapter.RecordAlbumListAdapter;
import com.lanrezo.ppcontrol.entity.GlobalData;
import com.lanrezo.ppcontrol.listview.FooterLoadingLayout;
import com.lanrezo.ppcontrol.listview.PullToRefreshBase;
import com.lanrezo.ppcontrol.listview.PullToRefreshList;
import com.lanrezo.ppcontrol.model.GlobalDataModelImpl;
import com.lanrezo.ppcontrol.utils.FileUtils;
import com.lanrezo.ppcontrol.utils.SharePreUtil;
import com.lanrezo.ppcontrol.utils.ToastUtil;
import com.lanrezo.ppcontrol.view.dialog.CustomAlertDialog;
import com.lanrezo.ppcontrol.view.dialog.DatePickDialog;

import java.io.File;
import java.util.List;

/**
 * The fragment is its own handler for the delete text, the tab group and the photo adapter's
 * delete callback.
 */
public class AlbumFragment extends Fragment implements View.OnClickListener,RadioGroup.OnCheckedChangeListener,PhotoListAdapter.PhotoListener {

    private MonitorMainActivity outsideAty;
    private TextView txTitle;
    private TextView txSelect;
    private RadioGroup rgAlbumTitle;
    private RadioButton rbAlarmVideo;
    private RadioButton rbRecordVideo;
    private PullToRefreshList albumList;
    private ListView lvAlbum;

    private ImageView imNoData;
    private ImageView imTip;
    private TextView txTip;

    private PhotoListAdapter photoListAdapter;
    private RecordAlbumListAdapter recordAlbumListAdapter;
    /**
     * Paths from the last folder read, in the order the adapter shows them; null or empty means
     * the no-data image is shown instead of the list.
     */
    private List<String> mPhotos;

    /**
     * Last date picked in the date dialog, kept so the dialog reopens on it; null until a date is
     * picked.
     */
    private int[] chosedDate;

    private String filePath;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast needs the host to be MonitorMainActivity, because row clicks later call its
        // seeBigPhoto.
        outsideAty = ((MonitorMainActivity) getActivity());
        View view = View.inflate(outsideAty, R.layout.fragment_monitor_album, null);
        this.txTitle = (TextView) view.findViewById(R.id.tx_album_title);
        this.txSelect = (TextView) view.findViewById(R.id.tx_album_select);
        this.rgAlbumTitle = (RadioGroup) view.findViewById(R.id.rg_album_title);
        rbAlarmVideo = (RadioButton) view.findViewById(R.id.rb_alarm_video);
        rbRecordVideo = (RadioButton) view.findViewById(R.id.rb_record_video);
        albumList = (PullToRefreshList) view.findViewById(R.id.album_listview);
        imNoData = (ImageView) view.findViewById(R.id.im_nodata);
        imTip = (ImageView) view.findViewById(R.id.album_tip_image);
        txTip = (TextView) view.findViewById(R.id.album_tip_text);

        // On this screen the right-hand text acts as delete-all.
        txSelect.setText("全部删除");
        txSelect.setOnClickListener(this);

        GlobalData globalData = new GlobalDataModelImpl().getGlobalData();
        // Falls back to a fixed title when the global data has no history menu entry.
        txTitle.setText(globalData.getHistory_menu() == null ? "历史" : globalData.getHistory_menu().getName());

        recordAlbumListAdapter = new RecordAlbumListAdapter(outsideAty);

        // A missing phone preference reads as an empty string, so every user without one shares
        // the same folder.
        String phone=SharePreUtil.getString(outsideAty,"phone","");
        // Every '.' in the path becomes a separator, so the package name turns into nested
        // folders. For example, phone "12345" gives <root>/com/lanrezo/ppcontrol/12345. An empty
        // phone leaves the path ending in a separator.
        String path=Environment.getExternalStorageDirectory().toString()+File.separator+"com.lanrezo.ppcontrol"+File.separator+phone;
        filePath=path.replace(".",File.separator);
        Log.e("相册路径",filePath);

        // Passing this makes the fragment the adapter's PhotoListener, so delete taps on a row
        // arrive in onDelete; the adapter starts with no data until the first refresh.
        photoListAdapter = new PhotoListAdapter(outsideAty,this, null);

        // initRefreshList must run first: it fetches lvAlbum and attaches the adapter that
        // refreshPhotoList then fills, and onCheckedChanged also depends on lvAlbum.
        initRefreshList();
        refreshPhotoList();

        // The tab listener is registered last, so it can only fire after lvAlbum exists.
        rgAlbumTitle.setOnCheckedChangeListener(this);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Rereads the folder each time the page is shown, so files that changed while it was
        // hidden appear. The fields used here are set in onCreateView.
        if(isVisibleToUser){
           refreshPhotoList();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_album_select:
                // With nothing listed there is nothing to delete, so a toast is shown in place of
                // the confirm dialog.
                if (mPhotos == null || mPhotos.size() == 0){
                    ToastUtil.show(outsideAty, "当前没有截图");
                    return;
                }
                showDeleteAllDialog();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The selected tab gets this orange drawable under it and 16-size text; the other tab
        // loses the drawable and drops to 14.
        Drawable drawable = getResources().getDrawable(R.drawable.shape_orange_rect);
        switch (checkedId) {
            case R.id.rb_alarm_video:
                // Only the adapter is swapped; no data is reloaded on a tab change.
                lvAlbum.setAdapter(photoListAdapter);
                rbAlarmVideo.setTextSize(16);
                rbRecordVideo.setTextSize(14);
                rbAlarmVideo.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
                rbRecordVideo.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                break;
            case R.id.rb_record_video:
                lvAlbum.setAdapter(recordAlbumListAdapter);
                rbAlarmVideo.setTextSize(14);
                rbRecordVideo.setTextSize(16);
                rbAlarmVideo.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                rbRecordVideo.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
                break;
        }
    }

    public void initRefreshList() {
        // All adapter, divider and click calls go to the inner ListView of the pull-to-refresh
        // wrapper.
        lvAlbum = albumList.getRefreshView();

        lvAlbum.setAdapter(photoListAdapter);

        lvAlbum.setDivider(new ColorDrawable(getResources().getColor(android.R.color.transparent)));        //隐藏分割线
        lvAlbum.setDividerHeight((int) getResources().getDimension(R.dimen.margin_left_right_small));            //设置分割线的高度
        FooterLoadingLayout footMore = (FooterLoadingLayout) albumList.getFooterLoadingLayout();
        footMore.setNoMoreDataText("没有更多数据了");

        albumList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The folder read runs inline, so the refresh indicators can be closed as soon as
                // it returns.
                refreshPhotoList();
                completeRefresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Nothing is paged. Pull-up only reports that no more data exists, which shows the
                // footer text set above, and then closes the indicator.
                albumList.setHasMoreData(false);
                completeRefresh();
            }
        });

        lvAlbum.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mPhotos, the same list refreshPhotoList gave to
                // photoListAdapter, so the rows and paths stay in step.
                String photoPath=mPhotos.get(position);
                PhotoView ivPhoto=(PhotoView)view.findViewById(R.id.im_photoview);
                // The row's PhotoView Info is passed with the path, so the host gets the on-screen
                // state of the tapped image along with its file.
                Info mInfo=ivPhoto.getInfo();
                outsideAty.seeBigPhoto(photoPath,mInfo);
            }
        });
    }

    /**
     * Both directions are closed because the same helper ends either kind of pull.
     */
    public void completeRefresh() {
        albumList.onPullDownRefreshComplete();
        albumList.onPullUpRefreshComplete();
    }



    private void refreshPhotoList(){
        // mPhotos and the adapter data are replaced together. This keeps click positions matching
        // the rows and gives delete-all the current file set.
        mPhotos= FileUtils.getSortedImagePathFromSD(filePath);
        photoListAdapter.refreshList(mPhotos);
        if(mPhotos==null||mPhotos.size()==0){
            albumList.setVisibility(View.GONE);
            imNoData.setVisibility(View.VISIBLE);
        }else{
            albumList.setVisibility(View.VISIBLE);
            imNoData.setVisibility(View.GONE);
        }
    }



    /**
     * If the user confirms, the file is deleted if it still exists and the folder is reread so the
     * row goes away. Cancel does nothing.
     */
    private void showDeleteOneDialog(final String photoUrl){
        CustomAlertDialog.Builder builder=new CustomAlertDialog.Builder(outsideAty);
        builder.setTitle("提示");
        builder.setMessage("确定删除这张截图文件吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                File file=new File(photoUrl);
                if(file.exists()){
                    file.delete();
                }
                refreshPhotoList();
            }
        });
        builder.setNegativeButton("取消",null);
        builder.show();
    }

    private void showDeleteAllDialog(){
        CustomAlertDialog.Builder builder=new CustomAlertDialog.Builder(outsideAty);
        builder.setTitle("提示");
        builder.setMessage("确定删除全部截图文件吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Deletes only the paths from the last read. Files added to the folder after that
                // read are left alone, and paths already gone are skipped.
                for(String photoUrl:mPhotos){
                    File file=new File(photoUrl);
                    if(file.exists()){
                        file.delete();
                    }
                }
                // The folder is reread after deleting, so any file that could not be deleted shows
                // up again.
                refreshPhotoList();
            }
        });
        builder.setNegativeButton("取消",null);
        builder.show();
    }

    /**
     * Opens the video list page without extras, using request code 0.
     */
    private void goToAlbumlistPage() {
        Intent intent = new Intent(outsideAty,MonitorVideolistActivity.class);
        startActivityForResult(intent, 0);
    }

    private void showDataPickDialog() {
        DatePickDialog.Builder builder = new DatePickDialog.Builder(outsideAty);
        // When reopened, the dialog starts on the last date picked.
        if (chosedDate != null) {
            builder.setInitDate(chosedDate);
        }
        builder.setDialogCallback(new DatePickDialog.DialogCallback() {
            @Override
            public void chosedDate(int[] date) {
                chosedDate = date;
                // The leading empty string makes this string concatenation rather than addition.
                // Parts {Y, 3, 12} show Y followed by "312", with no separators or padding.
                ToastUtil.show(outsideAty, "" + date[0] + date[1] + date[2]);
            }

            @Override
            public void chosedAll(String string) {
                ToastUtil.show(outsideAty, string);
            }
        });
        builder.show();
    }

    @Override
    public void onDelete(String url) {
        showDeleteOneDialog(url);
    }
}
