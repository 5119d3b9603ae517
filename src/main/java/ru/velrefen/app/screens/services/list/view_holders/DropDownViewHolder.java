/*
 * Shows one list row for a NamedDropDownType item, with a label and an optional second line, and
 * passes clicks on the row to a listener. The constructor inflates the row layout and looks up
 * both text views once, and bind fills them for each item. A non-empty sub-label can be rewritten
 * by up to three address formatters, each chosen by comparing a flavour string resource with
 * "rbi". An empty sub-label hides the second line.
 */
package ru.velrefen.app.screens.services.list.view_holders;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ru.velrefen.R;
import ru.velrefen.app.screens._base.ui.viewholder.SelfInflatingViewHolder;
import ru.velrefen.domain.models.NamedDropDownType;
import ru.velrefen.helpers.StringsHelper;

public class DropDownViewHolder extends SelfInflatingViewHolder {

    private final TextView labelView;

    private final TextView subLabelView;

    DropDownViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(R.layout.item_drop_down, inflater, parent);
        labelView = itemView.findViewById(R.id.label);
        subLabelView = itemView.findViewById(R.id.sub_label);
    }

    /**
     * Items that are not NamedDropDownType leave both text views as an earlier bind set them, but
     * they still get a click listener.
     */
    public void bind(final Object item, final OnItemClickListener listener) {
        if (item instanceof NamedDropDownType) {
            NamedDropDownType namedDropDownType = (NamedDropDownType) item;
            labelView.setText(namedDropDownType.getLabel());
            if (!TextUtils.isEmpty(namedDropDownType.getSubLabel())) {
                subLabelView.setVisibility(View.VISIBLE);
                // the address format depends on the build flavour

                String subLabelText = namedDropDownType.getSubLabel();
                // The three checks are independent. If more than one flavour resource equals
                // "rbi", the formatters run in this order, each on the output of the one before.
                if ("rbi".equals(labelView.getContext().getString(R.string.flavour_las))) {
                    subLabelText = StringsHelper.getLasAddress(subLabelText);
                }
                if ("rbi".equals(labelView.getContext().getString(R.string.flavour_meta))) {
                    subLabelText = StringsHelper.getMetaAddress(subLabelText);

                }
                if ("rbi".equals(labelView.getContext().getString(R.string.flavour_sajva))) {
                    subLabelText = StringsHelper.getSajvaAddress(subLabelText);

                }
                subLabelView.setText(subLabelText);
            } else {
                // GONE collapses the row, so no blank space is left where the second line would
                // be.
                subLabelView.setVisibility(View.GONE);
            }

        }
        // The listener is replaced on every bind, so a reused row reports the item it currently
        // shows. With a null listener, clicks do nothing.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClicked(item);
                }
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClicked(Object item);
    }

}
