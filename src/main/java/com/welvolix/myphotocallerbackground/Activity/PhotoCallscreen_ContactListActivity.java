/*
 * Lets the user pick which contacts the video URI passed in the "SetVideoURI" extra is assigned
 * to, and hands that choice back to the caller as a result. onCreate binds the views and calls
 * init, which starts LoadTask. LoadTask preselects numbers whose "VideoSave" preference value
 * equals the URI, loads and sorts the contacts off the main thread, and then builds the
 * ContactAdapter. The same selectedContacts list object is given to the adapter and changed in
 * place by the row callback, the select-all toggle and the Done handler. Done returns either a
 * select-all flag or the chosen numbers with RESULT_OK.
 */
package com.welvolix.myphotocallerbackground.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvolix.myphotocallerbackground.Contact.Contact;
import com.welvolix.myphotocallerbackground.Contact.ContactAdapter;
import com.welvolix.myphotocallerbackground.Interface.PhotoCallscreen_InterfacePhotoCallerBackground;
import com.welvolix.myphotocallerbackground.Utils.Constant;
import com.welvolix.myphotocallerbackground.Utils.Helper;
import com.facebook.ads.InterstitialAd;
import com.phototoolsmaker.myphotocallerscreen.photo.callerscreen.photophonedialer.photocallerscreen.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

public class PhotoCallscreen_ContactListActivity extends AppCompatActivity{
    private static final String TAG = PhotoCallscreen_ContactListActivity.class.getSimpleName();

    public Context context;
    public RelativeLayout relpbar;
    public RecyclerView rcv;
    public ContactAdapter adapter;
    /**
     * Replaced, not refilled, in LoadTask.onPostExecute, so any reference taken before the load
     * finishes still points at the old list.
     */
    public ArrayList<Contact> alcontact = new ArrayList<>();
    /**
     * Holds phone numbers from getNumber and from preference keys, not Contact objects, so
     * contains and remove match by String equality.
     */
    public ArrayList<String> selectedContacts = new ArrayList<>();
    /**
     * Number of the row most recently toggled by the row callback.
     */
    public String contactNumber;
    private int width, height;
    private TextView header;
    private LinearLayout loutDone,loutCheckClick;
    private int from = 0;
    public String getVideoURI;
    public ImageView checkAll;
    private InterstitialAd interstitialAd;

