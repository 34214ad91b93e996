package com.torsavan.youping.fragment;

import android.pattern.BaseFragment;
import android.view.View;

import com.torsavan.youping.R;
import com.torsavan.youping.widget.PtrClassicFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * Base of the tab fragments of MainTabActivity. A fragment whose layout holds the pull-to-refresh
 * frame rotate_header_web_view_frame calls initPullRefreshView; a pull then runs getList.
 */
public class CommentFragment extends BaseFragment {

    /**
     * Reloads the fragment's list. Called on every pull-to-refresh; the result arrives through the
     * fragment's own callback.
     */
    protected void getList() {

    }

    /**
     * Sets up rotate_header_web_view_frame of this fragment's view, the same way
     * TeamManageActivity sets up its own, with title shown in the header while pulling. The frame's
     * content (its only child) decides whether a pull may start: only at its top.
     */
    protected void initPullRefreshView(String title) {
        final PtrClassicFrameLayout ptrFrame = (PtrClassicFrameLayout) findViewById(R.id.rotate_header_web_view_frame);
        if (ptrFrame == null) {
            return;
        }
        ptrFrame.setLastUpdateTimeRelateObject(this);
        ptrFrame.getHeader().setTitleText(title);
        ptrFrame.setPtrHandler(new PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                ptrFrame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The header closes before the request is made; the list fills when the
                        // reply arrives.
                        ptrFrame.refreshComplete();
                        if (isAdded()) {
                            getList();
                        }
                    }
                }, 100);
            }
        });
        ptrFrame.setResistance(1.7f);
        ptrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrFrame.setDurationToClose(200);
        ptrFrame.setDurationToCloseHeader(1000);
        ptrFrame.setPullToRefresh(false);
        ptrFrame.setKeepHeaderWhenRefresh(true);
    }
}
