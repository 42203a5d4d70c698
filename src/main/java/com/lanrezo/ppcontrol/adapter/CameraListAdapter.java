/*
 * Feeds a ListView of bound devices. setList copies the given devices into the adapter's own list
 * and redraws, setShowMap toggles the map button on every row, and getView binds one CameraEntity
 * per row through a recycled ViewHolder. Each tap on a row or on one of its four buttons is
 * passed, with that row's device, to the CameraItemListener given to the constructor.
 */
package com.lanrezo.ppcontrol.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrezo.ppcontrol.R;
import com.lanrezo.ppcontrol.entity.CameraEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per device: its remark (or its name while the remark is the placeholder), its battery,
 * and map, alarm setting, edit and delete buttons. Taps are passed to the CameraItemListener.
 */
public class CameraListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The adapter's own copy: changes to the caller's list show only after the next setList.
     */
    private List<CameraEntity> mList = new ArrayList<>();
    private CameraItemListener mListener;
    /**
     * True by default, so the map button shows until setShowMap(false) is called.
     */
    private boolean showMap = true;

    public CameraListAdapter(Context context, CameraItemListener listener) {
        mContext = context;
        mListener = listener;
    }

    public void setList(List<CameraEntity> list) {
        mList.clear();
        // A null list leaves the adapter empty.
        if (list != null)
            mList.addAll(list);
        notifyDataSetChanged();
    }

    public void setShowMap(boolean showMap) {
        this.showMap = showMap;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public CameraEntity getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across setList calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent; the ViewHolder stored in the tag spares the view lookups
            // when the row is recycled.
            convertView = View.inflate(mContext, R.layout.item_camera, null);
            holder = new ViewHolder();
            holder.rlItem = convertView.findViewById(R.id.rl_camera_item);
            holder.txName = (TextView) convertView.findViewById(R.id.tx_camera_name);
            holder.txPower = (TextView) convertView.findViewById(R.id.tx_camera_power);
            holder.txMap = (TextView) convertView.findViewById(R.id.tx_camera_map);
            holder.txAlarm = (TextView) convertView.findViewById(R.id.tx_camera_alarm);
            holder.txEdit = (TextView) convertView.findViewById(R.id.tx_camera_edit);
            holder.txDelete = (TextView) convertView.findViewById(R.id.tx_camera_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final CameraEntity entity = mList.get(position);
        // The placeholder remark stands for no remark, so the device name is shown instead; any
        // other value of demo is shown as it is.
        if ("编辑备注名".equals(entity.getDemo())) {
            holder.txName.setText(entity.getDeviceName());
        } else {
            holder.txName.setText(entity.getDemo());
        }
        // For example, power 75 gives 电量 75%.
        holder.txPower.setText("电量 " + entity.getPower() + "%");
        holder.txMap.setVisibility(showMap ? View.VISIBLE : View.GONE);

        // The click listeners are replaced on every bind, because a recycled row would otherwise
        // report the device it showed before.
        holder.rlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onCameraClick(entity);
            }
        });
        holder.txMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onMapClick(entity);
            }
        });
        holder.txAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onAlarmClick(entity);
            }
        });
        holder.txEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onEditClick(entity);
            }
        });
        holder.txDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onDeleteClick(entity);
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        View rlItem;
        TextView txName;
        TextView txPower;
        TextView txMap;
        TextView txAlarm;
        TextView txEdit;
        TextView txDelete;
    }

    /**
     * Callbacks for the row and for its map, alarm setting, edit and delete buttons, each given
     * the tapped device.
     */
    public interface CameraItemListener {
        void onCameraClick(CameraEntity entity);

        void onMapClick(CameraEntity entity);

        void onAlarmClick(CameraEntity entity);

        void onEditClick(CameraEntity entity);

        void onDeleteClick(CameraEntity entity);
    }
}
