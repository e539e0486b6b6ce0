/*
 * Shows the user's media in a three-column grid, lets them browse folders, tables and records in a
 * side menu, and carries an image from gallery or camera through cropping and optional compression
 * to an upload. The view model's LiveData drives the grid, the progress bar and the toasts, while
 * this fragment holds the navigation state (current table, menu visibility) and the upload state
 * (last camera URI, chosen aspect ratio). Each step of the upload chain opens the next from its
 * callback: permission launcher, picker or camera launcher, crop dialog, uCrop via cropLauncher,
 * compression dialog, then uploadImageDirectly. Everything touching the layout must run between
 * onCreateView and onDestroyView, while the binding exists.
 */
package com.zentalix.breederworks.media.ui.list

import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zentalix.breederworks.media.data.model.Media
import com.zentalix.breederworks.media.data.repository.MediaRepository
import com.zentalix.breederworks.media.databinding.FragmentMediaListBinding
import com.zentalix.breederworks.media.ui.viewmodel.MediaViewModel
import com.zentalix.breederworks.media.util.ImageCompressor
import com.zentalix.breederworks.media.util.ImageCropHelper
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import java.io.FileOutputStream
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@AndroidEntryPoint
class MediaListFragment : Hilt_MediaListFragment() {

    /**
     * Set in onCreateView and nulled in onDestroyView, so binding throws outside that window; code
     * that may run after the view is gone reads _binding with safe calls instead.
     */
    private var _binding: FragmentMediaListBinding? = null
    private val binding get() = _binding!!

    /**
     * Scoped to this fragment by viewModels(), so loaded lists and pending messages outlive a view
     * rebuild and are redelivered to the new observers.
     */
    private val viewModel: MediaViewModel by viewModels()
    private lateinit var adapter: MediaAdapter
    /**
     * Kept so an option picked from inside the viewer can close it before acting; cleared again
     * once it is dismissed.
     */
    private var currentViewerDialog: MediaViewerDialog? = null
    private lateinit var albumsAdapter: AlbumsAdapter
    /**
     * Mirrors albumsCard's visibility; toggleAlbumsMenu is the only place that changes the two
     * together, so direct visibility changes elsewhere would let them drift apart.
     */
    private var isAlbumsMenuVisible = false
    /**
     * Id of the table being browsed, or null at the top level; it becomes assignedTo when a record
     * is chosen and is copied into each non-table Album built by loadFolders.
     */
    private var currentTable: String? = null
    private var currentAlbum: Album? = null
    private var folders: List<Album> = emptyList()
    /**
     * TakePicture reports only success or failure, so the URI it was told to write to has to be
     * remembered here between launch and result.
     */
    private var cameraImageUri: Uri? = null
    /**
     * Holds the last progress observer added by compressAndUpload so the next call can remove it
     * before adding its own.
     */
    private var compressingObserver: Observer<Boolean>? = null

    @Inject
    lateinit var repository: MediaRepository

