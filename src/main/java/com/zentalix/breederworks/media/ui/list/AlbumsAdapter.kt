/*
 * Feeds album rows to a RecyclerView from lists submitted to the ListAdapter, which compares old
 * and new lists through DIFF so that only changed rows update.
 */
package com.zentalix.breederworks.media.ui.list

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

/**
 * Lists the albums as "name (count)"; a tap hands the album to onClick.
 */
class AlbumsAdapter(
    private val onClick: (Album) -> Unit
) : ListAdapter<Album, AlbumsAdapter.ViewHolder>(DIFF) {

    class ViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(android.R.layout.simple_list_item_1, parent, false) as TextView
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val album = getItem(position)
        // An album named Kennel with count 12 shows as "Kennel (12)".
        holder.textView.text = "${album.name} (${album.count})"
        // The listener is set on every bind, so a recycled row reports the album it now shows.
        holder.itemView.setOnClickListener { onClick(album) }
    }

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<Album>() {
            // A row counts as the same album only when type and id both match, so equal ids of
            // different folder types stay separate rows.
            override fun areItemsTheSame(oldItem: Album, newItem: Album) =
                oldItem.type == newItem.type && oldItem.id == newItem.id

            // Data-class equality compares every field, so a changed count rebinds the row.
            override fun areContentsTheSame(oldItem: Album, newItem: Album) = oldItem == newItem
        }
    }
}
