/*
 * Hosts the archived orders screen by inflating its layout and setting the toolbar title to the
 * archived-orders string after the base onCreate.
 */
package ch.mitaza.android.presentation.myaccount.orders.list.view

import android.os.Bundle
import ch.mitaza.android.presentation.BaseToolbarActivity
import ch.mystore.android.R

class MyArchivedOrdersActivity : BaseToolbarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_archived_orders)

        initToolbar(getString(R.string.order_archived_orders))
    }
}
