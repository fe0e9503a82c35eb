/*
 * Shows one contact chosen through the launching intent's data URI and returns the entry the user
 * taps to the caller as a JSON string. onCreate builds the view and the inset handling, then calls
 * readContactFromUri. That method queries the URI for a contact ID, gathers the name, phone
 * numbers, emails and photo through ContactDataSource, and hands the combined list to
 * populateContactList. Each row click goes to ContactSelectionListener, which builds the JSON and
 * calls finishWithResult. The back arrow and the system back action both finish with
 * RESULT_CANCELED and no payload.
 */
package com.pridalia.dps.mobile.sdk.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.pridalia.dps.mobile.sdk.ContactDetailBinding
import com.pridalia.dps.mobile.sdk.ContactListAdapter
import com.pridalia.dps.mobile.sdk.R
import org.json.JSONObject
import app.webbridge.AvatarFactory
import app.webbridge.ContactDataSource
import app.webbridge.InputValidator
import app.webbridge.PermissionHelper
import app.webbridge.e0_2
import app.webbridge.u6_2

class ContactDetailActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before init and readContactFromUri run, since both read it.
     */
    lateinit var binding: ContactDetailBinding
    /**
     * Replaced each time populateContactList runs.
     */
    private lateinit var adapter: ContactListAdapter

    /**
     * Reports whether the class loader can resolve the given name, treating only
     * ClassNotFoundException as absent; other linkage errors still propagate.
     */
    fun isClassAvailable(className: String): Boolean {
        return try {
            Class.forName(className)
            true
        } catch (_: ClassNotFoundException) {
            false
        }
    }

    fun init(){

        // An empty string means finishWithResult attaches no extra, so the caller gets a bare
        // cancel.
        binding.backPress.setOnClickListener { finishWithResult(Activity.RESULT_CANCELED, "") }
    }

    fun finishWithResult(resultCode: Int, data: String) {
        val resultIntent = Intent()
        // The payload extra is added only for non-empty data, so cancel paths return an intent
        // with no extras.
        if (data.isNotEmpty()) {
            resultIntent.putExtra(
                e0_2.b(481, e0_2.a().let { if (it * 4 % it == 0) "" else e0_2.b(70, "") }),
                data,
            )
        }
        setResult(resultCode, resultIntent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must precede init(), which touches binding and would otherwise throw on the
        // uninitialised lateinit property.
        binding = ContactDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Edge-to-edge is enabled only when the named class resolves at runtime; otherwise the
        // window keeps its default insets.
        if (isClassAvailable(u6_2.b(u6_2.a().let { if (it * 3 % it == 0) "" else e0_2.b(23, "") }, 39))) {
            enableEdgeToEdge()
        }
        // The toolbar takes the system bar insets as margins.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById<View>(R.id.toolbar)!!) { v, windowInsets ->
            val bars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            (v.layoutParams as ViewGroup.MarginLayoutParams).apply {
                leftMargin = bars.left
                bottomMargin = bars.bottom
                rightMargin = bars.right
                topMargin = bars.top
            }
            // Reassigning layoutParams makes the view lay out again with the new margins.
            v.layoutParams = v.layoutParams as ViewGroup.MarginLayoutParams
            // Returning CONSUMED stops the toolbar's children from receiving these insets.
            WindowInsetsCompat.CONSUMED
        }
        // The list takes the insets as padding and passes them on unchanged.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById<View>(R.id.rcv_contact_details)!!) { v, windowInsets ->
            val bars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(bars.left, bars.top, bars.right, bars.bottom)
            windowInsets
        }
        // With clipToPadding off, rows draw into the padded area and scroll beneath the system
        // bars.
        binding.contactDetails.clipToPadding = false
        init()
        // Without a data URI the screen stays empty apart from the toolbar.
        if (intent.data != null) {
            readContactFromUri(intent.data!!)
        }

        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    finishWithResult(Activity.RESULT_CANCELED, "")
                }
            },
        )
    }

    /**
     * Holds the contact name so every row click for the same contact reports that name alongside
     * the tapped entry.
     */
    class ContactSelectionListener(
        private val name: String,
        private val activity: ContactDetailActivity,
    ) : ContactListAdapter.OnContactClickListener {
        override fun onContactSelected(mobileNumber: String) {
            val jsonContactData = JSONObject()
            jsonContactData.put(
                e0_2.b(-60, e0_2.a().let { if (it * 4 % it != 0) e0_2.b(55, "") else "" }),
                name,
            )
            // This branch stores the value with its first character removed, e.g. "x123" becomes
            // "123", plus a fixed second field.
            if (mobileNumber.contains("")) {
                jsonContactData.put(
                    e0_2.b(1023, e0_2.a().let { if (it * 5 % it == 0) "" else u6_2.b("", 105) }),
                    mobileNumber.drop(1),
                )
                jsonContactData.put(
                    e0_2.b(1037, e0_2.a().let { if (it * 5 % it == 0) "" else u6_2.b("", 22) }),
                    e0_2.b(112, e0_2.a().let { if (it * 2 % it == 0) "" else u6_2.b("", 4) }),
                )
            } else {
                jsonContactData.put(
                    e0_2.b(4, e0_2.a().let { if (it * 4 % it != 0) u6_2.b("", 86) else "" }),
                    mobileNumber,
                )
                jsonContactData.put(
                    e0_2.b(2205, e0_2.a().let { if (it * 2 % it == 0) "" else u6_2.b("", 107) }),
                    e0_2.b(1155, e0_2.a().let { if (it * 2 % it != 0) e0_2.b(88, "") else "" }),
                )
            }
            // The result is returned only when the name passes InputValidator; otherwise an alert
            // is shown and the activity stays open.
            if (InputValidator.isValidName(name)) {
                activity.finishWithResult(Activity.RESULT_OK, jsonContactData.toString())
            } else {
                PermissionHelper.postAlert(
                    activity,
                    "",
                    e0_2.b(765, e0_2.a().let { if (it * 3 % it == 0) "" else e0_2.b(73, "") }),
                    e0_2.b(160, e0_2.a().let { if (it * 2 % it == 0) "" else e0_2.b(69, "") }),
                )
            }
        }
    }

    /**
     * Lint's Range check is suppressed because getColumnIndex can return -1 for a missing column.
     */
    @SuppressLint("Range")
    fun readContactFromUri(uri: Uri) {
        val projection = arrayOf(u6_2.b(u6_2.a().let { if (it * 5 % it == 0) "" else u6_2.b("", 71) }, 1431))
        // The non-null assertion throws if the resolver returns no cursor.
        val cursor: Cursor = contentResolver.query(uri, projection, null, null, null)!!

        // An empty cursor leaves the views untouched and only closes the cursor.
        if (cursor.moveToFirst()) {
            val contactId = cursor.getString(
                cursor.getColumnIndex(u6_2.b(u6_2.a().let { if (it * 3 % it != 0) e0_2.b(61, "") else "" }, 205)),
            )

            // display name
            val name = ContactDataSource.getDisplayName(applicationContext, uri)

            // Numbers and emails are both looked up by the ID read from the first row, not by the
            // URI.
            val contactNumbers = ContactDataSource.getPhoneNumbers(
                applicationContext,
                contactId, false,
            )

            val contactEmails = ContactDataSource.getEmails(applicationContext, contactId, false)

            val photo = ContactDataSource.getPhoto(applicationContext, contactId)
            // Without a stored photo, a 70-unit circle avatar is drawn from the name's first
            // character, or from an empty string if the name is empty.
            if (photo != null) {
                binding.contactProfile.setImageDrawable(AvatarFactory.createRoundedDrawable(resources, photo))
            } else {
                binding.contactProfile.setImageDrawable(
                    AvatarFactory.createRoundedDrawable(
                        resources, AvatarFactory.createCircleAvatar(
                            70.0f, name.take(1)
                        )
                    )
                )
            }

            binding.contactName.text = name
            // Numbers come first, then emails, so list positions follow that order.
            val contacts = ArrayList<String>()
            contacts.addAll(contactNumbers)
            contacts.addAll(contactEmails)

            populateContactList(contacts, name)
        }
        // The cursor is closed whether or not a row was found.
        cursor.close()
    }

    /**
     * Builds a new adapter each call, tying its click listener to this activity and the given
     * name.
     */
    fun populateContactList(
        contacts: ArrayList<String>, name: String,
    ) {
        adapter = ContactListAdapter(
            this, contacts, ContactSelectionListener(name, this),
        )
        binding.contactDetails.adapter = adapter
    }
}
