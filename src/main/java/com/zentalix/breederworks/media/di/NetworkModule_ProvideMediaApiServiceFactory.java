/*
 * Supplies MediaApiService to Dagger from NetworkModule's provider method. get pulls an
 * OkHttpClient from its provider on each call and passes it to the static provideMediaApiService,
 * which reaches the Kotlin object through INSTANCE.
 */
package com.zentalix.breederworks.media.di;

import com.zentalix.breederworks.media.data.api.MediaApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class NetworkModule_ProvideMediaApiServiceFactory implements Factory<MediaApiService> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  public NetworkModule_ProvideMediaApiServiceFactory(Provider<OkHttpClient> okHttpClientProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public MediaApiService get() {
    return provideMediaApiService(okHttpClientProvider.get());
  }

  public static NetworkModule_ProvideMediaApiServiceFactory create(
      Provider<OkHttpClient> okHttpClientProvider) {
    return new NetworkModule_ProvideMediaApiServiceFactory(okHttpClientProvider);
  }

  public static MediaApiService provideMediaApiService(OkHttpClient okHttpClient) {
    // If the @Provides method returns null, this throws instead of letting the null reach an
    // injection point.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideMediaApiService(okHttpClient));
  }
}
