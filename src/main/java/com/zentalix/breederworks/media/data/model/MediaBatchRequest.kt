/*
 * Request body naming one action for a list of media IDs, with target table, target ID and an
 * untyped update_data map that default to null.
 */
package com.zentalix.breederworks.media.data.model

import com.google.gson.annotations.SerializedName

data class MediaBatchRequest(
    @SerializedName("action")
    val action: String,
    
    @SerializedName("media_ids")
    val mediaIds: List<Int>,
    
    @SerializedName("target_table")
    val targetTable: String? = null,
    
    @SerializedName("target_id")
    val targetId: Int? = null,
    
    @SerializedName("update_data")
    val updateData: Map<String, Any>? = null
)
