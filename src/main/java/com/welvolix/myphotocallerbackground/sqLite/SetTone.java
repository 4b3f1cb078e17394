/*
 * Copies a bundled raw audio resource to a folder on external storage in the background, then
 * registers it with MediaStore. It then either sets it as the default tone of the given
 * RingtoneManager type or, for type 101, opens a share chooser for it. The steps run in AsyncTask
 * order: onPreExecute shows the loading dialog, doInBackground copies the file and stores it in
 * the file field, and onPostExecute reads that field on the main thread. The background step
 * reports only the strings "Success" or "fail", which onPostExecute compares against.
 */
package com.welvolix.myphotocallerbackground.sqLite;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.welvolix.myphotocallerbackground.Activity.PhotoCallscreen_RingtoneActivity;
import com.welvolix.myphotocallerbackground.Utils.CDialog;

import com.phototoolsmaker.myphotocallerscreen.photo.callerscreen.photophonedialer.photocallerscreen.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SetTone extends AsyncTask<String, String, String> {
    public Context _context;
    /**
     * Set in doInBackground and read in onPostExecute; null until the background step has run.
     */
    public File file;
    public String dName;
    public String fName;
    /**
     * A RingtoneManager type constant such as TYPE_RINGTONE or TYPE_NOTIFICATION, or 101 to share
     * the file instead of setting it.
     */
    public int type;
    public String onlineUrl;

    public SetTone(String fName,String dName,String url, int type, Context c) {
        this.fName=fName;
        this.dName = dName;
        this.onlineUrl=url;
        this.type = type;
        this._context = c;
    }

    @Override
    public String doInBackground(String... f_url) {
        try {
            // The folder is the app name at the root of external storage. mkdir makes only this
            // one level and its result is not checked, so a failure surfaces later when the output
            // stream cannot be opened and the task returns "fail".
            File tempDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + _context.getResources().getString(R.string.app_name));
            tempDirectory.mkdir();
            file = new File(tempDirectory, fName);

            // Copy the raw resource to external storage if it isn't there yet
            if(!file.exists()){
                AssetFileDescriptor afd = null;
            try {
                afd = _context.getContentResolver().openAssetFileDescriptor(Uri.parse("android.resource://"+_context.getPackageName()+"/raw/"+fName.substring(0,fName.lastIndexOf('.'))),"r");
            } catch (FileNotFoundException missing) {
                // No raw resource by that name, so there is nothing to copy.
                return "fail";
            }

            // Copies in 1 KB chunks until read returns -1 at the end of the stream. Closing the
            // input stream also closes the descriptor.
            byte[] buffer = new byte[1024];
            int read;
            try (FileInputStream inputStream = afd.createInputStream();
                 FileOutputStream outputStream = new FileOutputStream(file)) {
                while((read = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, read);
                }
            } catch (IOException copyFailed) {
                // A part copy would be reused as it is by later calls, so it is removed.
                file.delete();
                throw copyFailed;
            }


        }
        } catch (IOException exception) {
            // Any IOException from the copy, including one rethrown after the partial file is
            // deleted, ends as "fail".
            return "fail";
        }
        // Also reached when the file already exists, so a copy left from an earlier run is used as
        // it is.
        return "Success";
    }

    @Override
    public void onProgressUpdate(String... progress) {
    }

    @Override
    public void onPreExecute() {
        CDialog.showLoading(_context);
    }

    @Override
    public void onPostExecute(String s) {
        CDialog.hideLoading();
        // On "fail", nothing else happens once the loading dialog is hidden.
        if (s.equals("Success")) {
            ContentResolver resolver = this._context.getContentResolver();
            ContentValues values = new ContentValues();
            // Row values for MediaStore: the file path, the display name as title, the copied
            // file's length as size, and the flag set below.
            values.put("_data", this.file.getAbsolutePath());
            values.put("title", this.dName);
            values.put("mime_type", "audio/mp3");
            values.put("_size", this.file.length());
            values.put("artist", this._context.getString(R.string.app_name));
            // TYPE_NOTIFICATION sets is_notification, while TYPE_RINGTONE and every other value,
            // 101 included, set is_ringtone; only the first two show a toast.
            switch (this.type) {
                case RingtoneManager.TYPE_RINGTONE:
                    values.put("is_ringtone", true);
                    Toast.makeText(this._context, this.dName + this._context.getString(R.string.ringi_info_setringtoast), Toast.LENGTH_SHORT).show();
                    break;
                case RingtoneManager.TYPE_NOTIFICATION:
                    values.put("is_notification", true);
                    Toast.makeText(this._context, this.dName + " " + this._context.getString(R.string.ringi_info_setnotifitoast), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    values.put("is_ringtone", true);
                    break;
            }
            Uri uri = MediaStore.Audio.Media.getContentUriForPath(this.file.getAbsolutePath());
            // Looks for a media row already holding this path, so a repeated call updates that row
            // instead of inserting a second one. In the update case, uri becomes the base URI with
            // the found row id appended.
            Cursor cursor = resolver.query(uri, new String[]{"_id"}, "_data=?", new String[]{this.file.getAbsolutePath()}, null);
            if (cursor == null || cursor.getCount() <= 0) {
                if (cursor != null) {
                    cursor.close();
                }
                uri = resolver.insert(uri, values);
            } else {
                cursor.moveToFirst();
                long id = cursor.getLong(0);
                // An update failure is swallowed, and the existing row's URI is still used.
                try {
                    resolver.update(MediaStore.Audio.Media.getContentUriForPath(this.file.getAbsolutePath()), values, "_data=?", new String[]{this.file.getAbsolutePath()});
                } catch (Exception e) {
                }
                uri = ContentUris.withAppendedId(uri, id);
                cursor.close();
            }
            // insert can return null, in which case the file is neither shared nor set.
            if (uri != null) {
                // Type 101 shares the file instead of setting it as a tone
                if (this.type == 101) {
                    // The cast below needs _context to be a PhotoCallscreen_RingtoneActivity; any
                    // other context throws ClassCastException.
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    sendIntent.setType("audio/mp3");
                    // Lets the receiving app read the audio URI.
                    sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    ((PhotoCallscreen_RingtoneActivity)this._context).startActivity(Intent.createChooser(sendIntent, "Share audio File"));
                    return;
                }

                // Sets the system default for this type to the registered row; writing system
                // settings needs the WRITE_SETTINGS grant.
                RingtoneManager.setActualDefaultRingtoneUri(this._context, this.type, uri);

            }
        }
    }
}
