/*
 * Feeds a ListView of reminders and tracks a multi-selection. refreshList replaces the rows and
 * leaves select mode, loadMoreData appends a page and keeps both the mode and the selection, and
 * setCheckShown switches select mode. Checking a box adds the row's id to mSelectedIds, and
 * getSelectedData turns that set back into ids in row order. The delete control on each row goes
 * to the MessageListListener when one is set.
 */
package com.lanrezo.ppcontrol.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lanrezo.ppcontrol.R;
import com.lanrezo.ppcontrol.entity.MessageEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * One row per reminder: title, content, time and device, a delete control, and in select mode a
 * check box. The checked rows are remembered by id.
 */
public class MessageListAdapter extends BaseAdapter {

    private Context mContext;
    private MessageListListener mListener;
    private List<MessageEntity> mList = new ArrayList<>();
    private boolean checkShown = false;
    /**
     * The selection is kept by message id, not by position, so it survives scrolling and appended
     * pages; two rows with the same id are checked and unchecked together.
     */
    private Set<Integer> mSelectedIds = new HashSet<>();

    public MessageListAdapter(Context context) {
        mContext = context;
    }

    /**
     * May stay null; a delete tap is then ignored.
     */
    public void setListener(MessageListListener listener) {
        mListener = listener;
    }

    /**
     * Replaces the rows and leaves select mode: the check boxes are hidden and the selection is
     * dropped.
     */
    public void refreshList(List<MessageEntity> list) {
        mList.clear();
        // Dropping the selection here keeps old ids from matching rows in the new list.
        checkShown = false;
        mSelectedIds.clear();
        if (list != null)
            mList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Appends without clearing, so rows already checked stay checked.
     */
    public void loadMoreData(List<MessageEntity> list) {
        if (list != null)
            mList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, not a copy; changing it does not call notifyDataSetChanged.
     */
    public List<MessageEntity> getMessageList() {
        return mList;
    }

    /**
     * Shows or hides the check boxes; hiding them drops the selection.
     */
    public void setCheckShown(boolean checkShown) {
        this.checkShown = checkShown;
        if (!checkShown) {
            mSelectedIds.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * The ids of the checked rows, in row order.
     */
    public List<String> getSelectedData() {
        // For rows with ids 3, 7 and 9 where 9 and 3 are checked, the result is "3", "9"; ids in
        // the set whose row is no longer listed are left out.
        List<String> ids = new ArrayList<>();
        for (MessageEntity entity : mList) {
            if (mSelectedIds.contains(entity.getId())) {
                ids.add(entity.getId() + "");
            }
        }
        return ids;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public MessageEntity getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_message, null);
            holder = new ViewHolder();
            holder.cbCheck = (CheckBox) convertView.findViewById(R.id.cb_item_message_check);
            holder.txTitle = (TextView) convertView.findViewById(R.id.tx_item_message_title);
            holder.txContent = (TextView) convertView.findViewById(R.id.tx_item_message_content);
            holder.txTime = (TextView) convertView.findViewById(R.id.tx_item_message_time);
            holder.txDevice = (TextView) convertView.findViewById(R.id.tx_item_message_device);
            holder.txDelete = (TextView) convertView.findViewById(R.id.tx_item_message_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final MessageEntity entity = mList.get(position);
        holder.txTitle.setText(entity.getTitle());
        holder.txContent.setText(entity.getContent());
        holder.txTime.setText(entity.getTime());
        holder.txDevice.setText(entity.getDeviceName());

        // Outside select mode the box is hidden, but its checked state is still bound from the
        // set.
        holder.cbCheck.setVisibility(checkShown ? View.VISIBLE : View.GONE);
        // The listener is cleared first so that rebinding a recycled row doesn't change the
        // selection.
        holder.cbCheck.setOnCheckedChangeListener(null);
        holder.cbCheck.setChecked(mSelectedIds.contains(entity.getId()));
        // The new listener captures this row's entity, so a recycled box updates the message it
        // now shows.
        holder.cbCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mSelectedIds.add(entity.getId());
                } else {
                    mSelectedIds.remove(entity.getId());
                }
            }
        });
        holder.txDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards the case where setListener was never called.
                if (mListener != null) {
                    mListener.onDelete(entity);
                }
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        CheckBox cbCheck;
        TextView txTitle;
        TextView txContent;
        TextView txTime;
        TextView txDevice;
        TextView txDelete;
    }

    public interface MessageListListener {
        void onDelete(MessageEntity messageEntity);
    }
}
