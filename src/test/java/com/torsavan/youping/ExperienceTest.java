/*
 * Walks study and work entries through ProfileActivity. Each test signs a fresh account in, opens
 * the profile from the Mine tab, and drives the edit screen, its school or company search, the
 * degree wheel and the date dialogs. It then checks the saved entry by listing it from the server
 * with the account's token. Each started activity is followed and its result handed back by hand,
 * so each screen that closes is followed by giveResult to its parent. The static helpers at the
 * end are also imported by AuthenticationTest.
 */
package com.torsavan.youping;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.pattern.dialog.InputActivity;
import android.pattern.widget.ActionWindow;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;

import com.torsavan.youping.activity.CampusEditActivity;
import com.torsavan.youping.activity.CampusSearchActivity;
import com.torsavan.youping.activity.CompanyEditActivity;
import com.torsavan.youping.activity.CompanySearchActivity;
import com.torsavan.youping.activity.MainTabActivity;
import com.torsavan.youping.activity.ProfileActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Study and work entries: created, edited and deleted from ProfileActivity through their edit and search screens. */
public class ExperienceTest extends AppTest {

    @Test
    public void studyEntryIsCreatedWithANewSchoolThenEditedAndDeleted() throws Exception {
        String phone = newPhone();
        String token = register(phone, "secret1", "王五");
        final ProfileActivity profile = openProfile(phone);

        click(profile, R.id.add_study_experience);
        CampusEditActivity edit = follow(CampusEditActivity.class);
        click(edit, R.id.search_school);
        final CampusSearchActivity search = follow(CampusSearchActivity.class);
        String school = "测试学院" + phone;
        // The school name is unique to this run, so the search must come back empty and show
        // tv_no_school, from which the school is created through InputActivity.
        searchFor(search, school);
        waitFor(visible(search, R.id.tv_no_school));
        click(search, R.id.tv_create_school);
        InputActivity input = follow(InputActivity.class);
        type(input, android.pattern.R.id.pattern_input_text, school);
        click(input, android.pattern.R.id.pattern_input_ok);
        // The input's result goes to the search screen, which then finishes by itself; its result
        // is handed on to the edit screen, which must show the new name.
        giveResult(search, input);
        waitFor(finished(search));
        giveResult(edit, search);
        assertEquals(school, text(edit, R.id.tv_school));

        type(edit, R.id.et_title, "物理");
        click(edit, R.id.xueli_container);
        // Wheel index 2 must show entry 2 of xueli_list, and the server check below expects degree
        // 2.
        turnWheel(2);
        assertEquals(edit.getResources().getStringArray(R.array.xueli_list)[2], text(edit, R.id.tv_xueli));
        // DatePicker months start at zero, so year 2010 with month 8 appears as 2010-09 on the row
        // and in the edit screen.
        pickDate(edit, R.id.start_time_container, 2010, 8);
        // The end date dialog's neutral button sets the open-ended label instead of a date;
        // idleFor(0) runs what the click posted without advancing the clock.
        click(edit, R.id.end_time_container);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idleFor(0);
        assertEquals("至今", text(edit, R.id.tv_end_year));
        click(edit, R.id.tvSave);
        waitFor(finished(edit));
        giveResult(profile, edit);
        waitFor(rows(profile, R.id.education_experience_list, 1));
        assertEquals("2010-09-至今", ((TextView) row(profile, R.id.education_experience_list).findViewById(R.id.tv_date)).getText().toString());
        JSONObject saved = entries("campus", token).getJSONObject(0);
        assertEquals(school, saved.getJSONObject("campus").getString("name"));
        assertEquals(2, saved.getInt("degree"));
        assertEquals("物理", saved.getString("department"));

        // Clicking root_container of the first row reopens the saved entry, and the edit screen
        // must show its start month.
        edit = openRow(profile, R.id.education_experience_list, R.id.root_container, CampusEditActivity.class);
        assertEquals("2010-09", text(edit, R.id.tv_start_year));
        type(edit, R.id.et_title, "化学");
        click(edit, R.id.tvSave);
        waitFor(finished(edit));
        giveResult(profile, edit);
        assertEquals("化学", entries("campus", token).getJSONObject(0).getString("department"));

        edit = openRow(profile, R.id.education_experience_list, R.id.root_container, CampusEditActivity.class);
        // Delete asks first: confirm answers OK and hands the result back, after which the edit
        // screen finishes and the server lists no entry.
        click(edit, R.id.tvDelete);
        confirm(edit);
        waitFor(finished(edit));
        assertEquals(0, entries("campus", token).length());
    }

