/*
 * Base list adapter in which the count and items come straight from dataSource, so subclasses only
 * write getView.
 */
package com.dorrobex.shop.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类：数据源 dataSource，子类只写 getView。
 */
public abstract class BaseGenericAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> dataSource;
    protected LayoutInflater inflater;

    public BaseGenericAdapter(Context context, List<T> dataSource) {
        this.context = context;
        // The list is kept, not copied, so changes made to it show once notifyDataSetChanged is
        // called.
        this.dataSource = dataSource;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return dataSource.size();
    }

    @Override
    public T getItem(int position) {
        return dataSource.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids move when items are inserted or removed.
        return position;
    }
}
