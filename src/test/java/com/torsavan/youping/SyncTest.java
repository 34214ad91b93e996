/*
 * Tests that the app uploads the device's address book to the server. A ContentProvider registered
 * under the contacts authority keeps the phone rows that are inserted into it. contact() registers
 * a user on the server and adds that user's number to the provider. recommends() polls the
 * server's colleague recommendations until that number appears. One test covers the upload at
 * sign-in and the settings screen's manual sync, then checks that after the auto-sync box is
 * clicked a later sign-in uploads nothing. The other test covers the sync step of sign-up.
 */
package com.torsavan.youping;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.CheckBox;

import com.torsavan.youping.activity.MainTabActivity;
import com.torsavan.youping.activity.SettingsActivity;
import com.torsavan.youping.activity.SignUpSyncActivity;
import com.torsavan.youping.activity.SyncContactActivity;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static com.torsavan.youping.TeamTest.json;
import static com.torsavan.youping.TeamTest.signedIn;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class SyncTest extends AppTest {

    /** The device's address book: phone rows (contact id, display name, number) as the host holds them. */
    public static class Contacts extends ContentProvider {
        private final List<Object[]> rows = new ArrayList<Object[]>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(new Object[]{values.getAsLong(Phone.CONTACT_ID), values.getAsString(Phone.DISPLAY_NAME),
                    values.getAsString(Phone.NUMBER)});
            return uri;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Each output row follows the caller's projection order. Any column other than
            // CONTACT_ID and DISPLAY_NAME gets the number. Selection, args and order are ignored,
            // so every stored row is returned.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = projection[i].equals(Phone.CONTACT_ID) ? row[0]
                            : projection[i].equals(Phone.DISPLAY_NAME) ? row[1] : row[2];
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Last contact id handed out; contact() increments it before use, so the first id is 1.
     */
    private static long contacts;

    @Before
    public void addressBook() {
        // Registering under ContactsContract.AUTHORITY sends both the app's contact queries and
        // contact()'s inserts to this provider. Granting READ_CONTACTS lets a permission check for
        // reading contacts pass.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
    }

    @Test
    public void theStartAndTheSettingsUploadTheAddressBookUntilAutoSyncIsTurnedOff() throws Exception {
        String phone = newPhone();
        final String token = register(phone, "secret1", "王管理");
        // This contact is in the address book before sign-in, so the sign-in alone has to get it
        // uploaded.
        String atStart = contact("张同学");
        MainTabActivity main = signedIn(phone);
        recommends(token, atStart);

        // Selects the tab of tv_tab_3, opens settings from its right top-bar button, and from
        // there opens the contact sync screen.
        main.onTabSelect(main.findViewById(R.id.tv_tab_3));
        main.onRightClicked(null);
        click(follow(SettingsActivity.class), R.id.tv_sync_contact);
        SyncContactActivity sync = follow(SyncContactActivity.class);
        ((CheckBox) sync.findViewById(R.id.cb_auto_sync)).performClick();
        // Added after the click, so only the manual sync button can upload it. The success toast
        // must show before the server recommends it.
        String byHand = contact("李同学");
        click(sync, R.id.tv_sync);
        waitForToast("同步成功");
        recommends(token, byHand);

        // A third contact added after auto-sync was turned off must not appear in the raw
        // recommendation reply after a new sign-in and one second of idle time.
        String later = contact("赵同学");
        signedIn(phone);
        idleFor(1000);
        assertFalse(call("GET", "/v1/colleague/rcmd", token).contains(later));
    }

    @Test
    public void theSignUpStepUploadsTheAddressBookAndGoesOn() throws Exception {
        String phone = newPhone();
        String token = register(phone, "secret1", "王管理");
        signedIn(phone);
        String added = contact("钱同学");
        // Opens the sign-up sync step directly. Its sync button uploads the contact, and the
        // screen then moves on to MainTabActivity.
        SignUpSyncActivity signUpSync = launch(SignUpSyncActivity.class, null);
        click(signUpSync, R.id.tv_sync);
        recommends(token, added);
        follow(MainTabActivity.class);
    }

    /** A registered user with the name, put in the device's address book; returns the phone. */
    private static String contact(String name) throws Exception {
        String phone = newPhone();
        register(phone, "secret1", name);
        ContentValues values = new ContentValues();
        // Pre-increment keeps ids unique within the provider.
        values.put(Phone.CONTACT_ID, ++contacts);
        values.put(Phone.DISPLAY_NAME, name);
        // Stores the number split with a space and a dash, e.g. 12345678901 becomes "123
        // 4567-8901". The server must still end up recommending the plain number that recommends()
        // compares against.
        values.put(Phone.NUMBER, phone.substring(0, 3) + " " + phone.substring(3, 7) + "-" + phone.substring(7));
        RuntimeEnvironment.getApplication().getContentResolver().insert(Phone.CONTENT_URI, values);
        return phone;
    }

    /** Waits for the server to recommend the user of the phone, found in the uploaded address book. */
    private static void recommends(final String token, final String phone) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Each poll fetches /v1/colleague/rcmd and succeeds once any listed entry's
                // cellphone equals the phone. The check is handed to waitFor, which repeats it
                // until it returns true.
                JSONArray list = json(AppTest.call("GET", "/v1/colleague/rcmd", token)).getJSONArray("list");
                for (int i = 0; i < list.length(); i++) {
                    if (phone.equals(list.getJSONObject(i).optString("cellphone"))) {
                        return true;
                    }
                }
                return false;
            }
        });
    }
}
