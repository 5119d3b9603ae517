package ru.velrefen.domain.models

/** A feature switch from the server, with its sub-switches. */
data class Toggle(val name: String, val enabled: Boolean, val toggles: List<Item>?) {
    data class Item(val name: String, val enabled: Boolean)
}

enum class ToggleType(val toggleName: String) {
    ANALYTICS("analytics")
}

enum class ToggleSubType(val toggleName: String) {
    AMPLITUDE("amplitude"),
    BIOMETRY("biometry")
}
