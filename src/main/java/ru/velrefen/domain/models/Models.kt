package ru.velrefen.domain.models

data class AccountData(var accountNumber: String?, var utilitiesBalance: Long?, var date: String?)

data class AddCommentData(val advertId: Long, val text: String)

data class EditCommentData(val text: String)

/** files holds the names of the attached files. */
data class AdvertComment(val id: Long, val advertId: Long, val text: String?, val files: List<String>?)

data class AdvertCategoriesResultResponse(val results: List<AdvertCategoryResponse>?)

data class AdvertCategoryResponse(val category: ru.velrefen.modern.domain.data.model.AdvertCategory)

data class AdvertNotificationsEnabled(val enabled: Boolean)

data class Button(val text: String?, val link: String?)

data class Service(val id: Long?, val name: String?)

/** The server's answer to the version check: updateRequired when the installed version is older than latestVersion. */
data class CheckVersionResultNew(val updateRequired: Boolean, val latestVersion: String?, val message: String?)

/** A row of a drop-down list: a label and an optional sub-label. */
interface NamedDropDownType {
    val label: String?
    val subLabel: String?
}

/** A user's address with its personal account, listed by its account number and address. */
data class ConfigurationItem(val address: Address, val personalAccount: PersonalAccount?) : NamedDropDownType {
    data class Address(val location: String)

    data class PersonalAccount(val number: String)

    override val label get() = personalAccount?.number
    override val subLabel get() = address.location
}
