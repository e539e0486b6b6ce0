package com.zentalix.breederworks.media.ui.list

import android.net.Uri

/**
 * Action to upload image directly without compression
 */
internal class UploadDirectlyAction(
    private val fragment: MediaListFragment,
    private val imageUri: Uri
) : () -> Unit {
    /**
     * The upload starts only when this action is invoked, not when it is built.
     */
    override fun invoke() {
        fragment.uploadImageDirectly(imageUri)
    }
}
