package com.zentalix.breederworks.media.ui.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.bumptech.glide.Glide
import com.zentalix.breederworks.media.R
import com.zentalix.breederworks.media.data.model.Media

/**
 * Shows the media's full image over the whole screen. Its assign button hands the media to
 * onAssignClick and leaves the viewer open; MediaListFragment closes it once an option is chosen.
 */
class MediaViewerDialog(
    private val media: Media,
    private val onAssignClick: (Media) -> Unit
) : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.dialog_media_viewer, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Glide.with(this).load(media.mediaFileUrl).into(view.findViewById(R.id.full_image_view))
        view.findViewById<View>(R.id.menu_button).setOnClickListener { onAssignClick(media) }
    }
}
