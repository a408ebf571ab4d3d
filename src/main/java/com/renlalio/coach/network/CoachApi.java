/*
 * Sends the coach app's network requests through static methods, so callers never need an
 * instance. Every request method gets a service interface from ApiClient.getInstance(), calls one
 * endpoint, passes the result through RxTransformers.baseBeanTransformer() and then
 * ioMainTransformer() in that order, and subscribes the caller's ApiSubscriber, which receives the
 * result or the error. Several methods read the token or user id from SessionManager when they are
 * called, so those requests depend on the current session. Passwords are hashed with Md5Utils
 * before they are sent, and the two image uploads crop the file and send it as a multipart body.
 */
package com.renlalio.coach.network;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import com.bbf.common.api.ApiClient;
import com.bbf.common.api.RxTransformers;
import com.bbf.common.api.rx.subscriber.ApiSubscriber;
import com.bbf.common.util.ImageUtils;
import com.bbf.common.util.Md5Utils;
import com.renlalio.coach.bean.BeanAccount;
import com.renlalio.coach.bean.BeanBannerList;
import com.renlalio.coach.bean.BeanGetCommentListOfCoach;
import com.renlalio.coach.bean.BeanGetExamStudentList;
import com.renlalio.coach.bean.BeanGetMyStudentList;
import com.renlalio.coach.bean.BeanGetStudentDetail;
import com.renlalio.coach.bean.BeanGetStudentPassRateStatics;
import com.renlalio.coach.bean.BeanMessageList;
import com.renlalio.coach.bean.BeanModifyAvatar;
import com.renlalio.coach.bean.BeanShareApp;
import com.renlalio.coach.bean.BeanUploadPhotoFile;
import com.renlalio.coach.bean.BeanVerifySMSCode;
import com.renlalio.coach.network.api.ExamApi;
import com.renlalio.coach.network.api.FileUploadApi;
import com.renlalio.coach.network.api.MessageApi;
import com.renlalio.coach.network.api.PassRateApi;
import com.renlalio.coach.network.api.StudentApi;
import com.renlalio.coach.network.api.TeacherApi;
import com.renlalio.coach.session.SessionManager;

import java.io.File;

/**
 * Coach app api.
 */
public class CoachApi {

    /**
     * Holds no state and does nothing; every method here is static, so creating an instance is
     * never required.
     */
    public CoachApi() {
    }

    /**
     * Sends three multipart parts to TeacherApi.changeAvatar: the session token, the cropped image
     * under the form name "file", and the fixed app type "2". The token is read from
     * SessionManager on each call, so a logged-in session must exist before this is invoked.
     */
    public static void modifyAvatar(File file, ApiSubscriber<BeanModifyAvatar> subscriber) {
        // The token travels as a plain multipart text part rather than through another request
        // channel, and it is sent together with the image part.
        RequestBody tokenBody = RequestBody
                .create(MediaType.parse("multipart/form-data"),
                        SessionManager.getToken());
        RequestBody appTypeBody = RequestBody
                .create(MediaType.parse("multipart/form-data"),
                        "2");

        // Uploads the 300 by 300 crop returned by ImageUtils instead of the original file, and all
        // naming and media-type choices below use the cropped file's name.
        File croppedImg = ImageUtils.cropImage(file, 300, 300);

        // Falls back to image/jpeg for any suffix other than an exact "png".
        String subtype = "jpeg";
        // Takes the text after the last dot. If there is no dot, lastIndexOf gives -1 and
        // substring(0) returns the whole name, so "avatar" yields "avatar" and is sent as jpeg.
        // The check is case-sensitive, so "photo.PNG" yields "PNG" and is also sent as jpeg.
        String formatSuffix = croppedImg.getName().substring(croppedImg.getName().lastIndexOf(".") + 1);
        if ("png".equals(formatSuffix)) {
            subtype = "png";
        }
        // Builds the file part under the form field "file", named after the cropped file, with the
        // media type chosen above, for example image/png for "head.png".
        MultipartBody.Part body = MultipartBody.Part
                .createFormData("file", croppedImg
                        .getName(), RequestBody
                        .create(MediaType.parse("image/" + subtype), croppedImg));
        // Passes the parts in the order token, file, app type, which must match the parameter
        // order of changeAvatar.
        ApiClient.getInstance()
                .createService(TeacherApi.class)
                .changeAvatar(tokenBody, body, appTypeBody)
                .compose(RxTransformers.baseBeanTransformer())
                .compose(RxTransformers.ioMainTransformer())
                .subscribe(subscriber);
    }

