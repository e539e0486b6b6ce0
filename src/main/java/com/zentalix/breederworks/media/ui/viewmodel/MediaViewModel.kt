/*
 * Holds one filtered, paged list of media and publishes it, with a total count, loading and upload
 * flags, and error and success messages, as LiveData. loadMedia stores the filters and fetches one
 * page of 50 from MediaRepository, while loadMore and refresh reuse those stored filters and
 * either advance or reset the offset. Upload, assign, unassign and delete each call the repository
 * in viewModelScope and, on success, patch the held list instead of refetching it. Every
 * repository result is folded into either a list update or an error message, and the matching flag
 * is cleared in both branches.
 */
package com.zentalix.breederworks.media.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zentalix.breederworks.media.data.model.Media
import com.zentalix.breederworks.media.data.repository.MediaRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class MediaViewModel @Inject constructor(
    private val repository: MediaRepository
) : ViewModel() {

    /**
     * Holds every page loaded so far under the current filters. Upload prepends, assign and
     * unassign replace by mediaId, and delete removes, so it can drift from the server until the
     * next refresh.
     */
    private val _mediaList = MutableLiveData<List<Media>>()
    val mediaList: LiveData<List<Media>> = _mediaList

    /**
     * This is the total from the last successful list call, not the size of _mediaList. It starts
     * at 0, and upload and delete leave it unchanged.
     */
    private val _totalCount = MutableLiveData<Int>(0)
    val totalCount: LiveData<Int> = _totalCount

    private val _isLoading = MutableLiveData<Boolean>(false)
    val isLoading: LiveData<Boolean> = _isLoading

    /**
     * Null means no error. Each operation posts null when it starts, so an old message does not
     * outlive a new attempt.
     */
    private val _error = MutableLiveData<String?>()
    val error: LiveData<String?> = _error

    /**
     * Set only by a successful assign, unassign or delete. It stays set until clearSuccessMessage,
     * so an observer that shows it should clear it, or a re-attached observer gets the same
     * message again.
     */
    private val _successMessage = MutableLiveData<String?>()
    val successMessage: LiveData<String?> = _successMessage

    /**
     * Kept apart from _isLoading, so the busy check in loadMore ignores uploads.
     */
    private val _uploadProgress = MutableLiveData<Boolean>(false)
    val uploadProgress: LiveData<Boolean> = _uploadProgress

    /**
     * These are the filters from the last loadMedia call. loadMore and refresh replay them so that
     * later pages match the first.
     */
    private var currentStatus: String = "all"
    private var currentType: String = "all"
    private var currentAssignedTo: String? = null
    private var currentAssignedId: Int? = null
    private var currentSearch: String? = null
    /**
     * Offset of the page most recently requested. It moves only in steps of pageSize and is reset
     * to 0 by refresh.
     */
    private var currentOffset: Int = 0
    private val pageSize: Int = 50

    /**
     * Load media with filters
     */
    fun loadMedia(
        status: String = "all",
        type: String = "all",
        assignedTo: String? = null,
        assignedId: Int? = null,
        search: String? = null,
        refresh: Boolean = false
    ) {
        // With refresh false the offset is kept as loadMore left it, which is how loadMore's page
        // gets requested.
        if (refresh) {
            currentOffset = 0
        }

        currentStatus = status
        currentType = type
        currentAssignedTo = assignedTo
        currentAssignedId = assignedId
        currentSearch = search

        viewModelScope.launch {
            _isLoading.postValue(true)
            _error.postValue(null)

            repository.listMedia(
                status = status,
                type = type,
                assignedTo = assignedTo,
                assignedId = assignedId,
                search = search,
                limit = pageSize,
                offset = currentOffset
            ).fold(
                onSuccess = { (media, total) ->
                    // If refreshing or first page, replace list
                    if (refresh || currentOffset == 0) {
                        // At offset 0 the page replaces the list. At offset 50 it is appended to
                        // the 50 already held, giving 100.
                        _mediaList.postValue(media)
                    } else {
                        // Append to existing list (pagination)
                        val currentList = _mediaList.value ?: emptyList()
                        _mediaList.postValue(currentList + media)
                    }
                    _totalCount.postValue(total)
                    _isLoading.postValue(false)
                },
                onFailure = { exception ->
                    // A failed later page gives its offset back, so the next loadMore asks for it
                    // again.
                    if (currentOffset > 0) currentOffset -= pageSize
                    _error.postValue(exception.message ?: "Failed to load media")
                    _isLoading.postValue(false)
                }
            )
        }
    }

    /**
     * Load more media (pagination)
     */
    fun loadMore() {
        // Returns without touching the offset while a load is flagged, so repeated calls during
        // one load do not skip a page.
        if (_isLoading.value == true) return
        // The offset moves before the request is made. With a page size of 50, the first call asks
        // for offset 50 and the next for 100, or for 50 again if that page failed.
        currentOffset += pageSize
        loadMedia(
            status = currentStatus,
            type = currentType,
            assignedTo = currentAssignedTo,
            assignedId = currentAssignedId,
            search = currentSearch,
            refresh = false
        )
    }

    /**
     * Upload new media
     */
    fun uploadMedia(
        file: File,
        title: String? = null,
        description: String? = null,
        tags: List<String>? = null
    ) {
        // Posts no _isLoading change, so list loads and an upload can each run without waiting on
        // the other.
        viewModelScope.launch {
            _uploadProgress.postValue(true)
            _error.postValue(null)

            repository.uploadMedia(file, title, description, tags).fold(
                onSuccess = { media ->
                    val currentList = _mediaList.value ?: emptyList()
                    // Add to beginning of list
                    _mediaList.postValue(listOf(media) + currentList)
                    _uploadProgress.postValue(false)
                },
                onFailure = { exception ->
                    _error.postValue(exception.message ?: "Upload failed")
                    _uploadProgress.postValue(false)
                }
            )
        }
    }

    /**
     * Assign media to an entity
     */
    fun assignMedia(
        mediaId: Int,
        targetTable: String,
        targetId: Int,
        targetField: String? = null
    ) {
        viewModelScope.launch {
            _isLoading.postValue(true)
            _error.postValue(null)

            // The repository returns the updated Media. Every held entry with the same mediaId is
            // replaced by it, and if none is held the list is reposted unchanged.
            repository.assignMedia(mediaId, targetTable, targetId, targetField).fold(
                onSuccess = { media ->
                    // Update media in list
                    val currentList = _mediaList.value ?: emptyList()
                    val updatedList = currentList.map { 
                        if (it.mediaId == mediaId) media else it 
                    }
                    _mediaList.postValue(updatedList)
                    _isLoading.postValue(false)
                    _error.postValue(null)
                    
                    _successMessage.postValue("Media assigned successfully")
                },
                onFailure = { exception ->
                    _error.postValue(exception.message ?: "Assign failed")
                    _isLoading.postValue(false)
                }
            )
        }
    }

    /**
     * Unassign media from entity
     */
    fun unassignMedia(mediaId: Int) {
        viewModelScope.launch {
            _isLoading.postValue(true)
            _error.postValue(null)

            // Works the same way as assign: the returned Media swaps in for the entry with that
            // id, and the rest of the list is untouched.
            repository.unassignMedia(mediaId).fold(
                onSuccess = { media ->
                    // Update media in list
                    val currentList = _mediaList.value ?: emptyList()
                    val updatedList = currentList.map { 
                        if (it.mediaId == mediaId) media else it 
                    }
                    _mediaList.postValue(updatedList)
                    _isLoading.postValue(false)
                    _error.postValue(null)
                    
                    _successMessage.postValue("Media unassigned successfully")
                },
                onFailure = { exception ->
                    _error.postValue(exception.message ?: "Unassign failed")
                    _isLoading.postValue(false)
                }
            )
        }
    }

    /**
     * Delete media
     */
    fun deleteMedia(mediaId: Int) {
        viewModelScope.launch {
            _isLoading.postValue(true)
            _error.postValue(null)

            // The success value is ignored. Every entry with this mediaId is filtered out locally,
            // and totalCount is not decremented.
            repository.deleteMedia(mediaId).fold(
                onSuccess = {
                    // Remove media from list
                    val currentList = _mediaList.value ?: emptyList()
                    _mediaList.postValue(currentList.filter { it.mediaId != mediaId })
                    _isLoading.postValue(false)
                    
                    _successMessage.postValue("Media deleted successfully")
                },
                onFailure = { exception ->
                    _error.postValue(exception.message ?: "Delete failed")
                    _isLoading.postValue(false)
                }
            )
        }
    }

    /**
     * Refresh media list
     */
    fun refresh() {
        // Reset here and again inside loadMedia because refresh is true. Either way the first page
        // is requested and the replace branch is taken.
        currentOffset = 0
        loadMedia(
            status = currentStatus,
            type = currentType,
            assignedTo = currentAssignedTo,
            assignedId = currentAssignedId,
            search = currentSearch,
            refresh = true
        )
    }
    
    /**
     * Clear success message
     */
    fun clearSuccessMessage() {
        // Posting null tells observers there is no pending message, so it is not shown again.
        _successMessage.postValue(null)
    }
}
