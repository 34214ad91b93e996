/*
 * Runs a rating questionnaire: the user gives star scores to the members of one team level, or to
 * themself, for each issue, and in peer reviews then writes a strengths text and a weaknesses text
 * for every member. initViews parses the TeamComment from the intent, merges answers saved in
 * Preferences and counts the issues. initEvents requests the issue config, whose callback requests
 * the issue list, whose callback fills the adapter and jumps to the resume point. The current
 * position is kept in the text of tvIssueNo and tvBlankIssueProgress. Answers live on each
 * CommentMember; submitting goes through a confirm screen and a status check, then sends one call
 * per member.
 */
package com.torsavan.youping.activity;

import android.content.Intent;
import android.os.Bundle;
import android.pattern.adapter.BaseRecyclerViewAdapter;
import android.pattern.adapter.RecyclerViewHolder;
import android.pattern.dialog.ConfirmActivity;
import android.pattern.util.LogUtil;
import android.pattern.util.Preferences;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.google.gson.Gson;
import com.hedgehog.ratingbar.RatingBar;
import com.torsavan.youping.CommentApplication;
import com.torsavan.youping.R;
import com.torsavan.youping.activity.base.BaseTeamCommentActivity;
import com.torsavan.youping.callback.IIssueCallback;
import com.torsavan.youping.controller.IssueController;
import com.torsavan.youping.controller.TeamCommentController;
import com.torsavan.youping.model.issue.Issue;
import com.torsavan.youping.model.issue.IssueConfig;
import com.torsavan.youping.model.team.comment.CommentMember;
import com.torsavan.youping.model.team.comment.TeamComment;
import com.torsavan.youping.util.ActivityUtils;
import com.torsavan.youping.util.Utils;
import com.torsavan.youping.widget.RoundProgressBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The issue controller's results arrive in onGetIssueConfig and onGetIssueList; the team comment
 * controller's results arrive in onGetTeamCommentDetail and onSubmitTeamComment.
 */
public class TeamCommentPersonActivity extends BaseTeamCommentActivity implements IIssueCallback{

