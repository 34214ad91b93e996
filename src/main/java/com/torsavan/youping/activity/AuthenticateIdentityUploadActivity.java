/*
 * Screen that lets the user supply one picture, either by taking a photo or by picking one from
 * the gallery, and hands its file path back to the screen that started it. onClick starts the
 * camera through PhotoUtils, or starts a gallery pick with request code 2. onActivityResult turns
 * the returned URI into a file path, and returnPicturePath puts that path in the "result" extra
 * with RESULT_OK and closes the screen. Other clicks and other request codes go to the base class.
 */
package com.torsavan.youping.activity;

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
import com.torsavan.youping.activity.base.BaseCampusAndCompanyActivity;

import java.io.File;

public class AuthenticateIdentityUploadActivity extends BaseCampusAndCompanyActivity{
    /**
     * Filled by the matching ViewBinder; nothing in this class reads or writes it.
     */
    @Bind(R.id.tv_remind)
    TextView tvRemind;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_authenticate_identity_upload);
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_camera:// 拍照上传
                // The path PhotoUtils returns is kept in the inherited filePath field; the camera
                // result itself is handled in onActivityResult.
                filePath=PhotoUtils.takePicture(this);
                break;
            case R.id.tv_album://打开相册
                Intent i = new Intent(Intent.ACTION_PICK, null);
                i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // onActivityResult matches request code 2 to treat the result as a gallery pick.
                startActivityForResult(i, 2);
                break;
            default:
                super.onClick(view);
                break;
        }
    }
    private void returnPicturePath(String filePath){
        Intent intent=new Intent();
        // Callers read the chosen path from the "result" extra; finish() closes this screen right
        // after, so one picture is returned per visit.
        intent.putExtra("result",filePath);
        setResult(RESULT_OK,intent);
        finish();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not RESULT_OK are dropped for every request code, including codes meant
        // for the base class.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    LogUtil.d("拍照修改头像");
                    if (resultCode == RESULT_OK) {
                        Uri uri;
                        // When the camera intent carries no data URI, the path is rebuilt with
                        // PhotoUtils.getPath from the value saved under the tempAvatar preference.
                        if(data==null||data.getData()==null){
                            uri=Uri.fromFile(new File(PhotoUtils.getPath(Preferences.getInstance().getString("tempAvatar"))));
                        }else{
                            uri=data.getData();
                        }
                        LogUtil.d("uri:"+uri.toString()+" path:"+uri.getPath());
                        returnPicturePath(uri.getPath());
                    } else {
                        DialogManager.showTipMessage(AuthenticateIdentityUploadActivity.this, "拍照失败");
                    }
                    break;
                case 2:
                    LogUtil.d("本地修改头像");
                    if(avatorPop!=null){
                        avatorPop.dismiss();
                    }
                    if (data != null) {
                        if (resultCode == RESULT_OK) {
                            // Without mounted external storage the user sees a tip dialog, and the
                            // screen stays open with nothing returned.
                            if (!Environment.getExternalStorageState().equals(
                                    Environment.MEDIA_MOUNTED)) {
                                DialogManager.showTipMessage(AuthenticateIdentityUploadActivity.this, "SD不可用");
                                return;
                            }
                            Uri uri = data.getData();
                            String path = null;
                            try {
                                // Any exception while resolving the URI is swallowed, which leaves
                                // path null so that the fallback below runs.
                                path = Utility.getFilePathFromUri(this, uri);
                            } catch(Exception e) {
                            }
                            if(path == null) {
                                // The fallback uses the path component of the URI itself.
                                path =uri.getPath();
                                Log.d("zheng","path:"+path+" uri:"+uri.toString());
                            }
                            returnPicturePath(path);
                        } else {
                            DialogManager.showTipMessage(AuthenticateIdentityUploadActivity.this, "照片获取失败");
                        }
                    }
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }
    }

}
