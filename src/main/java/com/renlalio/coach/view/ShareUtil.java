/*
 * Sends share content to QQ or WeChat. shareToQq maps the bean's title, description, link and
 * thumbnail URL into a Bundle for AppApplication.tencent. shareToWechat builds a webpage message
 * and sends it through AppApplication.wxApi only after Glide has loaded the thumbnail as a bitmap.
 */
package com.renlalio.coach.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.renlalio.coach.R;
import com.renlalio.coach.app.AppApplication;
import com.renlalio.coach.bean.BeanShareApp;

public class ShareUtil {


    /**
     * 分享至QQ
     */
    public static void shareToQq(final Activity activity, QqShareListener listener, BeanShareApp.ShareBean shareBean, int shareType) {

        // The thumbnail goes in as a URL here, unlike the WeChat path, which downloads it first.
        Bundle params = new Bundle();
        //分享的类型,图文分享
        params.putInt("req_type", 1);
        params.putString("title", shareBean.getTitle());
        //内容摘要
        params.putString("summary", shareBean.getDescription());
        //要分享的链接
        params.putString("targetUrl", shareBean.getUrl());
        //网络链接地址
        params.putString("imageUrl", shareBean.getThumb());
        //可选参数
        params.putString("appName", "驾培示例应用");
        AppApplication.tencent.shareToQQ(activity, params, listener);

    }


    public static void shareToWechat(Context context, final boolean isTimeline, BeanShareApp.ShareBean shareBean, int shareType) {
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = shareBean.getUrl();
        // Declared final so the Glide callback can fill in the thumbnail and send the message
        // later.
        final WXMediaMessage mediaMessage = new WXMediaMessage(webpageObject);
        mediaMessage.title = shareBean.getTitle();
        mediaMessage.description = shareBean.getDescription();

        // Loading is asynchronous, so this method returns before anything is sent, and the request
        // is built and sent only inside onResourceReady.
        Glide.with(context)
                .load(shareBean.getThumb())
                .asBitmap()
                .placeholder(R.drawable.icon_launcher)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {

                        // false leaves the bitmap that Glide delivered unrecycled.
                        mediaMessage.thumbData = BitmapUtil.toPngBytes(resource, false);

                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.message = mediaMessage;
                        // isTimeline true posts to moments (WXSceneTimeline), and false sends to a
                        // chat (WXSceneSession).
                        req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                        AppApplication.wxApi.sendReq(req);

                    }
                });

    }


}
