/*
 * Makes the singleton component create one MediaRepository from the injected MediaApiService and
 * give that same instance to every class that injects it.
 */
package com.zentalix.breederworks.media.di

import com.zentalix.breederworks.media.data.api.MediaApiService
import com.zentalix.breederworks.media.data.repository.MediaRepository
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object RepositoryModule {

    @Provides
    @Singleton
    fun provideMediaRepository(apiService: MediaApiService): MediaRepository {
        return MediaRepository(apiService)
    }
}
