package com.renlalio.coach.network.api;

import com.bbf.common.bean.BaseBean;
import com.renlalio.coach.bean.BeanBannerList;
import com.renlalio.coach.bean.BeanGetCommentListOfCoach;
import com.renlalio.coach.bean.BeanGetMyStudentList;
import com.renlalio.coach.bean.BeanGetStudentDetail;
import com.renlalio.coach.bean.BeanVerifySMSCode;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

/**
 * 学员相关的api
 */
public interface StudentApi
{

    /**
     * 搜索某个教练的学员
     *
     * @param teacher_id 教练id
     * @param keyword    关键字
     * @param pageNum    页码
     * @param pageSize   页大小
     * @return 响应数据
     */
    @FormUrlEncoded
    @POST("student/search_teacher_now_list")
    Observable<BaseBean<BeanGetMyStudentList>> searchMyStudents(
            @Field("teacher_id") int teacher_id,
            @Field("keyword") String keyword,
            @Field("page") int pageNum,
            @Field("pagesize") int pageSize);


    /**
     * 拉取某个学员详情
     *
     * @param student_id 学员id
     */
    @FormUrlEncoded
    @POST("student/detail")
    Observable<BaseBean<BeanGetStudentDetail>> getStudentDetail(@Field("student_id") int student_id);


    /**
     * 获取教练的评论列表
     *
     * @param pageNum    页码
     * @param pageSize   页大小
     * @param teacher_id 教练id
     */
    @FormUrlEncoded
    @POST("comment/teacher_list")
    Observable<BaseBean<BeanGetCommentListOfCoach>> getTeacherCommentList(@Field("page") int pageNum,
                                                                   @Field("pagesize") int pageSize,
                                                                   @Field("teacher") int teacher_id);


    /**
     * 获取轮播Banner列表
     *
     * @param useless 无用的字段
     */
    @FormUrlEncoded
    @POST("advert/banner")
    Observable<BaseBean<BeanBannerList>> getBanners(@Field("useless") String useless);


    /**
     * 发送短信验证码
     *
     * @param telephone 手机号
     * @param genre     短信类型
     */
    @FormUrlEncoded
    @POST("sms/send")
    Observable<BaseBean<Void>> sendSmsCode(
            @Field("telephone") String telephone,
            @Field("genre") int genre);


    /**
     * 验证验证码的短信是否有效
     *
     * @param telephone 手机号
     * @param code      验证码
     * @param genre     短信类型
     * @return 校验结果
     */
    @FormUrlEncoded
    @POST("sms/verification")
    Observable<BaseBean<BeanVerifySMSCode>> verifySmsCode(
            @Field("telephone") String telephone,
            @Field("code") String code,
            @Field("genre") int genre);


}
