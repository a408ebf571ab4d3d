package com.renlalio.coach.network.api;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import com.bbf.common.bean.BaseBean;
import com.renlalio.coach.bean.BeanAccount;
import com.renlalio.coach.bean.BeanGetMyStudentList;
import com.renlalio.coach.bean.BeanModifyAvatar;
import com.renlalio.coach.bean.BeanShareApp;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import rx.Observable;

/**
 * 教练相关的api
 */
public interface TeacherApi
{
    /**
     * 获取某个教练的学员列表
     *
     * @param teacherId 教练id
     * @param pageNum   页码
     * @param pageSize  页大小
     */
    @FormUrlEncoded
    @POST("student/teacher_now_list")
    Observable<BaseBean<BeanGetMyStudentList>> getTeacherStudentList(
            @Field("teacher_id") int teacherId,
            @Field("page") int pageNum,
            @Field("pagesize") int pageSize);

    /**
     * 登录.
     *
     * @param telephone 手机号
     * @param password  密码
     * @return 用户数据
     */
    @FormUrlEncoded
    @POST("teacher/login")
    Observable<BaseBean<BeanAccount>> login(
            @Field("telephone") String telephone,
            @Field("password") String password);


    /**
     * 注册
     *
     * @param telephone 手机号
     * @param password  密码
     * @param code      短信验证码
     * @param name      教练名字
     * @return 用户数据
     */
    @FormUrlEncoded
    @POST("teacher/register")
    Observable<BaseBean<BeanAccount>> register(
            @Field("telephone") String telephone,
            @Field("password") String password,
            @Field("code") String code,
            @Field("name") String name);


    /**
     * 登出
     *
     * @param useless  无用的字段
     * @return 响应
     */
    @FormUrlEncoded
    @POST("teacher/logout")
    Observable<BaseBean<Void>> logout(
            @Field("useless") String useless);


    /**
     * 上传教练的头像
     *
     * @param token 登录token
     * @param file 图片文件
     * @param appType 客户端类型
     * @return 当前的头像图片地址信息
     */
    @Multipart
    @POST("teacher/changeavatar")
    Observable<BaseBean<BeanModifyAvatar>> changeAvatar(@Part("token") RequestBody token,
                                                 @Part MultipartBody.Part file,
                                                 @Part("apptype") RequestBody appType);


    /**
     * 读取当前教练的信息
     *
     * @param useless  无用的字段
     * @return user 用户数据
     */
    @FormUrlEncoded
    @POST("teacher/info")
    Observable<BaseBean<BeanAccount>> getTeacherInfo(
            @Field("useless") String useless);

    /**
     * 更改名字
     *
     * @param name 新的名字
     */
    @FormUrlEncoded
    @POST("teacher/changename")
    Observable<BaseBean<Void>> changeName(@Field("name") String name);

    /**
     * 更改手机号
     *
     * @param verify 校验码
     * @param telephone 手机号
     * @param code 短信验证码
     */
    @FormUrlEncoded
    @POST("teacher/change_phone")
    Observable<BaseBean<Void>> changePhone(
            @Field("verify") String verify,
            @Field("telephone") String telephone,
            @Field("code") String code);


    /**
     * 更改密码
     *
     * @param oldPassword 老密码
     * @param newPassword 新密码
     */
    @FormUrlEncoded
    @POST("teacher/changepwd")
    Observable<BaseBean<Void>> changePassword(@Field("opassword") String oldPassword,
                                    @Field("npassword") String newPassword);

    /**
     * 设置密码
     *
     * @param verify 校验值
     * @param password 密码
     */
    @FormUrlEncoded
    @POST("teacher/setpwd")
    Observable<BaseBean<Void>> setPassword(@Field("verify") String verify, @Field("password") String password);


    /**
     * 设置学员数目上限
     *
     * @param studentLimit 学员数目上限
     */
    @FormUrlEncoded
    @POST("teacher/student_limit")
    Observable<BaseBean<Void>> changeStudentLimit(@Field("student_limit") int studentLimit);


    /**
     * 改变学员选择状态
     *
     * @param coachChoose 学员选择状态
     */
    @FormUrlEncoded
    @POST("teacher/change_coach_choose")
    Observable<BaseBean<Void>> changeCoachChoose(@Field("coach_choose") int coachChoose);


    /**
     * 改变从事教练职业时间
     *
     * @param time 时间戳
     */
    @FormUrlEncoded
    @POST("teacher/change_time")
    Observable<BaseBean<Void>> changeTime(@Field("time") long time);


    /**
     * 改变所属驾校名字
     *
     * @param name 驾校名字
     */
    @FormUrlEncoded
    @POST("teacher/change_school_name")
    Observable<BaseBean<Void>> changeSchoolName(@Field("name") String name);


    /**
     * 提交证件然后审核
     *
     * @param id 证件id
     */
    @FormUrlEncoded
    @POST("teacher/commit_certification_image")
    Observable<BaseBean<Void>> commitCertificationImage(@Field("id") String id);



    /**
     * 读取分享文案
     *
     * @param type 分享类型
     */
    @FormUrlEncoded
    @POST("share/app")
    Observable<BaseBean<BeanShareApp>> getShareApp(@Field("type") int type);



}
