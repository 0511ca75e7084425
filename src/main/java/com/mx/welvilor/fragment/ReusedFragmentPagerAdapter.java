/*
 * Backs a ViewPager with fragments that are recycled between pages, instead of keeping one
 * fragment per page. The ViewPager's instantiateItem, destroyItem and setPrimaryItem calls only
 * record PageItem entries and hand back an ItemHolder placeholder. finishUpdate then replays those
 * entries in one fragment transaction. Fragments of destroyed pages are cached, new pages take
 * cached fragments and receive fresh arguments from getItemArguments, leftover cached fragments
 * are removed, and the primary fragment gets menu visibility and its lifecycle cap. Subclasses
 * supply getItem for new fragments and can refuse caching or reuse through isCacheable and
 * isReusable.
 */
package com.mx.welvilor.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.PagerAdapter;

import com.mx.welvilor.utils.Logger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public abstract class ReusedFragmentPagerAdapter extends PagerAdapter {
    private static final String TAG = "DetailFragment-reused";

    @SuppressLint("WrongConstant")
    @IntDef({FragmentStatePagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT})
    @Retention(RetentionPolicy.SOURCE)
    private @interface Behavior {
    }

    private final FragmentManager fragmentManager;
    /**
     * Chooses how visibility is signalled. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, non-primary
     * fragments are capped at STARTED through setMaxLifecycle; otherwise setUserVisibleHint is
     * used.
     */
    private final int behavior;

    public ReusedFragmentPagerAdapter(@NonNull FragmentManager fm) {
        // 0 equals BEHAVIOR_SET_USER_VISIBLE_HINT, so this constructor signals visibility through
        // user visible hints.
        this(fm, 0);
    }

    /**
     * Operations the ViewPager has recorded since startUpdate. finishUpdate reads them in three
     * passes and then clears the list.
     */
    private List<PageItem> items = new ArrayList<>(3);
    /**
     * Fragments of pages destroyed in the current update, waiting to be reused. Reuse takes from
     * the tail, and finishUpdate removes the rest before it returns, so nothing stays cached
     * between updates.
     */
    private LinkedList<Fragment> detachedFragments = new LinkedList<>();
    /**
     * Opened at the start of finishUpdate and set to null after the commit. destroyFragment and
     * attachFragment queue their work on it, so they rely on it being open.
     */
    private FragmentTransaction fragmentTransaction = null;
    private Fragment currentPrimaryFragment = null;
    /**
     * Makes removeRestoredFragments run only on this adapter's first finishUpdate.
     */
    private boolean restoredFragmentsRemoved = false;

    /**
     * Returns the Bundle stored in each page's ItemHolder. When a cached fragment is reused for
     * that page, this Bundle is marked with a _re_init_ flag and then copied into the fragment's
     * arguments.
     */
    protected abstract Bundle getItemArguments(int position);

    /**
     * Return the Fragment associated with a specified position.
     */
    @NonNull
    public abstract Fragment getItem(int position);

    /**
     * Used only to build fragment tags and log lines. With this default, tags follow page
     * positions.
     */
    public long getItemId(int position) {
        return position;
    }

    public ReusedFragmentPagerAdapter(@NonNull FragmentManager fm, @Behavior int behavior) {
        this.fragmentManager = fm;
        this.behavior = behavior;
    }


    @Override
    public void startUpdate(@NonNull ViewGroup container) {
        // Fragment tags and the add call are both built from the container id, so a ViewPager
        // without an id is rejected.
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this
                    + " requires a view id");
        }
        // Starts each update with no recorded operations.
        items.clear();

    }


    @Override
    public void finishUpdate(@NonNull ViewGroup container) {
        fragmentTransaction = fragmentManager.beginTransaction();
        // Any fragment tagged for this container that is already in the manager is removed once.
        // saveState keeps nothing, so the adapter has no way to reattach such fragments.
        if (!restoredFragmentsRemoved) {
            restoredFragmentsRemoved = true;
            removeRestoredFragments(container);
        }

        boolean hasNewDetached = false;
        boolean hasNewAttached = false;
        //先将ViewPager中抛出的消失的page放入缓存
        for (PageItem item : items) {
            if (item.type == PageItem.TYPE_DESTROY) {
                ItemHolder holder = (ItemHolder) item.object;
                Fragment f = holder.getFragment();
                if (f != null) {
                    // Fragments that are not cacheable are removed right away and are never
                    // offered for reuse.
                    if (isCacheable(f)) {
                        detachedFragments.add(f);
                    } else {
                        destroyFragment(f);
                        hasNewDetached = true;
                    }
                    Logger.d(TAG, "Caching item #" + getItemId(item.position) + ": f=" + f.toString() + " v=" + f.getView() +
                            "\tc:" + (currentPrimaryFragment == null ? null : currentPrimaryFragment.toString()));
                }
            }
        }

        //再处理添加和retiring
        for (PageItem item : items) {
            //最终展示的page,将page的Fragment添加到ViewGroup
            if (item.type == PageItem.TYPE_INSTANTIATE) {
                Fragment f = null;
                ItemHolder holder = (ItemHolder) item.object;
                // pollLast hands out the most recently cached fragment. For example, if one update
                // destroys page 0 and instantiates page 3, page 3 receives page 0's fragment.
                if (isReusable(item.position)) {
                    //尝试重复使用缓存中滑走的Fragment
                    f = detachedFragments.pollLast();
                }
                if (f != null) {
                    holder.setFragment(f);
                    Bundle savedState = holder.getState();
                    if (savedState != null) {
                        // The flag goes into the page's Bundle, which becomes the fragment's
                        // arguments just below.
                        savedState.putBoolean("_re_init_", true);
                    }
                    Logger.d(TAG, "Reusing item #" + getItemId(item.position) + ": f=" + f.toString() + " v=" + f.getView() +
                            "\tc:" + (currentPrimaryFragment == null ? null : currentPrimaryFragment.toString()));
                    Bundle arguments = f.getArguments();
                    // Existing arguments are cleared and refilled in place rather than replaced,
                    // so the fragment keeps the same Bundle object.
                    if (arguments != null) {
                        arguments.clear();
                        if (savedState != null) {
                            arguments.putAll(savedState);
                        }
                    } else {
                        f.setArguments(savedState);
                    }

                    // A reused fragment that is not primary is hidden from the menu and marked not
                    // visible. setPrimaryFragment later makes the selected fragment visible.
                    if (f != currentPrimaryFragment) {
                        f.setMenuVisibility(false);
                        f.setUserVisibleHint(false);
                    }
                } else {
                    // When nothing is cached, or reuse is refused for this position, a fresh
                    // fragment from getItem is added to the container.
                    holder.setFragment(attachFragment(item.container, item.position));
                    hasNewAttached = true;
                }
            }
        }

        //清理缓存中未被复用的Fragment
        Fragment elder = detachedFragments.poll();
        // Cached fragments that no new page took are removed in this same transaction.
        while (elder != null) {
            destroyFragment(elder);
            elder = detachedFragments.poll();
            hasNewDetached = true;
        }

        //找出最终展示的Fragment
        for (PageItem item : items) {
            // The selected entry is applied only after all adds and removals, so its holder
            // already has a fragment.
            if (item.type == PageItem.TYPE_SELECTED) {
                ItemHolder holder = (ItemHolder) item.object;
                setPrimaryFragment(holder.getFragment());
            }
        }

        //最后提交修改事务
        if (fragmentTransaction != null && ((!detachedFragments.isEmpty() || hasNewDetached)
                || hasNewAttached || !fragmentTransaction.isEmpty())) {
            // Runs only when this update queued any fragment operation.
            fragmentTransaction.commitNowAllowingStateLoss();
            fragmentTransaction = null;
        }

        // Applied entries are discarded.
        items.clear();
    }

    private void removeRestoredFragments(ViewGroup container) {
        // Matches tags made by makeFragmentName for this container. Tags ending in nocache match
        // as well, because the suffix comes after the prefix.
        String prefix = "android:switcher:" + container.getId() + ":";
        for (Fragment f : fragmentManager.getFragments()) {
            if (f != null && f.getTag() != null && f.getTag().startsWith(prefix)) {
                destroyFragment(f);
            }
        }
    }

    /**
     * Queues the removal. If the removed fragment was primary, the reference is dropped so
     * setPrimaryFragment treats the next selection as a change.
     */
    private void destroyFragment(Fragment elder) {
        Logger.i(TAG, "cache doDestroy");
        fragmentTransaction.remove(elder);
        if (elder == currentPrimaryFragment) {
            currentPrimaryFragment = null;
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // No fragment is assigned yet; finishUpdate fills the holder later. Until then,
        // isViewFromObject returns false for this page.
        ItemHolder holder = new ItemHolder(position);
        holder.setState(getItemArguments(position));
        items.add(new PageItem(container, position, holder, PageItem.TYPE_INSTANTIATE));

        return holder;
    }


    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Only recorded here; finishUpdate decides whether the fragment is cached or removed.
        items.add(new PageItem(container, position, object, PageItem.TYPE_DESTROY));
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // ViewPager may call this many times. finishUpdate applies each entry, but
        // setPrimaryFragment does nothing when the fragment is unchanged.
        items.add(new PageItem(container, position, object, PageItem.TYPE_SELECTED));
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return ((ItemHolder) o).getFragment() != null && ((ItemHolder) o).getFragment().getView() == view;
    }

    @Override
    public void restoreState(@Nullable Parcelable state, @Nullable ClassLoader loader) {
    }


    /**
     * No page state is kept. After recreation, removeRestoredFragments clears the old fragments
     * and the pages are rebuilt from getItem and getItemArguments.
     */
    @Override
    public @Nullable
    Parcelable saveState() {
        return null;
    }

    /**
     * Builds the tag format; for example, container id 7 and item id 2 give android:switcher:7:2.
     */
    private static String makeFragmentName(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }

    private Fragment attachFragment(ViewGroup container, int position) {
        final long itemId = getItemId(position);
        final Fragment fragment = getItem(position);
        String tag = makeFragmentName(container.getId(), itemId);
        // A nocache suffix marks fragments that the subclass excluded from caching.
        if (!isCacheable(fragment)) {
            tag += "nocache";
        }
        fragmentTransaction.add(container.getId(), fragment, tag);

        if (fragment != currentPrimaryFragment) {
            fragment.setMenuVisibility(false);
            if (behavior == FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                fragmentTransaction.setMaxLifecycle(fragment, Lifecycle.State.STARTED);
            } else {
                fragment.setUserVisibleHint(false);
            }
        }
        return fragment;
    }

    protected boolean isCacheable(Fragment fragment) {
        return true;
    }

    protected boolean isReusable(int position) {
        return true;
    }

    /**
     * Moves primary status from the old fragment to the new one. The old fragment loses menu
     * visibility and is either capped at STARTED or given a false visible hint. The new fragment
     * gets menu visibility and is either allowed RESUMED or given a true hint. A transaction is
     * opened if none is open, so the caps can be queued.
     */
    private void setPrimaryFragment(Fragment primaryFragment) {
        if (primaryFragment != currentPrimaryFragment) {
            if (currentPrimaryFragment != null) {
                currentPrimaryFragment.setMenuVisibility(false);

                if (behavior == FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                    if (fragmentTransaction == null) {
                        fragmentTransaction = fragmentManager.beginTransaction();
                    }
                    fragmentTransaction.setMaxLifecycle(currentPrimaryFragment, Lifecycle.State.STARTED);
                } else {
                    currentPrimaryFragment.setUserVisibleHint(false);
                }
            }
            primaryFragment.setMenuVisibility(true);
            if (behavior == FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                if (fragmentTransaction == null) {
                    fragmentTransaction = fragmentManager.beginTransaction();
                }
                fragmentTransaction.setMaxLifecycle(primaryFragment, Lifecycle.State.RESUMED);
            } else {
                primaryFragment.setUserVisibleHint(true);
            }

            currentPrimaryFragment = primaryFragment;
        }
    }

    /**
     * Page key returned to the ViewPager. It holds the page's argument Bundle from instantiateItem
     * and the fragment set in finishUpdate, which may be new or reused. The position argument is
     * not stored.
     */
    public static class ItemHolder {
        Fragment fragment;
        Bundle state;

        public ItemHolder(int position) {

        }

        public void setState(Bundle state) {
            this.state = state;
        }

        public Fragment getFragment() {
            return fragment;
        }

        public Bundle getState() {
            return state;
        }

        public void setFragment(Fragment fragment) {
            this.fragment = fragment;
        }
    }

    /**
     * One recorded ViewPager call; the TYPE_ value says which of the three calls it was.
     */
    public static class PageItem {

        public PageItem(ViewGroup container, int position, Object object, int type) {
            this.container = container;
            this.position = position;
            this.object = object;
            this.type = type;
        }

        public static final int TYPE_INSTANTIATE = 0;
        public static final int TYPE_DESTROY = 1;
        public static final int TYPE_SELECTED = 2;

        public ViewGroup container;
        public int position;
        public Object object;
        public int type;

    }
}
