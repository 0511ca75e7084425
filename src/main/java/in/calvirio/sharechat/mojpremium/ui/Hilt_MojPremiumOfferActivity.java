/*
 * Gives an activity a lazily built ActivityComponentManager and ties a SavedStateHandleHolder to
 * the activity's lifetime. The constructor registers a context-available listener, while
 * generatedComponent and the view-model factory both go through componentManager. onCreate picks
 * up the holder only when the application itself is a GeneratedComponentManager. onDestroy clears
 * whatever holder was stored.
 */
package in.calvirio.sharechat.mojpremium.ui;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import in.calvirio.sharechat.creation.ContextAvailableListener;

import moj.core.base.BaseActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponentManager;

public abstract class Hilt_MojPremiumOfferActivity extends BaseActivity implements GeneratedComponentManager<Object> {
    public SavedStateHandleHolder savedStateHandleHolder;
    /**
     * Volatile so that componentManager's unlocked check can return an already published manager
     * without taking the lock.
     */
    public volatile ActivityComponentManager component;
    public final Object componentLock;
    public boolean injected;

    public Hilt_MojPremiumOfferActivity() {
        this.componentLock = new Object();
        this.injected = false;
        // Registered in the constructor so the listener is in place before the activity gets its
        // context.
        addOnContextAvailableListener(new ContextAvailableListener(this, 1));
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Lets the component provide view models, with the activity's own default factory as the
        // delegate.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public final ActivityComponentManager componentManager() {
        if (this.component == null) {
            // The second check under the lock means only one ActivityComponentManager is built per
            // activity, even with concurrent callers.
            synchronized (this.componentLock) {
                if (this.component == null) {
                    this.component = new ActivityComponentManager(this);
                }
            }
        }
        return this.component;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Skipped when the application is not a GeneratedComponentManager; savedStateHandleHolder
        // then stays null.
        if (getApplication() instanceof GeneratedComponentManager) {
            ActivityComponentManager manager = componentManager();
            SavedStateHandleHolder savedStateHandleHolder = manager.getSavedStateHandleHolder();
            this.savedStateHandleHolder = savedStateHandleHolder;
            // Only a holder reporting invalid receives the default creation extras; a valid one is
            // kept as it is.
            if (savedStateHandleHolder.isInvalid()) {
                this.savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The field is null when onCreate skipped the holder, so this check keeps onDestroy from
        // dereferencing it.
        if (this.savedStateHandleHolder != null) {
            this.savedStateHandleHolder.clear();
        }
    }
}
