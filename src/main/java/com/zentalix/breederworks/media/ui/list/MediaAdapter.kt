/*
 * Binds Media items to grid cells from lists submitted to the ListAdapter, diffing them through
 * DIFF. Each bind loads the image with Glide and sets the title and status. Taps and long presses
 * go to the two callbacks the owner supplies.
 */
package com.zentalix.breederworks.media.ui.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zentalix.breederworks.media.R
import com.zentalix.breederworks.media.data.model.Media

/**
 * The media grid: each item's image (its thumbnail when the server made one), title and status.
 */
class MediaAdapter(
    private val onClick: (Media) -> Unit,
    private val onLongClick: (Media) -> Unit
) : ListAdapter<Media, MediaAdapter.ViewHolder>(DIFF) {

    /**
     * Views are looked up once per holder and reused on every bind.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imageView: ImageView = view.findViewById(R.id.image_view)
        val titleText: TextView = view.findViewById(R.id.title_text)
        val statusText: TextView = view.findViewById(R.id.status_text)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_media, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val media = getItem(position)
        // A Glide load tied to the view replaces the request a recycled cell still had for its
        // previous item. The thumbnail is used when present, and the full file when it is null.
        Glide.with(holder.imageView)
            .load(media.mediaThumbnailUrl ?: media.mediaFileUrl)
            .into(holder.imageView)
        // A media with no title shows its file name.
        holder.titleText.text = media.mediaTitle ?: media.mediaFileName
        holder.statusText.text = media.mediaStatus
        holder.itemView.setOnClickListener { onClick(media) }
        holder.itemView.setOnLongClickListener {
            onLongClick(media)
            // Returning true consumes the long press, so no click fires after it.
            true
        }
    }

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<Media>() {
            // Matching by mediaId lets an edited item update in place rather than being removed
            // and reinserted.
            override fun areItemsTheSame(oldItem: Media, newItem: Media) = oldItem.mediaId == newItem.mediaId

            override fun areContentsTheSame(oldItem: Media, newItem: Media) = oldItem == newItem
        }
    }
}
