package com.zentalix.breederworks.media.server

import com.google.gson.Gson
import com.google.gson.JsonParser
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import javax.imageio.ImageIO
import okhttp3.HttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartReader
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer

/**
 * STAND-IN for the business's media server, which cannot be had here. It serves every call of
 * MediaApiService from in-memory state, over HTTP on MockWebServer at NetworkModule.BASE_URL's
 * port. Uploads are stored and served back under /files/. The tables' records, and the media the
 * server starts with, come from data.json beside this file. A refused call answers 200 with
 * success false and a message, as the app's repository expects.
 */
class MediaServer(private val port: Int = 8080, withMedia: Boolean = true) {

    private val gson = Gson()
    private val server = MockWebServer()
    private val baseUrl = "http://localhost:$port/"
    private val media = mutableListOf<MutableMap<String, Any?>>()
    private val files = mutableMapOf<String, ByteArray>()
    private val tables: Map<String, Table>
    private var nextId = 1

    /** idField names each record's id; the first other text field names it in the folder list. */
    private class Table(val idField: String, val label: String, val records: List<Map<String, Any?>>)

    init {
        val data = JsonParser.parseString(File(DATA_FILE).readText()).asJsonObject
        tables = data.getAsJsonObject("tables").entrySet().associate { (name, table) ->
            val json = table.asJsonObject
            name to Table(
                json.get("id").asString,
                json.get("label").asString,
                json.getAsJsonArray("records").map { record ->
                    record.asJsonObject.entrySet().associate { (key, value) ->
                        key to (if (value.asJsonPrimitive.isNumber) value.asLong else value.asString)
                    }
                }
            )
        }
        data.getAsJsonArray("media").takeIf { withMedia }?.forEach {
            val seed = it.asJsonObject
            val image = solidJpeg(seed.get("width").asInt, seed.get("height").asInt, seed.get("color").asString)
            val item = store("${seed.get("title").asString.lowercase().replace(' ', '_')}.jpg", image, seed.get("title").asString, null, null)
            seed.get("assigned_to")?.let { table -> assign(item, table.asString, seed.get("assigned_id").asInt, null) }
        }
    }

