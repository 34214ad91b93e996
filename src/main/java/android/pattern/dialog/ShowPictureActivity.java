/*
 * Displays one drawable resource passed in as an extra, and is started with plain startActivity so
 * no result returns. Passing true to setContentView lets a touch outside a floating window close
 * it. A tap on the root view also finishes.
 */
package android.pattern.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.pattern.BaseActivity;
import android.pattern.R;
import android.view.View;
import android.widget.ImageView;

/**
 * Shows one drawable full screen; a tap closes it. Returns no result.
 */
public class ShowPictureActivity extends BaseDialogActivity {

    private static final String EXTRA_RES_ID = "res_id";

    public static void startActivity(BaseActivity activity, int resId) {
        Intent intent = new Intent(activity, ShowPictureActivity.class);
        intent.putExtra(EXTRA_RES_ID, resId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pattern_activity_show_picture, true);
    }

    /**
     * A missing extra reads as resource id 0.
     */
    @Override
    protected void initViews() {
        ((ImageView) findViewById(R.id.pattern_picture_image))
                .setImageResource(getIntent().getIntExtra(EXTRA_RES_ID, 0));
    }

    @Override
    protected void initEvents() {
        findViewById(R.id.pattern_picture_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
