/*
 * Fetches and shows the records of one table so the user can pick one. onViewCreated sets the
 * adapter, hooks the search box and loads once with no search. Each load replaces records, which
 * the inner adapter reads directly. Loads run in the view lifecycle scope, and each new load
 * cancels the previous job.
 */
package com.zentalix.breederworks.media.ui.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.zentalix.breederworks.media.R
import com.zentalix.breederworks.media.data.repository.MediaRepository
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Lists the records of one table, fetched with its filters and narrowed on the server by what is
 * typed in the search box. A tap hands the record to onRecordSelected and closes the picker.
 */
@AndroidEntryPoint
class RecordPickerDialog(
    private val tableName: String,
    private val idField: String,
    private val filters: List<Map<String, Any?>>?,
    private val onRecordSelected: (Map<String, Any?>) -> Unit
) : Hilt_RecordPickerDialog() {

    /**
     * Filled by the Hilt superclass in onAttach, before any view exists, so every load can use it.
     */
    @Inject
    lateinit var repository: MediaRepository

    /**
     * Shared with RecordAdapter, which reads its size and items. Each load replaces the whole
     * list.
     */
    private var records: List<Map<String, Any?>> = emptyList()
    private var loadJob: Job? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.dialog_record_picker, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.recycler_view).adapter = RecordAdapter()
        // Blank text becomes null, so clearing the box or typing only spaces loads with no search.
        view.findViewById<EditText>(R.id.search_edit_text).doAfterTextChanged { text ->
            loadRecords(text?.toString()?.takeIf { it.isNotBlank() })
        }
        loadRecords(null)
    }

    /**
     * A newer search cancels the one still running, so the list always shows the latest text.
     */
    private fun loadRecords(search: String?) {
        // requireView throws when there is no view; both callers run only while the view exists.
        val view = requireView()
        val progressBar = view.findViewById<View>(R.id.progress_bar)
        val emptyView = view.findViewById<View>(R.id.empty_view)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        // Cancelling first means a slow earlier search cannot finish after a newer one and
        // overwrite its records.
        loadJob?.cancel()
        // The view lifecycle scope cancels the load when the view is destroyed, so the load stops
        // touching views that are gone.
        loadJob = viewLifecycleOwner.lifecycleScope.launch {
            progressBar.visibility = View.VISIBLE
            records = repository.fetchRecords(
                table = tableName,
                idField = idField,
                search = search,
                filters = filters
            ).getOrElse { error ->
                Toast.makeText(requireContext(), "Failed to load records: ${error.message}", Toast.LENGTH_LONG).show()
                // On failure the toast shows the error and the list is emptied, so the empty view
                // appears.
                emptyList()
            }
            progressBar.visibility = View.GONE
            emptyView.visibility = if (records.isEmpty()) View.VISIBLE else View.GONE
            // The plain adapter does no diffing, so the whole list is redrawn.
            recyclerView.adapter?.notifyDataSetChanged()
        }
    }

    private inner class RecordAdapter : RecyclerView.Adapter<RecordAdapter.ViewHolder>() {

        inner class ViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(android.R.layout.simple_list_item_1, parent, false) as TextView
            return ViewHolder(view)
        }

        override fun getItemCount() = records.size

        /**
         * Shows the record's fields other than its id, which the server sends as a Double.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val record = records[position]
            // With idField "id", a record {id=7.0, name=Bella, breed=Lab} shows as "Bella · Lab",
            // in the map's iteration order.
            holder.textView.text = record.filterKeys { it != idField }.values.joinToString(" · ")
            holder.itemView.setOnClickListener {
                onRecordSelected(record)
                // The callback runs before dismiss, while the dialog is still attached.
                dismiss()
            }
        }
    }
}
