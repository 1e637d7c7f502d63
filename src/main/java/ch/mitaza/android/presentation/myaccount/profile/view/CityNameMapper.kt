package ch.mitaza.android.presentation.myaccount.profile.view

import androidx.arch.core.util.Function

class CityNameMapper(
    private val cities: List<String>,
    private val chooseCityText: String,
) : Function<Int, String> {

    // A negative index means no city has been selected yet
    override fun apply(index: Int): String {
        // Any non-negative index must lie within cities, or lookup throws.
        return if (index > -1) cities[index]
        else chooseCityText
    }
}
