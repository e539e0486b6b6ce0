/*
 * One page of a media listing: the media list plus total, page and per_page counts, all nullable.
 */
package com.zentalix.breederworks.media.data.model

import com.google.gson.annotations.SerializedName

data class MediaListData(
    @SerializedName("media")
    val media: List<Media>?,
    
    @SerializedName("total")
    val total: Int?,
    
    @SerializedName("page")
    val page: Int?,
    
    @SerializedName("per_page")
    val perPage: Int?
)
