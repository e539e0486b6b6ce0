/*
 * Response envelope pairing a success flag and message with a nullable MediaListData page of
 * media.
 */
package com.zentalix.breederworks.media.data.model

import com.google.gson.annotations.SerializedName

data class MediaListResponse(
    @SerializedName("success")
    val success: Boolean,
    
    @SerializedName("data")
    val data: MediaListData?,
    
    @SerializedName("message")
    val message: String?
)
