package com.renlalio.coach.network.api;

import com.bbf.common.bean.BaseBean;
import com.renlalio.coach.bean.BeanGetExamStudentList;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

/**
 * 考试相关的API
 */
public interface ExamApi
{

    /**
     * 拉取考试成绩列表
     *
     * @param page      页码
     * @param pageSize  页大小
     * @param orderType 排序方式
     * @return 响应数据
     */
    @FormUrlEncoded
    @POST("examination/teacher_examination_list")
    Observable<BaseBean<BeanGetExamStudentList>> getExamStudentList(
            @Field("page") int page,
            @Field("pagesize") int pageSize,
            @Field("order_type") int orderType);


    /**
     * 搜索考试成绩
     *
     * @param keyword   关键字
     * @param page      页码
     * @param pageSize  	页大小
     * @return 响应数据
     */
    @FormUrlEncoded
    @POST("examination/seach_teacher_examination_list")
    Observable<BaseBean<BeanGetExamStudentList>> searchExamStudentList(
            @Field("keyword") String keyword,
            @Field("page") int page,
            @Field("pagesize") int pageSize);

}
