package in.calvirio.sharechat.feed.lensmoj.lensfeed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import in.calvirio.sharechat.feed.base.BasePostGridFragment;
import in.calvirio.sharechat.feed.base.PostGridPresenter;

import hiltmanagers.FragmentComponentContext;
import hiltmanagers.GeneratedComponentManager;
import hiltfragment.ContextHelper;
import hiltlifecycle.ViewModelFactoryHelper;
import hiltinternal.GeneratedComponentProvider;
import hiltinternal.Preconditions;

public abstract class Hilt_LensFeedFragment<T extends PostGridPresenter> extends BasePostGridFragment<T> implements GeneratedComponentProvider {
    public FragmentComponentContext componentManager;
    public volatile GeneratedComponentManager component;
    public boolean disableGetContextFix;
    public final Object componentLock = new Object();
    public boolean injected = false;

    // Wraps the host context once so lookups resolve against this fragment's component.
    public final void injectIfNeeded() {
        if (this.componentManager == null) {
            this.componentManager = new FragmentComponentContext(super.getContext(), this);
            this.disableGetContextFix = ContextHelper.isGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final Object generatedComponent() {
        // Double-checked locking: the volatile read avoids the lock after the first build, and the
        // inner check stops a second manager being created under contention.
        if (this.component == null) {
            synchronized (this.componentLock) {
                if (this.component == null) {
                    this.component = new GeneratedComponentManager(this);
                }
            }
        }
        return this.component.generatedComponent();
    }

    @Override
    public final Context getContext() {
        Context context = null;
        // When there is no host context and the fix is not disabled, null is returned instead of a
        // wrapper around a null context.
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
        // Default view model factory is wrapped so view models come from the component's bindings.
        return ViewModelFactoryHelper.forFragment(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        injectIfNeeded();
        // Marking injected first keeps injection to a single run even though both onAttach
        // overloads reach here.
        if (!this.injected) {
            this.injected = true;
            ((LensFeedEntryPoint) generatedComponent()).injectLensFeedFragment((LensFeedFragment) this);
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        // The cloned inflater carries a component context, so views inflated here can resolve this
        // fragment's bindings.
        return onGetLayoutInflater.cloneInContext(new FragmentComponentContext(onGetLayoutInflater, this));
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        FragmentComponentContext fragmentComponentContext = this.componentManager;
        boolean z = true;
        // Passes when no wrapper exists yet or the wrapper resolves to this same activity; a
        // different activity means the fragment was retained across hosts.
        if (!(fragmentComponentContext == null || GeneratedComponentManager.findActivity(fragmentComponentContext) == activity)) {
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