    @Bind(R.id.tv_name)
    TextView tvLevelAndCount;		// 某个级别的上级或下级数目
    @Bind(R.id.tv_comment_name)
    TextView tvCommentName;			// 本次评论名称
    private TeamComment mTeamComment;
    private TeamCommentController mTeamCommentController = new TeamCommentController(this,this);
    /**
     * Holds the raw intent level at first. For a self review (3) initViews replaces it with the
     * user's own level, and from then on it indexes mTeamComment.issues and selects the level
     * members.
     */
    private int mCommentLevel; // 评论级别
    private IssueController mIssueController = new IssueController(this,this);
    private IssueConfig mIssueConfig;
    @Bind(R.id.rpb_progressbar)
	RoundProgressBar rpbProgressbar;
	/**
	 * Refers to the same view as rpbProgressbar, looked up again in initViews; updateUI draws
	 * progress through this reference.
	 */
	private RoundProgressBar mProgressBar;
	@Bind(R.id.tv_issue_content)
	TextView tvIssueContent;				// 题目内容
	/**
	 * Stays null until onGetIssueList succeeds, which is why onClick checks it. Issue number n
	 * maps to index n-1.
	 */
	private ArrayList<Issue> mIssueList;	// 评论所有题目
	@Bind(R.id.tv_issue_no)
	TextView tvIssueNo;						// 题目序号
	@Bind(R.id.tv_previous_issue)
	TextView tvPreviousIssue;				// 上一题
	@Bind(R.id.tv_next_issue)
	TextView tvNextIssue;					// 下一题
	@Bind(R.id.tv_issue_title)
	TextView tvIssueTitle;					// 评论项
	@Bind(R.id.et_content)
	EditText etContent;						// 评论内容 EditText
	@Bind(R.id.left_words_count)
	TextView leftWordsCount;				// 还差多少个字的提示
	@Bind(R.id.fl_branks_issue_container)
	LinearLayout flBranksIssueContainer;	// 空缺题布局
	@Bind(R.id.rv_matrix_list)
	RecyclerView rvMatrixList;
	private BaseRecyclerViewAdapter<CommentMember> mRateAdapter;
	private boolean mIsSelfComment;
	@Bind(R.id.tv_self_comment_group_and_level)
	TextView tvSelfCommentGroupAndLevel;		
	/**
	 * For a peer review this is the level's star issues plus two text issues (strengths, then
	 * weaknesses). For example, 5 star issues give 7, and issues 6 and 7 are the text ones. A self
	 * review has only the star issues.
	 */
	private int mTotalIssueCount;			// 总共题目数量
	@Bind(R.id.tv_blank_issue_progress)
	TextView tvBlankIssueProgress;			// 空缺题进度,[当前数/总人数]
	@Bind(R.id.tv_blank_issue_comment)
	TextView tvBlankIssueComment;			// 空缺题标题
	@Bind(R.id.v_blank_occupy)
	View vBlankOccupy;
	/**
	 * Only one watcher is attached to etContent at a time; updateTextChangeListener removes the
	 * old one before adding a new one.
	 */
	private TextWatcher mWatcher;
	private ArrayList<CommentMember> mLevelMembs; // 当前评论级别下的所有用户

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_team_comment_person);
	}

	@Override
	protected void initViews() {
		super.initViews();
		// A missing extra defaults to 3, which is treated as a self review.
		mCommentLevel = getIntent().getIntExtra("level", 3);
		// 根据评论级别设置标题
		switch (mCommentLevel) {
		case 1:
			setTitle("中层矩阵评价");
			break;
		case 2:
			setTitle("高层矩阵评价");
			break;
		case 3:
			setTitle("自评");
			break;
		default:
			setTitle("基层矩阵评价");
			break;
		}
		
		mTeamComment =  new Gson().fromJson(getIntent().getStringExtra("comment"), TeamComment.class);
		// 如果评论等级为3,则设置mIsSelfComment为true, 并根据mTeamComment获取自评用户的级别
		if(mCommentLevel == 3){
			mIsSelfComment = true;
			// The title was already chosen from the raw level, so replacing the level here does
			// not change it.
			mCommentLevel =  Utils.getUserLevelInTeam(mTeamComment, CommentApplication.getInstance().getCurrentUser().id);
		}
		// 恢复之前保存的评论
		restoreIssues();
		// 获取该级别下所有用户
		mLevelMembs = Utils.getLevelMembersInComment(mTeamComment, mCommentLevel);
		// 设置评论名称, 如果是自评,则显示用户名、级别和组别; 其他评论显示级别和人数
		tvCommentName.setText(mTeamComment.title);
		if(!mIsSelfComment){
			// Peer review header: the level's display value followed by its member count, for
			// example "<level> 4人".
			tvLevelAndCount.setText(Utils.getLevelValue(mCommentLevel) + " " + Utils.getLevelMemberCountInComment(mTeamComment, mCommentLevel) + "人");
		}else{
			CommentMember currentUserMember = Utils.getCurrentUserInComment(mTeamComment);
			tvLevelAndCount.setText(currentUserMember.realname);
			tvSelfCommentGroupAndLevel.setText(Utils.getLevelValue(mCommentLevel) + " " + Utils.getUserGroups(mTeamComment.team, currentUserMember.groups));
		}
		mProgressBar = (RoundProgressBar) findViewById(R.id.rpb_progressbar);
		if(mIsSelfComment){
			// A self review has no text issues, so the total is just the star issues for the
			// user's level.
			mTotalIssueCount = mTeamComment.issues.get(mCommentLevel).size();
		}else{
			mTotalIssueCount = mTeamComment.issues.get(mCommentLevel).size() + 2;
		}
		// 根据之前的保存， 获取当前的题目数作为初始题目编号
		tvIssueNo.setText(getLatestTotalIssueNo() + "");
		mRateAdapter = new BaseRecyclerViewAdapter<CommentMember>(this,new ArrayList<CommentMember>()) {
			
			// Shows the stored rating for the current issue, truncated to an int, so 3.5 shows as
			// 3. A missing or zero rating shows "--".
			@Override
			public void bindView(RecyclerViewHolder holder, int position) {
				TextView tvCommentedName = (TextView) holder.get(R.id.tv_commented_name);
				RatingBar rbRatingBar = (RatingBar) holder.get(R.id.rb_rating_bar);
				TextView tvCommentedScore = (TextView) holder.get(R.id.tv_commented_score);
				final CommentMember member = getItem(position);
				tvCommentedName.setText(member.realname);
				rbRatingBar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
					
					@Override
					public void onRatingChange(float RatingCount) {
						// 保存当前题目的打分
						member.ratingMap.put(getCurrentIssue().id, RatingCount);
						// Refreshes the list so the score text next to the stars matches the new
						// rating.
						mRateAdapter.notifyDataSetChanged();
					}
				});
				Float floatScore = member.ratingMap.get(getCurrentIssue().id);
				int score = (int) (floatScore==null?0:floatScore);
				rbRatingBar.setStar(score);
				tvCommentedScore.setText(score==0?"--":score+"");
			}
			
			@Override
			public View createView(ViewGroup parent, int viewType) {
				return mInflater.inflate(R.layout.adapter_item_rating, parent,false);
			}
		};
		LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		rvMatrixList.setLayoutManager(manager);
		rvMatrixList.setAdapter(mRateAdapter);
	}
	/**
	 * 当前题目
	 * @return
	 */
	private Issue getCurrentIssue(){
		// Derives the issue from the number currently shown in tvIssueNo, so it reflects the last
		// updateUI call.
		return mIssueList.get(getCurrentTotalIssueNo()-1);
	}
	
	/**
	 * 更新空缺题 或者是星级打分界面
	 * @param show
	 */
	private void showBlanksUI(boolean show){
		if(show){
			flBranksIssueContainer.setVisibility(View.VISIBLE);
			rvMatrixList.setVisibility(View.GONE);
			vBlankOccupy.setVisibility(View.VISIBLE);
		}else{
			flBranksIssueContainer.setVisibility(View.GONE);
			rvMatrixList.setVisibility(View.VISIBLE);
			vBlankOccupy.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 根据题目进度更新UI
	 * @param currentTotalIssueNo 题目总进度
	 * @param currentBlankIssueNo 空缺题进度
	 */
	private void updateUI(int currentTotalIssueNo,int currentBlankIssueNo){
		// 第几题
		tvIssueNo.setText(currentTotalIssueNo+"");
		// 进度
		mProgressBar.setProgress(currentTotalIssueNo*100/mTotalIssueCount);
		// The progress bar is set to number*100/total with integer division; issue 3 of 7 gives
		// 42.
		mProgressBar.setText(currentTotalIssueNo+"/"+mTotalIssueCount);
		// 控制显示上一题
		if(isFirstIssue()){
			// 第一题不能回到上一题
			tvPreviousIssue.setBackgroundResource(R.drawable.btn_dark_selector);
			tvPreviousIssue.setClickable(false);
		}else{
			// 第二题之后可以上一题
			tvPreviousIssue.setBackgroundResource(R.drawable.btn_black_selector);
			tvPreviousIssue.setClickable(true);
		}
		// 控制显示下一题
		tvNextIssue.setText("下一题");
		// Only the last issue can show "提交". In a peer review it also has to be the last member's
		// weaknesses text: with 4 members, that is issue 7 at 4/4.
		if(currentTotalIssueNo == mTotalIssueCount){
			if(mIsSelfComment){
				tvNextIssue.setText("提交");
			}else{
				if(currentBlankIssueNo == mLevelMembs.size()){
					tvNextIssue.setText("提交");
				}
			}
		}
		// 题目
		if(mIsSelfComment){
			// 自评
			updateStarBarIssueUI();
		}else{
			// 他评
			if(currentTotalIssueNo < mTotalIssueCount - 1){
				// 1------.当前不是空白题,不需要保存空白题答案
				if(mIssueList!=null){
					// Runs only once the issue list has loaded, because updateStarBarIssueUI reads
					// the current issue from it.
					showBlanksUI(false);
					updateStarBarIssueUI();
				}
			}else{
				// 2------.当前是空白题,需要保存空白题答案
				// 空缺题进度（如1/6）对应当前评价的人
				tvBlankIssueProgress.setText(currentBlankIssueNo+"/"+Utils.getLevelMemberCountInComment(mTeamComment, mCommentLevel));
				// The blank number is 1-based, so 1/4 selects the first level member.
				CommentMember currentMember = Utils.getLevelMembersInComment(mTeamComment, mCommentLevel).get(currentBlankIssueNo-1);
				// 他/她
				String gender = "";
				// Gender 2 (female) gets "她"; every other value gets "他".
				if(currentMember.gender == 2){
					gender = "她";
				}else{
					gender = "他";
				}
				// Issue total-1 edits memo1 (strengths) and issue total edits memo2 (weaknesses)
				// for the member selected above.
				if(currentTotalIssueNo == mTotalIssueCount - 1){
					// 2.1------.职场优势评价
					showBlanksUI(true);
					tvIssueTitle.setText("职场优势评价");
					tvIssueContent.setText("请对"+Utils.getLevelValue(mCommentLevel) + Utils.getLevelMemberCountInComment(mTeamComment, mCommentLevel)+"人分别进行优势评价");
					// The watcher is swapped before setText below. setText fires afterTextChanged,
					// which refreshes the remaining-words label and writes the restored text back
					// to this member. Left attached, the old watcher would copy this text into the
					// previous member's memo.
					updateTextChangeListener(currentMember,false);
					etContent.setHint(getString(R.string.hint_youshi,currentMember.realname,gender,gender));
					// 如果以前有填,则恢复以前填的数据
					etContent.setText(currentMember.memo1);
					tvBlankIssueComment.setText("请对"+currentMember.realname+"进行职场优势评价");
				}else if(currentTotalIssueNo == mTotalIssueCount){
					// 2.2------.职场劣势评价
					// Shown here too, for a screen that resumes on this issue.
					showBlanksUI(true);
					tvIssueTitle.setText("职场劣势评价");
					updateTextChangeListener(currentMember, true);
					etContent.setHint(getString(R.string.hint_lueshi,currentMember.realname,gender));
					// 如果以前有填,则恢复以前填的数据
					etContent.setText(currentMember.memo2);
					tvIssueContent.setText("请对"+Utils.getLevelValue(mCommentLevel) + Utils.getLevelMemberCountInComment(mTeamComment, mCommentLevel)+"人分别进行劣势评价");
					tvBlankIssueComment.setText("请对"+currentMember.realname+"进行职场劣势评价");
				}
			}
		}
	}
	
	/**
	 * Builds the single TextWatcher that mirrors every edit into currentMember. It writes memo2
	 * when isLastBlankIssue is true and memo1 otherwise.
	 */
	private void updateTextChangeListener(final CommentMember currentMember,final boolean isLastBlankIssue){
		// 移除前一次监听器
		if(mWatcher!=null){
			etContent.removeTextChangedListener(mWatcher);
		}
		mWatcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable editable) {
				String txtContent = editable.toString();
				// Under 10 characters the label counts up to the 10-character minimum, so 4
				// characters show 6 left. From 10 on it counts down from 300, so 120 characters
				// show 180 left. The memo is saved whatever the length.
				if(txtContent.length()<10){
					int leftCount = 10 - txtContent.length();
					leftWordsCount.setText("还差"+leftCount+"个字, 才能发布哦！");
				}else{
					int leftCount = 300 - txtContent.length();
					leftWordsCount.setText("您还可以写"+leftCount+"字哦！");
				}
				if(isLastBlankIssue){
					currentMember.memo2 = txtContent;
				}else{
					currentMember.memo1 = txtContent;
				}
			}
		};
		etContent.addTextChangedListener(mWatcher);
	}
	/**
	 * 更新星级打分UI
	 */
	private void updateStarBarIssueUI(){
		// 更新打分的题目
		tvIssueTitle.setText(mIssueConfig.norm.get(getCurrentIssue().norm+"").name);
		// The title is looked up in mIssueConfig.norm using the issue's norm as a string key. The
		// config is stored before the issue list is requested, so it is set by the time this runs.
		tvIssueContent.setText(getCurrentIssue().title);
		// 更新打分表
		mRateAdapter.notifyDataSetChanged();
		// 如果没有一个人打分, 下一题按钮禁用2s
		if(isCurrentIssueAllNotAnswered()){
			// When nobody has rated yet, the next button is disabled for 2000 ms. The delayed task
			// re-enables it whatever the ratings are by then.
			tvNextIssue.setClickable(false);
			tvNextIssue.setBackgroundResource(R.drawable.btn_disable_selector);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					tvNextIssue.setClickable(true);
					tvNextIssue.setBackgroundResource(R.drawable.btn_accent_selector);
				}
			}, 2000);
		}
	}
	/**
	 * 当前题目序号
	 * @return
	 */
	private int getCurrentTotalIssueNo(){
		// The position is parsed back from the displayed text; initViews and updateUI are the only
		// places that set it.
		return Integer.valueOf(tvIssueNo.getText().toString());
	}
	/**
	 * 当前空缺题进度---- 分母代表空缺题总数, 如6/6
	 * @return
	 */
	private int getCurrentBlankIssueNo(){
		// Takes the part before "/", so "3/6" gives 3.
		return Integer.valueOf(tvBlankIssueProgress.getText().toString().split("/")[0]);
	}
	
	
	/**
	 * 获取最新的题目数量
	 * @return
	 */
	private int getLatestTotalIssueNo(){
		// Works out where to resume. In a peer review, with the first member's rating count s, the
		// default is s+1. The first member whose count differs decides: a smaller count moves back
		// to s, and a larger one keeps s+1. For counts [3,3,2] the result is 3. This reads element
		// 0, so the level needs at least one member.
		int totalIssueNo;
		if(!mIsSelfComment){
			ArrayList<CommentMember> levelMembs = Utils.getLevelMembersInComment(mTeamComment, mCommentLevel);
			// 取第一个人的题目进度作为全体当前题目进度
			CommentMember member = levelMembs.get(0);
			// 1。前面还有星级打分的题目
			totalIssueNo = member.ratingMap.size()+1;
			// 若有人进度落后于第一个人, 则停留在第一个人已答的最后一题
			for (CommentMember item : levelMembs) {
				if(item.ratingMap.size() > member.ratingMap.size()){
					break;
				}else if(item.ratingMap.size() < member.ratingMap.size()){
					totalIssueNo = member.ratingMap.size();
					break;
				}
			}
			// Every star issue is done. For example, with total 7 and s=5, 6 > 5, so the result is
			// 7, or 6 if any member's memo1 is under 10 characters.
			if(totalIssueNo > mTotalIssueCount-2){
				// 2。笔答题: every star issue is rated for every member
				totalIssueNo = mTotalIssueCount;
				for (CommentMember item : levelMembs) {
					if(item.memo1.length()<10){
						// 2.1---- 存在还未评论的职场优势
						totalIssueNo = mTotalIssueCount-1;
						break;
					}
				}
			}
		}else{
			// 自评只有当前用户
			CommentMember member = Utils.getCurrentUserInComment(mTeamComment);
			// The rating count plus one, capped at the total: 5 ratings out of 5 issues resume on
			// issue 5.
			totalIssueNo = member.ratingMap.size() >= mTotalIssueCount ? mTotalIssueCount : member.ratingMap.size()+1;
		}
		return totalIssueNo;
	}
	
	/**
	 * 获取最新的空缺题数量
	 * @return
	 */
	private int getLatestBlankIssueNo(){
		// Finds the member to resume on within a text issue. On the strengths issue it is the
		// first member whose memo1 is under 10 characters; otherwise it is the first member whose
		// memo2 is under 10. If every member is complete, the result is the member count.
		// restoreIssues sorts completed members first, so this lands on the first unfinished one.
		int latestBlankIssue;
		if(mIsSelfComment){
			latestBlankIssue = mLevelMembs .size();
		}else{
			int currentTotalIssueNo = getLatestTotalIssueNo();
			if(currentTotalIssueNo == mTotalIssueCount-1){
				// 职场优势题, 找到第一个未填完的人
				for(int i=0;i<mLevelMembs.size();i++){
					CommentMember currentMember = mLevelMembs.get(i);
					if(currentMember.memo1.length()<10){
						return i+1;
					}
				}
			}else{
				// 职场劣势题, 找到第一个未填完的人
				for (int i=0;i<mLevelMembs.size();i++) {
					CommentMember currentMember = mLevelMembs.get(i);
					if(currentMember.memo2.length()<10){
						return i+1;
					}
				}
			}
			// 所有都填完了
			latestBlankIssue = mLevelMembs.size();
		}
		return latestBlankIssue;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both move through the questions, which stay missing when their request failed.
		case R.id.tv_previous_issue:
			if(mIssueList != null){
				showPreviousIssue();
			}
			break;
		case R.id.tv_next_issue:
			if(mIssueList != null){
				showNextIssue();
			}
			break;
		default:
			super.onClick(v);
			break;
		}
	}
	/**
	 * 下一题
	 */
	private void showNextIssue() {
		// The visibility of the text container tells which kind of issue is shown. A text answer
		// needs at least 10 characters. A star issue needs a non-zero rating for every member.
		if(flBranksIssueContainer.getVisibility()==View.VISIBLE){
			// (空白)笔答题
			String content = etContent.getText().toString();
			if(TextUtils.isEmpty(content)){
				showCustomToast("尚未完成评价，请耐心作答。");
				return;
			}
			if(content.length()<10){
				int leftCount = 10 - etContent.getText().toString().length();
				leftWordsCount.setText("还差"+leftCount+"个字, 才能发布哦！");
				showCustomToast("还差"+leftCount+"个字, 才能发布哦！");
				return;
			}
		}else{
			// 星级打分表
			if(!isCurrentIssueAllAnswered()){
				showCustomToast("打分尚未完成，请耐心作答。");
				return;
			}
		}
		
		// 提交更新用户信息
		if(TextUtils.equals("提交", tvNextIssue.getText().toString())){
			// The button label decides whether to submit. The confirm screen's OK result comes
			// back through onActivityResult with ACTIVITY_REQUEST_COMFIRM_SUBMIT.
			ConfirmActivity.startActivity(this, "评价一经提交不能修改, 确定提交?",
					"提交", "取消", ActivityUtils.ACTIVITY_REQUEST_COMFIRM_SUBMIT);
		}else{
			if(flBranksIssueContainer.getVisibility()==View.VISIBLE){
				// With 4 members, 2/4 moves to 3/4 on the same issue, and 4/4 moves to the next
				// issue starting at 1/4.
				if(getCurrentBlankIssueNo() == Utils.getLevelMemberCountInComment(mTeamComment, mCommentLevel)){
					// 最后一个人进入新题
					updateUI(getCurrentTotalIssueNo()+1,1);
				}else{
					// 进入下一个人
					updateUI(getCurrentTotalIssueNo(),getCurrentBlankIssueNo()+1);
				}
			}else{
				// Moving to a new issue restarts at blank number 1, so entering the strengths
				// issue starts with the first member.
				updateUI(getCurrentTotalIssueNo()+1,1);
			}
		}
		
	}
	/**
	 * 上一题
	 */
	private void showPreviousIssue() {
		// On a text issue, the first member steps back to the previous issue at its last member;
		// for example, weaknesses 1/4 goes to strengths 4/4. On a star issue the blank number
		// passed is ignored by the star display.
		if(flBranksIssueContainer.getVisibility()==View.VISIBLE){
			// 空白(笔答)题
			if(getCurrentBlankIssueNo() == 1){
				// 第一个人进入上一题
				updateUI(getCurrentTotalIssueNo()-1,Utils.getLevelMemberCountInComment(mTeamComment, mCommentLevel));
			}else{
				// 进入上一个人
				updateUI(getCurrentTotalIssueNo(),getCurrentBlankIssueNo()-1);
			}
		}else{
			// 星级打分表
			updateUI(getCurrentTotalIssueNo()-1,Utils.getLevelMemberCountInComment(mTeamComment, mCommentLevel));
		}
	}
	/**
	 * 当前打分题目UI是否全部回答
	 * @return true 全部回答 false 还有部分未回答
	 */
	private boolean isCurrentIssueAllAnswered(){
		// A missing or zero rating counts as unanswered. With no members the loop does not run and
		// the result is true.
		ArrayList<CommentMember> membs = new ArrayList<CommentMember>();
		if(mIsSelfComment){
			CommentMember member = Utils.getCurrentUserInComment(mTeamComment);
			membs.add(member);
		}else{
			membs = Utils.getLevelMembersInComment(mTeamComment, mCommentLevel);
		}
		for (CommentMember member : membs) {
			if(member.ratingMap.get(getCurrentIssue().id) == null || Float.compare(member.ratingMap.get(getCurrentIssue().id),0)==0){
				return false;
			}
		}
		return true;
	}
	
	/**
	 * 当前打分题目UI是否全部不回答
	 * @return true 全部不回答 false 还有部分回答
	 */
	private boolean isCurrentIssueAllNotAnswered(){
		// Returns true unless someone has a non-zero rating for the current issue; an empty member
		// list also gives true.
		ArrayList<CommentMember> membs = new ArrayList<CommentMember>();
		if(mIsSelfComment){
			CommentMember member = Utils.getCurrentUserInComment(mTeamComment);
			membs.add(member);
		}else{
			membs = Utils.getLevelMembersInComment(mTeamComment, mCommentLevel);
		}
		for (CommentMember member : membs) {
			if(member.ratingMap.get(getCurrentIssue().id) != null && Float.compare(member.ratingMap.get(getCurrentIssue().id),0)!=0){
				return false;
			}
		}
		return true;
	}
	/**
	 * 提交用户评估
	 */
	private void submitIssue(){
		if(mIsSelfComment){
			CommentMember member = Utils.getCurrentUserInComment(mTeamComment);
			// 上传用户评估
			String issues = getSubmitIssuesJson(member.ratingMap);
			LogUtil.d("dev issues:"+issues);
			// The counter is set before any request starts, so each reply has a count to decrement
			// in onSubmitTeamComment.
			mSubmittingCount = 1;
			mTeamCommentController.submitTeamComment(mTeamComment.id, member.uid, issues,member.memo1, member.memo2);
		}else{
			ArrayList<CommentMember> membs = Utils.getLevelMembersInComment(mTeamComment, mCommentLevel);
			mSubmittingCount = membs.size();
			// 上传用户评估
			for (CommentMember member : membs) {
				String issues = getSubmitIssuesJson(member.ratingMap);
				LogUtil.d("dev issues:"+issues);
				// One call per level member. The toast and finish follow once every call has
				// succeeded, in onSubmitTeamComment.
				mTeamCommentController.submitTeamComment(mTeamComment.id, member.uid, issues, member.memo1, member.memo2);
			}
		}
	}

	/**
	 * Submissions whose reply has not arrived yet; a failed one is never counted off, so the
	 * screen stays open with its message.
	 */
	private int mSubmittingCount;

	@Override
	public void onSubmitTeamComment(boolean success, String message) {
		if(!success){
			showCustomToast(message);
		}else if(--mSubmittingCount == 0){
			showCustomToast("您的评价已提交");
			finish();
		}
	}
	/**
	 * 将用户评价转换成集体题目json
	 * @param ratingMap
	 * @return
	 */
	private String getSubmitIssuesJson(HashMap<Long, Float> ratingMap){
		// Splits the rating map into a list of one-entry maps, which Gson writes with string keys:
		// {12:4.0, 15:3.0} becomes [{"12":4.0},{"15":3.0}]. The order follows HashMap iteration,
		// not issue order.
		ArrayList<HashMap<Long,Float>> resultList = new ArrayList<HashMap<Long,Float>>();
		Iterator<Map.Entry<Long, Float>> iterator = ratingMap.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<Long, Float> next = iterator.next();
			HashMap<Long,Float> map = new HashMap<Long,Float>();
			map.put(next.getKey(), next.getValue());
			resultList.add(map);
		}
		return new Gson().toJson(resultList);
	}
	
	@Override
	protected void onPause() {
		// Saves on every pause, so answers survive leaving the screen. After the first visit,
		// initEvents finds this entry and skips the intro.
		super.onPause();
		// 本地保存投票结果
		saveIssues();
	}
	/**
	 * 保存问卷到本地
	 */
	private void saveIssues(){
		// The whole TeamComment is stored as JSON under its id, in a Preferences store named by
		// the current profile id.
		Preferences.getInstance(MainTabActivity.mProfile.id+"").putString(mTeamComment.id+"",new Gson().toJson(mTeamComment));
	}
	/**
	 * 恢复问卷
	 */
	private void restoreIssues(){
		String storedTeamComment = Preferences.getInstance(MainTabActivity.mProfile.id+"").getString(mTeamComment.id+"");
		if(!TextUtils.isEmpty(storedTeamComment)){
			TeamComment restoredComment = new Gson().fromJson(storedTeamComment,TeamComment.class);
			for (CommentMember member : mTeamComment.membs) {
				for (CommentMember restoredMember : restoredComment.membs) {
					// Members are matched by id, and their ratings and both memos are copied over.
					// A member with no saved counterpart keeps the values parsed from the intent.
					if(member.id == restoredMember.id){
						member.ratingMap = restoredMember.ratingMap;
						member.memo1 = restoredMember.memo1;
						member.memo2 = restoredMember.memo2;
						break;
					}
				}
			}
			// 按memo1、memo2长度从大到小排序
			Collections.sort(mTeamComment.membs, new CommentMemberMemoComparator());
		}
	}
	
	@Override
	protected void initEvents() {	
		super.initEvents();
		// 获取题目配置信息
	    String ids = new Gson().toJson(mTeamComment.issues.get(mCommentLevel));
		// Only the config is requested here. onGetIssueConfig requests the issue list, which keeps
		// the config ahead of the list.
		mIssueController.getIssueConfig(ids);
		// 如果评论页面没有缓存, 说明是第一次进入本次评论
		String commentStr = Preferences.getInstance(MainTabActivity.mProfile.id+"").getString(mTeamComment.id+"");
		// No saved entry for this comment means this is the first visit, so the intro is shown.
		if(TextUtils.isEmpty(commentStr)){
			ConfirmActivity.startActivity(this, "本次团队快评，目的在于：进一步发现自己的优势，识别待改进的方面。快评结果对于个人发展非常有帮助，可获得更好的职业发展。请您以公正、开放的心态进行评价，帮助伙伴发现真实的自己。", "确定", null);
		}
	}
	
	@Override
	public void onGetIssueList(boolean success, ArrayList<Issue> issueList, String message) {
		if(success){
			mIssueList = issueList;
			// 此时才真正有数据
			mRateAdapter.clear();
			if(mIsSelfComment){
				mRateAdapter.add(Utils.getCurrentUserInComment(mTeamComment));
			}else{
				mRateAdapter.addAll(Utils.getLevelMembersInComment(mTeamComment, mCommentLevel));
			}
			// The resume point can only be computed now, because getCurrentIssue and the star
			// display need mIssueList.
			updateUI(getLatestTotalIssueNo(),getLatestBlankIssueNo());
		}else{
			showCustomToast(message);
		}
	}
	
	/**
	 * 返回键退出评论
	 */
	@Override
	public void onBackPressed() {
		showQuitRemind();
	}
	/**
	 * 状态栏返回退出评论
	 */
	@Override
	public void onLeftClicked(View view) {
		showQuitRemind();
	}
	/**
	 * 当前是否为第一题
	 */
	private boolean isFirstIssue(){
		// Compares the displayed text with "1" rather than parsing it.
		return TextUtils.equals(tvIssueNo.getText().toString(), "1");
	}
	/**
	 * 退出提醒
	 */
	@Override
	protected void showQuitRemind() {
		// On issue 1 the screen closes without asking unless some listed member already has a
		// non-zero rating for it. On any later issue it always asks for confirmation.
		if (isFirstIssue()) {
			// 直接退出的情况,需要判断当前是否有回答
			List<CommentMember> membs = mRateAdapter.getList();
			for (CommentMember member : membs) {
				Float floatScore = member.ratingMap.get(getCurrentIssue().id);
				int score = (int) (floatScore == null ? 0 : floatScore);
				if (score != 0) {
					ConfirmActivity.startActivity(this,
							"您尚未完成当前评价, 确定要退出么? 注意:答过题目已经保存", "确定退出", "取消", ActivityUtils.ACTIVITY_REQUEST_CONFIRM_QUIT);
					return;
				}
			}
			finish();
		} else {
			ConfirmActivity.startActivity(this,
					"您尚未完成当前评价, 确定要退出么? 注意:答过题目已经保存", "确定退出", "取消", ActivityUtils.ACTIVITY_REQUEST_CONFIRM_QUIT);
		}
	}
	@Override
	public void onGetIssueConfig(boolean success, IssueConfig issueConfig,String message) {
		// On failure the message is shown and the issue list is never requested.
		if(success){
			mIssueConfig = issueConfig;
			// 获取问题列表
			String ids = new Gson().toJson(mTeamComment.issues.get(mCommentLevel));
			mIssueController.getIssueList(ids);
		}else{
			showCustomToast(message);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled. A confirmed submit first re-fetches the comment, and
		// onGetTeamCommentDetail then decides whether to submit.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case ActivityUtils.ACTIVITY_REQUEST_COMFIRM_SUBMIT:
				// 提交前重新获取评论信息, 检查评论状态
				mTeamCommentController.getTeamCommentDetail(mTeamComment.id);
				break;

			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
			}
		}
	}
	
	/**
	 * Orders members by memo1 length, longest first, with ties ordered by memo2 length. Lengths 15
	 * and 3 give 3-15 = -12, so the 15-character member comes first.
	 */
	public static class CommentMemberMemoComparator implements Comparator<CommentMember>{

		@Override
		public int compare(CommentMember m1, CommentMember m2) {
			int memoSize1 = m1.memo1.length();
			int memoSize2 = m2.memo1.length();
			int result = memoSize2 - memoSize1;
			if(result == 0){
				// 以memo2大小为依据进行排序
				 memoSize1 = m1.memo2.length();
				 memoSize2 = m2.memo2.length();
				 result = memoSize2 - memoSize1;
			}
			return result;
		}
		
	}
	@Override
	public void onGetTeamCommentDetail(boolean success, TeamComment teamComment, String message) {
		if(teamComment != null){
			LogUtil.d("devs teamComment.status:"+teamComment.status);
		}
		// Status 100 means the comment has ended. The success flag is not checked: any other
		// reply, including a null comment, goes on to submitIssue.
		if(teamComment != null && teamComment.status == 100){
			// 已经结束
			showCustomToast("团队快评已被管理员终止");
			startActivity(MainTabActivity.class);
		}else{
			// 未结束
			submitIssue();
		}
	}
	
}
