/*
 * Holds an advert category with its visibility settings and an optional attached file, and
 * implements Parcelable by hand so it can be passed through Android parcels. writeToParcel and
 * CREATOR.createFromParcel must handle the fields in exactly the same order. Nullable numbers and
 * booleans are written as a presence flag (0 for null, 1 otherwise) followed by the value.
 */
package ru.velrefen.modern.domain.data.model

import android.os.Parcel
import android.os.Parcelable
import ru.velrefen.domain.models.AttachedFile

data class AdvertCategory(
    var id: Long? = null,
    var name: String? = null,
    var visibility: String? = null,
    val visibilityMessage: String? = null,
    val order: Int? = -1,
    val showMessage: Boolean? = false,
    val selected: Boolean? = false,
    val file: AttachedFile? = null
) : Parcelable {

    /**
     * Builds a placeholder category with id -1 and visibility ALL; every other field keeps its
     * default.
     */
    constructor(name: String) : this() {
        this.id = -1
        this.visibility = VisibilityStatuses.ALL.name
        this.name = name
    }

    /**
     * Ignores the selected field. It is true only when visibility equals VERIFIED_CLIENTS,
     * ignoring case (so "verified_clients" matches), and false for null.
     */
    fun isSelected() = VisibilityStatuses.VERIFIED_CLIENTS.name.equals(visibility, true)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A flag of 0 stands for a null id; otherwise the flag 1 is followed by the long value.
        when (id) {
            null -> parcel.writeInt(0)
            else -> {
                parcel.writeInt(1)
                parcel.writeLong(id!!)
            }
        }
        parcel.writeString(name)
        parcel.writeString(visibility)
        parcel.writeString(visibilityMessage)
        when (order) {
            null -> parcel.writeInt(0)
            else -> {
                parcel.writeInt(1)
                parcel.writeInt(order)
            }
        }
        when (showMessage) {
            null -> parcel.writeInt(0)
            else -> {
                parcel.writeInt(1)
                // The boolean is stored as the int 1 or 0 after the presence flag.
                parcel.writeInt(if (showMessage == true) 1 else 0)
            }
        }
        when (selected) {
            null -> parcel.writeInt(0)
            else -> {
                parcel.writeInt(1)
                parcel.writeInt(if (selected == true) 1 else 0)
            }
        }
        // The file goes last, matching the last read in createFromParcel.
        parcel.writeParcelable(file, flags)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<AdvertCategory> {
        /**
         * Reads fields in the order writeToParcel wrote them. Reordering either side shifts every
         * later field.
         */
        override fun createFromParcel(parcel: Parcel) = AdvertCategory(
            if (parcel.readInt() == 0) null else parcel.readLong(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            parcel.readParcelable(AdvertCategory::class.java.classLoader)
        )

        override fun newArray(size: Int) = arrayOfNulls<AdvertCategory?>(size)
    }
}
