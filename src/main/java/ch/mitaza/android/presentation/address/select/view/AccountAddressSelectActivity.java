/*
 * Profile variant of the address list. It opens with address type 2 and closes itself whenever it
 * resumes with no logged-in user. Taps on a row are ignored, while the row button opens the
 * address for editing, and analytics screen names are sent for adding and editing.
 */
package ch.mitaza.android.presentation.address.select.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import ch.mitaza.android.presentation.address.select.data.AddressDisplayData;

public class AccountAddressSelectActivity extends AddressSelectActivity {

    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, AccountAddressSelectActivity.class);
        intent.putExtra("address_type", 2);

        return intent;
    }

    @Override
    protected void onAddAddress(View view) {
        super.onAddAddress(view);
        getAnalyticsHelper().sendScreenName("profile-add-address");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checked on every resume, not only at creation, so coming back to this screen after
        // logging out closes it.
        if (!getApplicationComponent().provideUserInteractor().isLoggedIn()) {
            finish();
        }
    }

    @Override
    protected void onAddressSelected(AddressDisplayData displayData) {
    }

    @Override
    protected void onRightButtonClick(AddressDisplayData displayData) {
        getAnalyticsHelper().sendScreenName("profile-edit-address");
        viewModel.editAddress(this, displayData, 2, false);
    }

    @Override
    protected String getScreenName() {
        return "profile-address-list";
    }

}
