package com.welvolix.myphotocallerbackground.Activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvolix.myphotocallerbackground.Adapter.PhotoCallscreen_RingtoneAdapter;
import com.welvolix.myphotocallerbackground.Utils.Constant;
import com.welvolix.myphotocallerbackground.sqLite.Item;
import com.welvolix.myphotocallerbackground.sqLite.SetTone;
import com.welvolix.myphotocallerbackground.sqLite.SongHelper;
import com.phototoolsmaker.myphotocallerscreen.photo.callerscreen.photophonedialer.photocallerscreen.R;

import java.util.ArrayList;

/**
 * Lists the app's tones from the songs table. The adapter plays them through the one static
 * mediaPlayer, which stops when this screen is left.
 */
public class PhotoCallscreen_RingtoneActivity extends AppCompatActivity {
    public static MediaPlayer mediaPlayer = new MediaPlayer();

    public void back(View view) {
        onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.callerscreen_activity_ringtone);
        ((TextView) findViewById(R.id.my_header_text)).setText("Ringtones");
        SongHelper songHelper = new SongHelper(this);
        // insertSongs adds 13 rows on every call, so the table is filled only while it is empty.
        ArrayList<Item> songs = songHelper.getItemByCat();
        if (songs.isEmpty()) {
            songHelper.insertSongs();
            songs = songHelper.getItemByCat();
        }
        RecyclerView rcv = findViewById(R.id.rcvRingtone);
        rcv.setLayoutManager(new LinearLayoutManager(this));
        rcv.setAdapter(new PhotoCallscreen_RingtoneAdapter(this, songs));
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    /**
     * Request 3 returns from the write-settings screen that the adapter opened; the tone chosen
     * there is set as the ringtone once the app may write settings.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3 && Settings.System.canWrite(this)) {
            new SetTone(Constant.selFile, Constant.selTone, null, RingtoneManager.TYPE_RINGTONE, this).execute("");
        }
    }
}
