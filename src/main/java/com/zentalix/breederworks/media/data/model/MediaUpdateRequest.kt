package com.zentalix.breederworks.media.data.model

import com.google.gson.annotations.SerializedName

/**
 * Only the non-null fields are sent, and only those change on the server.
 */
data class MediaUpdateRequest(
    @SerializedName("media_id")
    val mediaId: Int,

    @SerializedName("title")
    val title: String? = null,

    @SerializedName("description")
    val description: String? = null,

    @SerializedName("tags")
    val tags: List<String>? = null,

    @SerializedName("notes")
    val notes: String? = null
)
