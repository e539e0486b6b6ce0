/*
 * Registers MediaViewModel with Hilt's view-model lookup. BindsModule puts the view model into a
 * map keyed by its fully qualified class name, and KeyModule adds the same string to a key set.
 * Both keys are string literals, so renaming or moving the class without changing them breaks the
 * lookup.
 */
package com.zentalix.breederworks.media.ui.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class MediaViewModel_HiltModules {
  /**
   * The private constructor keeps this holder class from being instantiated, since it only groups
   * the two modules.
   */
  private MediaViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.zentalix.breederworks.media.ui.viewmodel.MediaViewModel")
    public abstract ViewModel binds(MediaViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.zentalix.breederworks.media.ui.viewmodel.MediaViewModel";
    }
  }
}
