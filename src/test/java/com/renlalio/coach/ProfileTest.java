/*
 * Tests the profile screen and the edit screens it opens, driving them as a user and the system
 * would and then reading the server, session and views. Helpers play the system's parts.
 * chooseSheetItem taps the latest dialog's list, grantCamera answers the permission prompt and
 * registers MediaScanner, and takePhoto writes the file the capture intent names. pick chooses a
 * file in the image picker, and returnResult hands a finished screen's result back. The camera
 * path needs the order sheet item, grant, takePhoto.
 */
package com.renlalio.coach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.owen.photopicker.activity.ImageSelectorActivity;
import com.renlalio.coach.features.account.login.LoginActivity;
import com.renlalio.coach.features.user.BindNewPhoneNumActivity;
import com.renlalio.coach.features.user.ModifyNameActivity;
import com.renlalio.coach.features.user.ModifyPhoneNumActivity;
import com.renlalio.coach.features.user.ModifySchoolNameActivity;
import com.renlalio.coach.features.user.PersonalInfoActivity;
import com.renlalio.coach.features.user.UploadAuthPhotoActivity;
import com.renlalio.coach.session.SessionManager;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ProfileTest extends AppTestBase {
    /**
     * The same two permissions are granted to the app and reported, with two matching grant
     * results, to the screen's permission callback.
     */
    private static final String[] CAMERA = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    private PersonalInfoActivity openInfo() throws Exception {
        login();
        return start(PersonalInfoActivity.class);
    }

    /** The avatar is replaced by a photo taken once the camera prompt is granted, then by one from the album. */
    @Test
    public void avatarFromCameraAndAlbumIsUploaded() throws Exception {
        PersonalInfoActivity info = openInfo();
        // The seeded avatar is kept to show that the camera upload replaces it.
        String seeded = server.coach(PHONE).avatar;
        click(info, R.id.iv_avatar);
        // As used here, sheet position 0 leads to the camera and 1 to the album picker.
        chooseSheetItem(0);
        // The avatar flow requests the camera with code 0; certification's driver license uses 1.
        grantCamera(info, 0);
        takePhoto(info);
        waitForToast("头像修改成功");
        String fromCamera = server.coach(PHONE).avatar;
        assertNotEquals(seeded, fromCamera);
        // The session avatar only has to end with the server's value.
        assertTrue(SessionManager.loadAccount().getUser().getAvatar().endsWith(fromCamera));

        // The album image goes into the public pictures folder, where the picker is expected to
        // list it.
        File album = jpeg(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "a.jpg"));
        // Clearing toasts keeps the first upload's identical success toast from satisfying the
        // next wait at once.
        ShadowToast.reset();
        click(info, R.id.iv_avatar);
        chooseSheetItem(1);
        pick(info, album);
        waitForToast("头像修改成功");
        // The server's name for the upload is expected to keep the picked file's name as a suffix.
        assertTrue(server.coach(PHONE).avatar.endsWith("_a.jpg"));
    }

    /** A new name is saved on the server, returned to the profile and kept in the session. */
    @Test
    public void nameIsChanged() throws Exception {
        PersonalInfoActivity info = openInfo();
        click(info, R.id.rL_user_name_container);
        ModifyNameActivity edit = (ModifyNameActivity) openNext();
        assertEquals("王教练", text(edit.findViewById(R.id.edt_name)));
        type(edit, R.id.edt_name, "张教练");
        click(edit, R.id.titleBar_btn_ok);
        // The server is read only after the edit screen has finished.
        waitUntil(edit::isFinishing);
        assertEquals("张教练", server.coach(PHONE).name);
        // Feeds the edit screen's result into the profile, as the system would on return.
        returnResult(info, edit);
        assertEquals("张教练", text(info.findViewById(R.id.tv_name)));
        assertEquals("张教练", SessionManager.loadAccount().getUser().getName());
    }

    /** The name must be 2 to 16 Chinese characters or letters; a refused name is not sent. */
    @Test
    public void nameChecks() throws Exception {
        login();
        // The edit screen is built from its own intent factory, without the profile.
        ModifyNameActivity edit = start(ModifyNameActivity.class, ModifyNameActivity.createIntent(app(), "王教练"));
        type(edit, R.id.edt_name, "");
        click(edit, R.id.titleBar_btn_ok);
        // Both refusals are read right after the click without waiting, and the unchanged server
        // name confirms nothing was sent.
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.edt_name, "王教练1");
        click(edit, R.id.titleBar_btn_ok);
        assertEquals("姓名只能是2到16位汉字或字母", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        assertEquals("王教练", server.coach(PHONE).name);
    }

    /** The teaching start date picked in the date dialog is saved and shown as yyyy-MM-dd. */
    @Test
    public void teachingStartDateIsPicked() throws Exception {
        PersonalInfoActivity info = openInfo();
        assertEquals("2015-03-01", text(info.findViewById(R.id.tv_teach_start_time)));
        click(info, R.id.rl_time_container);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 4 is saved and shown as 05.
        picker.updateDate(2016, 4, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("执教时间修改成功");
        assertEquals("2016-05-20", server.coach(PHONE).start_teach_time);
        assertEquals("2016-05-20", text(info.findViewById(R.id.tv_teach_start_time)));
        assertEquals("2016-05-20", SessionManager.loadAccount().getUser().getStart_teach_time());
    }

    /** The phone changes in two SMS steps: the current number, then the new one; the profile shows it. */
    @Test
    public void phoneIsChangedInTwoSmsSteps() throws Exception {
        PersonalInfoActivity info = openInfo();
        click(info, R.id.rl_phone_num_container);
        Activity step1 = openNext();
        type(step1, R.id.edt_phone_num, PHONE);
        click(step1, R.id.btn_get_sms);
        // Waits until the server holds a code for the current number, then types that code.
        waitUntil(() -> server.smsCode(PHONE, 3) != null);
        type(step1, R.id.edt_sms_code, server.smsCode(PHONE, 3));
        click(step1, R.id.btn_next_step);
        Activity step2 = openNext();
        String newPhone = "13900000009";
        type(step2, R.id.edt_new_phone, newPhone);
        click(step2, R.id.btn_get_sms);
        // This step waits for the get-code button to turn disabled before reading the server's
        // code.
        waitUntil(() -> !step2.findViewById(R.id.btn_get_sms).isEnabled());
        type(step2, R.id.edt_sms_code, server.smsCode(newPhone, 4));
        click(step2, R.id.btn_ok);
        waitForToast("手机号更换成功");
        // Coach 1 now sits under the new number, and the old number finds nobody.
        assertEquals(1, server.coach(newPhone).id);
        assertNull(server.coach(PHONE));
        // The last started intent returns to the profile with CLEAR_TOP; the still-live profile is
        // then checked directly.
        Intent back = nextIntent();
        assertEquals(PersonalInfoActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals(newPhone, text(info.findViewById(R.id.tv_phone_num)));
        assertEquals(newPhone, SessionManager.loadAccount().getUser().getTelephone());
    }

    /** Both steps check the number and the code before sending; the server's refusals are shown. */
    @Test
    public void phoneChangeStepsCheckTheirFields() throws Exception {
        login();
        ModifyPhoneNumActivity step1 = start(ModifyPhoneNumActivity.class);
        click(step1, R.id.btn_get_sms);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(step1, R.id.edt_phone_num, "1380000000");
        click(step1, R.id.btn_get_sms);
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        // Clearing toasts makes the next identical format message prove that the next-step button
        // checks the number too.
        ShadowToast.reset();
        click(step1, R.id.btn_next_step);
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        type(step1, R.id.edt_phone_num, PHONE);
        click(step1, R.id.btn_next_step);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // A two-digit code passes the local checks and reaches the server, so its refusal is
        // awaited rather than read at once, and no screen may start.
        type(step1, R.id.edt_sms_code, "12");
        click(step1, R.id.btn_next_step);
        waitForToast("验证码错误");
        assertNull(nextIntent());

        // Step two is opened directly with a string argument; its wrong code must leave coach 1
        // under the old number.
        BindNewPhoneNumActivity.start(step1, "stale");
        Activity step2 = openNext();
        click(step2, R.id.btn_ok);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(step2, R.id.edt_new_phone, "1390000000");
        click(step2, R.id.btn_ok);
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        type(step2, R.id.edt_new_phone, "13900000009");
        click(step2, R.id.btn_ok);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(step2, R.id.edt_sms_code, "12");
        click(step2, R.id.btn_ok);
        waitForToast("手机号更换失败");
        assertNull(nextIntent());
        assertEquals(1, server.coach(PHONE).id);
    }

    /** A coach not bound to a school edits the school name; a bound coach is refused. */
    @Test
    public void schoolNameEditedUnlessBound() throws Exception {
        PersonalInfoActivity info = openInfo();
        click(info, R.id.rl_school_name_container);
        ModifySchoolNameActivity edit = (ModifySchoolNameActivity) openNext();
        assertEquals("平安驾校", text(edit.findViewById(R.id.edt_school_name)));
        // Surrounding spaces are expected to be trimmed before saving.
        type(edit, R.id.edt_school_name, " 安达驾校 ");
        click(edit, R.id.titleBar_btn_ok);
        waitUntil(edit::isFinishing);
        assertEquals("安达驾校", server.coach(PHONE).school_name);
        returnResult(info, edit);
        // The profile view with id tv_coach_name is the one expected to show the new school name.
        assertEquals("安达驾校", text(info.findViewById(R.id.tv_coach_name)));

        // Logs a second coach in through the login screen; nextIntent then drops the screen login
        // started, so the final check sees only new starts.
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.edt_user_name, "13800000002");
        type(login, R.id.edt_password, PASSWORD);
        click(login, R.id.btn_login);
        waitUntil(login::isFinishing);
        nextIntent();
        PersonalInfoActivity bound = start(PersonalInfoActivity.class);
        click(bound, R.id.rl_school_name_container);
        // A bound coach gets a refusal toast, and no edit screen is started.
        assertEquals("已绑定驾校，不可修改", ShadowToast.getTextOfLatestToast());
        assertNull(nextIntent());
    }

    /** Certification: submit is refused until both photos are uploaded (camera after the prompt, album). */
    @Test
    public void certificationPhotosUploadedThenSubmitted() throws Exception {
        PersonalInfoActivity info = openInfo();
        click(info, R.id.tv_auth);
        UploadAuthPhotoActivity auth = (UploadAuthPhotoActivity) openNext();
        // With no photos uploaded, submit asks for the driver license photo first.
        click(auth, R.id.titleBar_btn_ok);
        assertEquals("请上传驾驶证照片", ShadowToast.getTextOfLatestToast());

        click(auth, R.id.btn_upload_driver_license);
        chooseSheetItem(0);
        grantCamera(auth, 1);
        takePhoto(auth);
        waitForToast("上传成功");
        // Cleared so the next direct toast read cannot see the earlier upload toast.
        ShadowToast.reset();
        click(auth, R.id.titleBar_btn_ok);
        assertEquals("请上传身份证照片", ShadowToast.getTextOfLatestToast());

        File card = jpeg(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "card.jpg"));
        click(auth, R.id.btn_upload_id_card);
        chooseSheetItem(1);
        pick(auth, card);
        assertEquals("card.jpg", text(auth.findViewById(R.id.tv_id_card_file_name)));
        waitForToast("上传成功");
        click(auth, R.id.titleBar_btn_ok);
        waitUntil(auth::isFinishing);
        assertEquals("认证资料提交成功", ShadowToast.getTextOfLatestToast());
        // Submitting finishes the screen; the server then holds two certification images.
        assertEquals(2, server.coach(PHONE).certification_images.size());
    }

    /** Stands in for the media scanner a capture intent's file Uri goes through; it answers with the file's Uri. */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String s, String[] a) {
            return 0;
        }
    }

    /**
     * Creates missing parent folders, then writes a black 64 by 48 RGB JPEG through the JVM's
     * ImageIO.
     */
    private static File jpeg(File file) throws Exception {
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    /**
     * Depth-first search that may return the root itself; the first match wins, and null means
     * none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Finds the first ListView in the latest dialog's window and clicks its item, passing no view
     * and the position also as the id.
     */
    private static void chooseSheetItem(int position) {
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class)
                .performItemClick(null, position, position);
    }

    /** Asserts the camera prompt is up (no capture yet), then grants it as the user would. */
    private void grantCamera(Activity activity, int requestCode) {
        // nextIntent consumes the permission request Robolectric records as a started intent; its
        // request code must match the caller's.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextIntent().getAction());
        assertEquals(requestCode, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(app()).grantPermissions(CAMERA);
        // Registered under the media authority before the permission result is delivered, since
        // handling that result leads to the capture that goes through it.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        activity.onRequestPermissionsResult(requestCode, CAMERA,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
    }

    /** Plays the camera: writes a JPEG into the capture intent's EXTRA_OUTPUT and returns RESULT_OK. */
    private void takePhoto(Activity activity) throws Exception {
        Intent capture = nextIntent();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        jpeg(new File(output.getPath()));
        // No data intent comes back; the photo exists only as the file written to EXTRA_OUTPUT.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
    }

    /** Taps the image in the photo picker the activity opened and hands its result back. */
    private void pick(Activity activity, File image) throws Exception {
        ImageSelectorActivity picker = (ImageSelectorActivity) openNext();
        ListView list = find(picker.getWindow().getDecorView(), ListView.class);
        // Items are Files, and every item whose name matches is clicked, since the loop does not
        // stop at the first.
        for (int i = 0; i < list.getCount(); i++) {
            if (((File) list.getItemAtPosition(i)).getName().equals(image.getName())) {
                list.performItemClick(null, i, i);
            }
        }
        returnResult(activity, picker);
    }

    private static void returnResult(Activity caller, Activity callee) {
        // receiveResult matches the callee's intent against the intents the caller started for a
        // result to find the request code, then passes on the callee's result code and data.
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(),
                shadowOf(callee).getResultIntent());
    }
}
