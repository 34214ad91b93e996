/*
 * Base for list fragments that page data into a RecyclerView held by a PullToLoadView. initViews
 * finds that view and sets every tab's page counter to INIT_PAGE_NUMBER. initEvents then attaches
 * a vertical LinearLayoutManager and the subclass's mAdapter, registers this fragment as the pull
 * callback and starts the first load. isLoading and hasLoadedAllItems answer PullCallback from two
 * flags that subclasses keep, calling resetLoadState before a fresh load and onLoadfinished when a
 * request ends.
 */
package com.torsavan.youping.fragment;

import android.pattern.adapter.BaseRecyclerViewAdapter;
import android.pattern.util.PixelUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.srx.widget.PullCallback;
import com.srx.widget.PullToLoadView;
import com.torsavan.youping.R;

public abstract class BaseListFragment extends CommentFragment implements PullCallback {

    protected static final int INIT_PAGE_NUMBER = 1;
    protected PullToLoadView mPullToLoadView;
    protected BaseRecyclerViewAdapter mAdapter;
    /**
     * mTabCount sizes the per-tab arrays in initViews, so it must be set before that runs;
     * mCurrentTabPosition indexes those arrays.
     */
    protected int mCurrentTabPosition, mTabCount = 2;
    protected RecyclerView mRecyclerView;
    protected int[] mPageArray;//各个Tab的分页
    protected int[] mStatusArray;//各个Tab的数据类型
    protected boolean isHasLoadedAll;
    protected boolean isLoading;
    LinearLayoutManager manager;
    float y = 0;
    boolean fadeIndicator = false;
    int fadeDis = PixelUtil.dp2px(50);
    int lastPos = 0;
    int curPos = 0;
    float curAlpha = 0f;
    int mPicRealY;
    int holderY = PixelUtil.dp2px(174);
    boolean fadeAnimate = false;

    @Override
    protected void initViews() {
        mPullToLoadView = (PullToLoadView) findViewById(R.id.mPullToLoadView);
        mPageArray = new int[mTabCount];
        mStatusArray = new int[mTabCount];
        for (int i = 0; i < mTabCount; i++) {
            mPageArray[i] = INIT_PAGE_NUMBER;
        }
    }

    @Override
    protected void initEvents() {
        // 初始化下拉刷新事件监听
        initPullLoadView();
    }

    @Override
    public boolean isLoading() {
        return isLoading;
    }

    @Override
    public boolean hasLoadedAllItems() {
        return isHasLoadedAll;
    }

    /**
     * 初始化下拉和分页加载
     */
    protected void initPullLoadView() {
        // 获取到RecyclerView对象
        mRecyclerView = mPullToLoadView.getRecyclerView();

        // 设置支持上拉加载
        mPullToLoadView.isLoadMoreEnabled(true);

        // 设置线性布局管理器
        manager = new LinearLayoutManager(mActivity,
                LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        // Subclasses need mAdapter assigned before initEvents runs, because this is the point
        // where it is attached.
        mRecyclerView.setAdapter(mAdapter);

        // 设置下拉刷新监听器
        mPullToLoadView.setPullCallback(this);

        // 初始化加载数据
        mPullToLoadView.initLoad();
    }

    protected void onLoadfinished() {
        mPullToLoadView.setComplete();
        isLoading = false;
    }

    /**
     * Rewinds only the current tab to its first page and empties the adapter, marking a load as in
     * progress and more pages as available, before a fresh request.
     */
    protected void resetLoadState() {
        mPageArray[mCurrentTabPosition] = INIT_PAGE_NUMBER;
        if (mAdapter != null) {
            mAdapter.clear();
        }
        isLoading = true;
        isHasLoadedAll = false;
        mActivity.hideLoadFailedUI();
    }
}
