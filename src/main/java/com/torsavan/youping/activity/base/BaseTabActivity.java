package com.torsavan.youping.activity.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.torsavan.youping.R;
import com.torsavan.youping.util.MResUtil;

/**
 * A screen of tabs over a fragment container. The subclass fills mTabTexts and mFragments (one
 * per tab, same order as the tab views tv_tab_0..tv_tab_3) before super.initViews(); the tab views
 * call onTabSelect from the layout. All fragments are added at once, so each loads its data (and
 * its tab badge) before it is first shown; switching tabs hides and shows them.
 */
public class BaseTabActivity extends BaseSyncActivity {
    private static final int[] TAB_IDS = {R.id.tv_tab_0, R.id.tv_tab_1, R.id.tv_tab_2, R.id.tv_tab_3};

    protected String[] mTabTexts;
    protected Fragment[] mFragments;
    protected int mCurrentTabIndex = -1;

    @Override
    protected void initViews() {
        super.initViews();
        for (int i = 0; i < TAB_IDS.length; i++) {
            ((TextView) findViewById(TAB_IDS[i])).setText(mTabTexts[i]);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Fragments the system restored (after a rotation, say) give way to the new ones.
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            transaction.remove(restored);
        }
        for (Fragment fragment : mFragments) {
            transaction.add(R.id.fl_tab_content, fragment).hide(fragment);
        }
        transaction.commitAllowingStateLoss();
        onTabSelect(findViewById(TAB_IDS[0]));
    }

    /**
     * Switches to the tab of the clicked view and sets mCurrentTabIndex; the top bar shows the
     * tab's text.
     */
    public void onTabSelect(View v) {
        int index = -1;
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == v.getId()) {
                index = i;
            }
        }
        if (index < 0 || index == mCurrentTabIndex) {
            return;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mCurrentTabIndex >= 0) {
            transaction.hide(mFragments[mCurrentTabIndex]);
        }
        transaction.show(mFragments[index]).commitAllowingStateLoss();

        for (int i = 0; i < TAB_IDS.length; i++) {
            TextView tab = (TextView) findViewById(TAB_IDS[i]);
            tab.setSelected(i == index);
            tab.setTextColor(MResUtil.getColor(i == index ? R.color.colorPrimary : R.color.primary_text_color));
        }
        mCurrentTabIndex = index;
        setTitle(mTabTexts[index]);
    }
}
