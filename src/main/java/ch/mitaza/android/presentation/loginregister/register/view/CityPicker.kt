/*
 * Shows a labelled dropdown for choosing a registration city from the given list, with a divider
 * underneath. Two pieces of local state drive it: the city name shown in the row and whether the
 * menu is open. Tapping the row toggles the menu. Choosing an item closes the menu, shows that
 * city's name and passes its id to onCitySelected. Before any choice, the row shows the first
 * city's name, or the choose-city text if the list is empty.
 */
package ch.mitaza.android.presentation.loginregister.register.view

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Divider
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ch.mitaza.android.presentation.loginregister.register.data.SubscriptionCity
import ch.mystore.android.R

@Composable
fun CityPicker(onCitySelected: (String) -> Unit, cities: List<SubscriptionCity>) {
    val chooseCity = stringResource(R.string.choose_city)
    // remember has no key, so this starting value is computed once. A later, different cities list
    // does not reset the shown name, and the first city shown at start is not passed to
    // onCitySelected until the user picks an item.
    var cityName by remember { mutableStateOf(
        if (cities.isNotEmpty()) cities[0].name
        else chooseCity
    ) }

    // Set back to false both by dismissing the menu and by choosing an item.
    var expanded by remember { mutableStateOf(false) }

    val defaultSmallMargin = dimensionResource(R.dimen.default_small_margin)
    val defaultMargin = dimensionResource(R.dimen.default_margin)

    Row(modifier = Modifier.padding(
        start = 12.dp,
        top = 0.dp,
        end = 12.dp,
        bottom = 12.dp
    ), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.Top) {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Text(
                text = stringResource(R.string.city_selection_register),
                modifier = Modifier.padding(defaultSmallMargin, 24.dp, defaultSmallMargin, defaultMargin),
                color = colorResource(R.color.black)
            )

            Box(contentAlignment = Alignment.TopStart) {
                // Because clickable comes after padding, the defaultMargin padding lies outside
                // the tappable area.
                Row(modifier = Modifier
                    .fillMaxWidth()
                    .padding(defaultMargin)
                    .clickable { expanded = !expanded },
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top) {
                    Text(text = cityName, modifier = Modifier.align(Alignment.CenterVertically),
                        fontSize = 16.sp)

                    // The menu sits inside the tappable row so the popup is placed relative to it.
                    // With an empty cities list it opens with no items.
                    DropdownMenu(expanded = expanded,
                        onDismissRequest = { expanded = false },
                        modifier = Modifier.width(250.dp)) {
                        cities.forEach { city ->
                            val textStyle = MaterialTheme.typography.body1.copy(
                                color = MaterialTheme.colors.onSurface,
                                fontWeight = FontWeight.Normal)

                            // The label takes the city's name, while the callback gets its id.
                            // Callers must therefore map ids, not display names.
                            DropdownMenuItem(onClick = {
                                expanded = false
                                cityName = city.name
                                onCitySelected(city.id)
                            }, content = {
                                Text(text = city.name, style = textStyle)
                            })
                        }
                    }

                    Icon(imageVector = Icons.Filled.ArrowDropDown, contentDescription = null)
                }
            }

            // The divider spans the full width of the column, below the whole picker row.
            Divider(modifier = Modifier.fillMaxWidth(),
                color = colorResource(R.color.login_grey_font),
                thickness = 2.dp, startIndent = 0.dp)
        }
    }
}
