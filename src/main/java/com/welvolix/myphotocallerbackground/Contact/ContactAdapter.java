/*
 * Shows a RecyclerView list of contacts, each row with a name, a number, a checked or unchecked
 * mark and a photo, and narrows the list by name through a Filter. The full list is kept in ad and
 * the shown rows in the static adfiltered, which starts as the same list object and is replaced in
 * publishResults. getItemCount and onBindViewHolder read only adfiltered. Row taps go out through
 * OnSelectAllCheck.onRow, and checked marks come from the caller's alselected by phone number.
 * Photos load off the main thread through LoadImage, with one task started per bind.
 */
package com.welvolix.myphotocallerbackground.Contact;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvolix.myphotocallerbackground.Interface.PhotoCallscreen_InterfacePhotoCallerBackground;
import com.welvolix.myphotocallerbackground.Utils.Helper;
import com.phototoolsmaker.myphotocallerscreen.photo.callerscreen.photophonedialer.photocallerscreen.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.MyViewHolder> implements Filterable {

    /**
     * Complete contact list. The filter always searches this list, not the current matches, so
     * each query starts again from every contact.
     */
    public ArrayList<Contact> ad;
    /**
     * Rows currently shown. Because it is static, every adapter instance shares this one list, and
     * each constructor call or filter result replaces it for all of them.
     */
    public static ArrayList<Contact> adfiltered;
    private String FIRST_PATTERN = "^[a-zA-Z].*";
    private Pattern pattern;
    private Context context;
    private Typeface tfmed, tfreg;
    private int width, height;
    /**
     * Phone numbers of the selected contacts. The constructor replaces this empty list with the
     * caller's list, and the adapter only reads it, so changes the caller makes appear on the next
     * bind.
     */
    private ArrayList<String> alselected = new ArrayList();
    public PhotoCallscreen_InterfacePhotoCallerBackground.OnSelectAllCheck onSelectAllCheck;
    private String font_med = "Roboto-Medium.ttf", font_reg = "Roboto-Regular.ttf";

    /**
     * Keeps the caller's lists themselves, not copies. It also loads both Roboto fonts from the
     * app assets, records the screen size and compiles the leading-letter pattern once.
     */
    public ContactAdapter(Context context, ArrayList<Contact> ad, ArrayList<String> alselected, String number, PhotoCallscreen_InterfacePhotoCallerBackground.OnSelectAllCheck onSelectAllCheck) {
        this.context = context;
        this.ad = ad;
        this.adfiltered = ad;
        this.alselected = alselected;
        this.onSelectAllCheck = onSelectAllCheck;

        tfreg = Typeface.createFromAsset(context.getAssets(), font_reg);
        tfmed = Typeface.createFromAsset(context.getAssets(), font_med);
        width = (context.getResources().getDisplayMetrics().widthPixels);
        height = (context.getResources().getDisplayMetrics().heightPixels);

        pattern = Pattern.compile(FIRST_PATTERN);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            // Matches a case-insensitive substring of the contact name only; the number is not
            // searched. For example, "an" matches both "Anna" and "Dan". This runs on a worker
            // thread, so the matches only replace adfiltered in publishResults.
            public FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                ArrayList<Contact> matches;
                if (charString.isEmpty()) {
                    // An empty query returns the full list object itself, so publishResults then
                    // passes ad to Helper.getHeaderList.
                    matches = ad;
                } else {
                    ArrayList<Contact> filteredList = new ArrayList();
                    for (Contact row : ad) {
                        if (row.getName().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }
                    matches = filteredList;
                }
                FilterResults fr = new FilterResults();
                fr.values = matches;
                return fr;
            }

            public void publishResults(CharSequence charSequence, FilterResults results) {
                adfiltered = (ArrayList) results.values;
                // Rows shown are the matches, with their header types marked by
                // Helper.getHeaderList, and the positions passed to onRow index that list.
                Helper.getHeaderList(adfiltered);
                notifyDataSetChanged();
            }
        };
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name, number;
        public LinearLayout linearItem;
        public CircleImageView ivpic;
        public ImageView checkContact;

        public MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.tvname);
            number = view.findViewById(R.id.tvnumber);
            linearItem = view.findViewById(R.id.linearitem);
            ivpic = view.findViewById(R.id.ivcontact);
            checkContact = view.findViewById(R.id.checkContact);

        }
    }

    @Override
    public int getItemCount() {
        return adfiltered.size();
    }

    /**
     * Binds one row from adfiltered. All steps run inside one try block, so if any step throws,
     * the stack trace is printed, the rest of that row's steps are skipped and the holder keeps
     * whatever it showed before.
     */
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        try {
            String name = adfiltered.get(position).getName();
            String number = adfiltered.get(position).getNumber();
            holder.name.setText(name);
            holder.number.setText(number);
            holder.linearItem.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The position is captured at bind time, so the index given to onRow refers to
                    // adfiltered as it was when this row was bound.
                    onSelectAllCheck.onRow(view, position);
                }
            });
            // Selection is matched by number, not by contact, so when a number is selected every
            // contact sharing that number is marked checked.
            if (alselected.contains(number)) {
                holder.checkContact.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_checked_row_fill));
            } else {
                holder.checkContact.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_uncheck_row));
            }
            // Each bind starts a new task whose callback writes to this holder unconditionally, so
            // the photo shown comes from whichever task for the holder finishes last.
            new LoadImage(context, adfiltered.get(position).getId(), new LoadImage.onFinished() {
                @Override
                public void finished(Bitmap bitmap) {
                    holder.ivpic.setImageBitmap(bitmap);
                }
            }).execute();
            holder.name.setTypeface(tfreg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.callerscreen_contact_item, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * Using the position as the view type gives every row its own type, so RecyclerView reuses a
     * holder only for the position it was created for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Loads one contact's photo on a background thread and passes it to the onFinished callback
     * from onPostExecute on the main thread.
     */
    public static class LoadImage extends AsyncTask<Void, Void, Void> {
        public String ids;
        public Context con;
        public Bitmap photo;
        public onFinished of;

        public interface onFinished {
            void finished(Bitmap bitmap);
        }

        public LoadImage(Context con, String ids, onFinished of) {
            this.ids = ids;
            this.con = con;
            this.of = of;
        }

        public Void doInBackground(Void... params) {
            ContentResolver contentResolver = con.getContentResolver();
            // Starts from the bundled contact icon. A contact with no stored photo gets a null
            // stream, so the icon is what reaches finished.
            photo = BitmapFactory.decodeResource(con.getResources(), R.drawable.ic_cotact);
            try {
                // ids must be the numeric contact row id, because it is parsed and appended to the
                // Contacts content URI to find the photo.
                InputStream inputStream = ContactsContract.Contacts.openContactPhotoInputStream(contentResolver,
                        ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(ids)));
                if (inputStream != null) {
                    photo = BitmapFactory.decodeStream(inputStream);
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread, which is why the callback can set the bitmap on a view
            // directly.
            this.of.finished(photo);
        }
    }
}
