/*
 * Keeps an ordered, capped trail of From entries, newest first, and carries it between Android
 * screens as a Parcelable under the key fromList. Callers build one with empty() or list(), attach
 * it with putToIntent or putToBundle, and read it back with fromIntent or fromBundle. Android
 * rebuilds it through CREATOR and the Parcel constructor. newAndPush never changes the receiver:
 * it copies the list, puts the new entry on top and drops the oldest when more than MAX_SIZE
 * remain. Most List methods forward straight to the LinkedList.
 */
package com.mx.welvilor.fromstack;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.GsonBuilder;

import com.google.gson.Gson;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

public class FromStack implements List<From>, Parcelable {

    /**
     * Index 0 is the top of the stack, because push and peekFirst both work at the head, so the
     * newest entry always sits first.
     */
    private LinkedList<From> list;
    /**
     * Upper bound that only newAndPush enforces, by dropping the tail. add, addAll and the Parcel
     * constructor do not check it.
     */
    public static final int MAX_SIZE = 50;
    /**
     * The same key is used for Intent extras and Bundle entries, so fromIntent and fromBundle read
     * what the matching put methods wrote.
     */
    public static final String FROM_LIST = "fromList";

    /**
     * Shared Gson built lazily by getGson. It is volatile so the double-checked lock there
     * publishes a fully built object to other threads.
     */
    private static volatile Gson gson;

    public static FromStack empty() {
        return new FromStack();
    }

    /**
     * Returns null both for a null bundle and when nothing was stored under FROM_LIST.
     */
    public static FromStack fromBundle(final Bundle bundle) {
        if (bundle != null) {
            return bundle.getParcelable(FROM_LIST);
        }
        return null;
    }

    public static FromStack fromIntent(final Intent intent) {
        if (intent != null) {
            return intent.getParcelableExtra(FROM_LIST);
        }
        return null;
    }

    /**
     * The first null test skips the lock once the instance exists. The second test, inside the
     * lock, stops two threads that both passed the first test from each creating one.
     */
    public static Gson getGson() {
        if (gson == null) {
            synchronized (FromStack.class) {
                if (gson == null) {
                    gson = new GsonBuilder().create();
                }
            }
        }
        return gson;
    }

    /**
     * Each non-null item is pushed onto the head, so the last argument ends on top: list(a, b)
     * gives [b, a]. Null or empty input yields an empty stack, never null.
     */
    public static FromStack list(final From... items) {
        if (items == null || items.length == 0) {
            return new FromStack();
        }

        FromStack fromStack = new FromStack();
        for (From f : items) {
            if (f == null) {
                continue;
            }
            fromStack.list.push(f);
        }
        return fromStack;
    }

    /**
     * Wraps a single From in a one-entry stack. A null bundle or from leaves the bundle untouched.
     */
    public static void putToBundle(final Bundle bundle,
            final From from) {
        if (bundle == null || from == null) {
            return;
        }
        putToBundle(bundle, FromStack.list(from));
    }

    public static void putToBundle(final Bundle bundle,
            final FromStack fromStack) {
        if (bundle == null || fromStack == null) {
            return;
        }
        bundle.putParcelable(FROM_LIST, fromStack);
    }

    /**
     * Works like the Bundle form: nulls are ignored, and one From becomes a one-entry stack.
     */
    public static void putToIntent(final Intent intent,
            final From from) {
        if (intent == null || from == null) {
            return;
        }
        putToIntent(intent, FromStack.list(from));
    }

    public static void putToIntent(final Intent intent,
            final FromStack fromStack) {
        if (intent == null || fromStack == null) {
            return;
        }
        intent.putExtra(FROM_LIST, fromStack);
    }

    private FromStack() {
        list = new LinkedList<>();
    }

    @Override
    public boolean add(From from) {
        return list.add(from);
    }

    @Override
    public void add(int index, From element) {
        list.add(index, element);
    }

    @Override
    public boolean addAll(Collection<? extends From> c) {
        return list.addAll(c);
    }

    @Override
    public boolean addAll(int index, Collection<? extends From> c) {
        return list.addAll(index, c);
    }

    @Override
    public void clear() {
        list.clear();
    }

    @Override
    public boolean contains(Object o) {
        return list.contains(o);
    }

    @Override
    public boolean containsAll(Collection<?> c) {
        return list.containsAll(c);
    }

    @Override
    public From get(int index) {
        return list.get(index);
    }

    @Override
    public int indexOf(Object o) {
        return list.indexOf(o);
    }

    @Override
    public boolean isEmpty() {
        return list.isEmpty();
    }

    @Override
    public Iterator<From> iterator() {
        return list.iterator();
    }

    @Override
    public int lastIndexOf(Object o) {
        return list.lastIndexOf(o);
    }

    @Override
    public ListIterator<From> listIterator() {
        return list.listIterator();
    }

    @Override
    public ListIterator<From> listIterator(int index) {
        return list.listIterator(index);
    }

    @Override
    public boolean remove(Object o) {
        return list.remove(o);
    }

    @Override
    public From remove(int index) {
        return list.remove(index);
    }

    @Override
    public boolean removeAll(Collection<?> c) {
        return list.removeAll(c);
    }

    @Override
    public boolean retainAll(Collection<?> c) {
        return list.retainAll(c);
    }

    @Override
    public From set(int index, From element) {
        return list.set(index, element);
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public List<From> subList(int fromIndex, int toIndex) {
        throw new RuntimeException("Not implemented");
    }

    @Override
    public Object[] toArray() {
        return list.toArray();
    }

    @Override
    public <T> T[] toArray(T[] a) {
        return list.toArray(a);
    }

    @Override
    public String toString() {
        // Serializes only the entries, so the text is a JSON array in top-first order.
        return FromStack.getGson().toJson(list);
    }

    /**
     * Make a new copy; push() a From and return <br/>
     */
    public FromStack newAndPush(final From from) {

        // A null entry returns the receiver itself rather than a copy, so callers cannot assume
        // they get a distinct object.
        if (from == null) {
            return this;
        }

        // The copy is made first so the caller's stack is never modified, and holders of the
        // original keep their trail.
        FromStack copied = new FromStack(this);
        // When an equal entry is already on top, the copy comes back unchanged, so repeated visits
        // to one screen do not stack duplicates.
        if (from.equals(copied.list.peekFirst())) {
            return copied;
        }
        copied.list.push(from);

        // A push adds one entry, so one removal restores the cap: 50 entries plus a new one gives
        // 51, and removeLast drops the oldest to leave 50.
        if (copied.size() > MAX_SIZE) {
            copied.list.removeLast();
        }
        return copied;
    }

    private FromStack(FromStack origin) {
        // Copies the element references into a new LinkedList, so the From objects themselves are
        // shared with the origin.
        list = new LinkedList<>(origin.list);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The size is written first so the Parcel constructor knows how many From records follow.
        // The loop writes from head to tail.
        dest.writeInt(list.size());
        for (From from : list) {
            from.writeToParcel(dest, flags);
        }
    }

    /**
     * Android uses this to rebuild the stack for getParcelable and getParcelableExtra.
     */
    public static final Creator<FromStack> CREATOR = new Creator<FromStack>() {
        public FromStack createFromParcel(Parcel source) {
            return new FromStack(source);
        }

        public FromStack[] newArray(int size) {
            return new FromStack[size];
        }
    };

    public FromStack(Parcel in) {
        list = new LinkedList<From>();
        // Reads records in the order writeToParcel wrote them and appends each with add, so the
        // top-first order survives the round trip. This must stay in step with writeToParcel.
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            list.add(new From(in));
        }
    }
}
