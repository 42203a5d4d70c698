/*
 * Lists screenshot files whose paths come in the launching intent, titles the page with the first
 * file's modification date, and lets the user enlarge one or delete one or all of them. The
 * intent's list is shared by the adapter, the row click handler and both delete dialogs. Each
 * delete removes files from disk, edits that list, then calls refreshPage to push it to the
 * adapter and switch between the list and the empty-state image. Tapping a row saves that row's
 * PhotoView Info and grows a full-screen PhotoView out of it; tapping the big photo or pressing
 * back shrinks it back to the saved Info and hides the overlay.
 */
package com.lanrezo.ppcontrol.activity;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.library.Info;
import com.bm.library.PhotoView;
import com.lanrezo.ppcontrol.R;
import com.lanrezo.ppcontrol.adapter.PhotoListAdapter;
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

public class MonitorPhotolistActivity extends BaseActivity implements View.OnClickListener,
        PhotoListAdapter.PhotoListener {

    /**
     * Intent extra key for an ArrayList of file paths, read with getStringArrayListExtra.
     */
    public static final String PHOTO_LIST = "photoList";
    /**
     * onCreate replaces this with the intent's list, which is null if the extra is absent; onClick
     * and refreshPage test for that. The same object goes to the adapter, so removals here are
     * what the list shows after refreshPage.
     */
    private List<String> mPhotoList = new ArrayList<>();

    private ImageView imBack;
    private TextView txTitle;
    private TextView txRight;
    private PullToRefreshList photoList;
    private ListView lvPhoto;

    private PhotoListAdapter mPhotoAdapter;
    private ImageView imNoData;

    /**
     * mParent is the full-screen overlay and mBg its fading backdrop; mInfo keeps the tapped
     * thumbnail's geometry so closing can animate back to it.
     */
    private View mParent;
    private View mBg;
    private PhotoView mPhotoView;
    private Info mInfo;
    /**
     * Backdrop fades; both get 300 ms durations in onCreate.
     */
    private AlphaAnimation in = new AlphaAnimation(0.0f, 1.0f);
    private AlphaAnimation out = new AlphaAnimation(1.0f, 0.0f);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monitor_photolist);

        mPhotoList = getIntent().getStringArrayListExtra(PHOTO_LIST);

        imBack = (ImageView) findViewById(R.id.im_photo_back);
        txTitle = (TextView) findViewById(R.id.tx_photo_title);
        txRight = (TextView) findViewById(R.id.tx_photo_right);
        photoList = (PullToRefreshList) findViewById(R.id.lv_photolist);
        imNoData = (ImageView) findViewById(R.id.im_nodata);

        mParent = findViewById(R.id.parent);
        mBg = findViewById(R.id.bg);
        mPhotoView = (PhotoView) findViewById(R.id.img);
        mPhotoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        imBack.setOnClickListener(this);
        txRight.setOnClickListener(this);

        // The title uses the first path's lastModified, formatted as yyyy-MM-dd in the device time
        // zone; a missing file gives lastModified 0, so the epoch day is shown.
        if (mPhotoList != null && mPhotoList.size() != 0) {
            File file = new File(mPhotoList.get(0));
            Date fileDate = new Date(file.lastModified());
            txTitle.setText(new SimpleDateFormat("yyyy-MM-dd").format(fileDate));
        } else {
            txTitle.setText("截图");
        }

        in.setDuration(300);
        out.setDuration(300);
        // An animation does not change visibility, so mBg is made INVISIBLE when the fade-out
        // ends, otherwise it would reappear fully opaque.
        out.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mBg.setVisibility(View.INVISIBLE);
            }
        });
        // Turns on the PhotoView's gesture handling for the enlarged image.
        mPhotoView.enable();
        mPhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The backdrop fade and the shrink run together; the overlay is hidden only in
                // animaTo's end callback, so the shrinking image stays visible until it reaches
                // the thumbnail.
                mBg.startAnimation(out);
                mPhotoView.animaTo(mInfo, new Runnable() {
                    @Override
                    public void run() {
                        mParent.setVisibility(View.GONE);
                    }
                });
            }
        });

        // Both pull gestures are off because the whole list arrives at once in the intent.
        photoList.setPullRefreshEnabled(false);
        photoList.setPullLoadEnabled(false);
        // initRefreshList must run first, since refreshPage calls the adapter it creates.
        initRefreshList();
        refreshPage();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open enlarged photo the same way a tap does; only when the overlay
        // is hidden does it leave the activity.
        if (mParent.getVisibility() == View.VISIBLE) {
            mBg.startAnimation(out);
            mPhotoView.animaTo(mInfo, new Runnable() {
                @Override
                public void run() {
                    mParent.setVisibility(View.GONE);
                }
            });
        } else
            super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_photo_back:
                finish();
                break;
            case R.id.tx_photo_right:
                // Delete-all is offered only when there is something to delete; otherwise a toast
                // says there are no screenshots.
                if (mPhotoList != null && mPhotoList.size() != 0) {
                    showDeleteAllDialog();
                } else {
                    ToastUtil.show(this, "当前没有截图");
                }
                break;
        }
    }

    /**
     * Binds the inner ListView to an adapter over mPhotoList, with transparent dividers of a
     * dimension-resource height.
     */
    public void initRefreshList() {
        lvPhoto = photoList.getRefreshView();
        mPhotoAdapter = new PhotoListAdapter(this, this, mPhotoList);
        lvPhoto.setAdapter(mPhotoAdapter);
        lvPhoto.setDivider(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        lvPhoto.setDividerHeight((int) getResources().getDimension(R.dimen.margin_left_right_small));

        ((FooterLoadingLayout) photoList.getFooterLoadingLayout())
                .setNoMoreDataText("没有更多数据了");
        // Neither pull can start while disabled; if a callback fires, it just ends the refresh
        // state, and pull-up also marks that there is no more data.
        photoList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                completeRefresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                photoList.setHasMoreData(false);
                completeRefresh();
            }
        });

        lvPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes mPhotoList directly; the row's own PhotoView gives the
                // start geometry that seeBigPhoto stores in the mInfo field.
                String photoPath = mPhotoList.get(position);
                Info mInfo = ((PhotoView) view.findViewById(R.id.im_photoview)).getInfo();
                seeBigPhoto(photoPath, mInfo);
            }
        });
    }

    /**
     * 关闭刷新
     */
    public void completeRefresh() {
        // Ends both refresh states so neither header nor footer stays in the loading state.
        photoList.onPullDownRefreshComplete();
        photoList.onPullUpRefreshComplete();
    }

    /**
     * Must follow every change to mPhotoList: the adapter gets the list again, and an empty or
     * null list hides the list and shows the no-data image.
     */
    private void refreshPage() {
        mPhotoAdapter.refreshList(mPhotoList);

        if (mPhotoList != null && mPhotoList.size() != 0) {
            photoList.setVisibility(View.VISIBLE);
            imNoData.setVisibility(View.GONE);
        } else {
            photoList.setVisibility(View.GONE);
            imNoData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Decodes the file at full size on the UI thread; BitmapFactory returns null for an unreadable
     * file, leaving the view empty. The overlay is made visible before animaFrom so the grow from
     * the thumbnail's Info can be seen.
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

    private void showDeleteOneDialog(final String photoPath) {
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(MonitorPhotolistActivity.this);
        builder.setTitle("提示");
        builder.setMessage("确定删除这张截图吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The path is removed from the list whether or not a file existed, so a missing
                // file still leaves the list.
                File file = new File(photoPath);
                if (file.exists()) {
                    file.delete();
                }
                // remove(Object) drops the first path equal to this one.
                mPhotoList.remove(photoPath);
                refreshPage();
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    private void showDeleteAllDialog() {
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确定删除全部截图文件吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Files are deleted in the loop and the list is cleared only afterwards, so it is
                // not modified while being iterated.
                for (String photoPath : mPhotoList) {
                    File file = new File(photoPath);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                mPhotoList.clear();
                refreshPage();
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    /**
     * Called by the adapter for a row's delete action; deletion waits for confirmation.
     */
    @Override
    public void onDelete(String photoPath) {
        showDeleteOneDialog(photoPath);
    }
}
