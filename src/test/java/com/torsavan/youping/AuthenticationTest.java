/*
 * Drives the authentication screens end to end under Robolectric. Each test registers a fresh
 * account over HTTP, signs in through the UI, opens AuthenticationActivity from the Mine tab, and
 * walks the identity, study or work flow. It follows each started activity and hands its result
 * back by hand. Pictures come from one resource PNG, fed in either as a camera result written to
 * the file the app asked for or as an album pick. Outcomes are checked on screen and by reading
 * the server's JSON back with the account's token. One test edits the server's store directly
 * before sign-in.
 */
package com.torsavan.youping;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.pattern.dialog.ShowPictureActivity;
import android.pattern.util.PhotoUtils;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torsavan.youping.activity.AuthenticateCampusActivity;
import com.torsavan.youping.activity.AuthenticateCampusUploadActivity;
import com.torsavan.youping.activity.AuthenticateCompanyActivity;
import com.torsavan.youping.activity.AuthenticateCompanyUploadActivity;
import com.torsavan.youping.activity.AuthenticateIdentityActivity;
import com.torsavan.youping.activity.AuthenticateIdentityUploadActivity;
import com.torsavan.youping.activity.AuthenticationActivity;
import com.torsavan.youping.activity.MainTabActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import backend.Store;

import static com.torsavan.youping.ExperienceTest.entries;
import static com.torsavan.youping.ExperienceTest.finished;
import static com.torsavan.youping.ExperienceTest.openRow;
import static com.torsavan.youping.ExperienceTest.row;
import static com.torsavan.youping.ExperienceTest.rows;
import static com.torsavan.youping.ExperienceTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** AuthenticationActivity and the identity, study and work authentications with their uploads. */
public class AuthenticationTest extends AppTest {

    /**
     * One PNG from the app's own drawables serves as every photo: takePicture copies it into the
     * camera's output file, the album pick returns its file URI, and it is the resource the work
     * upload's sample picture must show.
     */
    private static final File PICTURE = new File("src/main/res/drawable/mingpian.png");

