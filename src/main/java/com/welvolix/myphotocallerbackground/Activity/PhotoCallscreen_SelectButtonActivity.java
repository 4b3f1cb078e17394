/*
 * Finds the call-button sets by probing the assets, shows each set's accept image in a two-column
 * grid, and on a tap writes three preferences and closes. callPath is filled before the adapter is
 * created. The adapter and the tap handler both index it by the same position, so it must not
 * change afterwards.
 */
package com.welvolix.myphotocallerbackground.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvolix.myphotocallerbackground.Adapter.PhotoCallscreen_CallButtonAdapter;
import com.welvolix.myphotocallerbackground.Utils.Constant;
import com.welvolix.myphotocallerbackground.Utils.Preference;
import com.welvolix.myphotocallerbackground.Utils.RecyclerTouchListener;
import com.phototoolsmaker.myphotocallerscreen.photo.callerscreen.photophonedialer.photocallerscreen.R;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Lists the call-button sets under assets/callFolder (c0, c1, ...), each shown by its accept
 * image. A tap stores the set's accept and decline images for the caller screen.
 */
public class PhotoCallscreen_SelectButtonActivity extends AppCompatActivity {
    public ArrayList<String> callPath = new ArrayList<>();
    public Preference mPreference;

    public void back(View view) {
        onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.callerscreen_activity_select_button);
        ((TextView) findViewById(R.id.my_header_text)).setText("Call Buttons");
        mPreference = new Preference(this);
        // The sets are c0, c1, ... in order, up to the first one missing.
        for (int i = 0; ; i++) {
            // Example: with callbutton/c0 and callbutton/c1 present, i=0 and i=1 add
            // callbutton/c0/0.png and callbutton/c1/0.png. At i=2 the open fails and the loop
            // ends, so callPath holds 2 entries.
            String accept = Constant.callFolder + "/c" + i + "/0.png";
            try {
                // The stream is opened only to test that the file exists and is closed at once; a
                // missing asset makes open throw an IOException.
                getAssets().open(accept).close();
            } catch (IOException e) {
                break;
            }
            callPath.add(accept);
        }
        RecyclerView rcv = findViewById(R.id.rcvcall);
        rcv.setLayoutManager(new GridLayoutManager(this, 2));
        rcv.setAdapter(new PhotoCallscreen_CallButtonAdapter(this, callPath));
        // Taps are handled here rather than in the adapter; the position passed in is the adapter
        // position that RecyclerTouchListener found under the touch.
        rcv.addOnItemTouchListener(new RecyclerTouchListener(this, rcv, new RecyclerTouchListener.ClickListener() {
            public void onClick(View view, int i) {
                String accept = "file:///android_asset/" + callPath.get(i);
                mPreference.setString(Constant.scall, accept);
                // scall and cgreen both receive the accept image of the set.
                mPreference.setString(Constant.cgreen, accept);
                // The decline image is derived by swapping the file name: .../c1/0.png becomes
                // .../c1/1.png.
                mPreference.setString(Constant.cred, accept.replace("/0.png", "/1.png"));
                // Closing returns to the screen that opened this one, with the new set already
                // stored.
                finish();
            }

            // Long presses are ignored.
            public void onLongClick(View view, int i) {
            }
        }));
    }
}
