/*
 * An immutable comment line, plus a helper that appends one to a room's observable comment list.
 */
package app.modules.live.message.model;

import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;

/** One line of a live room's comments: who wrote it and what. */
public class LiveMessage {
    public final String userId;
    public final String userName;
    public final String text;

    public LiveMessage(String userId, String userName, String text) {
        this.userId = userId;
        this.userName = userName;
        this.text = text;
    }

    /** Adds the message at the end of the room's comments, as a new list (the list view takes each list whole). */
    public static void append(MutableLiveData<List<LiveMessage>> messages, LiveMessage message) {
        // The current list is copied, or an empty one is started, so the old list object is never
        // changed and observers receive a new instance.
        List<LiveMessage> list = messages.getValue() == null ? new ArrayList<>() : new ArrayList<>(messages.getValue());
        list.add(message);
        messages.setValue(list);
    }
}
