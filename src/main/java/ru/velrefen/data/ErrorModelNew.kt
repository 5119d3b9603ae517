package ru.velrefen.data

/** An API error as the server sends it, or as the app builds it for a failure of its own. */
class ErrorModelNew @JvmOverloads constructor(
    val errorMessage: String? = null,
    val errorCode: String? = null,
    val techMessage: String? = null
) {
    /** The text to show: the error message, else the technical one, else empty. */
    val message: String
        get() = errorMessage ?: techMessage ?: ""
}
