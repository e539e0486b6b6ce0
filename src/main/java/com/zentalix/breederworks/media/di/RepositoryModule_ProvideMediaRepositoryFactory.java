/*
 * Supplies the MediaRepository to the Dagger graph. get() takes a MediaApiService from its
 * provider and hands it to the static provideMediaRepository, which calls
 * RepositoryModule.INSTANCE and so runs the module method again on each call.
 */
package com.zentalix.breederworks.media.di;

import com.zentalix.breederworks.media.data.api.MediaApiService;
import com.zentalix.breederworks.media.data.repository.MediaRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryModule_ProvideMediaRepositoryFactory implements Factory<MediaRepository> {
  private final Provider<MediaApiService> apiServiceProvider;

  public RepositoryModule_ProvideMediaRepositoryFactory(
      Provider<MediaApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public MediaRepository get() {
    return provideMediaRepository(apiServiceProvider.get());
  }

  public static RepositoryModule_ProvideMediaRepositoryFactory create(
      Provider<MediaApiService> apiServiceProvider) {
    return new RepositoryModule_ProvideMediaRepositoryFactory(apiServiceProvider);
  }

  public static MediaRepository provideMediaRepository(MediaApiService apiService) {
    // A null from the module throws here instead of reaching the code that injects the repository.
    return Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.provideMediaRepository(apiService));
  }
}
