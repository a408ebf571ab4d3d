/*
 * Lets the user supply a driver-license photo and an ID-card photo, each taken with the camera or
 * picked from the gallery. Each photo is uploaded as soon as it arrives, and both returned ids are
 * then submitted for certification. A button click opens an action sheet: the camera path creates
 * the target file first and goes through CameraLauncher, while the gallery path opens a
 * single-image selector. onActivityResult routes by request code to show the image and its file
 * name and to start the upload, whose success stores the id that onBtnOk needs.
 */
package com.renlalio.coach.features.user;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bbf.common.activity.BaseActivity;
import com.bbf.common.api.rx.ApiException;
import com.bbf.common.util.ImageLoader;
import com.bbf.common.util.ImageUtils;
import com.bbf.common.util.ToastUtils;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.owen.photopicker.activity.ImageSelectorActivity;
import com.owen.photopicker.config.ImageSelectorConfig;
import com.renlalio.coach.R;
import com.renlalio.coach.bean.BeanUploadPhotoFile;
import com.renlalio.coach.network.CoachApi;
import com.renlalio.coach.network.api.AuthSubscriber;

import java.io.File;
import java.util.ArrayList;

/**
 * 上传认证照片信息
 */
public class UploadAuthPhotoActivity extends BaseActivity {

    /**
     * onActivityResult tells the four result paths apart only by these values, so they must stay
     * distinct.
     */
    private static final int REQUEST_CODE_DRIVER_LICENSE_CAPTURE = 1;
    private static final int REQUEST_CODE_DRIVER_LICENSE_SELECT = 2;
    private static final int REQUEST_CODE_ID_CARD_CAPTURE = 3;
    private static final int REQUEST_CODE_ID_CARD_SELECT = 4;

    private ImageView driverLicenseImage;
    private File driverLicenseFile;
    private TextView driverLicenseNameText;
    /**
     * -1 means no successful upload yet, and onBtnOk will not submit while either id is still -1.
     */
    private int driverLicenseId = -1;

    private ImageView idCardImage;
    private TextView idCardNameText;

