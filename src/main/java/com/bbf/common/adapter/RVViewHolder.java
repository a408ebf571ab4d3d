/*
 * Wraps one list row and binds data to its child views by id, caching each lookup so repeated
 * binds of a recycled row skip findViewById. Every setter returns the holder, so calls chain, e.g.
 * holder.setText(id, name).loadImage(id2, url, res).
 */
package com.bbf.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bbf.common.util.ImageLoader;

/**
 * 通用ViewHolder, 按id缓存控件, 设置方法都返回自身以便链式调用.
 */
public class RVViewHolder extends RecyclerView.ViewHolder {
    /**
     * Maps view id to the found view; a null result is stored too, but since get returns null
     * either way, that id is searched again next time.
     */
    private final SparseArray<View> views = new SparseArray<>();

    public RVViewHolder(View itemView) {
        super(itemView);
    }

    public Context getContext() {
        return itemView.getContext();
    }

    public View getItemView() {
        return itemView;
    }

    @SuppressWarnings("unchecked")
    private <V extends View> V getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        // Unchecked: the type comes from the variable it is assigned to, so asking for a TextView
        // with the id of an ImageView throws ClassCastException at the call site.
        return (V) view;
    }

    public RVViewHolder setText(int id, CharSequence text) {
        TextView textView = getView(id);
        textView.setText(text);
        return this;
    }

    public RVViewHolder setText(int id, CharSequence text, int color) {
        TextView textView = getView(id);
        textView.setText(text);
        textView.setTextColor(color);
        return this;
    }

    public RVViewHolder setImageResource(int id, int res) {
        ImageView imageView = getView(id);
        imageView.setImageResource(res);
        return this;
    }

    public RVViewHolder loadImage(int id, String url, int placeholder) {
        ImageView imageView = getView(id);
        ImageLoader.load(getContext(), url, imageView, placeholder);
        return this;
    }

    /**
     * 整行的点击
     */
    public RVViewHolder setOnClickListener(View.OnClickListener listener) {
        itemView.setOnClickListener(listener);
        return this;
    }

    public RVViewHolder setOnClickListener(int id, View.OnClickListener listener) {
        getView(id).setOnClickListener(listener);
        return this;
    }
}
