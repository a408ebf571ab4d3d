/*
 * Shows one message passed in through the launching intent and, for an unanswered application
 * message, lets the user agree or refuse it. start() packs the message under the "bean_message"
 * key, initParams reads it back, initViews finds the views, and initData fills them in. Answering
 * sends a status update for the message's id and hides the buttons only once the server accepts
 * it.
 */
package com.renlalio.coach.features.message;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bbf.common.activity.BaseActivity;
import com.bbf.common.api.rx.ApiException;
import com.bbf.common.util.ToastUtils;
import com.bbf.common.view.MyTitleBarBack;
import com.renlalio.coach.R;
import com.renlalio.coach.network.api.AuthSubscriber;
import com.renlalio.coach.network.CoachApi;
import com.renlalio.coach.bean.BeanMessageList;

public class ViewMessageDetailActivity extends BaseActivity {

    /**
     * Read from the intent in initParams; initData reads both this and the views, so it relies on
     * initParams and initViews having run first.
     */
    private BeanMessageList.BeanMessage message;

    private ImageView typeIcon;
    private TextView contentText, timeText;
    private MyTitleBarBack titleBar;
    private View buttonContainer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_view_message_detail;
    }

    @Override
    protected void initParams() {
        message = (BeanMessageList.BeanMessage) getIntent().getSerializableExtra("bean_message");
    }

    @Override
    protected void initViews() {
        titleBar = (MyTitleBarBack) findViewById(R.id.titleBar);
        timeText = (TextView) findViewById(R.id.tv_time);
        typeIcon = (ImageView) findViewById(R.id.iv_msg_type);
        contentText = (TextView) findViewById(R.id.tv_message_content);
        buttonContainer = findViewById(R.id.btn_container);
    }

    @Override
    protected void initData() {
        // Type 1 gets the system title and icon and never shows answer buttons; every other type
        // is treated as an application message.
        if (1 == message.getType()) {
            titleBar.setTitle(getString(R.string.titlebar_system_message));
            typeIcon.setImageResource(R.drawable.icon_message_system);
        } else {
            titleBar.setTitle(getString(R.string.titlebar_application_message));
            typeIcon.setImageResource(R.drawable.icon_message_application);

            // 0 means the application has not been answered yet
            if (message.getAgree() == 0) {
                // Both buttons send the id of the message on screen, so the answer always goes to
                // this message.
                buttonContainer.setVisibility(View.VISIBLE);
                findViewById(R.id.btn_agree).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        agreeMessage(message.getId());
                    }
                });
                findViewById(R.id.btn_refuse).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        refuseMessage(message.getId());
                    }
                });
            } else {
                // An application already answered (agree not 0) shows no buttons, so it cannot be
                // answered again here.
                buttonContainer.setVisibility(View.GONE);
            }
        }

        // Time and content are filled for both message types.
        timeText.setText(message.getTime());
        contentText.setText(message.getMessage());
    }

    /**
     * Sends status 1 for this id; the buttons are hidden and the toast shown only on success, so a
     * failed call leaves them in place for another try and shows the server's error text.
     */
    private void agreeMessage(int id) {
        CoachApi.updateMessageStatus(id, 1, new AuthSubscriber<Void>(this) {
            @Override
            public void handleData(Void data) {
                buttonContainer.setVisibility(View.GONE);
                ToastUtils.show(R.string.you_agree_app_message);
            }

            @Override
            public void onFailure(ApiException e) {
                ToastUtils.show(e.getMessage());
            }
        });
    }

    /**
     * Same flow as agreeMessage, but sends status 2 and shows the refusal toast.
     */
    private void refuseMessage(int id) {
        CoachApi.updateMessageStatus(id, 2, new AuthSubscriber<Void>(this) {
            @Override
            public void handleData(Void data) {
                buttonContainer.setVisibility(View.GONE);
                ToastUtils.show(R.string.you_refuse_app_message);
            }

            @Override
            public void onFailure(ApiException e) {
                ToastUtils.show(e.getMessage());
            }
        });
    }

    @Override
    protected void releaseResources() {

    }

    /**
     * Puts the message under the same key initParams reads, then opens the screen.
     */
    public static void start(Context context, BeanMessageList.BeanMessage message) {
        Intent intent = new Intent(context, ViewMessageDetailActivity.class);
        intent.putExtra("bean_message", message);
        context.startActivity(intent);
    }
}
