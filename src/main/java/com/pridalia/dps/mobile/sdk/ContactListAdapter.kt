/*
 * Shows each string with the platform's single-line list item layout and passes the tapped row's
 * string to the listener.
 */
package com.pridalia.dps.mobile.sdk

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter

// Lists a contact's phones and e-mails; tapping one hands it to the listener.
class ContactListAdapter(
    context: Context,
    private val contacts: ArrayList<String>,
    private val listener: OnContactClickListener,
) : ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, contacts) {

    interface OnContactClickListener {
        fun onContactSelected(mobileNumber: String)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        super.getView(position, convertView, parent).apply {
            // The click listener is set again on every getView call, recycled rows included, so it
            // reads the string at the row's current position.
            setOnClickListener { listener.onContactSelected(contacts[position]) }
        }
}
