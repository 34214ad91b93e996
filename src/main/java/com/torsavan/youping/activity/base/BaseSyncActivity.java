package com.torsavan.youping.activity.base;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.torsavan.youping.R;
import com.torsavan.youping.callback.IContactCallback;
import com.torsavan.youping.controller.ContactController;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Uploads the device's address book through ContactController: automatically from the main screen,
 * or when the user taps tv_sync on the sync screens.
 */
public class BaseSyncActivity extends CommentActivity implements IContactCallback {

    /**
     * One entry of the uploaded address book: the display name and the phone numbers under it.
     */
    public static class Contact {
        public String name;
        public ArrayList<String> phones = new ArrayList<>();
    }

    private static final int REQUEST_PERMISSIONS = 0x53;
    private static final String[] PERMISSIONS = {Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private boolean mIsRequestingPermissions;
    /** A sync waits for the contacts permission. */
    private boolean mIsSyncPending;
    /** The running sync was started by the user, who is told the outcome. */
    private boolean mIsSyncByUser;

    /**
     * Asks for the runtime permissions the app needs (contacts for the sync, storage for the
     * pictures) that are not granted yet.
     */
    protected void requestPermissions() {
        if (mIsRequestingPermissions) {
            return;
        }
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            mIsRequestingPermissions = true;
            ActivityCompat.requestPermissions(this, missing.toArray(new String[missing.size()]), REQUEST_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSIONS) {
            mIsRequestingPermissions = false;
            if (mIsSyncPending && hasContactsPermission()) {
                startSyncContact();
            }
        }
    }

    private boolean hasContactsPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Reads the address book off the main thread and uploads it. Without the contacts permission
     * it is asked for first, and the sync runs once it is granted.
     */
    public void startSyncContact() {
        if (!hasContactsPermission()) {
            mIsSyncPending = true;
            requestPermissions();
            return;
        }
        mIsSyncPending = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<Contact> contacts = readContacts();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        new ContactController(BaseSyncActivity.this, BaseSyncActivity.this).uploadContacts(contacts);
                    }
                });
            }
        }).start();
    }

    private ArrayList<Contact> readContacts() {
        LinkedHashMap<Long, Contact> contacts = new LinkedHashMap<>();
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER},
                    null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                String number = cursor.getString(2);
                if (TextUtils.isEmpty(number)) {
                    continue;
                }
                Contact contact = contacts.get(cursor.getLong(0));
                if (contact == null) {
                    contact = new Contact();
                    contact.name = cursor.getString(1);
                    contacts.put(cursor.getLong(0), contact);
                }
                // "138 0013-8000" is stored as "13800138000".
                contact.phones.add(number.replaceAll("[\\s-]", ""));
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return new ArrayList<>(contacts.values());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sync:
                mIsSyncByUser = true;
                startSyncContact();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * A sync the user started is reported. On a screen that offers tv_skip (the sign-up step)
     * success then goes on the way tv_skip does. The automatic sync is silent.
     */
    @Override
    public void onContactUploaded(boolean result, String message) {
        if (!mIsSyncByUser) {
            return;
        }
        mIsSyncByUser = false;
        if (result) {
            showCustomToast("同步成功");
            View skip = findViewById(R.id.tv_skip);
            if (skip != null) {
                onClick(skip);
            }
        } else {
            showCustomToast(message);
        }
    }
}
