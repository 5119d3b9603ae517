package ru.velrefen.domain.models.adapter_items

import ru.velrefen.R
import ru.velrefen.domain.models.ConfigurationItem

/** A receipt row: the address it is for and what it pays. */
data class ReceiptInfo(val configurationItem: ConfigurationItem, val serviceType: ServiceType) {
    enum class ServiceType(val descriptionResId: Int) {
        UTILITIES(R.string.service_type_utilities),
        OVERHAUL(R.string.service_type_overhaul)
    }
}
