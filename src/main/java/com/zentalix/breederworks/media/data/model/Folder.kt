package com.zentalix.breederworks.media.data.model

import com.google.gson.annotations.SerializedName

/**
 * type is "folder" (id "unsorted"), "table" (id is the table name) or "record" (id is the
 * record's id); count is the media inside.
 */
data class Folder(
    @SerializedName("id")
    val id: String,

    @SerializedName("name")
    val name: String,

    @SerializedName("type")
    val type: String,

    @SerializedName("count")
    val count: Int
)
