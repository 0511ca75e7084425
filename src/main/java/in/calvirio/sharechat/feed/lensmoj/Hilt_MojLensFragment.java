/*
 * Lazily builds a dependency component for a fragment, injects the concrete MojLensFragment once
 * it attaches, and routes the fragment's context, layout inflater and view-model factory through
 * that component. The first injectIfNeeded call fixes componentManager and disableGetContextFix
 * from the host context, and getContext, both onAttach overloads and injection all read that
 * shared state. Attach has to happen first, since injection runs from onAttach. The activity
 * overload also refuses a later attach to a different activity.
 */
package in.calvirio.sharechat.feed.lensmoj;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import moj.core.base.BaseFragment;

import android.content.ContextWrapper;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;

public abstract class Hilt_MojLensFragment extends BaseFragment implements GeneratedComponentManager<Object> {
    /**
     * Set once by injectIfNeeded and never reset here, so it keeps pointing at the first host
     * context the fragment saw.
     */
    public ContextWrapper componentManager;
    /**
     * Volatile so that the unlocked null check in generatedComponent sees a fully built manager.
     */
    public volatile FragmentComponentManager component;
    public boolean disableGetContextFix;
    public final Object componentLock = new Object();
    /**
     * Shared by both onAttach overloads, so the members are injected only once even if both
     * callbacks run.
     */
    public boolean injected = false;

    // Wraps the host context once so lookups resolve against this fragment's component.
    public final void injectIfNeeded() {
        if (this.componentManager == null) {
            this.componentManager = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // Read together with the wrapper; getContext uses it to decide whether to hand back
            // the wrapper when the fragment has no host context.
            this.disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final Object generatedComponent() {
        if (this.component == null) {
            // The second null check inside the lock keeps two threads that both saw null from
            // building two managers.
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
        // Example: once detached, super.getContext() is null, so with the flag false this returns
        // null instead of the stored wrapper.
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
        // Lets the component supply view-model factories, with the fragment's usual factory passed
        // in as the delegate.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        injectIfNeeded();
        // The flag is set before the cast, so a failed cast is not retried; the component must
        // implement LensMojEntryPoint and this object must be a MojLensFragment.
        if (!this.injected) {
            this.injected = true;
            ((LensMojEntryPoint) generatedComponent()).injectMojLensFragment((MojLensFragment) this);
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        // Clones the inflater over a component-aware wrapper so that views inflated by this
        // fragment resolve against the same component.
        return onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper fragmentComponentContext = this.componentManager;
        boolean z = true;
        // Passes when no wrapper exists yet, or when the wrapper's activity is the one now
        // attaching; any other case makes checkState fail.
        if (!(fragmentComponentContext == null || FragmentComponentManager.findActivity(fragmentComponentContext) == activity)) {
            z = false;
        }
        Preconditions.checkState(z, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        injectIfNeeded();
        if (!this.injected) {
            this.injected = true;
            ((LensMojEntryPoint) generatedComponent()).injectMojLensFragment((MojLensFragment) this);
        }
    }
}
