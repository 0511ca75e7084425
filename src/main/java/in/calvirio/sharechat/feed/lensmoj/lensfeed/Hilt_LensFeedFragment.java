/*
 * Gives a generic post-grid fragment a lazily created dependency component, injects the concrete
 * LensFeedFragment on first attach, and wraps its context, inflater and view-model factory around
 * that component. The type parameter is only passed through to BasePostGridFragment.
 * injectIfNeeded fills componentManager and disableGetContextFix the first time it runs, and every
 * later getContext and onAttach call reuses them. Injection depends on an attach callback, and the
 * activity overload checks that a repeat attach targets the same activity.
 */
package in.calvirio.sharechat.feed.lensmoj.lensfeed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import in.calvirio.sharechat.feed.base.BasePostGridFragment;
import in.calvirio.sharechat.feed.base.PostGridPresenter;

import android.content.ContextWrapper;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;

public abstract class Hilt_LensFeedFragment<T extends PostGridPresenter> extends BasePostGridFragment<T> implements GeneratedComponentManager<Object> {
    /**
     * Created lazily from the host context and kept for the fragment's lifetime, since nothing
     * here clears it.
     */
    public ContextWrapper componentManager;
    /**
     * Volatile so a thread skipping the lock never observes a half-constructed manager.
     */
    public volatile FragmentComponentManager component;
    public boolean disableGetContextFix;
    public final Object componentLock = new Object();
    /**
     * One flag covers both attach overloads, which keeps injection to a single call.
     */
    public boolean injected = false;

    // Wraps the host context once so lookups resolve against this fragment's component.
    public final void injectIfNeeded() {
        if (this.componentManager == null) {
            this.componentManager = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // Captured alongside the wrapper so that getContext can choose between null and the
            // wrapper when there is no host context.
            this.disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final Object generatedComponent() {
        if (this.component == null) {
            // The re-check under componentLock makes sure only one FragmentComponentManager is
            // ever created, even when two threads race.
            synchronized (this.componentLock) {
                if (this.component == null) {
                    this.component = new FragmentComponentManager(this);
                }
            }
        }
        return this.component.generatedComponent();
    }

    @Override
    public final Context getContext() {
        Context context = null;
        // With no host context and the flag false, the caller gets null; with the flag true it
        // falls through and gets the stored wrapper.
        if (super.getContext() == null) {
            if (!this.disableGetContextFix) {
                return context;
            }
        }
        injectIfNeeded();
        return this.componentManager;
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the default factory so component-provided view models are available, with the
        // fragment's normal factory as the delegate.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        injectIfNeeded();
        // Marked injected first, so even if the cast throws, no second attempt is made;
        // generatedComponent must yield a LensFeedEntryPoint and this must be a LensFeedFragment.
        if (!this.injected) {
            this.injected = true;
            ((LensFeedEntryPoint) generatedComponent()).injectLensFeedFragment((LensFeedFragment) this);
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        // The cloned inflater uses a wrapper bound to this fragment, so inflated views reach the
        // same component as getContext.
        return onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper fragmentComponentContext = this.componentManager;
        boolean z = true;
        // False only when a wrapper already exists and its activity differs from the attaching
        // one, for example when the fragment is reattached to a new activity.
        if (!(fragmentComponentContext == null || FragmentComponentManager.findActivity(fragmentComponentContext) == activity)) {
            z = false;
        }
        Preconditions.checkState(z, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        injectIfNeeded();
        if (!this.injected) {
            this.injected = true;
            ((LensFeedEntryPoint) generatedComponent()).injectLensFeedFragment((LensFeedFragment) this);
        }
    }
}
