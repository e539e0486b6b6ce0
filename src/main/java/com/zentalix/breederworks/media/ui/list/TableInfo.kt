/*
 * Names a table, its id column and optional filter maps.
 */
package com.zentalix.breederworks.media.ui.list

data class TableInfo(
    val table: String,
    val idField: String,
    val filters: List<Map<String, Any?>>? = null
)
