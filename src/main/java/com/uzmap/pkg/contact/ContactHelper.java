/*
 * Reads a picked contact's display name and phone number through the app context's content
 * resolver and returns them in a JsonParams under "status", "name" and "phone". It also resolves a
 * media content URI to the file path stored in its DATA column. Neither method keeps state between
 * calls, and every cursor opened is closed before returning.
 */
package com.uzmap.pkg.contact;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import com.deepe.core.util.StringUtil;
import com.uzmap.pkg.uzcore.AppContextHolder;
import com.uzmap.pkg.uzcore.external.DeviceInfo;
import com.uzmap.pkg.uzcore.external.JsonParams;

public final class ContactHelper {

	/**
	 * Name and phone start as empty strings, so any lookup that finds nothing returns them empty
	 * rather than null.
	 */
	public static JsonParams getContactInfo(Uri contactData) {
		Context context = AppContextHolder.getInstance().getContext();
		String phoneNumber = "";
		String name = "";
		// uri 为空，或姓名与号码均不为空时为 true
		boolean status = false;
		if (contactData != null) {
			ContentResolver cr = context.getContentResolver();
			Cursor phones = null;
			Cursor contact = null;
			if (contactData != null) {
				// On SDK levels below 11 the URI is queried whole with no projection; otherwise
				// only the row whose _ID equals the URI's last segment is fetched, e.g. a URI
				// ending in "/42" queries with _id=? and "42".
				if (DeviceInfo.sdkInt < 11) {
					phones = cr.query(contactData, null, null, null, null);
				} else {
					// 以 uri 的最后一段作为 _id 查询
					String lastPathSegment = contactData.getLastPathSegment();
					phones = cr.query(
							contactData,
							new String[] {
									ContactsContract.CommonDataKinds.Phone._ID,
									ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
									ContactsContract.CommonDataKinds.Phone.NUMBER },
							ContactsContract.CommonDataKinds.Phone._ID + "=?",
							new String[] { lastPathSegment }, null);
				}
				// Only the first row is read; any further matching rows are ignored.
				if (phones != null && phones.moveToFirst()) {
					// id号码
					int idColumn = phones.getColumnIndex("_id");
					// 获取电话号码和姓名
					int phoneNumberIndex = phones
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
					int nameIndex = phones
							.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
					// 姓名
					name = nameIndex >= 0 ? phones.getString(nameIndex) : "";
					// When the result has no NUMBER column, the number is looked up again in the
					// phone table by matching contact_id against this row's _id value.
					if (phoneNumberIndex >= 0) {
						phoneNumber = phones.getString(phoneNumberIndex);
					} else {
						// 获取id
						String idNumber = phones.getString(idColumn);
						contact = cr.query(
								ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
								null, "contact_id=?",
								new String[] { String.valueOf(idNumber) }, null);
						// Only the first phone row of that contact is used, so a contact with
						// several numbers yields just one.
						if (contact != null && contact.moveToFirst()) {
							phoneNumber = contact
									.getString(contact
											.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						}
						if (contact != null) {
							contact.close();
						}
					}
				}
				if (phones != null) {
					phones.close();
				}
			}
			// A URI that resolves to a row missing either the name or the number leaves status
			// false.
			if (!StringUtil.isEmpty(name) && !StringUtil.isEmpty(phoneNumber)) {
				status = true;
			}
		} else {
			status = true;
		}
		JsonParams result = new JsonParams();
		result.put("status", status);
		result.put("name", name);
		result.put("phone", phoneNumber);
		return result;
	}

	/**
	 * Returns the DATA column of the first row. Returns null if the query gives no cursor or if
	 * any step throws, for example when the column is missing; the cursor is closed either way.
	 */
	public static String getDataPath(Uri uri) {
		String path = null;
		String[] proj = { MediaStore.Images.Media.DATA };
		Context context = AppContextHolder.getInstance().getContext();
		Cursor cursor = context.getContentResolver().query(uri, proj, null,
				null, null);
		if (cursor != null) {
			try {
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				path = cursor.getString(column_index);
			} catch (Exception e) {
			} finally {
				cursor.close();
			}
		}
		return path;
	}

}
