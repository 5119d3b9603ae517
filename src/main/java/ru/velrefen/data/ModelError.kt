/*
 * Pairs an error text with a numeric code.
 */
package ru.velrefen.data

data class ModelError(val errorMessage: String, val code: Int)
