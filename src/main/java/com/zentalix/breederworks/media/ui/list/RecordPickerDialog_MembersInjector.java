/*
 * Fills the repository field of an existing RecordPickerDialog. injectMembers fetches a
 * MediaRepository from the provider and passes it to the static injectRepository, which assigns
 * the field directly, so that field cannot be private.
 */
package com.zentalix.breederworks.media.ui.list;

import com.zentalix.breederworks.media.data.repository.MediaRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RecordPickerDialog_MembersInjector implements MembersInjector<RecordPickerDialog> {
  private final Provider<MediaRepository> repositoryProvider;

  public RecordPickerDialog_MembersInjector(Provider<MediaRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<RecordPickerDialog> create(
      Provider<MediaRepository> repositoryProvider) {
    return new RecordPickerDialog_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(RecordPickerDialog instance) {
    // The provider is asked again on every call, so a second injection overwrites the repository
    // set by the first.
    injectRepository(instance, repositoryProvider.get());
  }

  public static void injectRepository(RecordPickerDialog instance, MediaRepository repository) {
    instance.repository = repository;
  }
}
