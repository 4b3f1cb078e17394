/*
 * Groups a contact list by first character, resolves a download folder on external storage, shows
 * toasts and console logs, and reads every device contact with one phone number each.
 * populateContacts builds the Contact list. getHeaderList then marks, in place, which entries
 * start a new group; that marking only makes sense on a list already sorted by name. The remaining
 * methods stand alone.
 */
package com.welvolix.myphotocallerbackground.Utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.widget.Toast;

import com.welvolix.myphotocallerbackground.Contact.Contact;

import com.phototoolsmaker.myphotocallerscreen.photo.callerscreen.photophonedialer.photocallerscreen.R;

import java.io.File;
import java.util.ArrayList;

public class Helper {
    /**
     * Sets each contact's type to 1 when its first character starts a new group and to 0 when it
     * continues the group before it, comparing against the running head. A single digit parses, so
     * digit names go to the "#" group, and only those contacts are added to the returned list. A
     * letter makes parseInt throw and is handled in the catch. For example "Anna", "Alex", "Bob",
     * "7up", "9x" get types 1, 0, 1, 1, 0, and the result holds 7up and 9x. An empty name fails at
     * charAt, before the try.
     */
    public static ArrayList<Contact> getHeaderList(ArrayList<Contact> arr) {
        ArrayList<Contact> headerList = new ArrayList<>();
        String head = "";
        int i = 0;
        while (i < arr.size()) {
            Contact c = arr.get(i);
            String name = String.valueOf(c.getName().charAt(0)).toUpperCase();
            try {
                // Names starting with a digit are grouped under "#"
                if (Integer.parseInt(name) != -1) {
                    if (TextUtils.equals(head, "")) {
                        head = "#";
                        arr.get(i).setType(1);
                    } else if (TextUtils.equals("#", head)) {
                        arr.get(i).setType(0);
                    } else {
                        head = "#";
                        arr.get(i).setType(1);
                    }
                    headerList.add(c);
                } else if (TextUtils.equals(head, name)) {
                    arr.get(i).setType(0);
                } else {
                    head = name;
                    arr.get(i).setType(1);
                }
                i++;
            } catch (Exception e) {
                if (TextUtils.equals(head, name)) {
                    arr.get(i).setType(0);
                } else {
                    head = name;
                    arr.get(i).setType(1);
                }
                i++;
            } catch (Throwable th) {
                if (TextUtils.equals(head, name)) {
                    arr.get(i).setType(0);
                } else {
                    arr.get(i).setType(1);
                }
            }
        }
        return headerList;
    }

    /**
     * Returns the absolute path of TDown inside a dot-prefixed folder named after the app at the
     * root of external storage, creating both levels if needed; the path is returned whether or
     * not mkdirs succeeded.
     */
    public static String getDownPath(Context ctx) {
        File tDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "." + ctx.getResources().getString(R.string.app_name));
        tDirectory.mkdirs();
        File tFile = new File(tDirectory, "TDown");
        tFile.mkdirs();
        return tFile.getAbsolutePath();
    }

    public static void show(Context ctx, String str) {
        Toast.makeText(ctx, str, Toast.LENGTH_SHORT).show();
    }

    public static void showLog(String str) {
        System.out.println("AAA : " + str);
    }

    /**
     * Reads every row of the contacts table, starting name and number as "No name for <id>" and
     * "No number for <id>", so each contact yields one Contact even without a display name or
     * phone. Querying the contacts provider needs the READ_CONTACTS permission.
     */
    public static ArrayList<Contact> populateContacts(Context ctx) {
        ArrayList<Contact> contacts = new ArrayList<>();
        ContentResolver cr = ctx.getContentResolver();
        Cursor phones = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        if (phones.getCount() > 0) {
            while (phones.moveToNext()) {
                Contact con = new Contact();
                String id = phones.getString(phones.getColumnIndex("_id"));
                String name = "No name for " + id;
                String phoneNumber = "No number for " + id;
                if (phones.getString(phones.getColumnIndex("display_name")) != null) {
                    name = phones.getString(phones.getColumnIndex("display_name"));
                }
                if (Integer.parseInt(phones.getString(phones.getColumnIndex("has_phone_number"))) > 0) {
                    // Asks the phone data table for rows of this contact only; when a contact has
                    // several numbers, each non-null one overwrites the one before, so the number
                    // kept is the last row the cursor returns.
                    Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, "contact_id = ?", new String[]{id}, null);
                    while (pCur.moveToNext()) {
                        if (pCur.getString(pCur.getColumnIndex("data1")) != null) {
                            phoneNumber = pCur.getString(pCur.getColumnIndex("data1"));
                        }
                    }
                    pCur.close();
                }
                con.setId(id);
                con.setName(name);
                con.setNumber(phoneNumber);
                contacts.add(con);
            }
        }
        phones.close();
        return contacts;
    }
}
