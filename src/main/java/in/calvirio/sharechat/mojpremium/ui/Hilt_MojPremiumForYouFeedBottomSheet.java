/*
 * Supplies a transparent bottom sheet with a lazily created dependency component, injects
 * MojPremiumForYouFeedBottomSheet on its first attach, and routes its context, inflater and
 * view-model factory through that component. The first injectIfNeeded call sets componentManager
 * and disableGetContextFix, which getContext and both attach overloads then read.
 * onAttach(Context) can be overridden, so subclasses must keep the super call for injection to
 * run. A second activity attach is allowed only for the same activity.
 */
package in.calvirio.sharechat.mojpremium.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import moj.core.base.TransparentBottomSheetFragment;

import android.content.ContextWrapper;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;

public abstract class Hilt_MojPremiumForYouFeedBottomSheet extends TransparentBottomSheetFragment implements GeneratedComponentManager<Object> {
    /**
     * Holds the wrapper made from the first host context; nothing in this class replaces or clears
     * it.
     */
    public ContextWrapper componentManager;
    /**
     * Volatile so that the fast-path null check only sees a manager that is fully built.
     */
    public volatile FragmentComponentManager component;
    public boolean disableGetContextFix;
    public final Object componentLock = new Object();
    /**
     * Prevents a second injection when both onAttach overloads are invoked.
     */
    public boolean injected = false;

    // Wraps the host context once so lookups resolve against this fragment's component.
    public final void injectIfNeeded() {
        if (this.componentManager == null) {
            this.componentManager = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // Paired with the wrapper creation; it matters only to getContext when the host
            // context is gone.
            this.disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final Object generatedComponent() {
        if (this.component == null) {
            // Re-checking inside the lock guarantees a single manager even if several threads
            // enter at once.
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
        // Without a host context this yields null, unless the flag is true, in which case
        // injectIfNeeded runs and the wrapper is returned.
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
        // Adds the component's view-model factories in front of the sheet's default factory, which
        // serves as the delegate.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        injectIfNeeded();
        // The flag flips before injection, so a failed cast is not retried; the component must be
        // a MojPremiumForYouFeedEntryPoint and this a MojPremiumForYouFeedBottomSheet.
        if (!this.injected) {
            this.injected = true;
            ((MojPremiumForYouFeedEntryPoint) generatedComponent()).injectMojPremiumForYouFeedBottomSheet((MojPremiumForYouFeedBottomSheet) this);
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        // The cloned inflater carries a wrapper bound to this sheet, keeping inflated views on the
        // same component.
        return onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper fragmentComponentContext = this.componentManager;
        boolean z = true;
        // z stays true when there is no wrapper yet or the wrapper's activity matches; otherwise
        // checkState fails.
        if (!(fragmentComponentContext == null || FragmentComponentManager.findActivity(fragmentComponentContext) == activity)) {
            z = false;
        }
        Preconditions.checkState(z, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        injectIfNeeded();
        if (!this.injected) {
            this.injected = true;
            ((MojPremiumForYouFeedEntryPoint) generatedComponent()).injectMojPremiumForYouFeedBottomSheet((MojPremiumForYouFeedBottomSheet) this);
        }
    }
}
