/*
 * Response envelope pairing a success flag and message with a nullable MediaAssignData payload.
 */
package com.zentalix.breederworks.media.data.model

import com.google.gson.annotations.SerializedName

data class MediaAssignResponse(
    @SerializedName("success")
    val success: Boolean,
    
    @SerializedName("data")
    val data: MediaAssignData?,
    
    @SerializedName("message")
    val message: String?
)