    fun start() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = handle(request)
        }
        server.start(port)
    }

    fun shutdown() = server.shutdown()

    /**
     * Stores an image as an upload would, unsorted, and returns it as the API shows it.
     */
    @Synchronized
    fun store(fileName: String, bytes: ByteArray, title: String?, description: String?, tags: List<String>?): MutableMap<String, Any?> {
        val id = nextId++
        val storedName = "${id}_$fileName"
        val image = ImageIO.read(ByteArrayInputStream(bytes))
        files[storedName] = bytes
        val item = mutableMapOf<String, Any?>(
            "MediaID" to id,
            "MediaBreederID" to 1,
            "MediaUserID" to 1,
            "MediaType" to if (image != null) "image" else "file",
            "MediaFileName" to fileName,
            "MediaFilePath" to "files/$storedName",
            "MediaFileUrl" to "${baseUrl}files/$storedName",
            "MediaFileSize" to bytes.size,
            "MediaMimeType" to mimeType(bytes),
            "MediaTitle" to title,
            "MediaDescription" to description,
            "MediaTags" to tags,
            "MediaStatus" to "unsorted",
            "MediaArchive" to 0,
            "MediaWidth" to image?.width,
            "MediaHeight" to image?.height,
            "MediaCreated" to now(),
            "MediaUpdated" to now()
        )
        media.add(0, item)
        return item
    }

    @Synchronized
    private fun handle(request: RecordedRequest): MockResponse {
        val url = request.requestUrl!!
        val path = url.encodedPath
        if (path.startsWith("/files/")) {
            val bytes = files[path.removePrefix("/files/")] ?: return MockResponse().setResponseCode(404)
            return MockResponse().setHeader("Content-Type", mimeType(bytes)).setBody(Buffer().write(bytes))
        }
        val body = if (request.method == "POST" && path != "/api/media/upload") {
            JsonParser.parseString(request.body.readUtf8()).asJsonObject
        } else {
            null
        }
        val mediaId = body?.get("media_id")?.asInt
        val found = media.firstOrNull { it["MediaID"] == mediaId }
        return when (path) {
            "/api/media/upload" -> upload(request)
            "/api/media/list" -> list(url)
            "/api/media/folders" -> folders(url.queryParameter("table"))
            "/api/fetch" -> fetch(body!!.asJsonObject)
            "/api/media/assign", "/api/media/unassign", "/api/media/update", "/api/media/delete",
            "/api/media/thumbnail" -> when {
                found == null -> refuse("Media $mediaId not found")
                path == "/api/media/assign" -> {
                    val table = body!!.get("target_table").asString
                    val recordId = body.get("target_id").asInt
                    when {
                        tables[table] == null -> refuse("Unknown table $table")
                        tables.getValue(table).records.none { it[tables.getValue(table).idField] == recordId.toLong() } ->
                            refuse("No record $recordId in $table")
                        else -> mediaReply(assign(found, table, recordId, body.get("target_field")?.takeUnless { it.isJsonNull }?.asString))
                    }
                }
                path == "/api/media/unassign" -> mediaReply(assign(found, null, null, null))
                path == "/api/media/update" -> {
                    listOf("title" to "MediaTitle", "description" to "MediaDescription", "notes" to "MediaNotes").forEach { (key, field) ->
                        body!!.get(key)?.takeUnless { it.isJsonNull }?.let { found[field] = it.asString }
                    }
                    body!!.get("tags")?.takeUnless { it.isJsonNull }?.let { tags -> found["MediaTags"] = tags.asJsonArray.map { it.asString } }
                    found["MediaUpdated"] = now()
                    mediaReply(found)
                }
                path == "/api/media/delete" -> {
                    media.remove(found)
                    files.remove((found["MediaFilePath"] as String).removePrefix("files/"))
                    reply(mapOf("success" to true, "message" to "Media deleted"))
                }
                else -> thumbnail(found)
            }
            else -> MockResponse().setResponseCode(404)
        }
    }

    private fun upload(request: RecordedRequest): MockResponse {
        val boundary = request.getHeader("Content-Type")!!.toMediaType().parameter("boundary")!!
        var file: Pair<String, ByteArray>? = null
        val fields = mutableMapOf<String, String>()
        MultipartReader(request.body, boundary).use { reader ->
            while (true) {
                val part = reader.nextPart() ?: break
                val disposition = part.headers["Content-Disposition"] ?: continue
                val name = Regex("name=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1) ?: continue
                val fileName = Regex("filename=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1)
                if (name == "media" && fileName != null) {
                    file = fileName to part.body.readByteArray()
                } else {
                    fields[name] = part.body.readUtf8()
                }
            }
        }
        val (fileName, bytes) = file ?: return refuse("No media file in the upload")
        if (bytes.isEmpty()) return refuse("The uploaded file is empty")
        val tags = fields["tags"]?.let { JsonParser.parseString(it).asJsonArray.map { tag -> tag.asString } }
        return mediaReply(store(fileName, bytes, fields["title"], fields["description"], tags))
    }

    private fun list(url: HttpUrl): MockResponse {
        val status = url.queryParameter("status") ?: "all"
        val type = url.queryParameter("type") ?: "all"
        val assignedTo = url.queryParameter("assigned_to")
        val assignedId = url.queryParameter("assigned_id")?.toInt()
        val search = url.queryParameter("search")
        val showArchived = url.queryParameter("show_archived") == "true"
        val limit = url.queryParameter("limit")?.toInt() ?: 50
        val offset = url.queryParameter("offset")?.toInt() ?: 0
        val matching = media.filter { item ->
            (status == "all" || item["MediaStatus"] == status) &&
                (type == "all" || item["MediaType"] == type) &&
                (assignedTo == null || item["MediaAssignedTo"] == assignedTo) &&
                (assignedId == null || item["MediaAssignedID"] == assignedId) &&
                (showArchived || item["MediaArchive"] == 0) &&
                (search == null || listOf("MediaTitle", "MediaFileName", "MediaDescription").any {
                    (item[it] as String?)?.contains(search, ignoreCase = true) == true
                })
        }
        val page = matching.drop(offset).take(limit)
        return reply(mapOf("success" to true, "data" to mapOf(
            "media" to page, "total" to matching.size, "page" to offset / limit + 1, "per_page" to limit
        )))
    }

    /**
     * The top level lists "Unsorted" and each table with assigned media; a table lists its records
     * with media. Empty folders are left out.
     */
    private fun folders(table: String?): MockResponse {
        val folders = if (table == null) {
            val unsorted = media.count { it["MediaStatus"] == "unsorted" }
            val top = if (unsorted > 0) listOf(folder("unsorted", "Unsorted", "folder", unsorted)) else emptyList()
            top + media.mapNotNull { it["MediaAssignedTo"] as String? }.groupingBy { it }.eachCount().toSortedMap().map { (name, count) ->
                folder(name, tables[name]?.label ?: name, "table", count)
            }
        } else {
            media.filter { it["MediaAssignedTo"] == table }.groupingBy { it["MediaAssignedID"] as Int }.eachCount().map { (id, count) ->
                folder(id.toString(), recordName(table, id), "record", count)
            }
        }
        return reply(mapOf("success" to true, "data" to mapOf("folders" to folders)))
    }

    private fun recordName(table: String, id: Int): String {
        val info = tables[table] ?: return "#$id"
        val record = info.records.firstOrNull { it[info.idField] == id.toLong() } ?: return "#$id"
        return record.entries.firstOrNull { it.key != info.idField && it.value is String }?.value as String? ?: "#$id"
    }

    /**
     * Filters ("=" and "!=") apply to the whole record, search to the asked fields; then the page
     * is cut and each record keeps only the asked fields.
     */
    private fun fetch(request: com.google.gson.JsonObject): MockResponse {
        val name = request.get("table").asString
        val table = tables[name] ?: return refuse("Unknown table $name")
        val fields = request.getAsJsonArray("fields").map { it.asString }
        val search = request.get("search")?.takeUnless { it.isJsonNull }?.asString
        val page = request.get("page").asInt
        val perPage = request.get("per_page").asInt
        val filters = request.get("filters")?.takeUnless { it.isJsonNull }?.asJsonArray?.map { it.asJsonObject } ?: emptyList()
        var records = table.records
        for (filter in filters) {
            val field = filter.get("field").asString
            val value = filter.get("value").asJsonPrimitive.let { if (it.isNumber) it.asLong else it.asString }
            records = when (val operator = filter.get("operator").asString) {
                "=" -> records.filter { it[field] == value }
                "!=" -> records.filter { it[field] != value }
                else -> return refuse("Unsupported filter operator $operator")
            }
        }
        if (search != null) {
            records = records.filter { record -> fields.any { record[it]?.toString()?.contains(search, ignoreCase = true) == true } }
        }
        val rows = records.drop((page - 1) * perPage).take(perPage).map { record -> fields.filter { it in record }.associateWith { record[it] } }
        return reply(mapOf("success" to true, "data" to rows))
    }

    private fun assign(item: MutableMap<String, Any?>, table: String?, recordId: Int?, field: String?): MutableMap<String, Any?> {
        item["MediaAssignedTo"] = table
        item["MediaAssignedID"] = recordId
        item["MediaAssignedField"] = field
        item["MediaStatus"] = if (table != null) "assigned" else "unsorted"
        item["MediaUpdated"] = now()
        return item
    }

    /**
     * A JPEG of at most 200 pixels a side, sampled from the stored image.
     */
    private fun thumbnail(item: MutableMap<String, Any?>): MockResponse {
        val storedName = (item["MediaFilePath"] as String).removePrefix("files/")
        val image = ImageIO.read(ByteArrayInputStream(files.getValue(storedName))) ?: return refuse("Media is not an image")
        val scale = minOf(1.0, 200.0 / maxOf(image.width, image.height))
        val thumb = BufferedImage(maxOf(1, (image.width * scale).toInt()), maxOf(1, (image.height * scale).toInt()), BufferedImage.TYPE_INT_RGB)
        for (y in 0 until thumb.height) for (x in 0 until thumb.width) {
            thumb.setRGB(x, y, image.getRGB((x / scale).toInt(), (y / scale).toInt()))
        }
        val thumbName = "thumb_$storedName"
        files[thumbName] = jpeg(thumb)
        item["MediaThumbnailPath"] = "files/$thumbName"
        item["MediaThumbnailUrl"] = "${baseUrl}files/$thumbName"
        item["MediaUpdated"] = now()
        return mediaReply(item)
    }

    private fun folder(id: String, name: String, type: String, count: Int) =
        mapOf("id" to id, "name" to name, "type" to type, "count" to count)

    private fun mediaReply(item: Map<String, Any?>) = reply(mapOf("success" to true, "data" to mapOf("media" to item)))

    private fun refuse(message: String) = reply(mapOf("success" to false, "message" to message))

    private fun reply(body: Any) = MockResponse().setHeader("Content-Type", "application/json").setBody(gson.toJson(body))

    private fun now() = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))

    private fun mimeType(bytes: ByteArray) = ImageIO.getImageReaders(ImageIO.createImageInputStream(ByteArrayInputStream(bytes)))
        .asSequence().firstOrNull()?.originatingProvider?.mimeTypes?.first() ?: "application/octet-stream"

    private fun solidJpeg(width: Int, height: Int, color: String): ByteArray {
        val image = BufferedImage(width, height, BufferedImage.TYPE_INT_RGB)
        image.setRGB(0, 0, width, height, IntArray(width * height) { color.removePrefix("#").toInt(16) }, 0, width)
        return jpeg(image)
    }

    private fun jpeg(image: BufferedImage) = ByteArrayOutputStream().also { ImageIO.write(image, "jpg", it) }.toByteArray()

    companion object {
        const val DATA_FILE = "stubs/server/data.json"
    }
}
