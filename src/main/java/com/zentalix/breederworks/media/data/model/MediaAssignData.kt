/*
 * Wraps the single nullable Media returned in MediaAssignResponse's data field.
 */
package com.zentalix.breederworks.media.data.model

import com.google.gson.annotations.SerializedName

data class MediaAssignData(
    @SerializedName("media")
    val media: Media?
)