    /**
     * Requests an SMS code with type 3. checkVerifyCode passes the same type when verifying, so
     * the two calls form a pair.
     */
    public static void sendVerifyCode(String phone, ApiSubscriber<Void> subscriber) {
        ApiClient.getInstance()
                .createService(StudentApi.class)
                .sendSmsCode(phone, 3)
                .compose(RxTransformers.baseBeanTransformer())
                .compose(RxTransformers.ioMainTransformer())
                .subscribe(subscriber);
    }

    /**
     * Verifies a code against type 3, matching sendVerifyCode. Its result has the same bean type
     * as verifyResetCode's.
     */
    public static void checkVerifyCode(String phone, String code, ApiSubscriber<BeanVerifySMSCode> subscriber) {
        ApiClient.getInstance()
                .createService(StudentApi.class)
                .verifySmsCode(phone, code, 3)
                .compose(RxTransformers.baseBeanTransformer())
                .compose(RxTransformers.ioMainTransformer())
                .subscribe(subscriber);
    }

    /**
     * Uses the same sendSmsCode endpoint as the other code senders and differs from them only by
     * passing type 4.
     */
    public static void sendBindPhoneCode(String phone, ApiSubscriber<Void> subscriber) {
        ApiClient.getInstance()
                .createService(StudentApi.class)
                .sendSmsCode(phone, 4)
                .compose(RxTransformers.baseBeanTransformer())
                .compose(RxTransformers.ioMainTransformer())
                .subscribe(subscriber);
    }

    /**
     * Forwards three strings positionally as verify, phone, code. Because all three are Strings,
     * swapping arguments at a call site still compiles but sends the wrong values.
     */
    public static void changePhoneNumber(String verify, String phone, String code, ApiSubscriber<Void> subscriber) {
        ApiClient.getInstance()
                .createService(TeacherApi.class)
                .changePhone(verify, phone, code)
                .compose(RxTransformers.baseBeanTransformer())
                .compose(RxTransformers.ioMainTransformer())
                .subscribe(subscriber);
    }

    /**
     * Sends only the Md5Utils digest of the password, never the plain text. register,
     * resetPassword and changePassword hash the same way, so any change to hashing must be applied
     * to all of them together.
     */
    public static void loginWithPassword(String phone, String pwd, ApiSubscriber<BeanAccount> subscriber) {
        ApiClient.getInstance()
                .createService(TeacherApi.class)
                .login(phone, Md5Utils.md5(pwd))
                .compose(RxTransformers.baseBeanTransformer())
                .compose(RxTransformers.ioMainTransformer())
                .subscribe(subscriber);
    }

    /**
     * Hashes the password as in loginWithPassword and forwards the code and referral unchanged.
     * The result has the same account bean type as a login.
     */
    public static void register(String phone, String pwd, String code, String referral, ApiSubscriber<BeanAccount> subscriber) {
        ApiClient.getInstance()
                .createService(TeacherApi.class)
                .register(phone, Md5Utils.md5(pwd), code, referral)
                .compose(RxTransformers.baseBeanTransformer())
                .compose(RxTransformers.ioMainTransformer())
                .subscribe(subscriber);
    }

    /**
     * Requests an SMS code with type 1. This value is not used by any verify call in this class.
     */
    public static void sendRegisterCode(String phone, ApiSubscriber<Void> subscriber) {
        ApiClient.getInstance()
                .createService(StudentApi.class)
                .sendSmsCode(phone, 1)
                .compose(RxTransformers.baseBeanTransformer())
                .compose(RxTransformers.ioMainTransformer())
                .subscribe(subscriber);
    }

    /**
     * Requests an SMS code with type 2, the same type verifyResetCode checks against.
     */
    public static void sendResetCode(String phone, ApiSubscriber<Void> subscriber) {
        ApiClient.getInstance()
                .createService(StudentApi.class)
                .sendSmsCode(phone, 2)
                .compose(RxTransformers.baseBeanTransformer())
                .compose(RxTransformers.ioMainTransformer())
                .subscribe(subscriber);
    }

    /**
     * Verifies against type 2 so that it matches codes sent by sendResetCode. Using a different
     * type here would break that pairing.
     */
    public static void verifyResetCode(String phone, String code, ApiSubscriber<BeanVerifySMSCode> subscriber) {
        ApiClient.getInstance()
                .createService(StudentApi.class)
                .verifySmsCode(phone, code, 2)
                .compose(RxTransformers.baseBeanTransformer())
                .compose(RxTransformers.ioMainTransformer())
                .subscribe(subscriber);
    }

