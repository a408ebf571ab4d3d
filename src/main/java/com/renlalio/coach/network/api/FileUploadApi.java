package com.renlalio.coach.network.api;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import com.bbf.common.bean.BaseBean;
import com.renlalio.coach.bean.BeanUploadPhotoFile;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import rx.Observable;

/**
 * 处理文件上传的请求
 */
public interface FileUploadApi
{
    /**
     * 上传教练的图片
     * @param token 登录token
     * @param file 图片文件
     * @param appType 客户端类型
     * @return 上传成功后的图片地址等信息
     */
    @Multipart
    @POST("file/teacher_image")
    Observable<BaseBean<BeanUploadPhotoFile>> uploadTeacherImage(@Part("token") RequestBody token,
                                                          @Part MultipartBody.Part file,
                                                          @Part("apptype") RequestBody appType);
}
