package ch.mitaza.android.search.presentation.view

/**
 * Back from the results goes through the back dispatcher, so the NavHost pops to the screen
 * beneath, and a results screen at the bottom of the stack closes the activity.
 */
class SearchV2ActivityResultsEntryBack(private val activity: SearchV2Activity) : () -> Unit {
    override fun invoke() {
        activity.onBackPressedDispatcher.onBackPressed()
    }
}
