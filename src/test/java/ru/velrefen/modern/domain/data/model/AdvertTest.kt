/*
 * Tests Advert's HTML and title builders, its post-date parsing, and AdvertCategory's Parcelable
 * round trip and isSelected rule. They run under Robolectric so that android.net.Uri and
 * android.os.Parcel work. advert() builds one fixed advert whose title and postDate can be changed
 * per test, and roundTrip() writes a category to a Parcel and reads it back through CREATOR.
 */
package ru.velrefen.modern.domain.data.model

import android.net.Uri
import android.os.Parcel
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.velrefen.domain.models.AttachedFile
import ru.velrefen.domain.models.Button
import ru.velrefen.domain.models.Service

/** Advert texts and AdvertCategory, with the app's colours. */
@RunWith(RobolectricTestRunner::class)
class AdvertTest {
    /**
     * The arguments follow Advert's constructor order, so the title is third and postDate is
     * sixth, and the fifth, "<p>Работы</p>", is the body that getHtmlDescription wraps.
     */
    private fun advert(title: String = "Water off today", postDate: String = "2026-12-01T10:30:00+03:00") = Advert(
        1, 0, title, "", "<p>Работы</p>", postDate, "", false, true, false,
        button = Button(null, null), service = Service(null, null), advertCategory = AdvertCategory("Все")
    )

    @Test
    fun buildsItsTextsInTheAppsColours() {
        val advert = advert()
        assertEquals(
            "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">" +
                "<link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/advert_description.css\" />" +
                "<head><style type=\"text/css\">body{color: #2b2f36; word-break: break-word;}a{color: #1565c0}</style></head>" +
                "<body><p>Работы</p></body>",
            advert.getHtmlDescription()
        )
        assertEquals("<span style=\"color:#ffffff; font-size:16px\">Water off today</span>", advert.getTitleWithImageBackground())
        assertEquals("<span style=\"color:#2b2f36; font-size:20px\">Water off today</span>", advert.getBigSizeTitle())
        // cut keeps only the text inside the 16px span. A word found in the title ends the text
        // with "...", while "rain", which is not in the title, keeps the whole title and adds
        // "...".
        val cut = { word: String -> advert.correctTitle(word).substringAfter("16px\">").substringBefore("</span>") }
        assertEquals("Water off...", cut("off"))
        assertEquals("Water...", cut(" off"))
        assertEquals("Water off today...", cut("rain"))
    }

    @Test
    fun parsesThePostDate() {
        // The expected millisecond value applies the +03:00 offset, so 10:30 local time is 07:30
        // UTC. The dotted form does not parse and gives null.
        assertEquals(Date(1796110200000), advert().getPostDateObject())
        assertNull(advert(postDate = "01.12.2026").getPostDateObject())
    }

    @Test
    fun categorySurvivesAParcelAndIsSelectedByVisibility() {
        val file = AttachedFile(Uri.parse("content://files/plan.png"), "plan.png")
        val full = AdvertCategory(2, "Для жильцов", "verified_clients", "Только жильцам", 3, true, false, file)
        val copy = roundTrip(full)
        // The file is set to null on both sides before the comparison, and its uri and fileName
        // are then compared on their own, so the check does not rely on AttachedFile's own
        // equality.
        assertEquals(full.copy(file = null), copy.copy(file = null))
        assertEquals(file.uri to file.fileName, copy.file!!.uri to copy.file!!.fileName)
        // With every field null, the round trip must still give back an equal object.
        val empty = AdvertCategory(null, null, null, null, null, null, null, null)
        assertEquals(empty, roundTrip(empty))

        val all = AdvertCategory("Все")
        // The one-argument constructor builds the "all categories" entry, with id -1 and
        // visibility "ALL".
        assertEquals(Triple(-1L, "ALL", "Все"), Triple(all.id, all.visibility, all.name))
        assertTrue(full.isSelected())
        assertFalse(all.isSelected())
        assertFalse(empty.isSelected())
    }

    private fun roundTrip(category: AdvertCategory): AdvertCategory {
        val parcel = Parcel.obtain()
        category.writeToParcel(parcel, 0)
        // Writing leaves the data position at the end, so it is rewound to 0 before reading.
        // Otherwise createFromParcel would start past the written data.
        parcel.setDataPosition(0)
        return AdvertCategory.CREATOR.createFromParcel(parcel).also { parcel.recycle() }
    }
}
