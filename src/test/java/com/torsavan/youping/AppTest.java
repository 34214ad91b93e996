package com.torsavan.youping;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.pattern.util.HttpRequest;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import backend.StubServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric against the stand-in server on the address the manifest's server_url names. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static StubServer server;
    private static final List<Intent> STARTED = new ArrayList<Intent>();

    @Before
    public void startServer() throws Exception {
        STARTED.clear();
        if (server == null) {
            server = StubServer.start(Uri.parse(serverUrl()).getPort());
        }
    }

    /**
     * Each test runs as a new process of the app would: the screens' static state starts empty, and the event bus
     * is a new one, so screens of earlier tests (never destroyed) no longer answer its events.
     */
    @Before
    public void newProcess() throws Exception {
        com.torsavan.youping.activity.MainTabActivity.mProfile = null;
        com.torsavan.youping.activity.MainTabActivity.mMessageList.clear();
        com.torsavan.youping.fragment.MessageFragment.mTeamCommentList.clear();
        com.torsavan.youping.fragment.MessageFragment.mAuthenticationList.clear();
        com.torsavan.youping.activity.base.BaseCommentReportDetailActivity.mIssueConfig = null;
        ((java.util.Map<?, ?>) field(com.torsavan.youping.activity.CommentPersonReportDetailActivity.class, "mIssueMap")
                .get(null)).clear();
        field(org.greenrobot.eventbus.EventBus.class, "defaultInstance").set(null, null);
    }

    /** Lets replies still on their way land in this test, not in the screens of the next one: waits until none runs. */
    @After
    public void settle() throws Exception {
        ThreadPoolExecutor requests = requests();
        for (int quiet = 0, i = 0; quiet < 4 && i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = requests.getTaskCount() == requests.getCompletedTaskCount() ? quiet + 1 : 0;
            Thread.sleep(25);
        }
    }

    /** Waits until no request runs, leaving their replies queued on the main looper, not handled. */
    protected static void repliesQueued() throws Exception {
        ThreadPoolExecutor requests = requests();
        for (int i = 0; i < 400 && requests.getTaskCount() != requests.getCompletedTaskCount(); i++) {
            Thread.sleep(25);
        }
    }

    private static ThreadPoolExecutor requests() throws Exception {
        return (ThreadPoolExecutor) ((AsyncHttpClient) field(HttpRequest.class, "CLIENT").get(null)).getThreadPool();
    }

    protected static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    protected static String serverUrl() throws PackageManager.NameNotFoundException {
        ApplicationInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .getApplicationInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_META_DATA);
        return info.metaData.getString("server_url");
    }

    /** Lets the main looper run, with real time for the HTTP threads, until the condition holds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("condition not met in time");
    }

    protected static void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(lastToast());
            }
        });
    }

    /** Hands the finished child's result back to the activity that started it, as the host does. */
    protected static void giveResult(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Answers the ConfirmActivity the screen opened with its OK button. */
    protected static void confirm(Activity parent) throws Exception {
        android.pattern.dialog.ConfirmActivity confirm = follow(android.pattern.dialog.ConfirmActivity.class);
        click(confirm, R.id.pattern_confirm_ok);
        giveResult(parent, confirm);
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** The next activity the app started, or null. */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the app to start an activity of the given class and runs it as the host would. */
    protected static <T extends Activity> T follow(final Class<T> type) throws Exception {
        final Intent[] found = {null};
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Intent intent; (intent = nextStarted()) != null; ) {
                    STARTED.add(intent);
                }
                for (Intent intent : STARTED) {
                    if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                        found[0] = intent;
                    }
                }
                return found[0] != null;
            }
        });
        STARTED.remove(found[0]);
        return launch(type, found[0]);
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        assertTrue(view.performClick());
    }

    /** Whether the view was given an animation (the shake of a refused input). */
    protected static boolean shook(Activity activity, int id) {
        View view = activity.findViewById(id);
        return !shadowOf(view).getAnimations().isEmpty();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static int accounts;

    /** A phone number no other test has used in this run. */
    protected static String newPhone() {
        return String.format("139%08d", (System.nanoTime() / 1000 + ++accounts) % 100000000L);
    }

    /**
     * Registers an account on the stand-in server as a user of the app would (code from the stand-in's SMS outbox),
     * sets its real name and gender, and returns its token.
     */
    protected static String register(String phone, String password, String realname) throws Exception {
        call("GET", "/v1/auth/vcode?countrycode=CN&username=" + phone, null);
        String reply = call("POST", "/v1/auth/signup?countrycode=CN&username=" + phone + "&password=" + password
                + "&vcode=" + StubServer.latestCode(phone), null);
        String token = new org.json.JSONObject(reply).getString("token");
        call("POST", "/v1/user/profile?gender=1&realname=" + java.net.URLEncoder.encode(realname, "UTF-8"), token);
        return token;
    }

    /** Signs in through SignInActivity as a user would and returns the main screen it opens. */
    protected static com.torsavan.youping.activity.MainTabActivity signIn(String phone, String password) throws Exception {
        com.torsavan.youping.activity.SignInActivity signIn = launch(com.torsavan.youping.activity.SignInActivity.class, null);
        type(signIn, R.id.userNameEditText, phone);
        type(signIn, R.id.userPasswordEditText, password);
        click(signIn, R.id.btn_login);
        return follow(com.torsavan.youping.activity.MainTabActivity.class);
    }

    /** Calls the stand-in server directly, to set up what a test needs before it starts the app. */
    protected static String call(String method, String pathAndQuery, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(serverUrl() + pathAndQuery).openConnection();
        c.setRequestMethod(method);
        if (token != null) {
            c.setRequestProperty("Authorization", "Bearer " + token);
        }
        InputStream in = c.getInputStream();
        String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        return body;
    }
}
