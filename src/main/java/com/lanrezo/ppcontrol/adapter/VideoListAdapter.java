/*
 * Shows video files, one per row, over the path list kept by PathListAdapter. Each bind shows the
 * file's name and its size as formatted by FileUtils, and wires the delete control to the
 * VideoListener, which gets the path.
 */
package com.lanrezo.ppcontrol.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrezo.ppcontrol.R;
import com.lanrezo.ppcontrol.utils.FileUtils;

import java.io.File;
import java.util.List;

/**
 * One row per video file: its name, its size, a play mark (tapping the row plays it) and a
 * delete control that asks the VideoListener. The rows follow the order of the given paths.
 */
public class VideoListAdapter extends PathListAdapter {

    private VideoListener mListener;

    public VideoListAdapter(Context context, VideoListener listener, List<String> list) {
        super(context, list);
        // The listener is read only when delete is tapped, so setting it after the super call is
        // enough.
        mListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_video, null);
            holder = new ViewHolder();
            holder.txName = (TextView) convertView.findViewById(R.id.tx_item_video_name);
            holder.txSize = (TextView) convertView.findViewById(R.id.tx_item_video_size);
            holder.txDelete = (TextView) convertView.findViewById(R.id.tx_item_video_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final String path = mList.get(position);
        File file = new File(path);
        holder.txName.setText(file.getName());
        // File.length() is 0 for a missing file, so such a row shows the formatted size of 0.
        holder.txSize.setText(FileUtils.showLongFileSzie(file.length()));
        // Replaced on each bind, so a recycled row deletes the path it now shows rather than an
        // older one.
        holder.txDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onDelete(path);
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        TextView txName;
        TextView txSize;
        TextView txDelete;
    }

    public interface VideoListener {
        void onDelete(String url);
    }
}
