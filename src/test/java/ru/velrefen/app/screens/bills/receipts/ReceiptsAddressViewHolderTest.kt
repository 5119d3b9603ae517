/*
 * Binds ReceiptsAddressViewHolder to receipt items and reads back its text views. The city part of
 * the address is dropped and the payment type is shown. The account label gains its number when
 * there is one.
 */
package ru.velrefen.app.screens.bills.receipts

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.velrefen.App
import ru.velrefen.R
import ru.velrefen.domain.models.ConfigurationItem
import ru.velrefen.domain.models.adapter_items.ReceiptInfo

@RunWith(RobolectricTestRunner::class)
class ReceiptsAddressViewHolderTest {
    /**
     * The address carries a city segment, so its removal from the shown text can be checked.
     */
    private val address = ConfigurationItem.Address("обл. Московская, г. Химки, ул. Ленина, д. 1")

    @Test
    fun showsTheAddressWithoutTheCityAndTheAccount() {
        val holder = ReceiptsAddressViewHolder(LayoutInflater.from(App.getContext()), FrameLayout(App.getContext()))
        val text = { id: Int -> holder.itemView.findViewById<TextView>(id).text.toString() }

        // With no personal account, the label reads without a number.
        holder.bind(ReceiptInfo(ConfigurationItem(address, null), ReceiptInfo.ServiceType.OVERHAUL))
        assertEquals("обл. Московская, ул. Ленина, д. 1", text(R.id.address))
        assertEquals("Лицевой счёт", text(R.id.address_account))
        assertEquals("Капитальный ремонт", text(R.id.payment_type))
        assertEquals(View.VISIBLE, holder.itemView.findViewById<View>(R.id.payment_type).visibility)

        // The same holder is bound again, as on recycling, now with an account.
        holder.bind(ReceiptInfo(ConfigurationItem(address, ConfigurationItem.PersonalAccount("500123")), ReceiptInfo.ServiceType.UTILITIES))
        assertEquals("Лицевой счёт № 500123", text(R.id.address_account))
    }
}
