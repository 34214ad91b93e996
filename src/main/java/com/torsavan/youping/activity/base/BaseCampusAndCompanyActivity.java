package com.torsavan.youping.activity.base;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.pattern.adapter.BaseListAdapter;
import android.pattern.dialog.ConfirmActivity;
import android.pattern.util.BitmapUtil;
import android.pattern.util.DateUtils;
import android.pattern.util.PhotoUtils;
import android.pattern.util.PixelUtil;
import android.pattern.util.Preferences;
import android.pattern.util.Utility;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;

import com.torsavan.youping.R;
import com.torsavan.youping.callback.ICampusCallback;
import com.torsavan.youping.callback.ICompanyCallback;
import com.torsavan.youping.controller.CampusController;
import com.torsavan.youping.controller.CompanyController;
import com.torsavan.youping.model.Campus;
import com.torsavan.youping.model.Company;
import com.torsavan.youping.model.UserCampus;
import com.torsavan.youping.model.UserCompany;
import com.torsavan.youping.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import network.user.model.Profile;

/**
 * Base of the screens that show, edit, search or authenticate the user's work (company) and study
 * (campus) entries. It owns both controllers and their callbacks, the two entry lists with their
 * section titles, the date pickers behind start_time_container and end_time_container, and the
 * avatar picture popup. Its views are optional: each layout holds only the ones its screen uses.
 */
public class BaseCampusAndCompanyActivity extends CommentActivity implements ICampusCallback, ICompanyCallback {

    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_ALBUM = 2;
    private static final int REQUEST_CONFIRM_DELETE = 123;
    /** Side of the square avatar picture that is uploaded, in pixels. */
    private static final int AVATAR_SIZE = 300;

    @Nullable
    @Bind(R.id.tv_start_year)
    protected TextView tvStartYear;
    @Nullable
    @Bind(R.id.tv_end_year)
    protected TextView tvEndYear;
    @Nullable
    @Bind(R.id.tv_company_title)
    protected TextView tvCompanyTitle;
    @Nullable
    @Bind(R.id.tv_campus_title)
    protected TextView tvCampusTitle;

    protected CampusController mCampusController = new CampusController(this, this);
    protected CompanyController mCompanyController = new CompanyController(this, this);

    protected BaseListAdapter<UserCompany> mUserCompanyAdapter;
    protected BaseListAdapter<UserCampus> mUserCampusAdapter;
    /** The last full lists from the server; the adapters hold copies that subclasses may filter. */
    protected ArrayList<UserCompany> mUserCompanyList;
    protected ArrayList<UserCampus> mUserCampusList;

    /** Path of the photo being taken with the camera. */
    protected String filePath;
    protected PopupWindow avatorPop;

    /**
     * Builds the two entry adapters on work_experience_list and education_experience_list. Each row
     * is inflated from getCampusAndCompanyAdapterItemLayoutId() when it is bound.
     */
    protected void initCampusAndCompanyAdapter() {
        mUserCompanyAdapter = new BaseListAdapter<UserCompany>(this, new ArrayList<UserCompany>()) {
            @Override
            public View bindView(int position, View convertView, ViewGroup parent) {
                UserCompany item = getItem(position);
                return getExperienceView(parent, item.company == null ? "" : item.company.name, item.title,
                        item.begintime, item.overtime, item.status);
            }
        };
        mUserCampusAdapter = new BaseListAdapter<UserCampus>(this, new ArrayList<UserCampus>()) {
            @Override
            public View bindView(int position, View convertView, ViewGroup parent) {
                UserCampus item = getItem(position);
                String[] xueliArray = getResources().getStringArray(R.array.xueli_list);
                String title = item.department == null ? "" : item.department;
                if (item.degree >= 0 && item.degree < xueliArray.length) {
                    title = title + " " + xueliArray[item.degree];
                }
                return getExperienceView(parent, item.campus == null ? "" : item.campus.name, title,
                        item.begintime, item.overtime, item.status);
            }
        };
        ((ListView) findViewById(R.id.work_experience_list)).setAdapter(mUserCompanyAdapter);
        ((ListView) findViewById(R.id.education_experience_list)).setAdapter(mUserCampusAdapter);
    }

