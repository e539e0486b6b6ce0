package com.zentalix.breederworks.media.data.model

import com.google.gson.annotations.SerializedName

/**
 * Request específico para assign
 */
data class MediaAssignRequest(
    @SerializedName("media_id")
    val mediaId: Int,
    
    @SerializedName("target_table")
    val targetTable: String,
    
    @SerializedName("target_id")
    val targetId: Int,
    
    @SerializedName("target_field")
    val targetField: String? = null
)
