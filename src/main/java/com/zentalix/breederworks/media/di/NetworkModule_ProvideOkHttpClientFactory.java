/*
 * Supplies the OkHttpClient to the Dagger graph by delegating to
 * NetworkModule.INSTANCE.provideOkHttpClient. get() pulls a TokenManager and a Context from their
 * providers on every call and passes both to the static provideOkHttpClient, so each get() calls
 * the module again. create() only wraps the two providers, and the static method lets callers that
 * already hold both objects skip the providers.
 */
package com.zentalix.breederworks.media.di;

import android.content.Context;

import com.zentalix.breederworks.sharedauth.TokenManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class NetworkModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final Provider<TokenManager> tokenManagerProvider;

  private final Provider<Context> contextProvider;

  public NetworkModule_ProvideOkHttpClientFactory(Provider<TokenManager> tokenManagerProvider,
      Provider<Context> contextProvider) {
    this.tokenManagerProvider = tokenManagerProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public OkHttpClient get() {
    return provideOkHttpClient(tokenManagerProvider.get(), contextProvider.get());
  }

  public static NetworkModule_ProvideOkHttpClientFactory create(
      Provider<TokenManager> tokenManagerProvider, Provider<Context> contextProvider) {
    return new NetworkModule_ProvideOkHttpClientFactory(tokenManagerProvider, contextProvider);
  }

  public static OkHttpClient provideOkHttpClient(TokenManager tokenManager, Context context) {
    // checkNotNullFromProvides throws if the module returns null, so a missing client fails here
    // at injection time instead of later at the first request.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideOkHttpClient(tokenManager, context));
  }
}
