/*
 * Shows a full-width sheet at the bottom of the screen that offers WeChat chat, WeChat moments and
 * QQ as share targets, plus a cancel button. newInstance packs the share content and type into the
 * fragment arguments. onCreateDialog builds the window, and initViews reads the arguments back and
 * wires every button to one listener. That listener dismisses the sheet and then calls ShareUtil
 * for the chosen target.
 */
package com.renlalio.coach.view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.renlalio.coach.R;
import com.renlalio.coach.bean.BeanShareApp;

public class BottomShareDialog extends DialogFragment {

    private BeanShareApp.ShareBean shareBean;
    private int shareType;

    /**
     * Use this instead of the constructor: the bean and type travel in the arguments Bundle, which
     * the fragment keeps when it is recreated, so the bean must be Serializable.
     */
    public static BottomShareDialog newInstance(BeanShareApp.ShareBean bean, int type) {
        Bundle args = new Bundle();
        args.putSerializable("share", bean);
        args.putInt("type", type);

        BottomShareDialog fragment = new BottomShareDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.bottom_share_dialog);
        dialog.setCanceledOnTouchOutside(true);

        // 设置宽度为屏宽, 靠近屏幕底部。
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM; // 紧贴底部
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度持平
        window.setAttributes(lp);

        // initViews must run here because it also fills shareBean and shareType, which the click
        // listener reads.
        initViews(dialog);
        setupDefaults();

        return dialog;
    }



    private void initViews(Dialog dialog) {

        Bundle bundleBean = getArguments();
        shareBean = (BeanShareApp.ShareBean) bundleBean.getSerializable("share");
        shareType = bundleBean.getInt("type");
        Button button = (Button) dialog.findViewById(R.id.btn_cancel);
        button.setOnClickListener(clickListener);
        LinearLayout layoutWx = (LinearLayout) dialog.findViewById(R.id.ll_wechat);
        layoutWx.setOnClickListener(clickListener);
        LinearLayout layoutFriend = (LinearLayout) dialog.findViewById(R.id.ll_wechat_fiend);
        layoutFriend.setOnClickListener(clickListener);
        LinearLayout layoutQq = (LinearLayout) dialog.findViewById(R.id.ll_qq);
        layoutQq.setOnClickListener(clickListener);

    }

    private void setupDefaults() {
    }


    /**
     * Created together with the fragment instance, before onCreateDialog, so initViews can attach
     * it to all four buttons.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            int id = view.getId();
            //取消
            dismiss();
            // Cancel, and any click while shareBean is null, only dismiss the sheet.
            if(shareBean!=null){
                //微信
                if (id == R.id.ll_wechat) {
                    ShareUtil.shareToWechat(getActivity(), false,shareBean,shareType);
                }
                //朋友圈
                if (id == R.id.ll_wechat_fiend) {
                    ShareUtil.shareToWechat(getActivity(), true,shareBean,shareType);
                }
                //QQ
                if (id == R.id.ll_qq) {
                    // A new QqShareListener is made for each share, and its callbacks do nothing.
                    ShareUtil.shareToQq(getActivity(), new QqShareListener(),shareBean,shareType);
                }
            }

        }
    };


}
