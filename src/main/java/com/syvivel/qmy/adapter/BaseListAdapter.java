/*
 * Keeps one shared list and answers item count, item lookup and position-as-id from it, so
 * subclasses only build each row's view.
 */
package com.syvivel.qmy.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表页适配器基类：持有数据列表，子类只需实现 getView
 */
public abstract class BaseListAdapter<S> extends BaseAdapter {

    protected List<S> list = new ArrayList<>();

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public S getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
