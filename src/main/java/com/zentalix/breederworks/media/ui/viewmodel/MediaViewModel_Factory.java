/*
 * Builds MediaViewModel instances through its constructor. get() pulls a MediaRepository from the
 * provider and passes it to newInstance, so each call yields a new view model.
 */
package com.zentalix.breederworks.media.ui.viewmodel;

import com.zentalix.breederworks.media.data.repository.MediaRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MediaViewModel_Factory implements Factory<MediaViewModel> {
  private final Provider<MediaRepository> repositoryProvider;

  public MediaViewModel_Factory(Provider<MediaRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public MediaViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static MediaViewModel_Factory create(Provider<MediaRepository> repositoryProvider) {
    return new MediaViewModel_Factory(repositoryProvider);
  }

  /**
   * Lets a caller that already holds a repository build the view model without a provider.
   */
  public static MediaViewModel newInstance(MediaRepository repository) {
    return new MediaViewModel(repository);
  }
}
