package com.welvolix.myphotocallerbackground;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welvolix.myphotocallerbackground.Service.NLService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the phone gives the app in the tests: its access grants, one provider that serves as its
 * contacts (Anna, 555-0101, id 1, and Bob, 555-0102, id 2), its gallery (the picked image is the
 * file at pickedPath) and its media store, and taps on a list.
 */
public class TestPhone {
    public static final String[][] CONTACTS = {{"1", "Anna", "555-0101"}, {"2", "Bob", "555-0102"}};
    public static final String GALLERY = "test.gallery";
    public static String pickedPath;

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Overlay, notification-listener access and the six runtime permissions. */
    public static void grantAccess() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA);
        ShadowSettings.setCanDrawOverlays(true);
        Settings.Secure.putString(app().getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app(), NLService.class).flattenToString());
    }

    public static void registerContacts() {
        Robolectric.setupContentProvider(Provider.class, ContactsContract.AUTHORITY);
    }

    /** The phone's media store, which takes the file paths that the app gives it. */
    public static void registerMediaStore() {
        Robolectric.setupContentProvider(Provider.class, MediaStore.AUTHORITY);
    }

    public static void registerGallery() {
        Robolectric.setupContentProvider(Provider.class, GALLERY);
    }

    /** A tap in the middle of a list's child, as a finger gives it. */
    public static void tap(RecyclerView list, View child) {
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Runs the main looper until done holds, while work on other threads posts back to it. */
    public static void settleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
    }

    public static class Provider extends ContentProvider {
        /** The values of the last insert, as the phone's media store would keep them. */
        public static ContentValues inserted;
        private int ids;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            String kind = uri.getPathSegments().get(0);
            MatrixCursor cursor;
            if (kind.equals("contacts") && uri.getPathSegments().size() == 1) {
                cursor = new MatrixCursor(new String[]{"_id", "display_name", "has_phone_number"});
                for (String[] c : CONTACTS) {
                    cursor.addRow(new Object[]{c[0], c[1], "1"});
                }
            } else if (kind.equals("data")) {
                cursor = new MatrixCursor(new String[]{"data1"});
                for (String[] c : CONTACTS) {
                    if (c[0].equals(args[0])) {
                        cursor.addRow(new Object[]{c[2]});
                    }
                }
            } else if (kind.equals("picked")) {
                cursor = new MatrixCursor(new String[]{"_data"});
                cursor.addRow(new Object[]{pickedPath});
            } else if (kind.equals("phone_lookup")) {
                cursor = new MatrixCursor(new String[]{"display_name", "photo_uri"});
                for (String[] c : CONTACTS) {
                    if (c[2].equals(uri.getLastPathSegment().trim())) {
                        cursor.addRow(new Object[]{c[1], null});
                    }
                }
            } else {
                return null;
            }
            return cursor;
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
            inserted = values;
            return ContentUris.withAppendedId(uri, ++ids);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
