/*
 * Wraps a single nullable Media object under the JSON key media.
 */
package com.zentalix.breederworks.media.data.model

import com.google.gson.annotations.SerializedName

data class MediaUpdateData(
    @SerializedName("media")
    val media: Media?
)
