/*
 * Connects MediaListFragment to Hilt's fragment component. onAttach first wraps the host context,
 * then injects once through generatedComponent, whose manager is created lazily under a lock.
 * getContext and onGetLayoutInflater return that wrapper, so views the fragment inflates can reach
 * the component too. Hilt's factory supplies the fragment's view models.
 */
package com.zentalix.breederworks.media.ui.list;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * The superclass Hilt's Gradle plugin would generate for MediaListFragment. It injects the
 * fragment in onAttach and gives it a context and inflater that reach the fragment component.
 */
public abstract class Hilt_MediaListFragment extends Fragment implements GeneratedComponentManagerHolder {
  /**
   * Created on first attach and kept afterwards, including across a detach and reattach.
   */
  private ContextWrapper componentContext;

  /**
   * Read once, together with the wrapper. When true, getContext keeps returning the old wrapper
   * after detach.
   */
  private boolean disableGetContextFix;

  private volatile FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  Hilt_MediaListFragment() {
    super();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The wrapper is built before injection, so getContext already returns it while fields are
    // being filled.
    initializeComponentContext();
    inject();
  }

  private void initializeComponentContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // After detach the base context is null, so this returns null as a plain fragment would. With
    // the fix disabled, it falls through and returns the cached wrapper instead.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    initializeComponentContext();
    return componentContext;
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Wrapping the inflater gives inflated views a context that reaches this fragment's component.
    return LayoutInflater.from(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  @Override
  public final FragmentComponentManager componentManager() {
    // Double-checked creation: the volatile field skips the lock once it is set, and the lock
    // stops two threads from creating two managers.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      ((MediaListFragment_GeneratedInjector) this.generatedComponent()).injectMediaListFragment(UnsafeCasts.<MediaListFragment>unsafeCast(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
