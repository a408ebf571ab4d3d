/*
 * Shows the signed-in coach's profile from the account saved by SessionManager and is the hub for
 * editing it. Rows open editor screens for name and school name, whose results come back through
 * onActivityResult by request code. The phone row starts the two-step phone change, and the avatar
 * opens a sheet to take a photo or pick one from the gallery before uploading it. Each successful
 * change is written back to the saved account and the matching view. The new phone number arrives
 * instead as a TokenHolder event on the default EventBus, which this activity subscribes to until
 * onDestroy.
 */
package com.renlalio.coach.features.user;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bbf.common.activity.BaseActivity;
import com.bbf.common.api.rx.ApiException;
import com.bbf.common.util.DateUtils;
import com.bbf.common.util.ImageLoader;
import com.bbf.common.util.ImageUtils;
import com.bbf.common.util.ToastUtils;
import com.bigkoo.pickerview.TimePickerView;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.owen.photopicker.activity.ImageSelectorActivity;
import com.owen.photopicker.config.ImageSelectorConfig;
import com.renlalio.coach.R;
import com.renlalio.coach.bean.BeanAccount;
import com.renlalio.coach.bean.BeanModifyAvatar;
import com.renlalio.coach.network.CoachApi;
import com.renlalio.coach.network.api.AuthSubscriber;
import com.renlalio.coach.session.SessionManager;
import com.renlalio.coach.token.TokenHolder;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener {

    public static void start(Context context) {
        Intent intent = new Intent(context, PersonalInfoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        // Registration happens when the layout id is requested and is undone in onDestroy, so
        // onPhoneNumChange reaches this instance only while it exists.
        EventBus.getDefault().register(this);
        return R.layout.activity_personal_info;
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void initParams() {

    }

    CircleImageView avatarView;
    TextView nameView;
    TextView startTeachTimeView;
    TextView phoneView;
    TextView certificationView;
    TextView schoolNameView;
    TextView coachIdView;

    @Override
    protected void initViews() {
        avatarView = (CircleImageView) findViewById(R.id.iv_avatar);
        avatarView.setOnClickListener(this);
        findViewById(R.id.rL_user_name_container).setOnClickListener(this);
        nameView = (TextView) findViewById(R.id.tv_name);

        findViewById(R.id.rl_time_container).setOnClickListener(this);
        startTeachTimeView = (TextView) findViewById(R.id.tv_teach_start_time);

        findViewById(R.id.rl_phone_num_container).setOnClickListener(this);
        phoneView = (TextView) findViewById(R.id.tv_phone_num);

        // tv_auth is both the certification status label and the control that opens
        // UploadAuthPhotoActivity.
        findViewById(R.id.tv_auth).setOnClickListener(this);
        certificationView = (TextView) findViewById(R.id.tv_auth);
        schoolNameView = (TextView) findViewById(R.id.tv_coach_name);
        coachIdView = (TextView) findViewById(R.id.tv_coach_id);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_avatar:
                showAvatarDialog();
                break;
            case R.id.rL_user_name_container:
                // The editor is prefilled from the saved account rather than from nameView.
                Intent intent = ModifyNameActivity.createIntent(this, SessionManager.loadAccount().getUser().getName());
                startActivityForResult(intent, REQUEST_MODIFY_NAME);
                break;
            case R.id.rl_time_container:
                pickStartTeachTime();
                break;
            case R.id.rl_phone_num_container:
                ModifyPhoneNumActivity.start(this);
                break;
            case R.id.tv_auth:
                UploadAuthPhotoActivity.start(this);
                break;
        }
    }

    /**
     * The TokenHolder here carries the new phone number, posted by BindNewPhoneNumActivity after a
     * successful change.
     */
    @Subscribe
    public void onPhoneNumChange(TokenHolder tokenHolder) {
        BeanAccount account = SessionManager.loadAccount();
        // The whole account is loaded, edited and saved so the new number survives later loads and
        // initData calls.
        account.getUser().setTelephone(tokenHolder.getToken());
        SessionManager.saveAccount(account);
        phoneView.setText(tokenHolder.getToken());
    }

    private void pickStartTeachTime() {
        TimePickerView pvTime = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        pvTime.setTime(new Date());
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);

        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(final Date date) {
                // The picker's date is in milliseconds and the API takes seconds; for example, 1
                // 500 000 000 000 ms is sent as 1 500 000 000.
                long startTeachTime = date.getTime() / 1000;
                CoachApi.updateStartTeachTime(startTeachTime, new AuthSubscriber<Void>(PersonalInfoActivity.this) {
                    @Override
                    public void handleData(Void aVoid) {
                        // Locally the time is kept as a yyyy-MM-dd string, not as the seconds
                        // value sent to the server.
                        String format = DateUtils.format(date, "yyyy-MM-dd");
                        BeanAccount account = SessionManager.loadAccount();
                        account.getUser().setStart_teach_time(format);
                        SessionManager.saveAccount(account);
                        startTeachTimeView.setText(format);
                        ToastUtils.show(R.string.success_to_modify_teaching_start_time);
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        ToastUtils.show(e.getMessage());
                    }
                });
            }
        });
        pvTime.show();
    }

    private void showAvatarDialog() {
        // Item order matters: position 0 goes through the camera permission path and position 1
        // opens the gallery picker.
        final String[] texts = {"拍照", "相册"};
        final ActionSheetDialog dialog = new ActionSheetDialog(this, texts, avatarView);
        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (position == 0) {
                    // The camera is not opened directly; PersonalInfoPermissions decides when
                    // takePhoto runs.
                    PersonalInfoPermissions.runWithPermissions(PersonalInfoActivity.this);
                } else if (1 == position) {
                    openImageSelector();
                }
                // The dialog is dismissed for any position, including ones with no action.
                dialog.dismiss();
            }
        });
        dialog.isTitleShow(false).show();
    }

    private File photoFile;

    /**
     * Package-private and reached through
     * PersonalInfoPermissions.runWithPermissions.
     */
    void takePhoto() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Create the File where the photo should go
        photoFile = ImageUtils.createImageFile();
        // The camera writes the image into photoFile instead of returning it in the result intent,
        // so the field must keep the file until onActivityResult.
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        // Request code 1 marks a camera result in onActivityResult.
        startActivityForResult(takePictureIntent, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission outcome is forwarded so PersonalInfoPermissions can go on to takePhoto.
        PersonalInfoPermissions.handlePermissionResult(this, requestCode, grantResults);
    }


    private void openImageSelector() {
        ImageSelectorConfig config = new ImageSelectorConfig();
        config.multiSelect = false;
        config.maxSelectCount = 1;
        // Request code 2 marks a gallery result; with single selection only images.get(0) is read.
        config.requestCode = 2;
        startActivityForResult(ImageSelectorActivity.createIntent(this, config), config.requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result that is not RESULT_OK is ignored, whatever its request code.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                // Uses the file created by takePhoto; uploadAvatar skips it if it is null or was
                // never written.
                uploadAvatar(photoFile);
            } else if (requestCode == 2) {
                ArrayList<String> images = data.getStringArrayListExtra(ImageSelectorActivity.EXTRA_RESULT);
                uploadAvatar(new File(images.get(0)));
            } else if (requestCode == REQUEST_MODIFY_SCHOOL_NAME) {
                String schoolName = data.getStringExtra(EXTRA_SCHOOL_NAME);
                // Empty or missing results are ignored, so they cannot blank the stored school
                // name; the name branch below follows the same rule.
                if (!TextUtils.isEmpty(schoolName)) {
                    BeanAccount account = SessionManager.loadAccount();
                    account.getUser().setSchool_name(schoolName);
                    SessionManager.saveAccount(account);
                    schoolNameView.setText(schoolName);
                }
            } else if (requestCode == REQUEST_MODIFY_NAME) {
                String name = data.getStringExtra("name");
                if (!TextUtils.isEmpty(name)) {
                    BeanAccount account = SessionManager.loadAccount();
                    account.getUser().setName(name);
                    SessionManager.saveAccount(account);
                    nameView.setText(name);
                }
            }
        }
    }

    private void uploadAvatar(File avatar) {
        // Nothing is uploaded for a null or nonexistent file, and no message is shown in that
        // case.
        if(avatar != null && avatar.exists()) {
            CoachApi.modifyAvatar(avatar, new AuthSubscriber<BeanModifyAvatar>(this) {

                @Override
                public void handleData(BeanModifyAvatar bean) {
                    BeanAccount account = SessionManager.loadAccount();
                    // The server returns the stored avatar location, which is saved and then
                    // loaded in place of the local file.
                    account.getUser().setAvatar(bean.getAvatar());
                    SessionManager.saveAccount(account);
                    ImageLoader.load(PersonalInfoActivity.this, bean.getAvatar(), avatarView);
                    ToastUtils.show(R.string.success_to_modify_avatar);
                }

                @Override
                public void onFailure(ApiException e) {
                    ToastUtils.show(R.string.failure_to_modify_avatar);

                }
            });
        }
    }

    @Override
    protected void initData() {
        // Captured once; the school name click handler below reads the bind flag from this
        // snapshot and the school name from the saved account.
        final BeanAccount.UserBean user = SessionManager.loadAccount().getUser();

        ImageLoader.load(this, user.getAvatar(), avatarView, R.drawable.default_coach_avatar);
        nameView.setText(user.getName());
        startTeachTimeView.setText(user.getStart_teach_time());
        phoneView.setText(user.getTelephone());
        // Shows one of two fixed labels depending on isCertification.
        certificationView.setText(user.isCertification() ? "已认证" : "未认证");
        schoolNameView.setText(user.getSchool_name());

        findViewById(R.id.rl_school_name_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A coach bound to a school cannot edit the school name and gets a toast instead
                // of the editor.
                if(user.isBind_school()) {
                    ToastUtils.show("已绑定驾校，不可修改");
                } else {
                    // The prefill comes from a fresh load, so a name saved earlier through
                    // onActivityResult shows up on the next edit.
                    Intent intent = ModifySchoolNameActivity.createIntent(PersonalInfoActivity.this, SessionManager.loadAccount().getUser().getSchool_name());
                    startActivityForResult(intent, REQUEST_MODIFY_SCHOOL_NAME);
                }
            }
        });
        coachIdView.setText(String.valueOf(user.getId()));
    }

    @Override
    protected void releaseResources() {

    }

    private static final String EXTRA_SCHOOL_NAME = "extra_school_name";
    /**
     * Request codes 3 and 4 sit beside the literal 1 (camera) and 2 (gallery) in onActivityResult,
     * so all four must stay distinct.
     */
    private static final int REQUEST_MODIFY_SCHOOL_NAME = 4;
    private static final int REQUEST_MODIFY_NAME = 3;
}
