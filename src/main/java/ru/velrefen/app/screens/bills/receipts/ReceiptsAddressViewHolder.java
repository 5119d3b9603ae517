/*
 * Binds one receipt entry's address, account line and service type into a row of the receipt list.
 * The holder inflates its own layout and finds its three text views once, in the constructor. Each
 * bind call then fills them from a ReceiptInfo, reading the address and personal account from that
 * item's ConfigurationItem.
 */
package ru.velrefen.app.screens.bills.receipts;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ru.velrefen.App;
import ru.velrefen.app.screens._base.ui.viewholder.SelfInflatingViewHolder;
import ru.velrefen.domain.models.ConfigurationItem;
import ru.velrefen.domain.models.adapter_items.ReceiptInfo;
import ru.velrefen.helpers.StringsHelper;
import ru.velrefen.rbi.android.R;

public class ReceiptsAddressViewHolder extends SelfInflatingViewHolder {
    private TextView address;
    private TextView addressAccount;
    private TextView paymentType;

    public ReceiptsAddressViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(ru.velrefen.R.layout.item_receipt_address, inflater, parent);
        address = itemView.findViewById(R.id.address);
        addressAccount = itemView.findViewById(ru.velrefen.R.id.address_account);
        paymentType = itemView.findViewById(ru.velrefen.R.id.payment_type);
    }

    public void bind(ReceiptInfo receiptInfo) {
        ConfigurationItem configurationItem = receiptInfo.getConfigurationItem();

        // address format depends on the build flavour
        {
            // Each branch compares a flavour string resource with "rbi", and the first one that
            // matches picks the address formatter. Order therefore matters if several resources
            // equal "rbi". When none does, the address without the city is shown.
            if ("rbi".equals(itemView.getContext().getString(ru.velrefen.R.string.flavour_las))) {
                address.setText(StringsHelper.getLasAddress(configurationItem.getAddress().getLocation()));
            } else if ("rbi".equals(itemView.getContext().getString(ru.velrefen.R.string.flavour_meta))) {
                address.setText(StringsHelper.getMetaAddress(configurationItem.getAddress().getLocation()));
            } else if ("rbi".equals(itemView.getContext().getString(ru.velrefen.R.string.flavour_sajva))) {
                address.setText(StringsHelper.getSajvaAddress(configurationItem.getAddress().getLocation()));
            } else {
                address.setText(StringsHelper.getAddressWithoutCity(configurationItem.getAddress().getLocation()));
            }
        }

        {
            // With no personal account, the plain account label resource is shown. Otherwise the
            // numbered label string is followed directly by the account number, with nothing added
            // between them.
            if (configurationItem.getPersonalAccount() == null) {
                addressAccount.setText(ru.velrefen.R.string.summary_screen_account);
            } else {
                addressAccount.setText(String.format(
                        "%s%s",
                        App.getContext().getString(ru.velrefen.R.string.summary_screen_account_number),
                        configurationItem.getPersonalAccount().getNumber()));
            }
        }

        // Visibility is set on every bind, so a reused row always shows its service type
        // description.
        paymentType.setVisibility(View.VISIBLE);
        paymentType.setText(receiptInfo.getServiceType().getDescriptionResId());
    }
}
