/*
 * Visibility levels; AdvertCategory stores their names as strings.
 */
package ru.velrefen.modern.domain.data.model

enum class VisibilityStatuses {
    ALL,
    VERIFIED_CLIENTS,
    NOT_VERIFIED_CLIENTS,
    EMPLOYEES
}
