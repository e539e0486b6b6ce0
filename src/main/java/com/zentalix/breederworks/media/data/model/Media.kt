/*
 * Media carries one media record between Gson-parsed JSON, whose keys the SerializedName
 * annotations give, and Android Parcels, so it can travel in Intents or Bundles. writeToParcel
 * writes every field in constructor order, and createFromParcel reads them back in that same
 * order, passing each value by position to the constructor. Parcels carry no field names, so the
 * order is the whole contract. Each nullable Int or Long goes out as a 0/1 presence flag, followed
 * by its value only when it is present. Adding, removing or reordering a field means changing the
 * constructor, the writer and the reader together.
 */
package com.zentalix.breederworks.media.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Properties with defaults may be absent from the JSON, while mediaType, the three file fields and
 * mediaStatus are declared non-null.
 */
data class Media(
    @SerializedName("MediaID") val mediaId: Int,
    @SerializedName("MediaBreederID") val mediaBreederId: Int,
    @SerializedName("MediaUserID") val mediaUserId: Int? = null,
    @SerializedName("MediaType") val mediaType: String,
    @SerializedName("MediaFileName") val mediaFileName: String,
    @SerializedName("MediaFilePath") val mediaFilePath: String,
    @SerializedName("MediaFileUrl") val mediaFileUrl: String,
    @SerializedName("MediaFileSize") val mediaFileSize: Long? = null,
    @SerializedName("MediaMimeType") val mediaMimeType: String? = null,
    @SerializedName("MediaTitle") val mediaTitle: String? = null,
    @SerializedName("MediaDescription") val mediaDescription: String? = null,
    @SerializedName("MediaTags") val mediaTags: List<String>? = null,
    @SerializedName("MediaAssignedTo") val mediaAssignedTo: String? = null,
    @SerializedName("MediaAssignedID") val mediaAssignedId: Int? = null,
    @SerializedName("MediaAssignedField") val mediaAssignedField: String? = null,
    @SerializedName("MediaStatus") val mediaStatus: String,
    @SerializedName("MediaArchive") val mediaArchive: Int = 0,
    @SerializedName("MediaWidth") val mediaWidth: Int? = null,
    @SerializedName("MediaHeight") val mediaHeight: Int? = null,
    @SerializedName("MediaDuration") val mediaDuration: Int? = null,
    @SerializedName("MediaThumbnailUrl") val mediaThumbnailUrl: String? = null,
    @SerializedName("MediaThumbnailPath") val mediaThumbnailPath: String? = null,
    @SerializedName("MediaCreated") val mediaCreated: String? = null,
    @SerializedName("MediaUpdated") val mediaUpdated: String? = null,
    @SerializedName("MediaNotes") val mediaNotes: String? = null
) : Parcelable {

    // The sequence of write calls here must mirror the read calls in createFromParcel one for one;
    // one step out of line shifts every later field.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(this.mediaId)
        parcel.writeInt(this.mediaBreederId)

        // mediaUserId is nullable Int?
        if (this.mediaUserId == null) {
            // A 0 flag alone stands for null. The reader sees the 0 and skips the value read, so
            // mediaUserId = 7 writes 1 then 7, and null writes only 0.
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(this.mediaUserId)
        }

        // These non-null strings are read back with !!, which matches their non-null declaration.
        parcel.writeString(this.mediaType)
        parcel.writeString(this.mediaFileName)
        parcel.writeString(this.mediaFilePath)
        parcel.writeString(this.mediaFileUrl)

        // mediaFileSize is nullable Long?
        if (this.mediaFileSize == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(this.mediaFileSize)
        }

        parcel.writeString(this.mediaMimeType)
        parcel.writeString(this.mediaTitle)
        parcel.writeString(this.mediaDescription)
        // writeStringList also records a null list, which createStringArrayList turns back into
        // null, so no flag is needed.
        parcel.writeStringList(this.mediaTags)
        parcel.writeString(this.mediaAssignedTo)

        // mediaAssignedId is nullable Int?
        if (this.mediaAssignedId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(this.mediaAssignedId)
        }

        parcel.writeString(this.mediaAssignedField)
        parcel.writeString(this.mediaStatus)
        // mediaArchive is a non-null Int defaulting to 0, so it is written bare without a presence
        // flag.
        parcel.writeInt(this.mediaArchive)

        // mediaWidth is nullable Int?
        if (this.mediaWidth == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(this.mediaWidth)
        }

        // mediaHeight is nullable Int?
        if (this.mediaHeight == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(this.mediaHeight)
        }

        // mediaDuration is nullable Int?
        if (this.mediaDuration == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(this.mediaDuration)
        }

        // The last five strings are nullable, and writeString/readString round-trip null directly.
        parcel.writeString(this.mediaThumbnailUrl)
        parcel.writeString(this.mediaThumbnailPath)
        parcel.writeString(this.mediaCreated)
        parcel.writeString(this.mediaUpdated)
        parcel.writeString(this.mediaNotes)
    }

    // 0 means the Parcel holds no file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    // Android finds the Parcelable creator under the name CREATOR, so this companion must keep
    // that name.
    companion object CREATOR : Parcelable.Creator<Media> {
        override fun createFromParcel(parcel: Parcel): Media {
            // Arguments are positional: each `if (parcel.readInt() == 0) null else ...` consumes
            // the presence flag first and reads the value only when the flag is nonzero.
            return Media(
                parcel.readInt(),
                parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                if (parcel.readInt() == 0) null else parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.createStringArrayList(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString()!!,
                parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        /**
         * newArray gives back an array of the requested size with every slot null.
         */
        override fun newArray(size: Int): Array<Media?> {
            return arrayOfNulls(size)
        }
    }
}
