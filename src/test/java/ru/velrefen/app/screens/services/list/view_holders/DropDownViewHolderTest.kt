/*
 * Binds one DropDownViewHolder to several items and checks the label, the address sub-label and
 * which item a click reports.
 */
package ru.velrefen.app.screens.services.list.view_holders

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.velrefen.App
import ru.velrefen.R
import ru.velrefen.domain.models.ConfigurationItem

@RunWith(RobolectricTestRunner::class)
class DropDownViewHolderTest {

    @Test
    fun showsTheRowAndReportsTheBoundItem() {
        val holder = DropDownViewHolder(LayoutInflater.from(App.getContext()), FrameLayout(App.getContext()))
        val subLabel = holder.itemView.findViewById<TextView>(R.id.sub_label)
        val withAddress = ConfigurationItem(ConfigurationItem.Address("г. Химки, ул. Ленина, д. 1"), ConfigurationItem.PersonalAccount("500123"))
        var clicked: Any? = null

        // The click listener receives the bound item itself.
        holder.bind(withAddress) { clicked = it }
        assertEquals("500123", holder.itemView.findViewById<TextView>(R.id.label).text.toString())
        // The account number goes to the label and the address to the sub-label.
        assertEquals("г. Химки, ул. Ленина, д. 1" to View.VISIBLE, subLabel.text.toString() to subLabel.visibility)
        holder.itemView.performClick()
        assertSame(withAddress, clicked)

        // An empty address hides the sub-label, so a recycled row shows no stale address.
        val recycled = ConfigurationItem(ConfigurationItem.Address(""), null)
        holder.bind(recycled) { clicked = it }
        assertEquals(View.GONE, subLabel.visibility)
        holder.itemView.performClick()
        assertSame(recycled, clicked)

        // Rebinding with a null listener must drop the earlier one: the click reports nothing and
        // clicked still holds the previous item.
        holder.bind(withAddress, null)
        holder.itemView.performClick()
        assertSame(recycled, clicked)
    }
}
