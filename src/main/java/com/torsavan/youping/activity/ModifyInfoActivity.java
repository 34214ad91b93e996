/*
 * Edits one text value whose label comes from the "title" extra and whose starting text comes from
 * "content", and returns the edited text in a "result" extra with RESULT_OK. Saving rejects blank
 * text, then checks email or phone format when the title is the email or phone label. Changing the
 * real name while authentication is in progress first opens a confirmation, and only the confirmed
 * result resets the profile status and saves. Back and the left title button close at once when
 * the text is unchanged and otherwise show the quit reminder.
 */
package com.torsavan.youping.activity;

import android.content.Intent;
import android.os.Bundle;
import android.pattern.dialog.ConfirmActivity;
import android.pattern.util.Utility;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;

import com.torsavan.youping.R;
import com.torsavan.youping.activity.base.CommentActivity;
import com.torsavan.youping.util.Utils;

public class ModifyInfoActivity extends CommentActivity {
    @Bind(R.id.etName)
    EditText etName;
    @Bind(R.id.save)
    Button save;
    @Bind(R.id.tvHint)
    TextView tvHint;

    /**
     * The text the screen opened with, compared in showQuitRemind to tell whether anything was
     * edited.
     */
    private String mOriginContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_modify_info);
    }

    @Override
    protected void initViews() {
        super.initViews();
        String title = getIntent().getStringExtra("title");

        setTitle(title);
        tvHint.setText(title);

        // The title also drives validation in onClick, so the exact label string must be passed
        // for the phone input type and the phone check to apply.
        if (TextUtils.equals(title, "手机号")) {
            etName.setInputType(InputType.TYPE_CLASS_PHONE);
        }

        String content = getIntent().getStringExtra("content");

        if (!TextUtils.isEmpty(content)) {
            etName.setText(content);
            // Puts the cursor after the prefilled text.
            etName.setSelection(content.length());
        }

        // With no "content" extra the field starts empty, and so does the original.
        mOriginContent = content == null ? "" : content;
    }

    private String getInputEmptyToast() {
        return "请输入您的" + getTitle() + "!";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            // confirmed to change the name while authentication is in progress
            case 200:
                // The status is set to unhandled before the name is returned, matching the warning
                // that a changed name means redoing authentication; the saved text is read again
                // from the field.
                MainTabActivity.mProfile.status = Utils.STATUS_UNHANDLED;
                saveResult(etName.getText().toString());
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save:
                String result = etName.getText().toString();
                // The trim check treats whitespace-only input, such as three spaces, as empty.
                if (TextUtils.isEmpty(result) || TextUtils.isEmpty(result.trim())) {
                    showCustomToast(getInputEmptyToast());
                    break;
                }
                if (TextUtils.equals(getTitle(), "邮箱") && !Utility.matchEmail(result)) {
                    showCustomToast("请输入正确邮箱");
                    break;
                }
                if (TextUtils.equals(getTitle(), "手机号") && !Utility.matchPhone(result)) {
                    showCustomToast("请输入正确手机号");
                    break;
                }

                // The handler stops once the confirmation is open; saving then happens only in
                // onActivityResult, with request code 200 and RESULT_OK.
                if (TextUtils.equals(getTitle(), "真实姓名") && Utils.authenticating(MainTabActivity.mProfile.status)) {
                    ConfirmActivity.startActivity(this,
                            "您已提交实名认证, 若继续修改姓名会导致重新进行身份实名认证. 您确定要继续修改吗?",
                            "继续修改", "取消");
                    break;
                }

                saveResult(result);
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * Every save path ends here: the text goes back under "result" and the screen closes.
     */
    private void saveResult(String result) {
        Intent intent = new Intent();
        intent.putExtra("result", result);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        showQuitRemind();
    }

    @Override
    public void onLeftClicked(View v) {
        showQuitRemind();
    }

    @Override
    protected void showQuitRemind() {
        String result = etName.getText().toString();
        // E.g. opened with no content, so the original is "", and left empty: the screen closes
        // directly; typing "a" makes them differ and brings up the reminder.
        if (!TextUtils.equals(mOriginContent, result)) {
            super.showQuitRemind();
        } else {
            finish();
        }
    }
}
