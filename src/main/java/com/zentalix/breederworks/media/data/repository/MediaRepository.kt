/*
 * MediaRepository turns each media, folder and record operation into one call on the injected
 * MediaApiService and wraps the outcome in a Kotlin Result. Every method moves onto Dispatchers.IO
 * and builds a request. It counts the call as a success only when the response is successful and
 * the body's success flag is exactly true. Otherwise it fails with the body's message or a fixed
 * fallback text, and any exception thrown inside the try also becomes a failure. The class keeps
 * no state of its own between calls, so the methods can be called in any order.
 */
package com.zentalix.breederworks.media.data.repository

import com.zentalix.breederworks.media.data.api.MediaApiService
import com.zentalix.breederworks.media.data.model.Folder
import com.zentalix.breederworks.media.data.model.FetchRequest
import com.zentalix.breederworks.media.data.model.Media
import com.zentalix.breederworks.media.data.model.MediaAssignRequest
import com.zentalix.breederworks.media.data.model.MediaDeleteRequest
import com.zentalix.breederworks.media.data.model.MediaUpdateRequest
import com.google.gson.Gson
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Repository for media operations
 */
@Singleton
class MediaRepository @Inject constructor(
    private val apiService: MediaApiService
) {

    /**
     * Sends one file as a multipart upload: the file goes in a part named "media", title and
     * description become plain-text parts, and tags become a JSON text part. Any argument left
     * null becomes a null part, and that null is passed straight to the API call.
     */
    suspend fun uploadMedia(
        file: File,
        title: String? = null,
        description: String? = null,
        tags: List<String>? = null
    ): Result<Media> = withContext(Dispatchers.IO) {
        try {
            val requestFile = file.asRequestBody("image/*".toMediaType())
            val mediaFile = MultipartBody.Part.createFormData("media", file.name, requestFile)

            val titleRequest = title?.toRequestBody("text/plain".toMediaType())
            val descriptionRequest = description?.toRequestBody("text/plain".toMediaType())
            // For example, tags ["puppy", "litter"] are sent as the text ["puppy","litter"]. An
            // empty list still sends "[]", while a null list sends no tags part at all.
            val tagsRequest = tags?.let { 
                val json = Gson().toJson(it)
                json.toRequestBody("text/plain".toMediaType())
            }

            val response = apiService.uploadMedia(mediaFile, titleRequest, descriptionRequest, tagsRequest)
            // Comparing with true makes a missing body or a null success flag count as failure,
            // just like an explicit false.
            if (response.isSuccessful && response.body()?.success == true) {
                val media = response.body()?.data?.media
                // The server can report success and still leave out the media object; that case is
                // turned into a failure rather than a null success.
                if (media != null) {
                    Result.success(media)
                } else {
                    Result.failure(Exception("Media upload response missing data"))
                }
            } else {
                // When the body carries no message, for example because there is no body at all,
                // the caller gets the fixed "Upload failed" text.
                Result.failure(Exception(response.body()?.message ?: "Upload failed"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Returns one page of media together with the total count the server reports, so callers can
     * page with limit and offset. With limit 50 and offset 100, the request covers items 101 to
     * 150 of the filtered set.
     */
    suspend fun listMedia(
        status: String = "all",
        type: String = "all",
        assignedTo: String? = null,
        assignedId: Int? = null,
        search: String? = null,
        showArchived: Boolean = false,
        limit: Int = 50,
        offset: Int = 0
    ): Result<Pair<List<Media>, Int>> = withContext(Dispatchers.IO) {
        try {
            val response = apiService.listMedia(status, type, assignedTo, assignedId, search, showArchived, limit, offset)
            if (response.isSuccessful && response.body()?.success == true) {
                // A missing list becomes empty and a missing total becomes 0, so a successful call
                // can still return (emptyList, 0).
                val media = response.body()?.data?.media ?: emptyList()
                val total = response.body()?.data?.total ?: 0
                Result.success(Pair(media, total))
            } else {
                Result.failure(Exception(response.body()?.message ?: "Failed to load media"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Links a media item to the row targetId in targetTable, optionally naming a field, and
     * returns the media object that comes back in the response.
     */
    suspend fun assignMedia(
        mediaId: Int,
        targetTable: String,
        targetId: Int,
        targetField: String? = null
    ): Result<Media> = withContext(Dispatchers.IO) {
        try {
            val request = MediaAssignRequest(mediaId, targetTable, targetId, targetField)
            val response = apiService.assignMedia(request)
            if (response.isSuccessful && response.body()?.success == true) {
                val media = response.body()?.data?.media
                if (media != null) {
                    Result.success(media)
                } else {
                    Result.failure(Exception("Assign response missing data"))
                }
            } else {
                Result.failure(Exception(response.body()?.message ?: "Assign failed"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Builds the same MediaDeleteRequest type used by deleteMedia, carrying only the media id, but
     * sends it to the unassign endpoint.
     */
    suspend fun unassignMedia(mediaId: Int): Result<Media> = withContext(Dispatchers.IO) {
        try {
            val request = MediaDeleteRequest(mediaId)
            val response = apiService.unassignMedia(request)
            if (response.isSuccessful && response.body()?.success == true) {
                val media = response.body()?.data?.media
                if (media != null) {
                    Result.success(media)
                } else {
                    Result.failure(Exception("Unassign response missing data"))
                }
            } else {
                Result.failure(Exception(response.body()?.message ?: "Unassign failed"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Every optional value, including null ones, is placed into MediaUpdateRequest as given.
     * Whether a null clears a field or is left out depends on how that request is serialized.
     */
    suspend fun updateMedia(
        mediaId: Int,
        title: String? = null,
        description: String? = null,
        tags: List<String>? = null,
        notes: String? = null
    ): Result<Media> = withContext(Dispatchers.IO) {
        try {
            val request = MediaUpdateRequest(mediaId, title, description, tags, notes)
            val response = apiService.updateMedia(request)
            if (response.isSuccessful && response.body()?.success == true) {
                val media = response.body()?.data?.media
                if (media != null) {
                    Result.success(media)
                } else {
                    Result.failure(Exception("Update response missing data"))
                }
            } else {
                Result.failure(Exception(response.body()?.message ?: "Update failed"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Success carries Unit, so no response data is read beyond the success flag and the message.
     */
    suspend fun deleteMedia(mediaId: Int): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            val request = MediaDeleteRequest(mediaId)
            val response = apiService.deleteMedia(request)
            if (response.isSuccessful && response.body()?.success == true) {
                Result.success(Unit)
            } else {
                Result.failure(Exception(response.body()?.message ?: "Delete failed"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Sends only the media id, again inside a MediaDeleteRequest, and returns the media object
     * from the response. The missing-data rule is the same as for upload.
     */
    suspend fun generateThumbnail(mediaId: Int): Result<Media> = withContext(Dispatchers.IO) {
        try {
            val request = MediaDeleteRequest(mediaId)
            val response = apiService.generateThumbnail(request)
            if (response.isSuccessful && response.body()?.success == true) {
                val media = response.body()?.data?.media
                if (media != null) {
                    Result.success(media)
                } else {
                    Result.failure(Exception("Thumbnail generation response missing data"))
                }
            } else {
                Result.failure(Exception(response.body()?.message ?: "Thumbnail generation failed"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * The optional table is passed straight to getFolders. A successful response without a folder
     * list yields an empty list, not a failure.
     */
    suspend fun fetchFolders(table: String? = null): Result<List<Folder>> = withContext(Dispatchers.IO) {
        try {
            val response = apiService.getFolders(table)
            if (response.isSuccessful && response.body()?.success == true) {
                val folders = response.body()?.data?.folders ?: emptyList()
                Result.success(folders)
            } else {
                Result.failure(Exception(response.body()?.message ?: "Failed to fetch folders"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Loads rows from a named table as maps from column name to value. The column list depends on
     * the table name, and idField is used only when the table is not one of the names listed
     * below. archived is passed on as text, not as a Boolean.
     */
    suspend fun fetchRecords(
        table: String,
        idField: String,
        page: Int = 1,
        perPage: Int = 100,
        search: String? = null,
        archived: String = "false",
        filters: List<Map<String, Any?>>? = null
    ): Result<List<Map<String, Any?>>> = withContext(Dispatchers.IO) {
        try {
            // Columns requested for each known table
            val fields = when (table) {
                "tblStoreOrder" -> listOf("OrderID", "OrderNumber", "OrderDate", "OrderCustomerID", "OrderTotal")
                "tblWebsiteBlogPost" -> listOf("BlogPostID", "BlogPostTitle", "BlogPostDate", "BlogPostAuthor")
                "tblStoreCustomer" -> listOf("CustomerID", "CustomerName", "CustomerEmail", "CustomerPhone")
                "tblOfficeProduct" -> listOf("ProductID", "ProductName", "ProductSKU", "ProductPrice")
                "tblOfficeCommunication" -> listOf("CommunicationID", "CommunicationSubject", "CommunicationDate", "CommunicationType")
                "tblWebsiteFAQs" -> listOf("FAQID", "FAQQuestion", "FAQAnswer", "FAQCategory")
                "tblWebsitePage" -> listOf("PageID", "PageTitle", "PageSlug", "PageStatus")
                "tblKennelVetVisit" -> listOf("VetVisitID", "VetVisitAnimalID", "VetVisitDate", "VetVisitNotes")
                "tblOperationsSchedule" -> listOf("ScheduleID", "ScheduleName", "ScheduleDate", "ScheduleStartTime", "ScheduleEndTime")
                "tblKennelHeat" -> listOf("HeatID", "HeatAnimalID", "HeatStartDate", "HeatEndDate", "HeatDescription")
                "tblOfficeInventory" -> listOf("InventoryID", "InventoryProductID", "InventoryQuantity", "InventoryLocation")
                "tblOfficeMailing" -> listOf("MailingID", "MailingSubject", "MailingDate", "MailingType")
                "tblOfficeCustomerReview" -> listOf("ReviewID", "ReviewCustomerName", "ReviewDate", "ReviewRating", "ReviewComment")
                "tblKennelAnimal" -> listOf("AnimalID", "AnimalName", "AnimalBreed", "AnimalGender")
                "tblKennelCamera" -> listOf("CameraID", "CameraName", "CameraLocation", "CameraIP")
                "tblOperationsTask" -> listOf("TaskID", "TaskName", "TaskDescription", "TaskDueDate", "TaskStatus")
                "tblOfficeService" -> listOf("ServiceID", "ServiceName", "ServiceDescription", "ServicePrice")
                "tblOfficeReport" -> listOf("ReportID", "ReportName", "ReportDate", "ReportType")
                "tblStoreContact" -> listOf("ContactID", "ContactFirstName", "ContactLastName", "ContactEmail", "ContactPhone", "ContactCustomerID")
                "tblKennelLitter" -> listOf("LitterID", "LitterName", "LitterDateOfBirth", "LitterSireID", "LitterDamID")
                "tblKennelPregnancy" -> listOf("PregnancyID", "PregnancyAnimalID", "PregnancyStartDate", "PregnancyDueDate", "PregnancyDescription")
                "tblKennelMedicalRecord" -> listOf("MedicalRecordID", "MedicalRecordAnimalID", "MedicalRecordDate", "MedicalRecordNotes")
                "tblKennelDen" -> listOf("DenID", "DenName", "DenLocation", "DenNotes")
                "tblKennelVet" -> listOf("VetID", "VetName", "VetClinic", "VetPhone", "VetEmail")
                "tblOperationsCommission" -> listOf("CommissionID", "CommissionName", "CommissionDate", "CommissionAmount")
                else -> listOf(idField, "Name", "Title")
            }

            // By default this asks for page 1 with 100 rows per page. filters is passed unchanged
            // and may be null.
            val request = FetchRequest(table, page, perPage, search, archived, fields, filters)
            val response = apiService.fetchRecords(request)
            if (response.isSuccessful && response.body()?.success == true) {
                // Rows come from the body's dataAsList, and a missing list becomes empty. Each map
                // holds whatever columns the server returned, which need not match the requested
                // fields.
                val records = response.body()?.dataAsList ?: emptyList()
                Result.success(records)
            } else {
                Result.failure(Exception(response.body()?.message ?: "Failed to fetch records"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
