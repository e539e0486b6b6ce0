package com.zentalix.breederworks.media.data.model

import com.google.gson.annotations.SerializedName

// Request models
data class MediaDeleteRequest(
    @SerializedName("media_id")
    val mediaId: Int
)
