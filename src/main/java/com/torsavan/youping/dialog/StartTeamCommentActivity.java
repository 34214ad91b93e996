/*
 * Dialog-style screen where the user types a title to start a quick comment for a team. The team
 * arrives as a JSON string in the intent extra "team" and is parsed in initViews. Confirm sends
 * the team id and the typed title through TeamCommentController, and the reply comes back through
 * the ITeamCommentCallback methods on this activity. Only onCreateTeamComment acts on a reply; the
 * other callbacks are empty. The static startActivity opens the dialog for a result with a fade.
 */
package com.torsavan.youping.dialog;

import android.os.Bundle;
import android.pattern.BaseActivity;
import android.pattern.dialog.BaseDialogActivity;
import android.pattern.dialog.ConfirmActivity;
import android.pattern.widget.ExtendEditText;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.google.gson.Gson;
import com.torsavan.youping.R;
import com.torsavan.youping.activity.MainTabActivity;
import com.torsavan.youping.callback.ITeamCommentCallback;
import com.torsavan.youping.controller.TeamCommentController;
import com.torsavan.youping.model.team.comment.TeamComment;
import com.torsavan.youping.model.team.manage.Team;
import com.torsavan.youping.util.ActivityUtils;

import java.util.ArrayList;

public class StartTeamCommentActivity extends BaseDialogActivity implements ITeamCommentCallback {

    @Bind(R.id.etTeamName)
    ExtendEditText etTeamName;
    @Bind(R.id.tv_cancel)
    TextView tvCancel;
    @Bind(R.id.tv_confirm)
    TextView tvConfirm;

    private Team mTeam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_team_appraise, false);
    }

    @Override
    protected void initViews() {
        super.initViews();

        // Gson rebuilds the Team from the JSON the caller put in the extra; its id is needed when
        // confirm is pressed.
        mTeam = new Gson().fromJson(getIntent().getStringExtra("team"), Team.class);
    }

    @Override
    protected void initEvents() {
        super.initEvents();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_confirm:
                String content = etTeamName.getText().toString();

                // An empty title stops here with a toast and the dialog stays open; a title made
                // only of spaces still passes, since only null or zero length is rejected.
                if (TextUtils.isEmpty(content)) {
                    showCustomToast("请输入团队快评标题");
                    return;
                }

                // This activity is passed as both constructor arguments and implements the
                // callback interface, so the reply is expected in onCreateTeamComment.
                new TeamCommentController(this, this).createTeamComment(mTeam.id, content);
                break;
        }
    }

    @Override
    public void onGetUserTeamCommentList(boolean success, ArrayList<TeamComment> result, String message) {

    }

    @Override
    public void onCreateTeamComment(boolean success, TeamComment result, String message) {
        // On success the main tab screen opens; on failure the server message is shown in a
        // confirm dialog. Either way the finish below closes this dialog.
        if (success) {
            startActivity(MainTabActivity.class);
        } else {
            ConfirmActivity.startActivity(this, message, "确定", null);
        }
        finish();
    }

    @Override
    public void onGetTeamCommentDetail(boolean success, TeamComment result, String message) {

    }

    @Override
    public void onSubmitTeamComment(boolean success, String message) {

    }

    @Override
    public void onFinishTeamComment(boolean success, TeamComment result, String message) {

    }

    public static void startActivity(BaseActivity activity, Bundle data) {
        // The request code lets the caller pick out this result, and the data bundle should carry
        // the "team" JSON that initViews reads.
        activity.startActivityForResult(StartTeamCommentActivity.class, data, ActivityUtils.ACTIVITY_REQUEST_START_TEAM_APPRAISE);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
