/*
 * Reads one contact's details from the system contacts provider, closing each query's cursor
 * through use. getPhoneNumbers and getEmails share readColumn and differ only in the table and
 * columns they pass to it.
 */
package app.webbridge

import android.content.ContentUris
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds.Email
import android.provider.ContactsContract.CommonDataKinds.Phone

// Reads a contact's name, phones, e-mails and photo from the contacts provider.
object ContactDataSource {

    /**
     * Gives an empty string when the query returns no cursor, no row, or a null name.
     */
    fun getDisplayName(context: Context, contactUri: Uri): String {
        context.contentResolver.query(contactUri, arrayOf(ContactsContract.Contacts.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst()) return it.getString(0).orEmpty()
        }
        return ""
    }

    fun getPhoneNumbers(context: Context, contactId: String, primaryOnly: Boolean): List<String> =
        readColumn(context, Phone.CONTENT_URI, Phone.NUMBER, Phone.CONTACT_ID, contactId, primaryOnly)

    fun getEmails(context: Context, contactId: String, primaryOnly: Boolean): List<String> =
        readColumn(context, Email.CONTENT_URI, Email.ADDRESS, Email.CONTACT_ID, contactId, primaryOnly)

    /**
     * contactId must be a numeric string, or toLong throws; the result is null when the contact
     * has no photo.
     */
    fun getPhoto(context: Context, contactId: String): Bitmap? {
        val contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId.toLong())
        return ContactsContract.Contacts.openContactPhotoInputStream(context.contentResolver, contactUri)
            ?.use { BitmapFactory.decodeStream(it) }
    }

    private fun readColumn(context: Context, uri: Uri, column: String, idColumn: String, contactId: String, primaryOnly: Boolean): List<String> {
        // The contact id goes in as a bound argument; with primaryOnly, only rows whose IS_PRIMARY
        // is nonzero match.
        val selection = if (primaryOnly) "$idColumn = ? AND ${ContactsContract.Data.IS_PRIMARY} != 0" else "$idColumn = ?"
        val values = ArrayList<String>()
        context.contentResolver.query(uri, arrayOf(column), selection, arrayOf(contactId), null)?.use {
            // Null column values are skipped, so the list can be shorter than the rows matched,
            // and it is empty when none match.
            while (it.moveToNext()) it.getString(0)?.let(values::add)
        }
        return values
    }
}
