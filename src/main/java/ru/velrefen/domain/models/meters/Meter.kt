package ru.velrefen.domain.models.meters

/** A meter with the name the user gave it. */
data class Meter(val id: Long, val name: String?)