    /**
     * Row layout of both entry lists: tv_name, tv_title, tv_date and authenticate_now are filled
     * where the layout has them.
     */
    protected int getCampusAndCompanyAdapterItemLayoutId() {
        return R.layout.adapter_item_experience;
    }

    /**
     * The layout can change between binds (AuthenticationActivity's tabs), so rows are always
     * inflated afresh rather than recycled.
     */
    private View getExperienceView(ViewGroup parent, String name, String title, long begintime, long overtime, int status) {
        View view = getLayoutInflater().inflate(getCampusAndCompanyAdapterItemLayoutId(), parent, false);
        setText(view, R.id.tv_name, name);
        setText(view, R.id.tv_title, title);
        setText(view, R.id.tv_date, Utils.getDateString(begintime, overtime));
        TextView authenticateNow = (TextView) view.findViewById(R.id.authenticate_now);
        if (authenticateNow != null) {
            boolean authenticating = Utils.authenticating(status);
            authenticateNow.setText(authenticating ? "认证中" : "立即认证");
            authenticateNow.setBackgroundResource(authenticating ? R.drawable.btn_bg_dark_gray : R.drawable.btn_default);
        }
        return view;
    }

    private static void setText(View row, int id, String text) {
        TextView textView = (TextView) row.findViewById(id);
        if (textView != null) {
            textView.setText(text);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_time_container:
                showDatePicker(tvStartYear, false);
                break;
            case R.id.end_time_container:
                showDatePicker(tvEndYear, true);
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * Writes the picked date into target in DateUtils' display form, which getSecondByDate reads
     * back. The end date can also be set to "until now".
     */
    private void showDatePicker(final TextView target, boolean isEndTime) {
        // A label that is no date yet ("unset", "until now") starts the picker at today.
        Calendar calendar = Calendar.getInstance();
        long seconds = DateUtils.getSecondByDate(target.getText().toString());
        if (seconds > 0) {
            calendar.setTimeInMillis(seconds * 1000);
        }
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                picked.set(year, month, dayOfMonth, 0, 0, 0);
                target.setText(DateUtils.getDateBySeconds(picked.getTimeInMillis() / 1000));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        if (isEndTime) {
            dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "至今", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    target.setText(DateUtils.getDateBySeconds(-1, true));
                }
            });
        }
        dialog.show();
    }

    /**
     * Asks to confirm a deletion; the answer comes back as request 123 with RESULT_OK.
     */
    protected void showConfirmDeleteDialog(String message) {
        ConfirmActivity.startActivity(this, message, REQUEST_CONFIRM_DELETE);
    }

    /**
     * Popup at the bottom of the screen to take the new avatar with the camera or pick it from the
     * album. The picture is cropped to a square and handed to onCroppedPhotoSaved.
     */
    protected void showAvatarPop(int animStyle) {
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(getResources().getColor(R.color.white));
        addPopItem(content, "拍照", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                avatorPop.dismiss();
                filePath = PhotoUtils.takePicture(BaseCampusAndCompanyActivity.this);
            }
        });
        addPopItem(content, "从相册选择", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, REQUEST_ALBUM);
            }
        });
        addPopItem(content, "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                avatorPop.dismiss();
            }
        });

        avatorPop = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        avatorPop.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
        avatorPop.setOutsideTouchable(true);
        avatorPop.setAnimationStyle(animStyle);
        avatorPop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    private void addPopItem(LinearLayout content, String text, View.OnClickListener listener) {
        TextView item = new TextView(this);
        item.setText(text);
        item.setTextSize(16);
        item.setTextColor(getResources().getColor(R.color.primary_text_color));
        item.setGravity(Gravity.CENTER);
        item.setOnClickListener(listener);
        content.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PixelUtil.dp2px(50)));
    }

    /**
     * Receives the avatar picture from showAvatarPop, cropped to a square and saved as a file.
     */
    protected void onCroppedPhotoSaved(String path) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && (requestCode == REQUEST_CAMERA || requestCode == REQUEST_ALBUM)) {
            if (avatorPop != null) {
                avatorPop.dismiss();
            }
            String path = null;
            if (requestCode == REQUEST_CAMERA) {
                path = filePath != null ? filePath : PhotoUtils.getPath(Preferences.getInstance().getString("tempAvatar"));
            } else if (data != null && data.getData() != null) {
                Uri uri = data.getData();
                try {
                    path = Utility.getFilePathFromUri(this, uri);
                } catch (Exception e) {
                    // falls back to the Uri's own path below
                }
                if (path == null) {
                    path = uri.getPath();
                }
            }
            String croppedPath = path == null ? null : cropPhoto(path);
            if (croppedPath == null) {
                showCustomToast("照片获取失败");
            } else {
                onCroppedPhotoSaved(croppedPath);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Cuts the centred square out of the picture, scales it to AVATAR_SIZE and saves it as a JPEG
     * in the cache folder. Returns its path, or null when the picture cannot be read or written.
     */
    private String cropPhoto(String path) {
        Bitmap bitmap = BitmapUtil.loadBitmapToFitRect(path, AVATAR_SIZE * 2, AVATAR_SIZE * 2);
        if (bitmap == null) {
            return null;
        }
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
        Bitmap avatar = Bitmap.createScaledBitmap(square, Math.min(size, AVATAR_SIZE), Math.min(size, AVATAR_SIZE), true);
        File file = new File(getCacheDir(), "avatar_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            avatar.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //region ICompanyCallback -----------------------------------------------------------------------
    @Override
    public void onGetUserCompanyList(boolean result, ArrayList<UserCompany> userCompanyList, String message) {
        if (result) {
            mUserCompanyList = userCompanyList;
            mUserCompanyAdapter.clear();
            mUserCompanyAdapter.addAll(userCompanyList);
            if (tvCompanyTitle != null) {
                tvCompanyTitle.setVisibility(mUserCompanyAdapter.getCount() == 0 ? View.GONE : View.VISIBLE);
            }
        } else {
            showCustomToast(message);
        }
    }

    /**
     * A saved entry ends the edit screen with RESULT_OK, so the list screen reloads.
     */
    @Override
    public void onUploadUserCompany(boolean result, UserCompany userCompany, String message) {
        finishWithResult(result, message);
    }

    @Override
    public void onDeleteUserCompany(boolean result, String message) {
        finishWithResult(result, message);
    }

    @Override
    public void onSearchCompany(boolean result, ArrayList<Company> companyList, String message) {

    }

    @Override
    public void onCreateCompany(boolean result, Company company, String message) {

    }

    @Override
    public void onGetColleagueList(boolean result, ArrayList<Profile> colleagueList, String message) {

    }
    //endregion

    //region ICampusCallback ------------------------------------------------------------------------
    @Override
    public void onGetUserCampusList(boolean result, ArrayList<UserCampus> userCampusList, String message) {
        if (result) {
            mUserCampusList = userCampusList;
            mUserCampusAdapter.clear();
            mUserCampusAdapter.addAll(userCampusList);
            if (tvCampusTitle != null) {
                tvCampusTitle.setVisibility(mUserCampusAdapter.getCount() == 0 ? View.GONE : View.VISIBLE);
            }
        } else {
            showCustomToast(message);
        }
    }

    @Override
    public void onUploadUserCampus(boolean result, UserCampus userCampus, String message) {
        finishWithResult(result, message);
    }

    @Override
    public void onDeleteUserCampus(boolean result, String message) {
        finishWithResult(result, message);
    }

    @Override
    public void onSearchCampus(boolean result, ArrayList<Campus> campusList, String message) {

    }

    @Override
    public void onCreateCampus(boolean result, Campus campus, String message) {

    }
    //endregion

    private void finishWithResult(boolean result, String message) {
        if (result) {
            setResult(RESULT_OK);
            finish();
        } else {
            showCustomToast(message);
        }
    }
}
