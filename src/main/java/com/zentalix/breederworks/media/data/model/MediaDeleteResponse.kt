package com.zentalix.breederworks.media.data.model

import com.google.gson.annotations.SerializedName

/**
 * Delete result envelope; it carries no data.
 */
data class MediaDeleteResponse(
    @SerializedName("success")
    val success: Boolean,

    @SerializedName("message")
    val message: String?
)