    /**
     * Sends the verify string and the hashed new password, with no old password involved.
     * changePassword instead hashes and sends both passwords.
     */
    public static void resetPassword(String verify, String newPwd, ApiSubscriber<Void> subscriber) {
        ApiClient.getInstance()
                .createService(TeacherApi.class)
                .setPassword(verify, Md5Utils.md5(newPwd))
                .compose(RxTransformers.baseBeanTransformer())
                .compose(RxTransformers.ioMainTransformer())
                .subscribe(subscriber);
    }

    /**
     * Forwards the caller's page and page size unchanged, unlike the student and comment lists,
     * which fix the page size at 20.
     */
    public static void getMessageList(int page, int pageSize, ApiSubscriber<BeanMessageList> subscriber) {
        ApiClient.getInstance()
                .createService(MessageApi.class)
                .getMessageList(page, pageSize)
                .compose(RxTransformers.baseBeanTransformer())
                .compose(RxTransformers.ioMainTransformer())
                .subscribe(subscriber);
    }

    /**
     * Sends the ids as one string exactly as given. No splitting or joining happens here, so the
     * caller builds the format the endpoint expects.
     */
    public static void deleteMessages(String ids, ApiSubscriber<Void> subscriber) {
        ApiClient.getInstance()
                .createService(MessageApi.class)
                .deleteMessage(ids)
                .compose(RxTransformers.baseBeanTransformer())
                .compose(RxTransformers.ioMainTransformer())
                .subscribe(subscriber);
    }

    /**
     * Marks a single message by its numeric id.
     */
    public static void markMessageRead(int id, ApiSubscriber<Void> subscriber) {
        ApiClient.getInstance()
                .createService(MessageApi.class)
                .markMessageRead(id)
                .compose(RxTransformers.baseBeanTransformer())
                .compose(RxTransformers.ioMainTransformer())
                .subscribe(subscriber);
    }

    /**
     * Forwards both the message id and the status value to MessageApi.dealMessage unchanged.
     */
    public static void updateMessageStatus(int id, int status, ApiSubscriber<Void> subscriber) {
        ApiClient.getInstance()
                .createService(MessageApi.class)
                .dealMessage(id, status)
                .compose(RxTransformers.baseBeanTransformer())
                .compose(RxTransformers.ioMainTransformer())
                .subscribe(subscriber);
    }

    /**
     * Call getBannerList
     * {@link StudentApi#getBanners(String)}
     * Params : {@link BeanBannerList}
     * Return : {@link Void}
     */
    public static void getBannerList(ApiSubscriber<BeanBannerList> subscriber) {
        // Passes an empty string as the only argument to getBanners.
        ApiClient.getInstance()
                .createService(StudentApi.class)
                .getBanners("")
                .compose(RxTransformers.baseBeanTransformer())
                .compose(RxTransformers.ioMainTransformer())
                .subscribe(subscriber);
    }

    /**
     * Get the user's comments list as a coach
     * {@link StudentApi#getTeacherCommentList(int, int, int)}
     * Params : {@link BeanGetCommentListOfCoach}
     * Return : {@link Void}
     */
    public static void getCommentList(int pageId, ApiSubscriber<BeanGetCommentListOfCoach> subscriber) {
        // Fixes the page size at 20 and reads the user id from SessionManager at call time. The
        // argument order here is page, size, user id, which differs from getMyStudentList's user
        // id, page, size.
        ApiClient.getInstance()
                .createService(StudentApi.class)
                .getTeacherCommentList(pageId, 20, SessionManager.getUserId())
                .compose(RxTransformers.baseBeanTransformer())
                .compose(RxTransformers.ioMainTransformer())
                .subscribe(subscriber);
    }

    /**
     * Call logout
     * {@link TeacherApi#logout(String)}
     * Params : {@link Void}
     * Return : {@link Void}
     */
    public static void logout(ApiSubscriber<Void> subscriber) {
        // Touches no SessionManager state, so any local session cleanup has to happen in the
        // caller or in the subscriber.
        ApiClient.getInstance()
                .createService(TeacherApi.class)
                .logout("")
                .compose(RxTransformers.baseBeanTransformer())
                .compose(RxTransformers.ioMainTransformer())
                .subscribe(subscriber);
    }

    /**
     * Call updateName
     * {@link TeacherApi#changeName(String)}
     * Params : {@link Void}
     * Return : {@link Void}
     */
    public static void updateName(String name, ApiSubscriber<Void> subscriber) {
        // Forwards the name unchanged to TeacherApi.changeName.
        ApiClient.getInstance()
                .createService(TeacherApi.class)
                .changeName(name)
                .compose(RxTransformers.baseBeanTransformer())
                .compose(RxTransformers.ioMainTransformer())
                .subscribe(subscriber);
    }

