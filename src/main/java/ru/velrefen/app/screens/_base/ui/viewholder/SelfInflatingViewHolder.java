package ru.velrefen.app.screens._base.ui.viewholder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A row that inflates its own layout into the list that holds it.
 */
public abstract class SelfInflatingViewHolder extends RecyclerView.ViewHolder {
    protected SelfInflatingViewHolder(@LayoutRes int layoutId, LayoutInflater inflater, ViewGroup parent) {
        super(inflater.inflate(layoutId, parent, false));
    }
}
