/*
 * Represents one row of the music search screen, whose type marks it as a suggestion, history
 * word, history footer or typed query. It is parcelled as type then text. queryHistoryFromDB
 * builds the history rows from the local database.
 */
package com.mx.quavefen.ugckit.module.effect.bgm2.module;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import lib.app.core.db.DbHelper;
import com.mx.welvilor.utils.AppUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class MusicSearchItem implements Parcelable {
    public static final Creator<MusicSearchItem> CREATOR = new Creator<MusicSearchItem>() {
        public MusicSearchItem createFromParcel(Parcel in) {
            return new MusicSearchItem(in);
        }

        public MusicSearchItem[] newArray(int size) {
            return new MusicSearchItem[size];
        }
    };
    public static final int TYPE_HISTORY = 1;
    public static final int TYPE_HISTORY_FOOTER = 2;
    public static final int TYPE_QUERY = 3;
    public static final int TYPE_SUGGESTION = 0;
    public String text;
    public int type;

    // Reads the latest search words; a footer item follows when any exist.
    public static List<MusicSearchItem> queryHistoryFromDB(int limit) {
        LinkedList<MusicSearchItem> items = new LinkedList<>();
        ArrayList<String> words = new ArrayList<>();
        Cursor c = null;
        try {
            // Newest words come first by searchTime, at most limit rows. Any exception is
            // swallowed, so a failed read yields only the words gathered before it.
            c = DbHelper.getInstance().getReadableDatabase().query("search_music_history", new String[]{"word"}, null, null, null, null, "searchTime DESC", String.valueOf(limit));
            while (c.moveToNext()) {
                words.add(c.getString(c.getColumnIndex("word")));
            }
        } catch (Exception e) {
        } finally {
            DbHelper.closeCursor(c);
        }
        // Example: words "a" and "b" give [a (type 1), b (type 1), "" (type 2)]; no words gives an
        // empty list with no footer. The literals 1 and 2 equal TYPE_HISTORY and
        // TYPE_HISTORY_FOOTER.
        if (!AppUtils.isEmpty(words)) {
            Iterator it = words.iterator();
            while (it.hasNext()) {
                items.add(new MusicSearchItem((String) it.next(), 1));
            }
            items.add(new MusicSearchItem("", 2));
        }
        return items;
    }

    public MusicSearchItem(String text, int type) {
        this.text = text;
        this.type = type;
    }

    public boolean isSearchHistory() {
        return this.type == 1;
    }

    public boolean isSearchHistoryFooter() {
        return this.type == 2;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Writes type before text; the private Parcel constructor reads them back in that same order.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeString(this.text);
    }

    private MusicSearchItem(Parcel parcel) {
        this.type = parcel.readInt();
        this.text = parcel.readString();
    }
}