    /**
     * Call getPassRateStatistics
     * {@link PassRateApi#getPassRateStatics(String)}
     * Params : {@link BeanGetStudentPassRateStatics}
     * Return : {@link Void}
     */
    public static void getPassRateStatistics(ApiSubscriber<BeanGetStudentPassRateStatics> subscriber) {
        // Passes an empty string as the only argument, the same pattern as getBannerList.
        ApiClient.getInstance()
                .createService(PassRateApi.class)
                .getPassRateStatics("")
                .compose(RxTransformers.baseBeanTransformer())
                .compose(RxTransformers.ioMainTransformer())
                .subscribe(subscriber);
    }

    /**
     * Forwards the long value unchanged, so its unit and epoch are whatever the caller supplies.
     */
    public static void updateStartTeachTime(long time, ApiSubscriber<Void> subscriber) {
        ApiClient.getInstance()
                .createService(TeacherApi.class)
                .changeTime(time)
                .compose(RxTransformers.baseBeanTransformer())
                .compose(RxTransformers.ioMainTransformer())
                .subscribe(subscriber);
    }

    /**
     * Forwards the school name unchanged to TeacherApi.changeSchoolName.
     */
    public static void updateSchoolName(String name, ApiSubscriber<Void> subscriber) {
        ApiClient.getInstance()
                .createService(TeacherApi.class)
                .changeSchoolName(name)
                .compose(RxTransformers.baseBeanTransformer())
                .compose(RxTransformers.ioMainTransformer())
                .subscribe(subscriber);
    }

    /**
     * Repeats modifyAvatar's multipart building but posts to FileUploadApi.uploadTeacherImage and
     * returns upload info. The crop size, suffix check and part order are duplicated here, so
     * edits to one method usually need the same edit in the other.
     */
    public static void uploadPhoto(File file, ApiSubscriber<BeanUploadPhotoFile> subscriber) {
        RequestBody tokenBody = RequestBody.create(MediaType.parse("multipart/form-data"),
                SessionManager.getToken());
        RequestBody appTypeBody = RequestBody.create(MediaType.parse("multipart/form-data"),
                "2");
        // Crops to 300 by 300 exactly as the avatar upload does.
        File croppedImg = ImageUtils.cropImage(file, 300, 300);
        String subType = "jpeg";
        // Uses the same case-sensitive suffix test as modifyAvatar, so "scan.png" becomes
        // image/png and "scan.PNG" becomes image/jpeg.
        String formatSuffix = croppedImg.getName().substring(croppedImg.getName().lastIndexOf(".") + 1);
        if ("png".equals(formatSuffix)) {
            subType = "png";
        }
        // Names the part "file" and uses the cropped file's own name, the same as the avatar part.
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", croppedImg.getName(), RequestBody.create(MediaType.parse("image/" + subType), croppedImg));

        // Passes the parts in the order token, file, app type to the upload endpoint.
        ApiClient.getInstance()
                .createService(FileUploadApi.class)
                .uploadTeacherImage(tokenBody, body, appTypeBody)
                .compose(RxTransformers.baseBeanTransformer())
                .compose(RxTransformers.ioMainTransformer())
                .subscribe(subscriber);
    }

    /**
     * Sends only a path string; no file content is uploaded by this call.
     */
    public static void commitCertificationImage(String path, ApiSubscriber<Void> subscriber) {
        ApiClient.getInstance()
                .createService(TeacherApi.class)
                .commitCertificationImage(path)
                .compose(RxTransformers.baseBeanTransformer())
                .compose(RxTransformers.ioMainTransformer())
                .subscribe(subscriber);
    }

    /**
     * Converts the flag to an int for the endpoint: true sends 1 and false sends 0.
     */
    public static void setCoachChoose(boolean enabled, ApiSubscriber<Void> subscriber) {
        ApiClient.getInstance()
                .createService(TeacherApi.class)
                .changeCoachChoose(enabled ? 1 : 0)
                .compose(RxTransformers.baseBeanTransformer())
                .compose(RxTransformers.ioMainTransformer())
                .subscribe(subscriber);
    }

    /**
     * Forwards the limit unchanged; no range check is done on this side.
     */
    public static void updateStudentLimit(int limit, ApiSubscriber<Void> subscriber) {
        ApiClient.getInstance()
                .createService(TeacherApi.class)
                .changeStudentLimit(limit)
                .compose(RxTransformers.baseBeanTransformer())
                .compose(RxTransformers.ioMainTransformer())
                .subscribe(subscriber);
    }

