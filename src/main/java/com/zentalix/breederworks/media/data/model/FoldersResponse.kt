/*
 * Gson model for a response envelope carrying a success flag, a nullable FoldersData payload, a
 * message, error strings and an untyped meta map.
 */
package com.zentalix.breederworks.media.data.model

import com.google.gson.annotations.SerializedName

data class FoldersResponse(
    @SerializedName("success")
    val success: Boolean,
    
    @SerializedName("data")
    val data: FoldersData?,
    
    @SerializedName("message") val message: String?,
    @SerializedName("errors") val errors: List<String>?,
    @SerializedName("meta") val meta: Map<String, Any>?
)
