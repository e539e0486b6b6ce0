/*
 * Delegates folder loading for an optional table to the fragment's repository.
 */
package com.zentalix.breederworks.media.ui.list

import com.zentalix.breederworks.media.data.model.Folder

internal suspend fun MediaListFragment.fetchFolders(table: String?): Result<List<Folder>> {
    return repository.fetchFolders(table)
}
