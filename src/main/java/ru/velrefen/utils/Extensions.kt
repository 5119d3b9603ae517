package ru.velrefen.utils

import android.content.Context
import android.net.Uri
import java.io.IOException
import ru.velrefen.BuildConfig

/** Sign-in through the "moe" flavour's own service. */
fun isMoeAuth() = BuildConfig.FLAVOR == "moe"

/** Sign-in through the common service that several flavours share. */
fun isCommonAuth() = BuildConfig.FLAVOR == "common"

/** The whole content behind uri; null when the resolver has none. */
@Throws(IOException::class)
fun Context.getBytesFromUri(uri: Uri): ByteArray? =
    contentResolver.openInputStream(uri)?.use { it.readBytes() }
