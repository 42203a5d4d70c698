/*
 * Shows one row per group of files, each group being a list of paths. getView takes the first path
 * of the group for the date, for the choice between video and screenshot, and for the thumbnail.
 * Screenshot thumbnails come from decodeThumbnail, which PhotoListAdapter also uses; it reads the
 * image bounds first and then decodes at a power-of-two sample size.
 */
package com.lanrezo.ppcontrol.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrezo.ppcontrol.R;
import com.lanrezo.ppcontrol.utils.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One row per day group of screenshots or videos: the day of the first file, the file count and a
 * thumbnail of the first file (a placeholder for videos).
 */
public class RecordAlbumListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Each group must hold at least one path, since getView reads its first element.
     */
    private List<List<String>> mList = new ArrayList<>();

    public RecordAlbumListAdapter(Context context) {
        mContext = context;
    }

    public void refreshList(List<List<String>> list) {
        mList.clear();
        if (list != null)
            mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public List<String> getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_record_album, null);
            holder = new ViewHolder();
            holder.imThumb = (ImageView) convertView.findViewById(R.id.im_item_record_thumb);
            holder.txDate = (TextView) convertView.findViewById(R.id.tx_item_record_date);
            holder.txCount = (TextView) convertView.findViewById(R.id.tx_item_record_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        List<String> files = mList.get(position);
        String first = files.get(0);
        holder.txDate.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date(new File(first).lastModified())));
        // The whole group is counted under the first file's type: videos get the play icon,
        // screenshots a thumbnail decoded for size 160.
        if (FileUtils.checkIsVideoFile(first)) {
            holder.txCount.setText("共" + files.size() + "个视频");
            holder.imThumb.setImageResource(R.drawable.play);
        } else {
            holder.txCount.setText("共" + files.size() + "张截图");
            Bitmap bitmap = decodeThumbnail(first, 160);
            if (bitmap != null) {
                holder.imThumb.setImageBitmap(bitmap);
            } else {
                holder.imThumb.setImageResource(R.mipmap.pictures_no);
            }
        }
        return convertView;
    }

    /**
     * Decodes the image at path shrunk by a power of two so that both sides stay at least
     * reqSize where possible; null when the file can't be decoded.
     */
    static Bitmap decodeThumbnail(String path, int reqSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size, so no pixels are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int inSampleSize = 1;
        // Doubles the sample size while one more halving still leaves both sides at least reqSize.
        // For 4000 x 3000 and reqSize 160 it goes to 2, 4, 8 and 16 and stops before 32, since
        // 4000 / 32 = 125, giving about 250 x 187. When the bounds can't be read, outWidth is -1
        // and the size stays 1.
        while (options.outWidth / (inSampleSize * 2) >= reqSize && options.outHeight / (inSampleSize * 2) >= reqSize) {
            inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        // The second pass decodes the pixels; it returns null for a file that can't be decoded.
        return BitmapFactory.decodeFile(path, options);
    }

    private static class ViewHolder {
        ImageView imThumb;
        TextView txDate;
        TextView txCount;
    }
}
