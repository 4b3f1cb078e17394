/*
 * Holds the callback the contact list uses to report a tapped row's position and a select-all with
 * its contacts.
 */
package com.welvolix.myphotocallerbackground.Interface;

import android.view.View;

import com.welvolix.myphotocallerbackground.Contact.Contact;

import java.util.ArrayList;

public class PhotoCallscreen_InterfacePhotoCallerBackground {

    public interface OnSelectAllCheck {
        void onRow(View view, int pos);

        void onAllCheck(final ArrayList<Contact> alContact);
    }
}
