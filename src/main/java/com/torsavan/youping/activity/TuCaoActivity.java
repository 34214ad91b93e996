/*
 * Collects free-text feedback, shows how many of 300 characters remain as the user types, and
 * posts the text to /v1/feedback. onClick checks that something was entered before tucao sends it.
 * The response handler toasts the outcome and closes the screen only on success.
 */
package com.torsavan.youping.activity;

import android.os.Bundle;
import android.pattern.util.HttpRequest;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;

import com.loopj.android.http.RequestParams;
import com.torsavan.youping.R;
import com.torsavan.youping.activity.base.CommentActivity;
import com.torsavan.youping.util.HttpConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我要吐槽
 */
public class TuCaoActivity extends CommentActivity {
    @Bind(R.id.etContent)
    EditText etContent;
    @Bind(R.id.left_words_count)
    TextView leftWordsCount;
    @Bind(R.id.submit)
    TextView submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_tucao);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTitle("我要吐槽");
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Counts the characters of the whole text: 12 typed characters give 288, and past
                // 300 the value goes negative because nothing here caps it.
                int count = 300 - editable.toString().length();
                leftWordsCount.setText("您还可以写" + count + "字哦！");
            }
        });
    }

    @Override
    protected void initEvents() {
        super.initEvents();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                String tucao = etContent.getText().toString();
                // Only null or zero-length text is rejected, so whitespace-only input passes and
                // is sent.
                if (TextUtils.isEmpty(tucao)) {
                    showCustomToast("您还没有输入");
                    return;
                }
                tucao(tucao);
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    private void tucao(String msg) {
        // Starts from HttpConfig's system parameters and adds the content field.
        RequestParams requestParams = HttpConfig.getSystemParams();
        requestParams.put("content", msg);
        HttpRequest.post("/v1/feedback", requestParams, new HttpRequest.HttpResponseHandler(this, true) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                // success defaults to false and msg to blank, so if reading "msg" throws, the
                // finally block toasts a blank message and the screen stays open; this local msg
                // shadows the method parameter.
                boolean success = false;
                String msg = "";
                try {
                    success = HttpConfig.isHttpResultSuccess(TuCaoActivity.this, response);
                    if (!success) {
                        msg = response.getString("msg");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    if (success) {
                        showCustomToast("吐槽成功");
                        finish();
                    } else {
                        showCustomToast(msg);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, JSONObject response) {
                super.onFailure(statusCode, response);
                // On a failed request the toast text comes from HttpConfig.getMessage and the
                // screen stays open.
                showCustomToast(HttpConfig.getMessage(response));
            }
        });
    }
}
