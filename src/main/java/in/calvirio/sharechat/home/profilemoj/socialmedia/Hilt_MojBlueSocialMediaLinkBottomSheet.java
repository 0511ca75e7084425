/*
 * Backs a transparent bottom sheet with a lazily created dependency component, injects
 * MojBlueSocialMediaLinkBottomSheet once on attach, and serves its context, inflater and
 * view-model factory through that component. injectIfNeeded records the context wrapper and the
 * get-context flag the first time, and the attach callbacks and getContext share them from then
 * on. Unlike the other overrides, onAttach(Context) is not final, so a subclass that overrides it
 * must call super or injection never happens.
 */
package in.calvirio.sharechat.home.profilemoj.socialmedia;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import moj.core.base.TransparentBottomSheetFragment;

import socialmediainjection.BlueSocialMediaLinkEntryPoint;
import android.content.ContextWrapper;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;

public abstract class Hilt_MojBlueSocialMediaLinkBottomSheet extends TransparentBottomSheetFragment implements GeneratedComponentManager<Object> {
    /**
     * Built on first need from the host context, then reused until the instance is gone.
     */
    public ContextWrapper componentManager;
    /**
     * Volatile so that generatedComponent's unlocked read is safe once another thread has
     * published the manager.
     */
    public volatile FragmentComponentManager component;
    public boolean disableGetContextFix;
    public final Object componentLock = new Object();
    /**
     * Shared by both attach paths so the entry point injects only once.
     */
    public boolean injected = false;

    // Wraps the host context once so lookups resolve against this fragment's component.
    public final void injectIfNeeded() {
        if (this.componentManager == null) {
            this.componentManager = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // Stored with the wrapper; getContext consults it only when super.getContext() is
            // null.
            this.disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final Object generatedComponent() {
        if (this.component == null) {
            // Locking plus the second check means two racing callers still end up with one
            // manager.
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
        // A detached sheet returns null here unless the flag is true, in which case the previously
        // built wrapper is returned.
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
        // Component-supplied view-model factories take part, and the sheet's own default factory
        // is passed along as the delegate.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        injectIfNeeded();
        // Set before injecting, so an exception from the cast is not followed by a retry; the
        // component must implement BlueSocialMediaLinkEntryPoint and this must be a
        // MojBlueSocialMediaLinkBottomSheet.
        if (!this.injected) {
            this.injected = true;
            ((BlueSocialMediaLinkEntryPoint) generatedComponent()).injectMojBlueSocialMediaLinkBottomSheet((MojBlueSocialMediaLinkBottomSheet) this);
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        // Inflated views receive a context wrapper tied to this sheet, so they resolve against the
        // same component.
        return onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper fragmentComponentContext = this.componentManager;
        boolean z = true;
        // Succeeds for a first attach (no wrapper yet) or a repeat attach to the same activity;
        // any other activity trips checkState.
        if (!(fragmentComponentContext == null || FragmentComponentManager.findActivity(fragmentComponentContext) == activity)) {
            z = false;
        }
        Preconditions.checkState(z, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        injectIfNeeded();
        if (!this.injected) {
            this.injected = true;
            ((BlueSocialMediaLinkEntryPoint) generatedComponent()).injectMojBlueSocialMediaLinkBottomSheet((MojBlueSocialMediaLinkBottomSheet) this);
        }
    }
}
