/*
 * A dialog fragment that collects free-text recommendation content and hands it to a
 * caller-registered InputListener. The caller sets the listener, then shows the dialog.
 * onCreateView removes the title and the window background, onStart sizes the window to three
 * quarters of the screen width, and onViewCreated wires the cancel and confirm actions. Confirm
 * trims the input, reports it only when non-empty, and dismisses the dialog either way.
 */
package com.renlalio.coach.features.student.my_student;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.bbf.common.util.ToastUtils;
import com.renlalio.coach.R;

/**
 * @desc 推荐学生对话框
 */

public class RecommendDialog extends DialogFragment {

    private EditText inputView;
    private TextView cancelView;
    private TextView confirmView;

    /**
     * Registered through setInputListener; when it is null, submit drops the content without
     * notice.
     */
    private InputListener inputListener;

    /**
     * Receives the trimmed input, which submit guarantees is non-empty.
     */
    public interface InputListener {
        void onContentEntered(String content);
    }


    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog can return null, for example when the fragment is not shown as a dialog, so
        // sizing is skipped then.
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

            // Width is 75% of the display width, truncated: a 1080 px wide screen gives an 810 px
            // dialog. Height wraps the content.
            int width = (int) (dm.widthPixels * 0.75);
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;

            Window window = dialog.getWindow();
            window.setLayout(width, height);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Requesting the no-title feature must happen before the dialog's content view is set,
        // which is why it is done here and not in onStart.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Clears the default window background so only the inflated layout's own drawing is
        // visible.
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        return inflater.inflate(R.layout.dialog_recommend, container, false);
    }

    public void setInputListener(InputListener inputListener) {
        this.inputListener = inputListener;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        inputView = (EditText) view.findViewById(R.id.edt_recommend_content);

        cancelView = (TextView) view.findViewById(R.id.tv_cancel);
        confirmView = (TextView) view.findViewById(R.id.tv_ok);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs submit first, then dismisses even when the input was empty and only a toast
                // was shown.
                submit();
                dismiss();
            }
        });

    }

    /********************************************************************
     * Description: 确认输入
     ******************************************************************/
    private void submit() {
        // Trimming makes whitespace-only input count as empty.
        String content = inputView.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show("请输入服务内容");
        } else {
            if (inputListener != null)
                inputListener.onContentEntered(content);
        }
    }
}