    /**
     * Set before the camera starts or when a gallery image comes back; the upload reads this same
     * field.
     */
    private File idCardFile;
    private int idCardId = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_auth;
    }

    @Override
    protected void initParams() {
    }

    @Override
    protected void initViews() {
        driverLicenseNameText = (TextView) findViewById(R.id.tv_driver_license_file_name);
        findViewById(R.id.btn_upload_driver_license).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // driverLicenseImage is read at click time, after initViews has assigned
                        // it below.
                        showPickerDialog(driverLicenseImage, REQUEST_CODE_DRIVER_LICENSE_CAPTURE, REQUEST_CODE_DRIVER_LICENSE_SELECT);
                    }
                }
        );
        driverLicenseImage = (ImageView) findViewById(R.id.iv_driver_license);

        idCardNameText = (TextView) findViewById(R.id.tv_id_card_file_name);
        findViewById(R.id.btn_upload_id_card).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPickerDialog(idCardImage, REQUEST_CODE_ID_CARD_CAPTURE, REQUEST_CODE_ID_CARD_SELECT);
                    }
                }
        );
        idCardImage = (ImageView) findViewById(R.id.iv_id_card);
    }

    /**
     * captureCode also decides which document's file field receives the newly created image file.
     */
    private void showPickerDialog(ImageView view, final int captureCode, final int selectCode) {
        String[] menus = new String[]{"拍照", "相册"};
        final ActionSheetDialog dialog = new ActionSheetDialog(this, menus, view);
        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
                // Position 0 is the first menu entry (take photo) and 1 is the second (album).
                if (position == 0) {
                    if (captureCode == REQUEST_CODE_DRIVER_LICENSE_CAPTURE) {
                        driverLicenseFile = ImageUtils.createImageFile();
                    } else {
                        idCardFile = ImageUtils.createImageFile();
                    }
                    // The file is created before launch so the same File reaches startCamera,
                    // either now or after the permission prompt, and onActivityResult later reads
                    // the image from that field.
                    CameraLauncher.launch(UploadAuthPhotoActivity.this, captureCode, captureCode == REQUEST_CODE_DRIVER_LICENSE_CAPTURE ? driverLicenseFile : idCardFile);
                } else if (1 == position) {
                    startImageSelector(selectCode);
                }
                dialog.dismiss();
            }
        });

        dialog
                .isTitleShow(false)
                .show();
    }

    /**
     * EXTRA_OUTPUT makes the camera app write the full image into file, so the result under
     * requestCode carries no image data in its Intent.
     */
    void startCamera(int requestCode, File file) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        startActivityForResult(takePictureIntent, requestCode);
    }

    /**
     * requestCode is used both in the config and as the activity request code, so the result
     * reaches the matching SELECT branch.
     */
    private void startImageSelector(int requestCode) {
        ImageSelectorConfig config = new ImageSelectorConfig();
        config.multiSelect = false;
        config.maxSelectCount = 1;
        config.requestCode = requestCode;
        Intent intent = ImageSelectorActivity.createIntent(this, config);
        startActivityForResult(intent, config.requestCode);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void releaseResources() {

    }

    /**
     * Opens this screen from any Context with a plain Intent that carries no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, UploadAuthPhotoActivity.class);
        context.startActivity(intent);
    }

    /**
     * On success the returned id is kept for onBtnOk; a failure only shows the error message and
     * leaves the previous id in place.
     */
    private void uploadDriverLicense() {

        if (driverLicenseFile == null) {
            ToastUtils.show("请先选择一张驾照照片");
        } else {
            CoachApi.uploadPhoto(driverLicenseFile, new AuthSubscriber<BeanUploadPhotoFile>(this) {
                @Override
                public void handleData(BeanUploadPhotoFile beanUploadPhotoFile) {
                    driverLicenseId = beanUploadPhotoFile.getId();
                    ToastUtils.show("上传成功");
                }

                @Override
                public void onFailure(ApiException exception) {
                    ToastUtils.show(exception.getMessage());
                }
            });
        }
    }

    /**
     * Same flow as uploadDriverLicense, applied to the ID-card file and idCardId.
     */
    private void uploadIdCard() {
        if (idCardFile == null) {
            ToastUtils.show("请先选择一张身份证照片");
        } else {
            CoachApi.uploadPhoto(idCardFile, new AuthSubscriber<BeanUploadPhotoFile>(this) {
                @Override
                public void handleData(BeanUploadPhotoFile beanUploadPhotoFile) {
                    idCardId = beanUploadPhotoFile.getId();
                    ToastUtils.show("上传成功");
                }

                @Override
                public void onFailure(ApiException exception) {
                    ToastUtils.show(exception.getMessage());
                }
            });
        }
    }

    /**
     * Checks the driver-license id first and then the ID-card id, and submits only when both are
     * set.
     */
    public void onBtnOk(View view) {
        if (driverLicenseId == -1) {
            ToastUtils.show(R.string.pls_upload_driver_license_photo);
        } else if (idCardId == -1) {
            ToastUtils.show(R.string.pls_upload_id_card_photo);
        } else {
            // Builds a bracketed pair in driver-license, ID-card order; for example, ids 17 and 42
            // give "[17,42]".
            StringBuilder builder = new StringBuilder();
            builder.append("[").append(driverLicenseId).append(",").append(idCardId).append("]");
            CoachApi.commitCertificationImage(builder.toString(), new AuthSubscriber<Void>(this) {
                @Override
                public void handleData(Void aVoid) {
                    ToastUtils.show(R.string.success_to_commit_certification_info);
                    // The screen closes only after the server accepts the submission; on failure
                    // it stays open so the user can try again.
                    UploadAuthPhotoActivity.this.finish();
                }

                @Override
                public void onFailure(ApiException exception) {
                    ToastUtils.show(exception.getMessage());
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards every permission result so CameraLauncher can resume a waiting capture and
        // clear its pending state.
        CameraLauncher.onRequestPermissionsResult(requestCode, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, which leaves the images, names and ids unchanged.
        if (resultCode == RESULT_OK) {
            // Capture results need no Intent data, because the camera wrote into the file stored
            // before launch.
            if (requestCode == REQUEST_CODE_DRIVER_LICENSE_CAPTURE) {
                ImageLoader.load(this, driverLicenseFile, driverLicenseImage);
                driverLicenseNameText.setText(driverLicenseFile.getName());
                uploadDriverLicense();
            }
            else if(requestCode == REQUEST_CODE_ID_CARD_CAPTURE){
                ImageLoader.load(this, idCardFile, idCardImage);
                idCardNameText.setText(idCardFile.getName());
                uploadIdCard();
            }
            else if (requestCode == REQUEST_CODE_DRIVER_LICENSE_SELECT) {
                // The selector was limited to one image, so only the first path is used.
                ArrayList<String> images = data.getStringArrayListExtra(ImageSelectorActivity.EXTRA_RESULT);
                driverLicenseFile = new File(images.get(0));
                ImageLoader.load(this, driverLicenseFile, driverLicenseImage);
                driverLicenseNameText.setText(driverLicenseFile.getName());
                uploadDriverLicense();
            } else if (requestCode == REQUEST_CODE_ID_CARD_SELECT) {
                ArrayList<String> images = data.getStringArrayListExtra(ImageSelectorActivity.EXTRA_RESULT);
                idCardFile = new File(images.get(0));
                ImageLoader.load(this, idCardFile, idCardImage);
                idCardNameText.setText(idCardFile.getName());
                uploadIdCard();
            }
        }

    }
}
