/*
 * Owns the application's singleton dependency component and injects the application itself.
 * componentManager holds a supplier that builds the component. generatedComponent asks the manager
 * for that component. onCreate injects through it before passing control to the platform's
 * onCreate.
 */
package com.zentalix.breederworks.media;

import android.app.Application;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * The superclass Hilt's Gradle plugin would generate for the application. It builds the singleton
 * component once, on first use, and injects the application before its onCreate runs.
 */
public abstract class Hilt_BreederWorksMediaApplication extends Application implements GeneratedComponentManagerHolder {
  /**
   * Set before injecting, so a second call to hiltInternalInject does nothing.
   */
  private boolean injected = false;

  private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
    @Override
    public Object get() {
      // The context module wraps this application, which makes it the application context given to
      // bindings such as NetworkModule's.
      return DaggerBreederWorksMediaApplication_HiltComponents_SingletonC.builder()
          .applicationContextModule(new ApplicationContextModule(Hilt_BreederWorksMediaApplication.this))
          .build();
    }
  });

  @Override
  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  @CallSuper
  @Override
  public void onCreate() {
    // Injection runs first, so fields are filled by the time code after super.onCreate in a
    // subclass reads them.
    hiltInternalInject();
    super.onCreate();
  }

  protected void hiltInternalInject() {
    if (!injected) {
      injected = true;
      ((BreederWorksMediaApplication_GeneratedInjector) generatedComponent()).injectBreederWorksMediaApplication(UnsafeCasts.<BreederWorksMediaApplication>unsafeCast(this));
    }
  }
}
