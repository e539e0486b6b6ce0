package com.zentalix.breederworks.media.data.model

import com.google.gson.annotations.SerializedName

/**
 * Record fetch envelope. Gson reads data as it comes, so JSON numbers in the records arrive as
 * Double.
 */
data class FetchResponse(
    @SerializedName("success")
    val success: Boolean,

    @SerializedName("data")
    val data: Any?,

    @SerializedName("message")
    val message: String?
) {
    /**
     * The records when data is a list, else null.
     */
    @Suppress("UNCHECKED_CAST")
    val dataAsList: List<Map<String, Any?>>?
        get() = data as? List<Map<String, Any?>>
}
