/*
 * Adapts a list of items to rows that all inflate the same layout, handing each item and its
 * holder to convert. The adapter holds its own list: the constructor and setData copy the given
 * list, addData appends to it, and each change triggers a full notifyDataSetChanged.
 */
package com.bbf.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 单一条目布局的RecyclerView适配器, 子类在convert里绑定每一行.
 *
 * @param <T> 条目数据类型
 */
public abstract class SingleRVAdapter<T> extends RecyclerView.Adapter<RVViewHolder> {
    protected Context context;
    private final int layoutId;
    private List<T> data;

    public SingleRVAdapter(Context context, int layoutId) {
        this(context, new ArrayList<T>(), layoutId);
    }

    public SingleRVAdapter(Context context, List<T> data, int layoutId) {
        this.context = context;
        // Copied, so later edits to the caller's list do not reach the adapter without setData.
        this.data = new ArrayList<>(data);
        this.layoutId = layoutId;
    }

    @Override
    public RVViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent but not attached (false), so layout params come from the
        // parent while RecyclerView adds the row itself.
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new RVViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RVViewHolder holder, int position) {
        convert(holder, data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * 绑定一行数据
     */
    protected abstract void convert(RVViewHolder holder, T item);

    /**
     * 替换全部数据
     */
    public void setData(List<T> list) {
        data = new ArrayList<>(list);
        notifyDataSetChanged();
    }

    /**
     * 在末尾追加数据
     */
    public void addData(List<T> list) {
        data.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 清空数据
     */
    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }
}
