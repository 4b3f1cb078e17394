/*
 * Shows call-button images from app assets in a two-column grid and marks the one currently
 * chosen. The constructor works out one cell size from the screen width. Each bind applies that
 * size, loads the asset through Glide, and shows the selection overlay only when the cell's asset
 * URI equals the URI stored under Constant.scall. Clicks are not handled here.
 */
package com.welvolix.myphotocallerbackground.Adapter;

import android.app.Activity;
import android.content.Context;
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
import com.welvolix.myphotocallerbackground.Utils.Constant;
import com.welvolix.myphotocallerbackground.Utils.Preference;
import com.phototoolsmaker.myphotocallerscreen.photo.callerscreen.photophonedialer.photocallerscreen.R;

import java.util.ArrayList;

public class PhotoCallscreen_CallButtonAdapter extends RecyclerView.Adapter<PhotoCallscreen_CallButtonAdapter.MyViewHolder> {

    public float screenDensity;
    private Activity activity;
    private ArrayList<String> asset_path;
    public Preference mPreference;
    public int cellWidth, cellHeight;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public CardView relmain;

        public LinearLayout loutSelected;
        public RelativeLayout parentLyt;

        public MyViewHolder(View view) {
            super(view);
            this.imageView = view.findViewById(R.id.ivcallitem);
            this.loutSelected = view.findViewById(R.id.loutSelected);
            this.relmain = view.findViewById(R.id.relcallitem);
            this.parentLyt = view.findViewById(R.id.parentLyt);
        }
    }

    public PhotoCallscreen_CallButtonAdapter(Activity activity, ArrayList<String> asset_path) {
        this.activity = activity;
        this.asset_path = asset_path;
        mPreference = new Preference(activity);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        this.screenDensity = activity.getResources().getDisplayMetrics().density;
        // Subtracts 48dp of margins and halves the rest. The cast truncates before the integer
        // division, so at 1080px and density 3 the width is (1080 - 144) / 2 = 468.
        this.cellWidth = (int) (displayMetrics.widthPixels - 48 * this.screenDensity) / 2;
        // Keeps a 507:750 width-to-height ratio, so 468 * 750 / 507 gives 692 after integer
        // division.
        this.cellHeight = (this.cellWidth * 750) / 507;
    }

    @Override
    public int getItemCount() {
        return this.asset_path.size();
    }

    /**
     * The default argument is built on every call, so asset_path must hold at least one entry even
     * when a value is stored. With nothing stored, the first asset counts as selected.
     */
    public String getSelectedPath() {
        return this.mPreference.getString(Constant.scall, "file:///android_asset/" + this.asset_path.get(0));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {
        myViewHolder.parentLyt.setLayoutParams(new RelativeLayout.LayoutParams(this.cellWidth, this.cellHeight));
        // Holders are recycled, so the overlay is cleared first and turned on only for a match.
        myViewHolder.loutSelected.setVisibility(View.GONE);
        String path = "file:///android_asset/" + this.asset_path.get(i);
        if (getSelectedPath().equals(path)) {
            myViewHolder.loutSelected.setVisibility(View.VISIBLE);
        }
        Glide.with(this.activity).load(Uri.parse(path)).into(myViewHolder.imageView);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new MyViewHolder(((LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.callerscreen_callbtn_row, viewGroup, false));
    }
}
