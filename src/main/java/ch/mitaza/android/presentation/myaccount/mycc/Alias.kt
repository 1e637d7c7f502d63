/*
 * Immutable row model for one stored card alias with its icon.
 */
package ch.mitaza.android.presentation.myaccount.mycc

import androidx.annotation.DrawableRes

data class Alias(val id: Long, val numberWithExpirationDate: String, @DrawableRes val icon: Int)
