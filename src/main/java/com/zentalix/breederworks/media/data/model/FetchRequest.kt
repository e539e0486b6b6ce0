package com.zentalix.breederworks.media.data.model

import com.google.gson.annotations.SerializedName

/**
 * Asks for one page of a table's records with the given columns. Each filter is a map of
 * "field", "operator" and "value".
 */
data class FetchRequest(
    @SerializedName("table")
    val table: String,

    @SerializedName("page")
    val page: Int,

    @SerializedName("per_page")
    val perPage: Int,

    @SerializedName("search")
    val search: String?,

    @SerializedName("archived")
    val archived: String,

    @SerializedName("fields")
    val fields: List<String>,

    @SerializedName("filters")
    val filters: List<Map<String, Any?>>?
)
