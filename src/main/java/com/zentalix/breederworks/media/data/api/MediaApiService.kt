package com.zentalix.breederworks.media.data.api

import com.zentalix.breederworks.media.data.model.FetchRequest
import com.zentalix.breederworks.media.data.model.FetchResponse
import com.zentalix.breederworks.media.data.model.FoldersResponse
import com.zentalix.breederworks.media.data.model.MediaAssignRequest
import com.zentalix.breederworks.media.data.model.MediaAssignResponse
import com.zentalix.breederworks.media.data.model.MediaDeleteRequest
import com.zentalix.breederworks.media.data.model.MediaDeleteResponse
import com.zentalix.breederworks.media.data.model.MediaListResponse
import com.zentalix.breederworks.media.data.model.MediaUpdateRequest
import com.zentalix.breederworks.media.data.model.MediaUpdateResponse
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * The media server's API. A refused call still answers 200, with success false and a message.
 */
interface MediaApiService {

    /**
     * The upload reply carries the stored media under data.media, as an assign reply does.
     */
    @Multipart
    @POST("api/media/upload")
    suspend fun uploadMedia(
        @Part media: MultipartBody.Part,
        @Part("title") title: RequestBody?,
        @Part("description") description: RequestBody?,
        @Part("tags") tags: RequestBody?
    ): Response<MediaAssignResponse>

    /**
     * Null filters are left out of the query.
     */
    @GET("api/media/list")
    suspend fun listMedia(
        @Query("status") status: String,
        @Query("type") type: String,
        @Query("assigned_to") assignedTo: String?,
        @Query("assigned_id") assignedId: Int?,
        @Query("search") search: String?,
        @Query("show_archived") showArchived: Boolean,
        @Query("limit") limit: Int,
        @Query("offset") offset: Int
    ): Response<MediaListResponse>

    @POST("api/media/assign")
    suspend fun assignMedia(@Body request: MediaAssignRequest): Response<MediaAssignResponse>

    @POST("api/media/unassign")
    suspend fun unassignMedia(@Body request: MediaDeleteRequest): Response<MediaAssignResponse>

    @POST("api/media/update")
    suspend fun updateMedia(@Body request: MediaUpdateRequest): Response<MediaUpdateResponse>

    @POST("api/media/delete")
    suspend fun deleteMedia(@Body request: MediaDeleteRequest): Response<MediaDeleteResponse>

    @POST("api/media/thumbnail")
    suspend fun generateThumbnail(@Body request: MediaDeleteRequest): Response<MediaUpdateResponse>

    /**
     * A null table asks for the top level; a table name asks for its records that hold media.
     */
    @GET("api/media/folders")
    suspend fun getFolders(@Query("table") table: String?): Response<FoldersResponse>

    @POST("api/fetch")
    suspend fun fetchRecords(@Body request: FetchRequest): Response<FetchResponse>
}
