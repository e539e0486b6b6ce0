/*
 * Resolves the chosen record's id through the table's idField and hands it to the fragment for
 * assignment.
 */
package com.zentalix.breederworks.media.ui.list

import android.widget.Toast
import com.zentalix.breederworks.media.data.model.Media

/**
 * Handler for assigning media to records
 */
internal class AssignRecordHandler(
    private val tableInfo: TableInfo,
    private val fragment: MediaListFragment,
    private val media: Media
) : (Map<String, Any?>) -> Unit {
    override fun invoke(record: Map<String, Any?>) {
        // Any Number type passes, and toInt truncates, so a Double 12.9 assigns record 12.
        val recordId = record[tableInfo.idField] as? Number
        if (recordId != null) {
            fragment.assignMedia(media, tableInfo.table, recordId.toInt())
        } else {
            Toast.makeText(fragment.requireContext(), "Invalid record ID", Toast.LENGTH_SHORT).show()
        }
    }
}
