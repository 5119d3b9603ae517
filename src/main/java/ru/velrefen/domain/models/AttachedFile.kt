/*
 * Carries an attached file's uri and name as a Parcelable, so it can travel in bundles and
 * intents. writeToParcel and createFromParcel must keep the same order, uri first and then
 * fileName.
 */
package ru.velrefen.domain.models

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

/** A file the user attached, by its uri and name. */
class AttachedFile(val uri: Uri?, val fileName: String?) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(uri, flags)
        parcel.writeString(fileName)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<AttachedFile> {
        override fun createFromParcel(parcel: Parcel) =
            AttachedFile(parcel.readParcelable(Uri::class.java.classLoader), parcel.readString())

        override fun newArray(size: Int) = arrayOfNulls<AttachedFile?>(size)
    }
}
