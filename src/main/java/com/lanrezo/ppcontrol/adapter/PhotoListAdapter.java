/*
 * Shows screenshots, one per row, over the path list kept by PathListAdapter. Each bind decodes
 * the image at that path, prints the file's last-modified time, and wires its delete control to
 * the PhotoListener, which receives the path.
 */
package com.lanrezo.ppcontrol.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bm.library.PhotoView;
import com.lanrezo.ppcontrol.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * One row per screenshot: the picture, its time and a delete control that asks the PhotoListener.
 * The rows follow the order of the given paths.
 */
public class PhotoListAdapter extends PathListAdapter {

    private PhotoListener mListener;

    public PhotoListAdapter(Context context, PhotoListener listener, List<String> list) {
        super(context, list);
        mListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_photo, null);
            holder = new ViewHolder();
            holder.imPhoto = (PhotoView) convertView.findViewById(R.id.im_photoview);
            holder.txTime = (TextView) convertView.findViewById(R.id.tx_item_photo_time);
            holder.txDelete = (TextView) convertView.findViewById(R.id.tx_item_photo_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final String path = mList.get(position);
        // Decoded afresh on each bind and shrunk so both sides stay at least 480 where possible; a
        // file that can't be decoded gets the no-picture image.
        Bitmap bitmap = RecordAlbumListAdapter.decodeThumbnail(path, 480);
        if (bitmap != null) {
            holder.imPhoto.setImageBitmap(bitmap);
        } else {
            holder.imPhoto.setImageResource(R.mipmap.pictures_no);
        }
        // A missing file has a last-modified time of 0, so its row shows the epoch in the device's
        // time zone.
        holder.txTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(new File(path).lastModified())));
        // Replaced on each bind, so a recycled row deletes the path it now shows.
        holder.txDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onDelete(path);
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        PhotoView imPhoto;
        TextView txTime;
        TextView txDelete;
    }

    public interface PhotoListener {
        void onDelete(String url);
    }
}
