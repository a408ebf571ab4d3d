package com.renlalio.coach.network.api;

import com.bbf.common.bean.BaseBean;
import com.renlalio.coach.bean.BeanGetStudentPassRateStatics;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

/**
 * 通过率统计相关的api
 */
public interface PassRateApi
{

    /**
     * 拉取学员通过率统计
     *
     * @param useless 无用的字段
     * @return 响应数据
     */
    @FormUrlEncoded
    @POST("holistic/teacher_pass")
    Observable<BaseBean<BeanGetStudentPassRateStatics>> getPassRateStatics(@Field("useless") String useless);


}
