package com.renlalio.coach.network.api;

import com.bbf.common.bean.BaseBean;
import com.renlalio.coach.bean.BeanMessageList;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

/**
 * 消息相关的api
 */
public interface MessageApi
{

    /**
     * 读取消息列表
     *
     * @param pageNum  页码
     * @param pageSize 页大小
     * @return 响应数据
     */
    @FormUrlEncoded
    @POST("message/teacher_list")
    Observable<BaseBean<BeanMessageList>> getMessageList(
            @Field("page") int pageNum,
            @Field("pagesize") int pageSize);

    /**
     * 标记一条消息为已读
     *
     * @param messageId 消息id
     */
    @FormUrlEncoded
    @POST("message/read_teacher")
    Observable<BaseBean<Void>> markMessageRead(@Field("id") int messageId);

    /**
     * 删除消息
     *
     * @param ids 消息id
     */
    @FormUrlEncoded
    @POST("message/delete_teacher")
    Observable<BaseBean<Void>> deleteMessage(@Field("id") String ids);


    /**
     * 处理一条消息
     *
     * @param messageId 消息id
     * @param agree     是否同意
     */
    @FormUrlEncoded
    @POST("message/deal_message")
    Observable<BaseBean<Void>> dealMessage(@Field("id") int messageId, @Field("agree") int agree);


    /**
     * 推荐学员
     * @param student_id 学员id
     * @param remark 推荐语
     */
    @FormUrlEncoded
    @POST("message/recommend")
    Observable<BaseBean<Void>> recommendStudent(@Field("student_id") int student_id,
                                         @Field("remark") String remark);


}
