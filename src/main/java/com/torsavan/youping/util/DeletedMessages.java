/*
 * Keeps one process-wide list of Message objects. The list is read once as JSON from Preferences
 * when the singleton is created, grows in memory through add, and is written back only when save
 * is called. getDeletedMessages hands out the live list, so changes made through it are also
 * stored by the next save.
 */
package com.torsavan.youping.util;

import android.pattern.util.Preferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torsavan.youping.model.message.Message;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class DeletedMessages {

    private static final String KEY_DELETED_MESSAGES = "deleted_messages";
    /**
     * Created eagerly, so the Preferences read in the constructor runs when this class is first
     * initialised.
     */
    private static DeletedMessages mInstance = new DeletedMessages();
    private ArrayList<Message> mMessageList = new ArrayList<Message>();

    private DeletedMessages() {
        String deletedMessages = Preferences.getInstance().getString(KEY_DELETED_MESSAGES);
        // With no stored value, the list stays the empty ArrayList from the field initialiser.
        if (!TextUtils.isEmpty(deletedMessages)) {
            // TypeToken keeps the generic element type, so Gson builds Message objects and not
            // maps.
            Type type = new TypeToken<ArrayList<Message>>() {
            }.getType();
            mMessageList = new Gson().fromJson(deletedMessages, type);
        }
    }

    public static DeletedMessages getInstance() {
        return mInstance;
    }

    public void save() {
        Preferences.getInstance().putString(KEY_DELETED_MESSAGES, new Gson().toJson(mMessageList));
    }

    public ArrayList<Message> getDeletedMessages() {
        return mMessageList;
    }

    public void add(Message message) {
        mMessageList.add(message);
    }
}
