package com.lanrezo.ppcontrol.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of file paths, one row each, in the order given. The adapter keeps its own copy.
 */
public abstract class PathListAdapter extends BaseAdapter {

    protected Context mContext;
    protected List<String> mList = new ArrayList<>();

    public PathListAdapter(Context context, List<String> list) {
        mContext = context;
        refreshList(list);
    }

    public void refreshList(List<String> list) {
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
    public String getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