    @Test
    public void workEntryIsCreatedWithAFoundCompanyUntilNowThenEditedAndDeleted() throws Exception {
        String phone = newPhone();
        String token = register(phone, "secret1", "赵六");
        String company = "友评科技" + phone;
        // The company is created on the server before sign-in so the search can find it.
        call("POST", "/v1/company?name=" + java.net.URLEncoder.encode(company, "UTF-8"), token);
        final ProfileActivity profile = openProfile(phone);

        click(profile, R.id.add_work_experience);
        CompanyEditActivity edit = follow(CompanyEditActivity.class);
        click(edit, R.id.search_school);
        final CompanySearchActivity search = follow(CompanySearchActivity.class);
        // Searching for a suffix of the stored name must return exactly one row, so the search
        // must match inside names.
        searchFor(search, "评科技" + phone);
        waitFor(rows(search, R.id.list_view, 1));
        // Tapping the row picks the company and must finish the search at once, since giveResult
        // asserts it is finishing.
        click(row(search, R.id.list_view), R.id.root_container);
        giveResult(edit, search);
        assertEquals(company, text(edit, R.id.tv_school));

        type(edit, R.id.et_title, "工程师");
        pickDate(edit, R.id.start_time_container, 2015, 2);
        // A new work entry shows the open-ended label without touching the end date, and it is
        // saved as overtime -1.
        assertEquals("至今", text(edit, R.id.tv_end_year));
        click(edit, R.id.tvSave);
        waitFor(finished(edit));
        giveResult(profile, edit);
        waitFor(rows(profile, R.id.work_experience_list, 1));
        JSONObject saved = entries("company", token).getJSONObject(0);
        assertEquals(-1, saved.getLong("overtime"));
        assertEquals("工程师", saved.getString("title"));
        assertTrue(call("GET", "/v1/user/profile", token).contains(company));

        edit = openRow(profile, R.id.work_experience_list, R.id.root_container, CompanyEditActivity.class);
        assertEquals("至今", text(edit, R.id.tv_end_year));
        // Picking an end month replaces the open-ended value, so the saved overtime turns
        // positive.
        pickDate(edit, R.id.end_time_container, 2018, 1);
        click(edit, R.id.tvSave);
        waitFor(finished(edit));
        giveResult(profile, edit);
        assertTrue(entries("company", token).getJSONObject(0).getLong("overtime") > 0);

        edit = openRow(profile, R.id.work_experience_list, R.id.root_container, CompanyEditActivity.class);
        click(edit, R.id.tvDelete);
        confirm(edit);
        waitFor(finished(edit));
        assertEquals(0, entries("company", token).length());
    }

    @Test
    public void leavingAnUntouchedFormClosesAtOnceAndAnEditedOneAsksFirst() throws Exception {
        String phone = newPhone();
        register(phone, "secret1", "钱七");
        ProfileActivity profile = openProfile(phone);
        click(profile, R.id.add_study_experience);
        // follow picks each started intent by class, so the second edit screen can be opened from
        // the profile before the first one closes.
        Activity campus = follow(CampusEditActivity.class);
        click(profile, R.id.add_work_experience);
        Activity company = follow(CompanyEditActivity.class);
        for (Activity edit : new Activity[]{campus, company}) {
            edit.onBackPressed();
            assertTrue(edit.isFinishing());
        }

        click(profile, R.id.add_work_experience);
        company = follow(CompanyEditActivity.class);
        type(company, R.id.et_title, "经理");
        // After a title is typed, back no longer finishes; it opens a ConfirmActivity, which
        // confirm answers with OK.
        company.onBackPressed();
        assertFalse(company.isFinishing());
        confirm(company);
        // Lets 600 ms of main-looper time pass before checking that the form has finished.
        idleFor(600);
        assertTrue(company.isFinishing());
    }

    // ---- helpers

    /** Signs in and opens ProfileActivity from the Mine tab. */
    static ProfileActivity openProfile(String phone) throws Exception {
        final MainTabActivity main = signIn(phone, "secret1");
        // Polls until the MineFragment has its profile, returning false while no such fragment is
        // attached, so the edit-profile entry is tapped only after the data arrives.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (android.support.v4.app.Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                    if (fragment instanceof com.torsavan.youping.fragment.MineFragment) {
                        return ((com.torsavan.youping.fragment.MineFragment) fragment).mProfile != null;
                    }
                }
                return false;
            }
        });
        main.findViewById(R.id.fl_edit_profile).performClick();
        return follow(ProfileActivity.class);
    }

    static void searchFor(Activity search, String word) {
        TextView box = (TextView) search.findViewById(R.id.search);
        box.setText(word);
        // onEditorAction with IME_ACTION_SEARCH plays the keyboard's search key once the text is
        // set.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    static void turnWheel(int index) {
        // The wheel sits in the latest PopupWindow, an ActionWindow; setting its item and pressing
        // wheel_confirm acts as the user's choice.
        ActionWindow window = (ActionWindow) shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((AbstractWheel) window.mContentView.findViewById(R.id.wheel)).setCurrentItem(index);
        click(window.mContentView, R.id.wheel_confirm);
    }

    static void pickDate(Activity activity, int container, int year, int month) {
        click(activity, container);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The day is fixed at 1; only the year and the zero-based month are checked by the tests.
        dialog.updateDate(year, month, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(0);
    }

    static <T extends Activity> T openRow(Activity activity, int listId, int clickId, Class<T> type) throws Exception {
        // The click goes to a view inside a row built by row(), so only listeners the adapter set
        // on it fire.
        click(row(activity, listId), clickId);
        return follow(type);
    }

    /** The first row of the list as its adapter makes it, with the row's click listeners. */
    static View row(Activity activity, int listId) {
        ListView list = (ListView) activity.findViewById(listId);
        // Passing null as convertView makes the adapter build a new, unattached row on each call;
        // index 0 needs at least one item.
        return list.getAdapter().getView(0, null, list);
    }

    static void click(View root, int id) {
        // Fails the test when no listener handled the click.
        assertTrue(root.findViewById(id).performClick());
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static JSONArray entries(String kind, String token) throws Exception {
        // kind is campus or company; the reply's list array holds the account's saved entries.
        return new JSONObject(call("GET", "/v1/user/" + kind + "/listing", token)).getJSONArray("list");
    }

    static Callable<Boolean> finished(final Activity activity) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        };
    }

    static Callable<Boolean> visible(final Activity activity, final int id) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(id).getVisibility() == View.VISIBLE;
            }
        };
    }

    static Callable<Boolean> rows(final Activity activity, final int listId, final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Matches the exact count, so a wait for 1 keeps polling while the adapter holds 0
                // or 2.
                return ((ListView) activity.findViewById(listId)).getAdapter().getCount() == count;
            }
        };
    }
}
