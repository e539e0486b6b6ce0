/*
 * Calls MediaRepository directly, taken from the running fragment, against the seeded server:
 * updates and thumbnails, listing by status, assignment, search and paging, refused assignments
 * and uploads, record lookups with filters and search, and both levels of folders. Each call
 * returns a Result, and refusals are checked through the message of its exception, which carries
 * the server's wording. The tests use runBlocking because the repository's methods suspend.
 */
package com.zentalix.breederworks.media

import android.graphics.BitmapFactory
import java.io.File
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * MediaRepository as the Dagger component builds it, against the stand-in server.
 */
class RepositoryTest : MediaAppTest() {

    /**
     * A getter, so it always reads the fragment that launch created.
     */
    private val repository get() = fragment.repository

    @Test
    fun updateAndThumbnailReturnTheChangedMediaAndFailuresCarryTheServersMessage() = runBlocking {
        launch()
        val id = media.first { it.mediaTitle == "Kennel Front" }.mediaId

        // The description is not passed and is expected back as null, while the passed title, tags
        // and notes come back changed.
        val updated = repository.updateMedia(id, title = "Front Gate", tags = listOf("gate"), notes = "Spring").getOrThrow()
        assertEquals(listOf("Front Gate", null, listOf("gate"), "Spring"),
            listOf(updated.mediaTitle, updated.mediaDescription, updated.mediaTags, updated.mediaNotes))

        val thumbnailUrl = repository.generateThumbnail(id).getOrThrow().mediaThumbnailUrl!!
        // Downloads the thumbnail from the URL the server returned and decodes it to check its
        // size, 200x150.
        val thumbnail = URL(thumbnailUrl).readBytes().let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        assertEquals(200 to 150, thumbnail.width to thumbnail.height)

        // 999 is not among the seeded ids, so both calls fail with the server's not-found message.
        assertEquals("Media 999 not found", repository.updateMedia(999, title = "x").exceptionOrNull()?.message)
        assertEquals("Media 999 not found", repository.generateThumbnail(999).exceptionOrNull()?.message)
    }

    @Test
    fun listFiltersAndPages() = runBlocking {
        launch()

        // The result is a pair of page and total: a page of 2 out of 7 seeded items, five unsorted
        // and two assigned.
        assertEquals(7, repository.listMedia(limit = 2).getOrThrow().let { (page, total) -> assertEquals(2, page.size); total })
        suspend fun titles(status: String, assignedTo: String?, assignedId: Int?, search: String?) =
            repository.listMedia(status, assignedTo = assignedTo, assignedId = assignedId, search = search).getOrThrow().first.map { it.mediaTitle }
        assertEquals(listOf("Spring Litter", "Bella Portrait"), titles("assigned", null, null, null))
        // Status "all" drops the status filter, so only the table and record id 1 narrow the list.
        assertEquals(listOf("Bella Portrait"), titles("all", "tblKennelAnimal", 1, null))
        // Search ignores case: "PEN" finds Puppy Pen.
        assertEquals(listOf("Puppy Pen"), titles("unsorted", null, null, "PEN"))
        // Offset 3 skips the first three, so this page holds items four to six in list order.
        val secondPage = repository.listMedia(limit = 3, offset = 3).getOrThrow().first.map { it.mediaTitle }
        assertEquals(listOf("Grooming Table", "Training Yard", "Puppy Pen"), secondPage)
    }

    @Test
    fun assignRefusesUnknownTablesAndRecords() = runBlocking {
        launch()
        val id = media.first().mediaId

        assertEquals("Unknown table tblNope", repository.assignMedia(id, "tblNope", 1).exceptionOrNull()?.message)
        assertEquals("No record 9 in tblKennelLitter", repository.assignMedia(id, "tblKennelLitter", 9).exceptionOrNull()?.message)
        // After both refusals the item is still not among the assigned media.
        assertNull(repository.listMedia(status = "assigned").getOrThrow().first.firstOrNull { it.mediaId == id })
    }

    @Test
    fun uploadOfAnEmptyFileIsRefused() = runBlocking {
        launch()
        val empty = File(app.cacheDir, "empty.jpg").apply { writeBytes(ByteArray(0)) }

        assertEquals("The uploaded file is empty", repository.uploadMedia(empty).exceptionOrNull()?.message)
    }

    @Test
    fun recordsComeWithTheTablesFieldsFiltersAndSearch() = runBlocking {
        launch()
        // A filter is a map of field, operator and value; this one keeps animals whose
        // AnimalParent is 0.
        val younglings = listOf(mapOf("field" to "AnimalParent", "operator" to "=", "value" to 0))

        // Records come back as maps of the table's fields, with numeric IDs as Doubles, hence 4.0
        // and 5.0.
        assertEquals(
            listOf(
                mapOf("AnimalID" to 4.0, "AnimalName" to "Pip", "AnimalBreed" to "Labrador", "AnimalGender" to "Male"),
                mapOf("AnimalID" to 5.0, "AnimalName" to "Poppy", "AnimalBreed" to "Labrador", "AnimalGender" to "Female")
            ),
            repository.fetchRecords("tblKennelAnimal", "AnimalID", filters = younglings).getOrThrow()
        )
        // Search matches the breed too: "beag" finds Daisy, the Beagle.
        assertEquals(listOf("Daisy"), repository.fetchRecords("tblKennelAnimal", "AnimalID", search = "beag").getOrThrow().map { it["AnimalName"] })
        assertEquals("Unknown table tblNope", repository.fetchRecords("tblNope", "NopeID").exceptionOrNull()?.message)
    }

    @Test
    fun foldersListTablesThenTheirRecords() = runBlocking {
        launch()

        // Without an argument the folders are the top level: unsorted, then one per table.
        assertEquals(listOf("unsorted", "tblKennelAnimal", "tblKennelLitter"), repository.fetchFolders().getOrThrow().map { it.id })
        val records = repository.fetchFolders("tblKennelLitter").getOrThrow()
        assertEquals(listOf("1" to "Spring 2026"), records.map { it.id to it.name })
        // Record folders carry type "record" and the number of media assigned to that record.
        assertTrue(records.all { it.type == "record" && it.count == 1 })
    }
}
