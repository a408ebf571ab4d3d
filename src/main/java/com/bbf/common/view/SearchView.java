package com.bbf.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bbf.common.R;

/**
 * 搜索框: 输入框 + "搜索"按钮. 点按钮或键盘上的搜索键时回调onSearch.
 */
public class SearchView extends LinearLayout {
    private final EditText editText;
    private OnSearchClickListener listener;

    public interface OnSearchClickListener {
        void onSearch(String input);
    }

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.common_search_view, this);
        editText = (EditText) findViewById(R.id.edt_search);
        findViewById(R.id.tv_search).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
    }

    private void search() {
        if (listener != null) {
            listener.onSearch(editText.getText().toString().trim());
        }
    }

    public void setHint(CharSequence hint) {
        editText.setHint(hint);
    }

    public void setOnSearchClickListener(OnSearchClickListener listener) {
        this.listener = listener;
    }
}
