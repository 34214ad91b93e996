package com.torsavan.youping.activity;

import android.os.Bundle;
import android.pattern.util.Utility;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.torsavan.youping.R;
import com.torsavan.youping.activity.base.CommentActivity;

/**
 * About screen: shows the app version and opens the website or the user agreement in
 * UseProtocolActivity.
 */
public class AboutActivity extends CommentActivity {
    @Bind(R.id.tv_version)
    TextView tvVersion;
    @Bind(R.id.tv_appraise)
    TextView tvAppraise;
    @Bind(R.id.tv_wechat_no)
    TextView tvWechatNo;
    @Bind(R.id.tv_goverment_website)
    TextView tvGovermentWebsite;
    @Bind(R.id.tv_service_protocal)
    TextView tvServiceProtocal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_about);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTitle("关于友评");
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        // The version name gets a "V" prefix, so "1.2.0" is shown as "V1.2.0".
        tvVersion.setText("V" + Utility.getAppVersionName());
    }

    @Override
    public void onClick(View v) {
        // Both links hand UseProtocolActivity the same two keys, "title" and "url". Only their
        // values differ.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.tv_goverment_website:
                bundle.putString("title", "官方网站");
                bundle.putString("url", "http://www.company.example");
                startActivity(UseProtocolActivity.class, bundle);
                break;
            case R.id.tv_service_protocal:
                bundle.putString("title", "友评使用协议");
                bundle.putString("url", "http://www.company.example/license/user.html");
                startActivity(UseProtocolActivity.class, bundle);
                break;
            // Any other view id goes to the base class click handler.
            default:
                super.onClick(v);
                break;
        }
    }
}
