package com.zentalix.breederworks.media.di

import android.content.Context
import com.zentalix.breederworks.media.data.api.MediaApiService
import com.zentalix.breederworks.sharedauth.TokenManager
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {

    /**
     * The media server. It points at this machine, where the stand-in server from stubs/ runs.
     */
    const val BASE_URL = "http://localhost:8080/"

    /**
     * Every request carries the signed-in token as a bearer token; with nobody signed in it goes
     * without one. The application context that the factory hands in is not needed here.
     */
    @Provides
    @Singleton
    @Suppress("UNUSED_PARAMETER")
    fun provideOkHttpClient(tokenManager: TokenManager, @ApplicationContext context: Context): OkHttpClient {
        return OkHttpClient.Builder()
            .addInterceptor { chain ->
                val request = chain.request().newBuilder()
                tokenManager.getToken()?.let { request.header("Authorization", "Bearer $it") }
                chain.proceed(request.build())
            }
            .build()
    }

    @Provides
    @Singleton
    fun provideMediaApiService(okHttpClient: OkHttpClient): MediaApiService {
        return Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(MediaApiService::class.java)
    }
}
