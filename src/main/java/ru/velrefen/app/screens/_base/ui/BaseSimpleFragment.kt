package ru.velrefen.app.screens._base.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

abstract class BaseSimpleFragment : Fragment() {
    /** A view built in code; null lets the fragment inflate its layout. */
    open fun getLayoutView(inflater: LayoutInflater, container: ViewGroup?): View? = null
}
