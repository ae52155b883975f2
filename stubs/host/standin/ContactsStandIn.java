// Stand-in for the phone's contacts provider (a host part, not rebuilt): it answers the two
// queries that the app makes, over contacts that its caller adds.
package standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

public class ContactsStandIn extends ContentProvider {

	private final List<String[]> contacts = new ArrayList<String[]>();

	/** Registers a new, empty provider for the contacts authority and returns it. */
	public static ContactsStandIn register() {
		return Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY);
	}

	/** Adds a contact; number may be null for a contact without a phone. */
	public void add(String name, String number) {
		contacts.add(new String[] {String.valueOf(contacts.size() + 1), name, number});
	}

	/**
	 * Ignores projection and sortOrder and gives null for other URIs or selections, unlike the
	 * Android contacts provider, which honours all three.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
			MatrixCursor cursor = new MatrixCursor(new String[] {ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
			for (String[] contact : contacts) {
				cursor.addRow(new Object[] {contact[0], contact[1]});
			}
			return cursor;
		}
		if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI)
				&& (ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?").equals(selection)) {
			MatrixCursor cursor = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.NUMBER});
			for (String[] contact : contacts) {
				if (contact[0].equals(selectionArgs[0]) && contact[2] != null) {
					cursor.addRow(new Object[] {contact[0], contact[2]});
				}
			}
			return cursor;
		}
		return null;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
