/*
 * Screen where the user picks a proof image, either with the camera or from the gallery. The file
 * path is sent back to the caller through returnPicturePath, which sets it as the "result" extra
 * with RESULT_OK and finishes; BaseAuthenticateActivity reads that extra. Request code 1 handles
 * the camera result. Request code 2 handles the gallery pick, whose content Uri is turned into a
 * file path and falls back to the Uri's own path.
 */
package com.torsavan.youping.activity.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.pattern.util.DialogManager;
import android.pattern.util.LogUtil;
import android.pattern.util.PhotoUtils;
import android.pattern.util.Preferences;
import android.pattern.util.Utility;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.torsavan.youping.R;

import java.io.File;

public class BaseAuthenticateUploadActivity extends BaseCampusAndCompanyActivity {

    //region Bind Widgets
    @Bind(R.id.tv_remind)
    public TextView tvRemind;
    @Bind(R.id.tv_method_one)
    public TextView tvMethodOne;
    @Bind(R.id.tv_method_one_demo)
    public TextView tvMethodOneDemo;
    @Bind(R.id.tv_method_two)
    public TextView tvMethodTwo;
    @Bind(R.id.tv_method_two_demo)
    public TextView tvMethodTwoDemo;
    @Bind(R.id.tv_camera)
    public TextView tvCamera;
    @Bind(R.id.tv_album)
    public TextView tvAlbum;
    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_base_authenticate_upload);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTitle("上传认证材料");
    }

    @Override
    protected void initEvents() {
        super.initEvents();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_camera:
                // Stores the path returned by PhotoUtils.takePicture in the inherited filePath
                // field.
                filePath = PhotoUtils.takePicture(this);
                break;
            case R.id.tv_album:
                // The pick intent asks for images from external storage, and request code 2 sends
                // its result to case 2 below.
                intent = new Intent("android.intent.action.PICK", null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, 2);
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * Finishing right after setResult returns control to the caller, which receives RESULT_OK and
     * the path in "result".
     */
    private void returnPicturePath(String path) {
        Intent intent = new Intent();
        intent.putExtra("result", path);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results leave this screen open without sending anything back.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    LogUtil.d("拍照修改头像");
                    if (resultCode == RESULT_OK) {
                        Uri uri;
                        // Uses the Uri the camera returned if there is one; otherwise it rebuilds
                        // the file from the path saved under the "tempAvatar" preference key.
                        if (null != data && null != data.getData()) {
                            uri = data.getData();
                        } else {
                            uri = Uri.fromFile(new File(PhotoUtils.getPath(Preferences.getInstance().getString("tempAvatar"))));
                        }
                        LogUtil.d("uri:" + uri.toString() + " path:" + uri.getPath());
                        returnPicturePath(uri.getPath());
                    } else {
                        DialogManager.showTipMessage(this, "拍照失败");
                    }
                    break;
                case 2:
                    LogUtil.d("本地修改头像");
                    // Closes the popup if it is still open, before the result is handled.
                    if (avatorPop != null) {
                        avatorPop.dismiss();
                    }

                    // If the pick returned no data, nothing is sent back and the screen stays
                    // open.
                    if (data != null) {
                        if (resultCode != RESULT_OK) {
                            DialogManager.showTipMessage(this, "照片获取失败");
                        } else {
                            // Without mounted external storage, the user sees a tip and no path is
                            // returned.
                            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                DialogManager.showTipMessage(this, "SD不可用");
                            } else {
                                Uri uri = data.getData();
                                String path = null;
                                try {
                                    // Any exception here is swallowed and leaves path null, so the
                                    // fallback below runs.
                                    path = Utility.getFilePathFromUri(this, uri);
                                } catch (Exception e) {
                                    // 获取图片路径出错时下面改用uri路径
                                }
                                if (path == null) {
                                    // Fallback: the raw path part of the Uri is returned as the
                                    // file path.
                                    path = uri.getPath();
                                    Log.d("dev", "path:" + path + " uri:" + uri.toString());
                                }
                                returnPicturePath(path);
                            }
                        }
                    }
                    break;
                default:
                    // Unknown request codes are passed to the parent's handler.
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }
    }
}
