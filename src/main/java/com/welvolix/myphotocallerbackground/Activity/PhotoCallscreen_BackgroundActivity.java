/*
 * Lets the user pick a call-screen background, either from the images bundled under the assets
 * "theme" folder, shown in a two-column grid, or from the system gallery. Both routes decode the
 * chosen image to a Bitmap and re-encode it as JPEG into one fixed file in a private app directory
 * through saveImageToInternalStorage. They then write that file's path, the image source and two
 * flags to Preference and finish with RESULT_OK. onCreate must create mPreference and fill bgPath
 * before a grid tap or a gallery result can use them. A banner ad is added to the banner container
 * at start.
 */
package com.welvolix.myphotocallerbackground.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvolix.myphotocallerbackground.Adapter.PhotoCallscreen_MyBgAdapter;
import com.welvolix.myphotocallerbackground.Utils.Preference;
import com.welvolix.myphotocallerbackground.Utils.RecyclerTouchListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.phototoolsmaker.myphotocallerscreen.photo.callerscreen.photophonedialer.photocallerscreen.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class PhotoCallscreen_BackgroundActivity extends AppCompatActivity  {
    private PhotoCallscreen_MyBgAdapter adapter;
    /**
     * Folder relative to the assets root; each grid entry is built as "theme/<name>" so it can be
     * passed straight to getAssets().open.
     */
    private String assetFolder = "theme";
    /**
     * Set to the same list object as bgPath in populateGrid, so the adapter and the tap handler
     * share one list and grid position i matches bgPath.get(i).
     */
    private ArrayList<String> arrayListImg;
    public ArrayList<String> bgPath;
    private String[] bglist;
    private TextView header;
    private int height;
    /**
     * Holds the asset stream between opening, decoding and closing in the grid tap handler.
     */
    public InputStream assetStream = null;
    private int width;
    private LinearLayout ivmore;
    public Bitmap image;
    public Context context;
    private RecyclerView rcvbg;
    public Preference mPreference;
    /**
     * A Uri parsed from a plain absolute file path, so it has no scheme and String.valueOf gives
     * back that path.
     */
    public Uri savedImage;

    /**
     * Goes through onBackPressed, which sets no result, so the caller sees RESULT_CANCELED.
     */
    public void back(View view) {
        onBackPressed();
    }
    /**
     * Builds a 50dp-high banner with the placement id from the fb_banner1 string and appends it to
     * the given container; the listener callbacks do nothing.
     */
    public  void loadFbBanner(Activity context, LinearLayout view) {

        AdView adView = new AdView(context, context.getString(R.string.fb_banner1), AdSize.BANNER_HEIGHT_50);
        adView.loadAd();
        adView.buildLoadAdConfig()
                .withAdListener(new AdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {

                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });
        view.addView(adView);

    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 20 is the request code sent by openGallery, so cancelled picks are ignored and the
        // activity stays open.
        if (requestCode == 20 && resultCode == RESULT_OK) {
            // The MediaStore "_data" column holds the picked image's file-system path, read from
            // the first row only.
            String[] projection = {"_data"};
            Cursor cursor = getContentResolver().query(intent.getData(), projection, null, null, null);
            // Without a cursor, a row or a path column there is no path to read, and the save
            // gives null for a file that is no picture or a failed write. Then the activity closes
            // with RESULT_CANCELED and a short toast.
            String path = null;
            if (cursor != null) {
                if (cursor.moveToFirst() && cursor.getColumnIndex(projection[0]) >= 0) {
                    path = cursor.getString(cursor.getColumnIndex(projection[0]));
                }
                cursor.close();
            }
            // BitmapFactory.decodeFile gives null for a file it cannot decode, which makes the
            // save return null too.
            this.savedImage = path == null ? null : saveImageToInternalStorage(this, BitmapFactory.decodeFile(path));
            if (this.savedImage == null) {
                setResult(RESULT_CANCELED);
                finish();
                Toast.makeText(this, getString(R.string.no_image), Toast.LENGTH_SHORT).show();
                return;
            }
            // bgThemePath gets the saved copy, bgTheme the original content Uri, and boolTheme
            // true marks a gallery source.
            this.mPreference.setString("bgThemePath", String.valueOf(this.savedImage));
            this.mPreference.setString("bgTheme", String.valueOf(intent.getData()));
            this.mPreference.setBoolean("boolTheme", true);
            this.mPreference.setBoolean("defaultCheck", true);
            setResult(RESULT_OK);
            finish();
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be set first, because the banner container and the other views below are
        // looked up in it.
        setContentView(R.layout.callerscreen_activity_background);
        loadFbBanner(this,findViewById(R.id.banner_container));
        this.context = this;
        this.header = findViewById(R.id.my_header_text);
        this.ivmore = findViewById(R.id.ivoption);
        this.rcvbg = findViewById(R.id.rcvbg);
        this.width = getResources().getDisplayMetrics().widthPixels;
        this.height = getResources().getDisplayMetrics().heightPixels;
        this.header.setText(R.string.setbg);
        // Shows the option that opens the gallery.
        this.ivmore.setVisibility(View.VISIBLE);
        this.ivmore.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PhotoCallscreen_BackgroundActivity.this.openGallery();
            }
        });
        this.bglist = null;
        this.bgPath = null;
        this.adapter = null;
        // Must exist before any tap or gallery result, since both write their choice through it.
        this.mPreference = new Preference(this);
        this.rcvbg.setLayoutManager(new GridLayoutManager(this.context, 2));
        populateGrid();
        // RecyclerTouchListener reports the tapped adapter position as i, used as an index into
        // bgPath.
        this.rcvbg.addOnItemTouchListener(new RecyclerTouchListener(this.context, this.rcvbg, new RecyclerTouchListener.ClickListener() {
            public void onLongClick(View view, int i) {
            }

            public void onClick(View view, int i) {
                try {
                    // Opens an asset path such as "theme/a.jpg" taken from the list built by
                    // populateGrid.
                    PhotoCallscreen_BackgroundActivity.this.assetStream = PhotoCallscreen_BackgroundActivity.this.context.getAssets().open(PhotoCallscreen_BackgroundActivity.this.bgPath.get(i));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                PhotoCallscreen_BackgroundActivity.this.image = BitmapFactory.decodeStream(PhotoCallscreen_BackgroundActivity.this.assetStream);
                try {
                    PhotoCallscreen_BackgroundActivity.this.assetStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Every choice overwrites the same tempImage.jpg, so only the latest background is
                // kept on disk.
                PhotoCallscreen_BackgroundActivity.this.savedImage = PhotoCallscreen_BackgroundActivity.this.saveImageToInternalStorage(PhotoCallscreen_BackgroundActivity.this, PhotoCallscreen_BackgroundActivity.this.image);
                // An image that could not be read or written leaves the stored background as it was.
                if (PhotoCallscreen_BackgroundActivity.this.savedImage == null) {
                    Toast.makeText(PhotoCallscreen_BackgroundActivity.this, PhotoCallscreen_BackgroundActivity.this.getString(R.string.no_image), Toast.LENGTH_SHORT).show();
                    return;
                }
                PhotoCallscreen_BackgroundActivity.this.mPreference.setString("bgThemePath", String.valueOf(PhotoCallscreen_BackgroundActivity.this.savedImage));
                // Here bgTheme stores the asset path instead of a content Uri, and boolTheme false
                // marks the asset source.
                PhotoCallscreen_BackgroundActivity.this.mPreference.setString("bgTheme", PhotoCallscreen_BackgroundActivity.this.bgPath.get(i));
                PhotoCallscreen_BackgroundActivity.this.mPreference.setBoolean("boolTheme", false);
                PhotoCallscreen_BackgroundActivity.this.mPreference.setBoolean("defaultCheck", true);
                PhotoCallscreen_BackgroundActivity.this.setResult(RESULT_OK);
                PhotoCallscreen_BackgroundActivity.this.finish();
            }
        }));
    }

    /**
     * Request code 20 is the value onActivityResult checks to handle the picked image.
     */
    public void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 20);
    }

    /**
     * Lists the file names in the asset folder and prefixes each with the folder, e.g. "a.jpg"
     * becomes "theme/a.jpg", then gives the list to a new adapter.
     */
    public void populateGrid() {
        this.bgPath = new ArrayList<>();
        try {
            this.bglist = getApplicationContext().getResources().getAssets().list(this.assetFolder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (String name : this.bglist) {
            this.arrayListImg = this.bgPath;
            this.arrayListImg.add(this.assetFolder + "/" + name);
        }
        this.adapter = new PhotoCallscreen_MyBgAdapter(this, this.arrayListImg);
        this.rcvbg.setAdapter(this.adapter);
    }

    /**
     * Writes the bitmap to the fixed file tempImage.jpg in a private directory and returns a Uri
     * of its absolute path, or null when nothing was written.
     */
    public Uri saveImageToInternalStorage(Context context, Bitmap bitmap) {
        // The private directory's name is the app_name string followed by "tempSave".
        File dir = new ContextWrapper(this).getDir(getResources().getString(R.string.app_name) + "tempSave", MODE_PRIVATE);
        // getDir creates the directory when needed; this only covers the case where it is still
        // absent.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, "tempImage.jpg");
        // A bitmap that failed to decode leaves the earlier copy in place. It and a failed write
        // return null, so that nothing is stored.
        if (bitmap == null) {
            return null;
        }
        // try-with-resources closes the stream on every exit, including the early null return
        // after a failed compress.
        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            // Quality 100 keeps as much detail as JPEG allows.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)) {
                return null;
            }
            fileOutputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return Uri.parse(file.getAbsolutePath());
    }
}