    @Test
    public void identityPictureFromTheCameraIsSubmittedAndTheStateBecomesInReview() throws Exception {
        // A number unique to this run keeps the account, and the school and company names built
        // from it, apart from those of other tests on the shared server.
        String phone = newPhone();
        String token = register(phone, "secret1", "孙八");
        // openAuthentication gets the main screen here, so it waits for the profile and remembers
        // that screen for the reopen at the end of the test.
        AuthenticationActivity auth = openAuthentication(signIn(phone, "secret1"));
        assertEquals("立即认证", text(auth, R.id.authenticate_now));

        click(auth, R.id.authenticate_now);
        final AuthenticateIdentityActivity identity = follow(AuthenticateIdentityActivity.class);
        assertIcon(identity, R.drawable.ic_authenticate_identity_lit);
        // Waits for the name loaded from the registered profile before typing, so the later
        // realname check proves the edited value was the one sent.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "孙八".equals(text(identity, R.id.et_name));
            }
        });
        type(identity, R.id.et_name, "孙小八");
        type(identity, R.id.et_identify, "11010519491231002X");
        click(identity, R.id.tv_upload);
        AuthenticateIdentityUploadActivity upload = follow(AuthenticateIdentityUploadActivity.class);
        // The camera button starts an intent for result; takePicture answers it, and only then is
        // the upload screen's own result handed back to the identity screen.
        click(upload, R.id.tv_camera);
        takePicture(upload);
        giveResult(identity, upload);
        click(identity, R.id.tv_submit);
        waitFor(finished(identity));

        // Reads the profile straight from the server with the token: status 2, the typed ID number
        // and the edited name must all have been saved.
        JSONObject profile = new JSONObject(call("GET", "/v1/user/profile", token));
        assertEquals(2, profile.getInt("status"));
        assertEquals("11010519491231002X", profile.getString("idno"));
        assertEquals("孙小八", profile.getString("realname"));
        // Closing this screen and passing null reopens it from the main screen remembered above,
        // so a newly built screen must show the in-review label.
        auth.finish();
        auth = openAuthentication(null);
        assertEquals("认证中", text(auth, R.id.authenticate_now));
    }

    @Test
    public void studyAndWorkCertificatesAreUploadedAndTheirEntriesGoInReview() throws Exception {
        String phone = newPhone();
        String token = register(phone, "secret1", "周九");
        // addEntries links one school entry and one company entry to the account over HTTP, so
        // each list below must reach exactly one row.
        addEntries(token, phone);
        AuthenticationActivity auth = openAuthentication(signIn(phone, "secret1"));
        waitFor(rows(auth, R.id.work_experience_list, 1));
        waitFor(rows(auth, R.id.education_experience_list, 1));

        // The row's authenticate_now button, not the row itself, opens the work authentication
        // screen.
        AuthenticateCompanyActivity company = openRow(auth, R.id.work_experience_list, R.id.authenticate_now, AuthenticateCompanyActivity.class);
        assertIcon(company, R.drawable.ic_authenticate_lit);
        click(company, R.id.tv_upload);
        AuthenticateCompanyUploadActivity companyUpload = follow(AuthenticateCompanyUploadActivity.class);
        // The first method's demo link must open ShowPictureActivity showing the mingpian
        // drawable, checked through the resource id Robolectric records for that drawable.
        click(companyUpload, R.id.tv_method_one_demo);
        ShowPictureActivity sample = follow(ShowPictureActivity.class);
        ImageView image = (ImageView) sample.findViewById(android.pattern.R.id.pattern_picture_image);
        assertEquals(R.drawable.mingpian, shadowOf(image.getDrawable()).getCreatedFromResId());
        // External storage is reported mounted before the album button is tapped, so the album
        // path runs with storage available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        click(companyUpload, R.id.tv_album);
        // The album button starts an ACTION_PICK for result; answering RESULT_OK with PICTURE's
        // file URI acts as the gallery returning that picture.
        ShadowActivity.IntentForResult pick = shadowOf(companyUpload).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(companyUpload).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(PICTURE)));
        submit(auth, company, companyUpload);
        assertEquals(2, entries("company", token).getJSONObject(0).getInt("status"));

        AuthenticateCampusActivity campus = openRow(auth, R.id.education_experience_list, R.id.authenticate_now, AuthenticateCampusActivity.class);
        assertIcon(campus, R.drawable.ic_authenticate_lit);
        click(campus, R.id.tv_upload);
        AuthenticateCampusUploadActivity campusUpload = follow(AuthenticateCampusUploadActivity.class);
        click(campusUpload, R.id.tv_camera);
        takePicture(campusUpload);
        submit(auth, campus, campusUpload);
        JSONObject entry = entries("campus", token).getJSONObject(0);
        assertEquals(2, entry.getInt("status"));
        // The campus entry's cert field names the uploaded file; fetching it from /files/ must
        // return a non-empty body.
        assertTrue(call("GET", "/files/" + entry.getString("cert"), null).length() > 0);

        // Both rows on the still-open authentication screen must switch to the in-review label
        // once their results come back.
        waitFor(inReview(auth, R.id.education_experience_list));
        waitFor(inReview(auth, R.id.work_experience_list));
    }

    @Test
    public void passedAuthenticationsShowOnTheSecondTabOnly() throws Exception {
        String phone = newPhone();
        String token = register(phone, "secret1", "吴十");
        addEntries(token, phone);
        // The server keeps its store in this process, so the test edits it directly, holding the
        // store's monitor while server threads may be answering requests.
        Store store = server.store();
        synchronized (store) {
            // The review happens outside the app (there is no client endpoint for it).
            Store.User user = store.userByPhone(phone);
            // Status 100 goes on the user and on each company entry of this user only; the campus
            // entry keeps its created status, which is what splits the two lists across the tabs
            // below.
            user.status = 100;
            user.idno = "110105194912310021";
            for (Store.UserCompany uc : store.userCompanies.values()) {
                if (uc.uid == user.id) {
                    uc.status = 100;
                }
            }
        }
        final AuthenticationActivity auth = openAuthentication(signIn(phone, "secret1"));
        waitFor(rows(auth, R.id.education_experience_list, 1));
        // The tab shown first hides the identity in-progress block and the company title, while
        // the campus row still appears.
        assertEquals(View.GONE, auth.findViewById(R.id.ll_identify_authenticating_container).getVisibility());
        assertEquals(View.GONE, auth.findViewById(R.id.tv_company_title).getVisibility());

        ((ViewGroup) auth.findViewById(R.id.tabView)).getChildAt(2).performClick();
        // After the click on child 2 of tabView, the shown lists hold only entries at status 100:
        // the identity number appears, the company list has one row and the campus list none.
        // Child 0 reverses the split.
        assertEquals(View.VISIBLE, auth.findViewById(R.id.ll_identify_authented_container).getVisibility());
        assertEquals("110105194912310021", text(auth, R.id.tv_identify_no));
        assertEquals(1, adapterCount(auth, R.id.work_experience_list));
        assertEquals(0, adapterCount(auth, R.id.education_experience_list));

        ((ViewGroup) auth.findViewById(R.id.tabView)).getChildAt(0).performClick();
        assertEquals(0, adapterCount(auth, R.id.work_experience_list));
        assertEquals(1, adapterCount(auth, R.id.education_experience_list));
    }

    // ---- helpers

    /** Opens AuthenticationActivity from the Mine tab, once the profile has loaded. */
    private static AuthenticationActivity openAuthentication(MainTabActivity main) throws Exception {
        // A null main skips the wait and reuses latestMain, so the first call in a test must pass
        // the main screen.
        if (main != null) {
            // Advances the main looper's clock by 1100 ms so tasks the main screen posted with a
            // delay run before the wait.
            idleFor(1100);
            // The wait compares ids with the signed-in user, so only a profile of this account
            // counts.
            final long uid = CommentApplication.getInstance().getCurrentUser().id;
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return MainTabActivity.mProfile != null && MainTabActivity.mProfile.id == uid;
                }
            });
            latestMain = main;
        }
        click(latestMain, R.id.my_signup_activity);
        return follow(AuthenticationActivity.class);
    }

    private static MainTabActivity latestMain;

    private static void addEntries(String token, String phone) throws Exception {
        // Names carry the phone number so each test creates its own school and company; the server
        // returns each new id in its JSON reply.
        String campus = new JSONObject(call("POST", "/v1/campus?name=" + URLEncoder.encode("北京大学" + phone, "UTF-8"), token)).getString("id");
        String company = new JSONObject(call("POST", "/v1/company?name=" + URLEncoder.encode("公司" + phone, "UTF-8"), token)).getString("id");
        // begintime and overtime go as raw seconds; overtime=-1 on the work entry is the value
        // ExperienceTest reads back for a job held until now.
        call("POST", "/v1/user/campus?campusid=" + campus + "&degree=1&department=math&begintime=1262304000&overtime=1388534400", token);
        call("POST", "/v1/user/company?companyid=" + company + "&title=dev&begintime=1420070400&overtime=-1", token);
    }

    /** Acts as the camera app: writes the picture into the file it was given and answers OK with no data. */
    private static void takePicture(Activity upload) throws Exception {
        // Reads the output Uri the app put in the camera intent. A RESULT_OK with null data
        // carries no picture, so the picture must already be in the file that PhotoUtils maps the
        // Uri's last path segment to.
        ShadowActivity.IntentForResult camera = shadowOf(upload).getNextStartedActivityForResult();
        Uri output = camera.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // Files.copy without REPLACE_EXISTING throws if that file already exists.
        Files.copy(PICTURE.toPath(), new File(PhotoUtils.getPath(output.getLastPathSegment())).toPath());
        shadowOf(upload).receiveResult(camera.intent, Activity.RESULT_OK, null);
    }

    /** Hands the picked picture back to the authentication screen and submits it. */
    private static void submit(Activity auth, Activity screen, Activity upload) throws Exception {
        // Order matters. The upload's result reaches the screen before submit, and the test waits
        // for the screen to finish. It answers the ConfirmActivity the screen opened with OK, and
        // only then hands the screen's result to the authentication screen.
        giveResult(screen, upload);
        click(screen, R.id.tv_submit);
        waitFor(finished(screen));
        confirm(screen);
        giveResult(auth, screen);
    }

    private static void assertIcon(Activity activity, int drawable) {
        // tv_remind must hold styled text with exactly one ImageSpan; its drawable's resource id
        // tells which icon the screen chose.
        Spanned remind = (Spanned) ((TextView) activity.findViewById(R.id.tv_remind)).getText();
        ImageSpan[] icons = remind.getSpans(0, remind.length(), ImageSpan.class);
        assertEquals(1, icons.length);
        assertEquals(drawable, shadowOf(icons[0].getDrawable()).getCreatedFromResId());
    }

    private static int adapterCount(Activity activity, int listId) {
        // Counts the adapter's items, not laid-out children, so rows count even when the list is
        // never drawn.
        return ((ListView) activity.findViewById(listId)).getAdapter().getCount();
    }

    private static Callable<Boolean> inReview(final Activity activity, final int listId) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Builds the first row through the adapter on each poll, so the label follows the
                // adapter's current data; the list must already hold a row.
                return "认证中".equals(((TextView) row(activity, listId).findViewById(R.id.authenticate_now)).getText().toString());
            }
        };
    }
}
