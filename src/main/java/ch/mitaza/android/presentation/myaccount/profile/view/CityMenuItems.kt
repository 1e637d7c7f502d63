/*
 * Draws one dropdown entry per city, shown in upper case, with the entry that matches the current
 * city name in bold black. Picking an entry closes the menu through the shared expanded state and
 * then reports the entry's index.
 */
package ch.mitaza.android.presentation.myaccount.profile.view

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight

@Composable
fun ColumnScope.CityMenuItems(
    cities: List<String>,
    expanded: MutableState<Boolean>,
    onItemSelected: (index: Int) -> Unit,
    cityName: State<String>,
) {
    // The reported index is the city's position in cities, so callers can look it up again, as
    // CityNameMapper does with cities[index].
    cities.forEachIndexed { index: Int, city: String ->
        val upperCity = city.uppercase()

        // The currently selected city is shown in bold
        val textStyle: TextStyle = if (upperCity == cityName.value.uppercase()) {
            MaterialTheme.typography.body1.copy(
                color = Color.Black,
                fontWeight = FontWeight.Bold
            )
        } else {
            MaterialTheme.typography.body1.copy(
                color = MaterialTheme.colors.onSurface,
                fontWeight = FontWeight.Normal
            )
        }

        DropdownMenuItem(
            onClick = {
                expanded.value = false
                onItemSelected(index)
            }
        ) {
            Text(
                text = upperCity,
                style = textStyle
            )
        }
    }
}
