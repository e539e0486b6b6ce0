package com.zentalix.breederworks.media.ui.list

/**
 * One entry of the albums menu, made from a server folder. tableName is set for "table" folders
 * and for folders inside a table; assignedId only for "record" folders with a numeric id.
 */
data class Album(
    val id: String,
    val name: String,
    val type: String,
    val tableName: String?,
    val assignedId: Int?,
    val count: Int
)
