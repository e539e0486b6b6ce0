package com.zentalix.breederworks.media.data.model

import com.google.gson.annotations.SerializedName

/**
 * Update and thumbnail result envelope; data may be null, so check it before use.
 */
data class MediaUpdateResponse(
    @SerializedName("success")
    val success: Boolean,

    @SerializedName("data")
    val data: MediaUpdateData?,

    @SerializedName("message")
    val message: String?
)
