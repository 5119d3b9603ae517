/*
 * Holds one advert post and builds HTML snippets from it for display. Each HTML helper reads
 * colors from app resources through App.getContext(), so the application context must exist before
 * they are called. The title helpers wrap the title in a styled span and pass the resource color
 * through correctColor to drop its alpha part. The description helper builds a small page with a
 * viewport tag, an asset stylesheet and inline colors.
 */
package ru.velrefen.modern.domain.data.model

import androidx.core.content.ContextCompat
import java.util.Date
import ru.velrefen.App
import ru.velrefen.R
import ru.velrefen.domain.models.Button
import ru.velrefen.domain.models.Service
import ru.velrefen.modern.helpers.DatesHelper

/**
 * archived is the only mutable field; read and archived default to false.
 */
data class Advert(
    val id: Long,
    val commentsCount: Int,
    val title: String,
    val preview: String,
    val description: String,
    val postDate: String,
    val firstImageHref: String,
    val pinned: Boolean,
    val commentsAvailable: Boolean,
    val notificationsEnable: Boolean,
    val read: Boolean = false,
    var archived: Boolean = false,
    val button: Button,
    val service: Service,
    val advertCategory: AdvertCategory,
) {
    fun getHtmlDescription(): String {
        return getFormattedHtmlText(description)
    }

    /**
     * Masking with 0xffffff drops the alpha byte and %06x pads to six hex digits, e.g. 0xFF1A2B3C
     * gives "1a2b3c". The content is inserted into the body as is, without escaping.
     */
    private fun getFormattedHtmlText(content: String): String {
        val text =
            if ("rbi" == App.getContext().getString(R.string.flavour_sadkvartal)) String.format(
                "%06x", ContextCompat.getColor(
                    App.getContext(),
                    R.color.on_bkg_main_basic
                ) and 0xffffff
            ) else String.format(
                "%06x", ContextCompat.getColor(
                    App.getContext(),
                    R.color.on_bkg_main_basic
                ) and 0xffffff
            )

        return "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">" +
                "<link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/advert_description.css\" />" +
                "<head><style type=\"text/css\">body{color: #" + text + "; word-break: break-word;}" +
                "a{color: #" + String.format(
            "%06x", ContextCompat.getColor(
                App.getContext(),
                R.color.on_bkg_link
            ) and 0xffffff
        ) + "}</style></head>" +
                "<body>" + content + "</body>"
    }

    fun getTitleWithImageBackground(): String {
        // The color resource is read as text and passed through correctColor before it goes into
        // the span style.
        val colorResponse = App.getContext().resources.getString(R.color.on_bkg_main_on_photo)

        return "<span style=\"color:" + correctColor(colorResponse) + "; font-size:16px\">" + title + "</span>"
    }

    private fun correctTitle(): String {
        val colorResponse = App.getContext().resources.getString(R.color.on_bkg_main_basic)

        val titleWithEllipsis = "<span style=\"color:" + correctColor(colorResponse) + "; font-size:16px; text-overflow: ellipsis; overflow: hidden\">" + title + "</span>"
        val titleNormal = "<span style=\"color:" + correctColor(colorResponse) + "; font-size:16px\">" + title + "</span>"

        return titleNormal
    }

    /**
     * Cuts the title after the last occurrence of lastVisibleWord and appends "...". Example:
     * title "Hello big world", word "big" gives index 6+3=9, so "Hello big...". If the word starts
     * with a space, as in " big", the cut falls before it and gives "Hello...". If the word is not
     * found, or is empty, the whole title is kept.
     */
    fun correctTitle(lastVisibleWord: String): String {
        var index = title.lastIndexOf(lastVisibleWord)
        if (index == -1) {
            index = title.length
        } else if (lastVisibleWord.indexOf(" ") != 0) {
            index += lastVisibleWord.length
        }
        val substring = title.substring(0, index)
        val trimmed = substring + "..."
        val colorResponse = App.getContext().resources.getString(R.color.on_bkg_main_basic)

        return "<span style=\"color:" + correctColor(colorResponse) + "; font-size:16px\">" + trimmed + "</span>"
    }

    /**
     * Same as the other title spans but at 20px instead of 16px.
     */
    fun getBigSizeTitle(): String {
        val colorResponse = App.getContext().resources.getString(R.color.on_bkg_main_basic)

        return "<span style=\"color:" + correctColor(colorResponse) + "; font-size:20px\">" + title + "</span>"
    }

    // Drops the alpha part of a "#AARRGGBB" color string
    private fun correctColor(color: String): String {
        // Example: "#ff112233" has length 9, so characters 1 and 2 are removed, giving "#112233";
        // strings of any other length are returned unchanged.
        val stringBuilder = StringBuilder(color)
        if (color.length == 9) {
            stringBuilder.replace(1, 3, "")
        }
        return stringBuilder.toString()
    }

    /**
     * Parsing is left to DatesHelper; the result is nullable, so callers must handle null.
     */
    fun getPostDateObject(): Date? {
        return DatesHelper.convertToDateWithTimezone(postDate)
    }

}