    /**
     * Screen size in pixels, read once during onCreate.
     */
    private void forUI() {
        width = getResources().getDisplayMetrics().widthPixels;
        height = getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Must run after onCreate has bound header and rcv; the list stays hidden until LoadTask's
     * onPostExecute shows it.
     */
    private void init() {
        header.setText(R.string.contact_list);
        from = Constant.cfrom;
        rcv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        rcv.setVisibility(View.GONE);
        new LoadTask().execute();
    }

    /**
     * Sends this click path through the same exit as the back key.
     */
    public void back(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // No result is set here, so leaving this way gives the caller RESULT_CANCELED unless
        // setResult was called earlier.
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.callerscreen_activity_contact_list);
        context = PhotoCallscreen_ContactListActivity.this;
        header = findViewById(R.id.my_header_text);
        loutDone = findViewById(R.id.loutDone);
        relpbar = findViewById(R.id.relpbar);
        rcv = findViewById(R.id.rcvclist);
        checkAll = findViewById(R.id.checkAll);
        loutCheckClick = findViewById(R.id.loutCheckClick);
        // If the extra is absent this is null, and equals(null) is false for every stored value,
        // so nothing is preselected.
        getVideoURI = getIntent().getStringExtra("SetVideoURI");
        forUI();

        // LoadTask finishes asynchronously, so adapter is still null when the listeners below are
        // attached.
        init();
        loutCheckClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing to toggle until the load has finished and built the adapter.
                if (adapter == null) {
                    return;
                }
                // Toggles select-all: with 3 contacts and 1 selected, 1 != 3, so all 3 numbers are
                // selected; with 3 of 3 selected, the list is cleared. With no contacts, 0 == 0,
                // so it clears and shows the unselected icon.
                if (selectedContacts.size() == alcontact.size()) {
                    selectedContacts.clear();
                    checkAll.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_unselected));
                } else {
                    // Clearing first stops already-selected numbers from being added twice, which
                    // would break the size comparison.
                    selectedContacts.clear();
                    for (int i = 0; i < alcontact.size(); i++) {
                        selectedContacts.add(alcontact.get(i).getNumber());

                    }
                    checkAll.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_selected));
                }
                // Every row is redrawn, since the adapter reads the shared selection list.
                adapter.notifyDataSetChanged();
            }
        });

        loutDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedContacts.size() == 0) {
                    Toast.makeText(context, "Please Select Any Contact", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    // With all contacts selected, for example 5 of 5, the list is emptied and only
                    // CheckAllSelect true is sent, with no Data_V, so the caller must read the
                    // flag as meaning every contact.
                    if (selectedContacts.size() == alcontact.size()) {
                        selectedContacts.clear();
                        intent.putExtra("CheckAllSelect", true);
                    } else {
                        intent.putExtra("CheckAllSelect", false);
                        // An ArrayList<String> is Serializable, so this uses the Serializable
                        // overload of putExtra.
                        intent.putExtra("Data_V", selectedContacts);
                    }
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

    }

    public void nothing(View view) {
    }

    public class LoadTask extends AsyncTask<Void, Void, Void> {
        /**
         * Filled on the background thread and read only in onPostExecute, after doInBackground has
         * returned.
         */
        private ArrayList<Contact> loaded;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Keys of "VideoSave" are treated as phone numbers and values as the video URI
            // assigned to them.
            SharedPreferences sharedPref = getSharedPreferences("VideoSave", MODE_PRIVATE);
            Map<String, ?> allEntries = sharedPref.getAll();
            selectedContacts.clear();
            // Preselect the contacts already assigned to this video
            for (Map.Entry<String, ?> entry : allEntries.entrySet()) {

                // Comparing through toString lets values of any stored type be matched against the
                // URI text.
                if (entry.getValue().toString().equals(getVideoURI)) {
                    selectedContacts.add(entry.getKey());
                }
            }
            // Runs on the main thread before doInBackground starts, so the progress view shows for
            // the whole load.
            rcv.setVisibility(View.GONE);
            relpbar.setVisibility(View.VISIBLE);
            alcontact.clear();
        }

        @Override
        public Void doInBackground(Void... voids) {
            // The list is read and sorted by name, ignoring case, off the main thread, and only
            // replaces alcontact on the main thread before the adapter is built.
            loaded = Helper.populateContacts(context);
            Collections.sort(loaded, new Comparator<Contact>() {
                @Override
                public int compare(Contact aContact, Contact aContact2) {
                    // Ignoring case puts "alice" before "Bob"; a plain compareTo would put "Bob"
                    // first, because uppercase letters sort before lowercase ones.
                    return aContact.getName().compareToIgnoreCase(aContact2.getName());
                }
            });

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            alcontact = loaded;
            // Stored numbers that are no longer in the list stay in "VideoSave" but are not
            // counted as selected, so the count comparisons only see listed contacts.
            ArrayList<String> numbers = new ArrayList<>();
            for (Contact contact : alcontact) {
                numbers.add(contact.getNumber());
            }
            // For example, stored numbers {A, B} with only A in the list leave {A}.
            selectedContacts.retainAll(numbers);
            adapter = new ContactAdapter(context, alcontact, selectedContacts, getVideoURI, new PhotoCallscreen_InterfacePhotoCallerBackground.OnSelectAllCheck() {
                @Override
                public void onRow(View v, int pos) {
                    // pos indexes the same sorted list that was given to the adapter, so positions
                    // match the rows shown.
                    contactNumber = alcontact.get(pos).getNumber();

                    // Only the tapped row's icon is changed here; the adapter is not notified.
                    final ImageView check = v.findViewById(R.id.checkContact);
                    if (selectedContacts.contains(contactNumber)) {
                        check.setImageDrawable(getResources().getDrawable(R.drawable.ic_uncheck_row));
                        selectedContacts.remove(contactNumber);
                    } else {
                        check.setImageDrawable(getResources().getDrawable(R.drawable.ic_checked_row_fill));
                        selectedContacts.add(contactNumber);
                    }

                    // Keeps the header checkbox in step after each single-row toggle.
                    if (selectedContacts.size() == alcontact.size()) {
                        checkAll.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_selected));
                    } else {
                        checkAll.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_unselected));
                    }

                }

                @Override
                public void onAllCheck(ArrayList<Contact> alcontact) {

                }
            });
            rcv.setAdapter(adapter);
            rcv.setVisibility(View.VISIBLE);
            relpbar.setVisibility(View.GONE);

        }
    }

    /**
     * Shows the progress view, does no background work, then hides it and leaves through
     * onBackPressed without setting a result.
     */
    public class SaveTask extends AsyncTask<Void, Void, Void> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            relpbar.setVisibility(View.VISIBLE);
        }

        @Override
        public Void doInBackground(Void... voids) {
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            relpbar.setVisibility(View.GONE);
            onBackPressed();
        }
    }
}