    /**
     * Launchers are created as property initializers because the Activity Result API only accepts
     * registration before the fragment is created; launching happens later from click handlers.
     */
    private val requestPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        if (isGranted) {
            // A grant resumes the same path checkPermissionAndUpload would have taken, so the user
            // does not have to tap again.
            openImagePicker()
        } else {
            Toast.makeText(requireContext(), "Permission denied", Toast.LENGTH_SHORT).show()
        }
    }

    private val requestCameraPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        if (isGranted) {
            openCameraInternal()
        } else {
            Toast.makeText(requireContext(), "Camera permission denied", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * GetContent gives null when the user backs out of the picker, and then nothing further
     * happens.
     */
    private val imagePickerLauncher = registerForActivityResult(
        ActivityResultContracts.GetContent()
    ) { uri ->
        uri?.let {
            // Show crop dialog before compression
            showCropDialog(it, isFromCamera = false)
        }
    }

    private val cameraLauncher = registerForActivityResult(
        ActivityResultContracts.TakePicture()
    ) { success ->
        if (success) {
            // Only a successful capture continues; a cancelled camera leaves the empty cache file
            // unused.
            cameraImageUri?.let {
                // Show crop dialog before compression (default to square for photos)
                showCropDialog(it, isFromCamera = true)
            }
        }
    }

    /**
     * RESULT_OK with an output URI goes on to compression, UCrop.RESULT_ERROR shows the error, and
     * any other result code, such as backing out of the crop screen, is ignored without a message.
     */
    private val cropLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == android.app.Activity.RESULT_OK) {
            result.data?.let { intent ->
                val croppedUri = com.yalantis.ucrop.UCrop.getOutput(intent)
                if (croppedUri != null) {
                    // After cropping, show compression dialog
                    showCompressionDialog(croppedUri)
                } else {
                    Toast.makeText(requireContext(), "Crop cancelled", Toast.LENGTH_SHORT).show()
                }
            }
        } else if (result.resultCode == com.yalantis.ucrop.UCrop.RESULT_ERROR) {
            result.data?.let { intent ->
                val error = com.yalantis.ucrop.UCrop.getError(intent)
                Toast.makeText(requireContext(), "Crop error: ${error?.message}", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Written by the crop dialogs and read by startCrop, so it must be set before startCrop runs;
     * camera photos reset it to SQUARE.
     */
    private var currentAspectRatio: ImageCropHelper.AspectRatio = ImageCropHelper.AspectRatio.SQUARE

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = FragmentMediaListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The grid adapter must exist before the observers are attached, since the list observer
        // hands each list straight to it.
        setupRecyclerView()
        setupObservers()
        setupListeners()

        // Load default folder on startup
        viewModel.loadMedia("unsorted", refresh = true)

        // Initialize albums adapter
        albumsAdapter = AlbumsAdapter { album ->
            selectAlbum(album)
        }
        // albumsAdapter is created here, before loadFolders, because the folder result is
        // submitted to it.
        binding.albumsRecyclerView.adapter = albumsAdapter

        // Loads the top-level folders (table null) without opening the menu, so the first tap on
        // the library button finds the list ready.
        loadFolders()
    }

    private fun setupRecyclerView() {
        // A tap opens the in-app viewer; a long press skips the viewer and goes straight to the
        // options list.
        adapter = MediaAdapter(
            onClick = { media ->
                // Show in-app viewer
                showMediaViewer(media)
            },
            onLongClick = { media ->
                // Show options menu
                showMediaOptions(media)
            }
        )

        binding.recyclerView.apply {
            // Three columns.
            layoutManager = GridLayoutManager(requireContext(), 3)
            adapter = this@MediaListFragment.adapter
            // Reaching the end of the grid by scrolling loads the next page.
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // dy > 0 limits this to downward scrolls, and canScrollVertically(1) turning
                    // false means the last row is fully in view; each further downward scroll
                    // event there calls loadMore again.
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                        viewModel.loadMore()
                    }
                }
            })
        }
    }

    private fun setupObservers() {
        // A null list is ignored; an empty list shows emptyView in place of the grid.
        viewModel.mediaList.observe(viewLifecycleOwner) { mediaList ->
            mediaList?.let {
                adapter.submitList(it)
                binding.emptyView.visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
            }
        }

        // A null value counts as not loading, so the bar stays hidden until the view model reports
        // true.
        viewModel.isLoading.observe(viewLifecycleOwner) { isLoading ->
            binding.progressBar.visibility = if (isLoading == true) View.VISIBLE else View.GONE
        }

        viewModel.error.observe(viewLifecycleOwner) { error ->
            error?.let {
                Toast.makeText(requireContext(), it, Toast.LENGTH_LONG).show()
            }
        }

        // Clearing the message after showing it stops LiveData from redelivering the same toast
        // when a new observer attaches after the view is rebuilt.
        viewModel.successMessage.observe(viewLifecycleOwner) { message ->
            message?.let {
                Toast.makeText(requireContext(), it, Toast.LENGTH_SHORT).show()
                viewModel.clearSuccessMessage()
            }
        }
    }

    private fun setupListeners() {
        // The upload button goes straight to the gallery path; the camera has its own button.
        binding.btnUpload.setOnClickListener {
            checkPermissionAndUpload()
        }

        // Example: while browsing a table, a tap drops back to the top-level folders and shows the
        // menu instead of closing it.
        binding.btnLibrary.setOnClickListener {
            // Check if deeper in folder structure - go back first
            if (currentTable != null) {
                // If in a table, go back to main folders
                currentTable = null
                loadFolders(showMenuAfter = true)
            } else if (!isAlbumsMenuVisible) {
                // At main level, open menu
                loadFolders(showMenuAfter = true)
            } else {
                // Menu visible at main level, close it
                toggleAlbumsMenu()
            }
        }

        binding.btnCamera.setOnClickListener {
            openCamera()
        }

        // The swipe spinner is turned off at once; the ongoing load is shown by progressBar
        // through the isLoading observer.
        binding.swipeRefresh.setOnRefreshListener {
            viewModel.refresh()
            binding.swipeRefresh.isRefreshing = false
        }

        // Consume clicks inside the albums card
        binding.albumsCard.setOnClickListener {
            // Prevent clicks from closing when clicking inside menu
        }
    }

    /**
     * Flips the flag and the card together, keeping the invariant on isAlbumsMenuVisible.
     */
    private fun toggleAlbumsMenu() {
        isAlbumsMenuVisible = !isAlbumsMenuVisible
        binding.albumsCard.visibility = if (isAlbumsMenuVisible) View.VISIBLE else View.GONE
    }

    /**
     * With table null it lists the top-level folders, otherwise the entries of that table; the
     * work runs in the view's lifecycle scope, so it stops when the view is destroyed.
     */
    private fun loadFolders(table: String? = null, showMenuAfter: Boolean = false) {
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                // Shown on the main thread before the switch to IO; the finally block hides it
                // again.
                binding.progressBar.visibility = View.VISIBLE

                // fetchFolders reports failure through Result, so onFailure handles those; the catch
                // covers exceptions thrown outside that Result.
                val result = withContext(Dispatchers.IO) {
                    fetchFolders(table)
                }

                // Album arguments are positional. A "table" folder carries its own id as table,
                // other folders take currentTable as it is when the result arrives, and a "record"
                // folder parses its id to Int, so "42" gives 42 and a non-numeric id gives null.
                result.fold(
                    onSuccess = { apiFolders ->
                        // Convert API folders to Album objects
                        folders = apiFolders.map { folder ->
                            Album(
                                folder.id,
                                folder.name,
                                folder.type,
                                if (folder.type == "table") folder.id else currentTable,
                                if (folder.type == "record") folder.id.toIntOrNull() else null,
                                folder.count
                            )
                        }
                        albumsAdapter.submitList(folders)

                        // If showing menu after load, make it visible
                        if (showMenuAfter) {
                            // Always show, not toggle, when coming from button click
                            if (!isAlbumsMenuVisible) {
                                // Checked first so a button-driven load only ever opens the menu
                                // and never closes it.
                                toggleAlbumsMenu()
                            }

                            // Reported only for loads the user asked for; the silent startup load
                            // stays quiet.
                            if (folders.isEmpty()) {
                                Toast.makeText(
                                    requireContext(),
                                    "No folders with media found",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    },
                    onFailure = { error ->
                        Toast.makeText(
                            requireContext(),
                            "Failed to load folders: ${error.message}",
                            Toast.LENGTH_LONG
                        ).show()
                        android.util.Log.e("MediaListFragment", "Failed to load folders: ${error.message}", error)
                    }
                )
            } catch (e: Exception) {
                // Leaving the screen cancels the load; that is no error to show.
                if (e is CancellationException) throw e
                Toast.makeText(
                    requireContext(),
                    "Error loading folders: ${e.message}",
                    Toast.LENGTH_LONG
                ).show()
                android.util.Log.e("MediaListFragment", "Error loading folders: ${e.message}", e)
            } finally {
                // Runs on every path, so the progress bar is hidden after a success, a failed
                // Result or an exception; after a cancel the view may be gone already.
                _binding?.progressBar?.visibility = View.GONE
            }
        }
    }

    /**
     * Remembers the album, then acts by type; types other than the three handled here do nothing.
     */
    private fun selectAlbum(album: Album) {
        currentAlbum = album

        when (album.type) {
            "folder" -> {
                // Among "folder" entries only "unsorted" reacts: it leaves table browsing, loads
                // unassigned media and closes the menu; other folder ids leave the menu open and
                // change nothing.
                if (album.id == "unsorted") {
                    currentTable = null
                    viewModel.loadMedia(status = "unsorted", refresh = true)
                    toggleAlbumsMenu()
                }
            }
            "record" -> {
                // Loads media assigned to the chosen record in the current table; assignedId is
                // null when the record id was not numeric.
                viewModel.loadMedia(
                    status = "assigned",
                    assignedTo = currentTable,
                    assignedId = album.assignedId,
                    refresh = true
                )
                toggleAlbumsMenu()
            }
            "table" -> {
                // Must be set before loadFolders, because the returned record rows copy
                // currentTable as their table when they are mapped.
                currentTable = album.id
                // The menu stays open and its list is replaced by this table's entries.
                loadFolders(album.id, false)
            }
        }
    }

    private fun showUploadOptions() {
        // Indexes 0 and 1 in the handler below follow this array's order.
        val options = arrayOf("Take Photo", "Choose from Gallery")

        AlertDialog.Builder(requireContext())
            .setTitle("Upload Media")
            .setItems(options) { _, which ->
                when (which) {
                    0 -> openCamera()
                    1 -> checkPermissionAndUpload()
                }
            }
            .show()
    }

    /**
     * A granted permission opens the picker at once; otherwise the request's callback opens it on
     * a grant.
     */
    private fun checkPermissionAndUpload() {
        // READ_MEDIA_IMAGES exists from Android 13; older versions read images under storage.
        val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Manifest.permission.READ_MEDIA_IMAGES
        } else {
            Manifest.permission.READ_EXTERNAL_STORAGE
        }
        when {
            ContextCompat.checkSelfPermission(
                requireContext(),
                permission
            ) == PackageManager.PERMISSION_GRANTED -> {
                openImagePicker()
            }
            else -> {
                requestPermissionLauncher.launch(permission)
            }
        }
    }

    /**
     * Same pattern as the gallery: open now if granted, else request and let the camera permission
     * callback continue.
     */
    private fun openCamera() {
        when {
            ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED -> {
                openCameraInternal()
            }
            else -> {
                requestCameraPermissionLauncher.launch(Manifest.permission.CAMERA)
            }
        }
    }

    private fun openCameraInternal() {
        // The timestamp in the name gives each capture its own file in the app's cache directory.
        val photoFile = File(
            requireContext().cacheDir,
            "camera_${System.currentTimeMillis()}.jpg"
        )

        // getUriForFile resolves only when a FileProvider with this authority is set up to cover
        // the cache directory; otherwise it throws.
        val uri = FileProvider.getUriForFile(
            requireContext(),
            "${requireContext().packageName}.fileprovider",
            photoFile
        )
        // Stored before launching, because the result callback reads it to know which file was
        // written.
        cameraImageUri = uri

        cameraLauncher.launch(uri)
    }

    private fun openImagePicker() {
        // The MIME filter limits the picker to images of any format.
        imagePickerLauncher.launch("image/*")
    }

    private fun showMediaViewer(media: Media) {
        val dialog = MediaViewerDialog(
            media = media,
            onAssignClick = { mediaItem ->
                showMediaOptions(mediaItem, dismissViewerFirst = true)
            }
        )
        // Stored so showMediaOptions can close this viewer when called with dismissViewerFirst.
        currentViewerDialog = dialog
        dialog.show(parentFragmentManager, "MediaViewerDialog")
    }

    /**
     * Items are dispatched by their label, not their index, because positions shift: an assigned
     * item has Unassign at index 3 and Delete at 4, an unassigned one Delete at 3.
     */
    private fun showMediaOptions(media: Media, dismissViewerFirst: Boolean = false) {
        val options = mutableListOf(
            "View Details",
            "Assign to...",
            "Download"
        )

        // Only show unassign if media is assigned
        if (media.mediaAssignedTo != null) {
            options.add("Unassign")
            options.add("Delete")
        } else {
            options.add("Delete")
        }

        val builder = AlertDialog.Builder(requireContext())
            .setTitle("Media Options")
            .setItems(options.toTypedArray()) { _, which ->
                // Dismiss viewer if it's open
                if (dismissViewerFirst) {
                    // Dismissed only once an option is chosen, so backing out of the options list
                    // keeps the viewer open.
                    currentViewerDialog?.dismiss()
                    currentViewerDialog = null
                }

                when (options[which]) {
                    "View Details" -> showMediaDetails(media)
                    "Assign to..." -> showAssignDialog(media)
                    "Unassign" -> unassignMedia(media)
                    "Download" -> downloadMedia(media)
                    "Delete" -> deleteMedia(media)
                }
            }

        builder.show()
    }

    /**
     * Only the positive button reaches the view model; Cancel just closes the dialog.
     */
    private fun unassignMedia(media: Media) {
        AlertDialog.Builder(requireContext())
            .setTitle("Unassign Media")
            .setMessage("Are you sure you want to unassign this media?")
            .setPositiveButton("Unassign") { _, _ ->
                viewModel.unassignMedia(media.mediaId)
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    private fun showMediaDetails(media: Media) {
        // Missing fields get placeholders: a null title reads "Untitled", a null size formats as
        // "0 bytes", and the description line is left out when null or empty.
        val message = buildString {
            append("Title: ${media.mediaTitle ?: "Untitled"}\n")
            append("Type: ${media.mediaType}\n")
            append("Size: ${formatFileSize(media.mediaFileSize ?: 0)}\n")
            if (!media.mediaDescription.isNullOrEmpty()) {
                append("Description: ${media.mediaDescription}\n")
            }
            if (media.mediaAssignedTo != null) {
                append("Assigned to: ${media.mediaAssignedTo} (ID: ${media.mediaAssignedId})\n")
            }
            append("Status: ${media.mediaStatus}\n")
            append("Created: ${media.mediaCreated ?: "Unknown"}")
        }

        AlertDialog.Builder(requireContext())
            .setTitle("Media Details")
            .setMessage(message)
            .setPositiveButton("OK", null)
            .show()
    }

    /**
     * Each entry pairs a menu label with a TableInfo of table name, id field and optional filters,
     * where each filter is a map of field, operator and value.
     */
    private fun showAssignDialog(media: Media) {
        // Parent and youngling animals share tblKennelAnimal and are told apart by an AnimalParent
        // filter of 1 or 0.
        // Define all available tables organized by category
        val categories = listOf(
            "Kennel" to listOf(
                "Animal (Parent)" to TableInfo("tblKennelAnimal", "AnimalID", listOf(mapOf("field" to "AnimalParent", "operator" to "=", "value" to 1))),
                "Animal (Youngling)" to TableInfo("tblKennelAnimal", "AnimalID", listOf(mapOf("field" to "AnimalParent", "operator" to "=", "value" to 0))),
                "Litter" to TableInfo("tblKennelLitter", "LitterID"),
                "Pregnancy" to TableInfo("tblKennelPregnancy", "PregnancyID"),
                "Heat" to TableInfo("tblKennelHeat", "HeatID"),
                "Vet Visit" to TableInfo("tblKennelVetVisit", "VetVisitID"),
                "Medical Record" to TableInfo("tblKennelMedicalRecord", "MedicalRecordID"),
                "Vet" to TableInfo("tblKennelVet", "VetID"),
                "Den" to TableInfo("tblKennelDen", "DenID"),
                "Camera" to TableInfo("tblKennelCamera", "CameraID")
            ),
            "Store" to listOf(
                "Customer" to TableInfo("tblStoreCustomer", "CustomerID"),
                "Contact" to TableInfo("tblStoreContact", "ContactID"),
                "Order" to TableInfo("tblStoreOrder", "OrderID")
            ),
            "Office" to listOf(
                "Product" to TableInfo("tblOfficeProduct", "ProductID"),
                "Service" to TableInfo("tblOfficeService", "ServiceID"),
                "Inventory" to TableInfo("tblOfficeInventory", "InventoryID"),
                "Communication" to TableInfo("tblOfficeCommunication", "CommunicationID"),
                "Mailing" to TableInfo("tblOfficeMailing", "MailingID"),
                "Report" to TableInfo("tblOfficeReport", "ReportID"),
                "Customer Review" to TableInfo("tblOfficeCustomerReview", "ReviewID")
            ),
            "Operations" to listOf(
                "Task" to TableInfo("tblOperationsTask", "TaskID"),
                "Schedule" to TableInfo("tblOperationsSchedule", "ScheduleID"),
                "Commission" to TableInfo("tblOperationsCommission", "CommissionID")
            ),
            "Website" to listOf(
                "Blog Post" to TableInfo("tblWebsiteBlogPost", "BlogPostID"),
                "Page" to TableInfo("tblWebsitePage", "PageID"),
                "FAQ" to TableInfo("tblWebsiteFAQs", "FAQID")
            )
        )

        // Flatten categories into display list
        val allOptions = mutableListOf<Pair<String, TableInfo?>>()
        // Headers are added with a null TableInfo; example indexes: "--- Kennel ---" is 0, "Animal
        // (Parent)" 1, "Camera" 10, "--- Store ---" 11, "Customer" 12.
        categories.forEach { (category, items) ->
            allOptions.add("--- $category ---" to null) // Category header
            items.forEach { (name, info) ->
                allOptions.add(name to info)
            }
        }

        // Built from allOptions in the same order, so the tapped index addresses both lists.
        val displayNames = allOptions.map { it.first }.toTypedArray()

        AlertDialog.Builder(requireContext())
            .setTitle("Assign Media")
            .setItems(displayNames) { _, which ->
                val (_, tableInfo) = allOptions[which]
                // A header has no TableInfo, so tapping it just closes the list without opening a
                // picker.
                tableInfo?.let {
                    // The handler reads the id from the record's own id field as any Number.
                    showRecordPicker(it.table, it.idField, it.filters, AssignRecordHandler(it, this, media))
                }
            }
            .show()
    }

    private fun showRecordPicker(
        tableName: String,
        idField: String,
        filters: List<Map<String, Any?>>? = null,
        onRecordSelected: (Map<String, Any?>) -> Unit
    ) {
        val dialog = RecordPickerDialog(
            tableName = tableName,
            idField = idField,
            filters = filters,
            onRecordSelected = onRecordSelected
        )
        // Shown with parentFragmentManager, like the media viewer.
        dialog.show(parentFragmentManager, "RecordPickerDialog")
    }

    /**
     * Passes the media id, table and record id to the view model, which does the assignment.
     */
    internal fun assignMedia(media: Media, table: String, recordId: Int) {
        viewModel.assignMedia(media.mediaId, table, recordId)
    }

    private fun downloadMedia(media: Media) {
        try {
            // A blank URL stops here with a message before DownloadManager is involved.
            if (media.mediaFileUrl.isBlank()) {
                Toast.makeText(requireContext(), "No file URL available", Toast.LENGTH_SHORT).show()
                return
            }

            val downloadManager = requireContext().getSystemService(android.content.Context.DOWNLOAD_SERVICE) as android.app.DownloadManager
            val uri = Uri.parse(media.mediaFileUrl)

            // DownloadManager.Request accepts only http and https URIs and throws otherwise; the
            // catch below turns that into a toast.
            val request = android.app.DownloadManager.Request(uri).apply {
                // Saved under a BreederWorks folder inside the public Downloads directory, keeping
                // the server's file name.
                setDestinationInExternalPublicDir(
                    android.os.Environment.DIRECTORY_DOWNLOADS,
                    "BreederWorks/${media.mediaFileName}"
                )
                // The system notification stays visible while downloading and after completion.
                setNotificationVisibility(android.app.DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                setTitle("Downloading ${media.mediaTitle ?: media.mediaFileName}")
                setDescription("Downloading media file...")
                setAllowedOverMetered(true)
                setAllowedOverRoaming(true)
            }

            // The download then runs in the system service, independent of this fragment's
            // lifecycle.
            downloadManager.enqueue(request)

            Toast.makeText(
                requireContext(),
                "Download started. Check your Downloads folder.",
                Toast.LENGTH_LONG
            ).show()

        } catch (e: Exception) {
            Toast.makeText(
                requireContext(),
                "Download failed: ${e.message}",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun deleteMedia(media: Media) {
        AlertDialog.Builder(requireContext())
            .setTitle("Delete Media")
            .setMessage("Are you sure you want to delete this media?")
            .setPositiveButton("Delete") { _, _ ->
                viewModel.deleteMedia(media.mediaId)
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    /**
     * Uses binary units. Example: 1536 bytes gives kb 1.5 and mb about 0.0015, so "1.50 KB";
     * 3145728 gives "3.00 MB"; 500 gives "500 bytes". The number is formatted in the default
     * locale.
     */
    private fun formatFileSize(bytes: Long): String {
        val kb = bytes / 1024.0
        val mb = kb / 1024.0

        return when {
            mb >= 1.0 -> "%.2f MB".format(mb)
            kb >= 1.0 -> "%.2f KB".format(kb)
            else -> "$bytes bytes"
        }
    }

    /**
     * Show crop dialog before compression
     * Allows user to select aspect ratio
     */
    private fun showCropDialog(sourceUri: Uri, isFromCamera: Boolean) {
        // For camera photos, default to square crop
        if (isFromCamera) {
            // Reset so a ratio picked for an earlier image does not carry over to a new photo;
            // "Change Ratio" can still replace it.
            currentAspectRatio = ImageCropHelper.AspectRatio.SQUARE

            AlertDialog.Builder(requireContext())
                .setTitle("Crop Image (Default: Square)")
                .setMessage("Image will be cropped to square by default. You can change the aspect ratio if needed.")
                .setPositiveButton("Crop (Square)") { _, _ ->
                    startCrop(sourceUri)
                }
                .setNeutralButton("Change Ratio") { _, _ ->
                    showAspectRatioSelector(sourceUri)
                }
                .setNegativeButton("Cancel", null)
                .show()
        } else {
            // For gallery images, let user choose aspect ratio
            showAspectRatioSelector(sourceUri)
        }
    }

    /**
     * Show aspect ratio selector dialog
     */
    private fun showAspectRatioSelector(sourceUri: Uri) {
        // Listed in enum declaration order, so the tapped index picks the matching enum value.
        val ratios = ImageCropHelper.AspectRatio.values()
        val ratioNames = ratios.map { it.displayName }.toTypedArray()

        AlertDialog.Builder(requireContext())
            .setTitle("Select Aspect Ratio")
            .setItems(ratioNames) { _, which ->
                currentAspectRatio = ratios[which]
                // The ratio is stored before startCrop, which reads it from the field.
                startCrop(sourceUri)
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    /**
     * Start uCrop activity
     */
    private fun startCrop(sourceUri: Uri) {
        // The crop output file comes from ImageCropHelper; uCrop writes the result there.
        val destUri = ImageCropHelper.createDestinationUri(requireContext(), "cropped")

        val options = com.yalantis.ucrop.UCrop.Options().apply {
            // 90 is the quality uCrop uses when saving the cropped image.
            setCompressionQuality(90) // High quality for cropped image
            // Caps the size of the bitmap uCrop decodes for editing.
            setMaxBitmapSize(2048)
            // Free-style crop is on only for FREE; every other ratio locks the frame.
            setFreeStyleCropEnabled(currentAspectRatio == ImageCropHelper.AspectRatio.FREE)
            setToolbarTitle("Crop Image")
        }

        // Caps the output at 2048 by 2048 pixels; a square crop from a 4000 by 3000 photo comes
        // out at most 2048 by 2048.
        val uCrop = com.yalantis.ucrop.UCrop.of(sourceUri, destUri)
            .withMaxResultSize(2048, 2048)
            .withOptions(options)

        // Apply aspect ratio if not free
        if (currentAspectRatio != ImageCropHelper.AspectRatio.FREE) {
            // ratioX and ratioY fix the frame's proportions; FREE leaves them unset so the user
            // can drag freely.
            uCrop.withAspectRatio(currentAspectRatio.ratioX, currentAspectRatio.ratioY)
        }

        // The result returns through cropLauncher, which hands the cropped URI to
        // showCompressionDialog.
        cropLauncher.launch(uCrop.getIntent(requireContext()))
    }

    /**
     * Show dialog to user about compression options
     * Called with cropped image URI
     */
    private fun showCompressionDialog(imageUri: Uri) {
        // Runs on Main so the dialog is built on the UI thread once the size lookup on IO returns,
        // and ends with the view.
        viewLifecycleOwner.lifecycleScope.launch {
            val originalSize = withContext(Dispatchers.IO) {
                getOriginalSize(imageUri)
            }

            val sizeFormatted = ImageCompressor.formatFileSize(originalSize)

            val message = when {
                // The threshold is 2 * 1024 * 1024 = 2097152 bytes: a 3 MB image gets the longer
                // warning, one of exactly 2 MB the short text.
                originalSize > 2 * 1024 * 1024 -> {
                    // Larger than 2MB - warn strongly
                    "Image size: $sizeFormatted\n\n" +
                            "Large images will take up more space and load slower.\n" +
                            "Would you like to compress this image for web compatibility?"
                }
                else -> {
                    // Smaller images - ask if they want compression
                    "Image size: $sizeFormatted\n\n" +
                            "Would you like to compress this image for web compatibility?"
                }
            }

            // Compress goes to compressAndUpload, Skip Compression asks once more before uploading
            // the uncompressed image, and Cancel drops the image.
            AlertDialog.Builder(requireContext())
                .setTitle("Compress Image")
                .setMessage(message)
                .setPositiveButton("Compress") { _, _ ->
                    compressAndUpload(imageUri)
                }
                .setNegativeButton("Skip Compression") { _, _ ->
                    // User chose to skip - show warning
                    showCompressionWarning(onConfirm = UploadDirectlyAction(this@MediaListFragment, imageUri))
                }
                .setNeutralButton("Cancel", null)
                .show()
        }
    }

    /**
     * Show warning about uploading large images
     */
    private fun showCompressionWarning(onConfirm: () -> Unit) {
        // onConfirm runs only from the positive button; the negative button passes a null listener
        // and only closes the dialog.
        AlertDialog.Builder(requireContext())
            .setTitle("Skip Compression?")
            .setMessage(
                "Large images will take up more storage space and load slower for users. " +
                        "Are you sure you want to skip compression?"
            )
            .setPositiveButton("Yes, Skip") { _, _ ->
                onConfirm()
            }
            .setNegativeButton("Compress Instead", null)
            .show()
    }

    /**
     * Compress image and upload
     */
    private fun compressAndUpload(imageUri: Uri) {
        // Show progress; the observer of an earlier call is replaced, so each change toasts once.
        compressingObserver?.let { viewModel.isLoading.removeObserver(it) }
        // The observer stays attached to viewLifecycleOwner until the next call replaces it or the
        // view is destroyed, so it also reacts to later isLoading changes.
        compressingObserver = Observer<Boolean> { isLoading ->
            if (isLoading == true) {
                Toast.makeText(requireContext(), "Compressing image...", Toast.LENGTH_SHORT).show()
            }
        }.also { viewModel.isLoading.observe(viewLifecycleOwner, it) }

        // Ends with the view, so nothing is toasted or uploaded after the user has left.
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                // Compression runs on IO; the result is a Result, so failures come back as values
                // and are handled in onFailure.
                val result = withContext(Dispatchers.IO) {
                    compressForUpload(imageUri)
                }

                // On success the saved bytes are original minus compressed size, e.g. 5000000 -
                // 1200000 = 3800000; on failure the uncropped-by-compression original is uploaded
                // instead.
                result.fold(
                    onSuccess = { compressedFile ->
                        val originalSize = getOriginalSize(imageUri)
                        val compressedSize = compressedFile.length()
                        val savedSpace = originalSize - compressedSize
                        val savedFormatted = ImageCompressor.formatFileSize(savedSpace)

                        Toast.makeText(
                            requireContext(),
                            "Compressed! Saved $savedFormatted",
                            Toast.LENGTH_SHORT
                        ).show()

                        // Upload compressed file
                        val compressedUri = Uri.fromFile(compressedFile)
                        uploadImageDirectly(compressedUri)
                    },
                    onFailure = { error ->
                        Toast.makeText(
                            requireContext(),
                            "Compression failed: ${error.message}. Uploading original...",
                            Toast.LENGTH_LONG
                        ).show()

                        // Fallback to original
                        uploadImageDirectly(imageUri)
                    }
                )

            } catch (e: Exception) {
                // Cancellation is rethrown so leaving the screen does not trigger the fallback
                // upload of the original.
                if (e is CancellationException) throw e
                Toast.makeText(
                    requireContext(),
                    "Error: ${e.message}. Uploading original...",
                    Toast.LENGTH_LONG
                ).show()

                // Any other exception falls back to uploading the image as it was before
                // compression.
                uploadImageDirectly(imageUri)
            }
        }
    }

    /**
     * Upload image without compression
     */
    internal fun uploadImageDirectly(uri: Uri) {
        try {
            val inputStream = requireContext().contentResolver.openInputStream(uri)
            val file = File(requireContext().cacheDir, "upload_${System.currentTimeMillis()}.jpg")

            // use closes both streams even when copyTo throws; the exception then goes to the
            // catch and no upload is started.
            inputStream?.use { input ->
                FileOutputStream(file).use { output ->
                    input.copyTo(output)
                }
            }

            // Upload progress and outcome come back through the view model's isLoading, error and
            // successMessage observers.
            viewModel.uploadMedia(file)

        } catch (e: Exception) {
            Toast.makeText(requireContext(), "Error: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Releasing the binding drops the destroyed view hierarchy; from here on binding throws, which
     * is why loadFolders hides its progress bar through _binding.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
