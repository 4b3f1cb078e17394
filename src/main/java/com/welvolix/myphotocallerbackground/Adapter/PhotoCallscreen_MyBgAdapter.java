/*
 * Shows background images from app assets in a two-column grid, marks the one currently chosen,
 * and opens a preview screen when a cell is tapped. The chosen background comes from the bgTheme
 * and boolTheme preferences through getSelectedPath, which every bind compares against the cell's
 * asset URI. The cell size is computed once in the constructor from the screen width and reused
 * for every cell.
 */
package com.welvolix.myphotocallerbackground.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welvolix.myphotocallerbackground.Activity.PhotoCallscreen_BackgroundPreviewActivity;
import com.welvolix.myphotocallerbackground.Utils.Preference;
import com.phototoolsmaker.myphotocallerscreen.photo.callerscreen.photophonedialer.photocallerscreen.R;

import java.util.ArrayList;

public class PhotoCallscreen_MyBgAdapter extends RecyclerView.Adapter<PhotoCallscreen_MyBgAdapter.MyViewHolder> {

    public Activity activity;
    public ArrayList<String> asset_path;

    public int cellWidth, cellHeight;
    public Preference mPreference;
    public float screenDensity;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public LinearLayout loutSelected;
        public RelativeLayout parentLyt;
        public CardView relvid;

        public MyViewHolder(View view) {
            super(view);
            this.imageView = view.findViewById(R.id.vidImage);
            this.relvid = view.findViewById(R.id.relvid);
            this.loutSelected = view.findViewById(R.id.loutSelected);
            this.parentLyt = view.findViewById(R.id.parentLyt);
        }
    }

    public PhotoCallscreen_MyBgAdapter(Activity activity, ArrayList<String> asset_path) {
        this.activity = activity;
        this.asset_path = asset_path;
        mPreference = new Preference(activity);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        this.screenDensity = activity.getResources().getDisplayMetrics().density;
        // Subtracts 32dp of margins and halves the rest, so at 1080px and density 3 the width is
        // (1080 - 96) / 2 = 492.
        this.cellWidth = (int) (displayMetrics.widthPixels - 32 * this.screenDensity) / 2;
        // Height is width * 900 / 720, so 492 becomes 615.
        this.cellHeight = (this.cellWidth * 900) / 720;
    }

    @Override
    public int getItemCount() {
        return this.asset_path.size();
    }

    /**
     * If boolTheme is true, bgTheme is taken as a complete URI; otherwise it is a path relative to
     * the assets folder. A full URI pointing outside the assets matches no cell, so no overlay is
     * shown.
     */
    public String getSelectedPath() {
        boolean boolTheme = this.mPreference.getBoolean("boolTheme");
        String bgTheme = this.mPreference.getString("bgTheme");
        // With no bgTheme stored, a fixed default asset counts as selected.
        if (bgTheme == null) {
            return "file:///android_asset/theme/bg2.jpg";
        }
        if (boolTheme) {
            return bgTheme;
        }
        return "file:///android_asset/" + bgTheme;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, final int i) {
        myViewHolder.parentLyt.setLayoutParams(new RelativeLayout.LayoutParams(this.cellWidth, this.cellHeight));
        // Recycled holders may carry an old overlay, so it is hidden before the comparison.
        myViewHolder.loutSelected.setVisibility(View.GONE);
        if (getSelectedPath().equals("file:///android_asset/" + this.asset_path.get(i))) {
            myViewHolder.loutSelected.setVisibility(View.VISIBLE);
        }
        Glide.with(this.activity).load(Uri.parse("file:///android_asset/" + this.asset_path.get(i))).into(myViewHolder.imageView);
        myViewHolder.relvid.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // These static fields on the preview activity are set before it starts so that it
                // can read them. The intent carries the relative asset path, not the full URI.
                PhotoCallscreen_BackgroundPreviewActivity.from = 0;
                PhotoCallscreen_BackgroundPreviewActivity.isDef = false;
                PhotoCallscreen_MyBgAdapter.this.activity.startActivity(new Intent(PhotoCallscreen_MyBgAdapter.this.activity, PhotoCallscreen_BackgroundPreviewActivity.class).putExtra("OffLineUri", PhotoCallscreen_MyBgAdapter.this.asset_path.get(i)));
            }
        });
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new MyViewHolder(((LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.callerscreen_backgrounditem, viewGroup, false));
    }
}
