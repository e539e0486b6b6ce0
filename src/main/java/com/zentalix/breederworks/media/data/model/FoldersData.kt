package com.zentalix.breederworks.media.data.model

import com.google.gson.annotations.SerializedName

/**
 * Payload of a folders response; folders is null when absent.
 */
data class FoldersData(
    @SerializedName("folders")
    val folders: List<Folder>?
)
