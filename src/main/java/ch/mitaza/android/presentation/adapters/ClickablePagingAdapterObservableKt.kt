/*
 * Adds itemClicks(), which wraps the adapter in a new ClickablePagingAdapterObservable on each
 * call.
 */
@file:JvmName("ClickablePagingAdapterObservableKt")

package ch.mitaza.android.presentation.adapters

import androidx.recyclerview.widget.RecyclerView

import io.reactivex.Observable

fun <T : Any, VH : RecyclerView.ViewHolder> ClickablePagingDataAdapter<T, VH>.itemClicks(): Observable<ListItemClick<T>> =
    ClickablePagingAdapterObservable(this)
