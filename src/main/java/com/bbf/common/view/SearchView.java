/*
 * A search bar inflated from a layout: the text goes into a field, and a tap on the search label
 * hands the trimmed text to the listener set through setOnSearchClickListener.
 */
package com.bbf.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bbf.common.R;

/**
 * 搜索框: 输入框 + "搜索"按钮. 点按钮时回调onSearch.
 */
public class SearchView extends LinearLayout {
    private final EditText editText;
    private OnSearchClickListener listener;

    public interface OnSearchClickListener {
        void onSearch(String input);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates into this view itself, so both ids must exist in that layout for the lookups
        // below to find them.
        inflate(context, R.layout.common_search_view, this);
        editText = (EditText) findViewById(R.id.edt_search);
        findViewById(R.id.tv_search).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set after construction still works;
                // with none set a tap does nothing, and a blank field is passed on as an empty
                // string.
                if (listener != null) {
                    listener.onSearch(editText.getText().toString().trim());
                }
            }
        });
    }

    public void setHint(CharSequence hint) {
        editText.setHint(hint);
    }

    public void setOnSearchClickListener(OnSearchClickListener listener) {
        this.listener = listener;
    }
}