    /**
     * Reads the user id from SessionManager and fixes the page size at 20, so with pageId 2 the
     * request asks for the second page of twenty students.
     */
    public static void getMyStudentList(int pageId, ApiSubscriber<BeanGetMyStudentList> subscriber) {
        ApiClient.getInstance()
                .createService(TeacherApi.class)
                .getTeacherStudentList(SessionManager.getUserId(), pageId, 20)
                .compose(RxTransformers.baseBeanTransformer())
                .compose(RxTransformers.ioMainTransformer())
                .subscribe(subscriber);
    }

    /**
     * Looks up a student by id through StudentApi.
     */
    public static void getStudentDetail(int studentId, ApiSubscriber<BeanGetStudentDetail> subscriber) {
        ApiClient.getInstance()
                .createService(StudentApi.class)
                .getStudentDetail(studentId)
                .compose(RxTransformers.baseBeanTransformer())
                .compose(RxTransformers.ioMainTransformer())
                .subscribe(subscriber);
    }

    /**
     * Goes through MessageApi rather than StudentApi and forwards the remark unchanged.
     */
    public static void recommendStudent(int studentId, String remark, ApiSubscriber<Void> subscriber) {
        ApiClient.getInstance()
                .createService(MessageApi.class)
                .recommendStudent(studentId, remark)
                .compose(RxTransformers.baseBeanTransformer())
                .compose(RxTransformers.ioMainTransformer())
                .subscribe(subscriber);
    }

    /**
     * Fixes the page size at 20 and passes classType through to ExamApi as given.
     */
    public static void getExamStudentList(int pageId, int classType, ApiSubscriber<BeanGetExamStudentList> subscriber) {
        ApiClient.getInstance()
                .createService(ExamApi.class)
                .getExamStudentList(pageId, 20, classType)
                .compose(RxTransformers.baseBeanTransformer())
                .compose(RxTransformers.ioMainTransformer())
                .subscribe(subscriber);
    }

    /**
     * Uses the same result type as getExamStudentList, so one subscriber type can handle both the
     * listing and the search results.
     */
    public static void searchExamStudents(String keyword, int pageId, ApiSubscriber<BeanGetExamStudentList> subscriber) {
        ApiClient.getInstance()
                .createService(ExamApi.class)
                .searchExamStudentList(keyword, pageId, 20)
                .compose(RxTransformers.baseBeanTransformer())
                .compose(RxTransformers.ioMainTransformer())
                .subscribe(subscriber);
    }

    /**
     * Searches within the session user's students and fixes the page size at 20, following the
     * same argument order as getMyStudentList plus the keyword.
     */
    public static void searchMyStudents(String keyword, int pageId, ApiSubscriber<BeanGetMyStudentList> subscriber) {
        ApiClient.getInstance()
                .createService(StudentApi.class)
                .searchMyStudents(SessionManager.getUserId(), keyword, pageId, 20)
                .compose(RxTransformers.baseBeanTransformer())
                .compose(RxTransformers.ioMainTransformer())
                .subscribe(subscriber);
    }

    /**
     * Passes an empty string to getTeacherInfo and returns the same account bean type as
     * loginWithPassword and register.
     */
    public static void getCurrentAccount(ApiSubscriber<BeanAccount> subscriber) {
        ApiClient.getInstance()
                .createService(TeacherApi.class)
                .getTeacherInfo("")
                .compose(RxTransformers.baseBeanTransformer())
                .compose(RxTransformers.ioMainTransformer())
                .subscribe(subscriber);
    }

    /**
     * Hashes both the old and the new password with Md5Utils, so the server compares digests.
     */
    public static void changePassword(String oldPwd, String newPwd, ApiSubscriber<Void> subscriber) {
        ApiClient.getInstance()
                .createService(TeacherApi.class)
                .changePassword(Md5Utils.md5(oldPwd), Md5Utils.md5(newPwd))
                .compose(RxTransformers.baseBeanTransformer())
                .compose(RxTransformers.ioMainTransformer())
                .subscribe(subscriber);
    }

    /**
     * Forwards the share type unchanged and returns the share bean.
     */
    public static void getShareAppInfo(int type, ApiSubscriber<BeanShareApp> subscriber) {
        ApiClient.getInstance().createService(TeacherApi.class)
                .getShareApp(type)
                .compose(RxTransformers.baseBeanTransformer())
                .compose(RxTransformers.ioMainTransformer())
                .subscribe(subscriber);
    }
}
