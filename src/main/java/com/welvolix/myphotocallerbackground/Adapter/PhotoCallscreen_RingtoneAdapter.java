/*
 * Lists ringtones bundled as raw resources, previews one at a time, and lets the user apply a tone
 * as the ringtone or the notification sound. Playback goes through the single static MediaPlayer
 * held on PhotoCallscreen_RingtoneActivity, and the static ringtone field records the file name
 * being played. Each play or stop calls notifyDataSetChanged, so every row redraws from these two
 * values and only the playing row shows the equalizer and pause icon. Tapping a row opens a dialog
 * whose choices hand the tone to SetTone; the ringtone and notification choices go through
 * setdefault's write-settings check. An interstitial ad is loaded at construction and shown when
 * the user stops a preview.
 */
package com.welvolix.myphotocallerbackground.Adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.welvolix.myphotocallerbackground.Activity.PhotoCallscreen_RingtoneActivity;
import com.welvolix.myphotocallerbackground.Utils.Constant;
import com.welvolix.myphotocallerbackground.sqLite.Item;
import com.welvolix.myphotocallerbackground.sqLite.SetTone;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.phototoolsmaker.myphotocallerscreen.photo.callerscreen.photophonedialer.photocallerscreen.R;

import es.claucookie.miniequalizerlibrary.EqualizerView;

import java.util.ArrayList;
import java.util.List;

public class PhotoCallscreen_RingtoneAdapter extends RecyclerView.Adapter<PhotoCallscreen_RingtoneAdapter.MyViewHolder> {
    public Activity activity;
    private InterstitialAd interstitialAd;
    private AudioManager audioManager;
    private AudioFocusRequest mFocusRequest;
    private AudioAttributes mPlaybackAttributes;
    /**
     * Rows bind by position straight from this list.
     */
    public List<Item> data;
    /**
     * File name of the tone currently previewed, shared by every instance; it is null after the
     * user stops playback.
     */
    public static String ringtone;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView header_title;
        public RelativeLayout relativeLayout;
        public ImageView btn_play;
        public ImageView imgMore;
        public EqualizerView equalizer;
        public Item rItem;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            header_title = itemView.findViewById(R.id.header_title);
            relativeLayout = itemView.findViewById(R.id.relativeFull);
            btn_play = itemView.findViewById(R.id.btn_play);
            equalizer = itemView.findViewById(R.id.equalizer_view);
            imgMore = itemView.findViewById(R.id.moreImg);
        }
    }

    public PhotoCallscreen_RingtoneAdapter(PhotoCallscreen_RingtoneActivity activity, ArrayList<Item> data) {
        this.activity = activity;
        this.data = data;
        // The ad starts loading as soon as the adapter is made, so it may be ready by the first
        // stop.
        LOADINT();
    }

    private void showAdWithDelay() {
        // Shows the ad only when it has finished loading and is still valid; otherwise the stop
        // goes ahead with no ad.
        if (this.interstitialAd != null && this.interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated()) {
            interstitialAd.show();
        }
    }

    public void LOADINT() {
        interstitialAd = new InterstitialAd(activity, activity.getResources().getString(R.string.interstitial_fb2));
        // Every callback is empty, so load failures and dismissals are ignored, and loadAd is
        // called only from this method.
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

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
        };
        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build());
    }

    @Override
    public int getItemCount() {
        return this.data.size();
    }

    /**
     * Returns true only when focus is granted immediately. On API 26+ a delayed grant
     * is accepted but returns a different code, so this yields false. The focus listeners are
     * empty, so losing focus does not pause playback.
     */
    public boolean requestAudioFocus() {
        this.audioManager = (AudioManager) this.activity.getSystemService(Context.AUDIO_SERVICE);
        int result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.mPlaybackAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build();
            this.mFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN).setAudioAttributes(this.mPlaybackAttributes).setAcceptsDelayedFocusGain(true).setOnAudioFocusChangeListener(new AudioManager.OnAudioFocusChangeListener() {
                public void onAudioFocusChange(int i) {
                }
            }, new Handler()).build();
            result = this.audioManager.requestAudioFocus(this.mFocusRequest);
        } else {
            // Before API 26, focus is requested on the music stream with a listener object instead
            // of a request built from attributes.
            result = this.audioManager.requestAudioFocus(new AudioManager.OnAudioFocusChangeListener() {
                public void onAudioFocusChange(int i) {
                }
            }, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            return true;
        }
        return false;
    }

    /**
     * type is the RingtoneManager type: callers pass TYPE_RINGTONE or TYPE_NOTIFICATION.
     */
    public void setdefault(String fileName, String title, int type, Context context, int i2) {
        // Below API 23 no runtime grant is needed. On newer versions, canWrite tells whether the
        // user has allowed this app to modify system settings.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(context)) {
            new SetTone(fileName, title, null, type, context).execute("");
        } else {
            // Without the grant, a dialog explains the need and lets the user open this app's
            // system settings page.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(context.getString(R.string.sys_permission));
            builder.setMessage(context.getString(R.string.permission_msg));
            DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The choice is stored in Constant before leaving for the settings screen, so
                    // it outlives this dialog; the type is not stored. The result returns
                    // to the activity with request code 3.
                    Constant.selFile = fileName;
                    Constant.selTone = title;
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + context.getPackageName()));
                    PhotoCallscreen_RingtoneAdapter.this.activity.startActivityForResult(intent, 3);
                }
            };
            builder.setPositiveButton(context.getResources().getString(R.string.ok), okListener);
            // Cancel only closes the dialog, and the tone is not applied.
            builder.setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            });
            builder.create().show();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder myViewHolder, final int i) {
        // Captured as final so the click listeners below act on this row's item.
        final Item item = this.data.get(i);
        myViewHolder.rItem = item;
        myViewHolder.header_title.setText(item.dText);
        // Every row is first reset to the stopped look, because holders are recycled and may still
        // show an earlier playing state.
        myViewHolder.equalizer.stopBars();
        myViewHolder.equalizer.setVisibility(View.GONE);
        myViewHolder.btn_play.setImageResource(R.drawable.ic_play);
        myViewHolder.imgMore.setVisibility(View.VISIBLE);
        // mediaPlayer must be non-null before any bind. ringtone is read only when isPlaying is
        // true, and the play path below sets it before it starts the player.
        if (PhotoCallscreen_RingtoneActivity.mediaPlayer.isPlaying() && ringtone.equals(item.fileName)) {
            myViewHolder.equalizer.animateBars();
            myViewHolder.equalizer.setVisibility(View.VISIBLE);
            myViewHolder.btn_play.setImageResource(R.drawable.ic_pause);
            myViewHolder.imgMore.setVisibility(View.GONE);
        }
        myViewHolder.btn_play.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Starts a new preview unless this row's tone is the one playing. A tap on the
                // playing row falls through to the stop branch.
                if (!PhotoCallscreen_RingtoneActivity.mediaPlayer.isPlaying() || !PhotoCallscreen_RingtoneAdapter.ringtone.equals(item.fileName)) {
                    PhotoCallscreen_RingtoneAdapter.ringtone = item.fileName;
                    // The previous player is stopped, reset and released before a new one replaces
                    // it, so only one preview plays.
                    if (PhotoCallscreen_RingtoneActivity.mediaPlayer != null) {
                        PhotoCallscreen_RingtoneActivity.mediaPlayer.stop();
                        PhotoCallscreen_RingtoneActivity.mediaPlayer.reset();
                        PhotoCallscreen_RingtoneActivity.mediaPlayer.release();
                    }
                    // The raw resource name is the file name without its extension, so for
                    // "bell.mp3" the lookup is raw "bell". The name must contain a dot and match a
                    // raw resource for create to return a player.
                    PhotoCallscreen_RingtoneActivity.mediaPlayer = MediaPlayer.create(activity, activity.getResources().getIdentifier(PhotoCallscreen_RingtoneAdapter.ringtone.substring(0, PhotoCallscreen_RingtoneAdapter.ringtone.lastIndexOf('.')), "raw", PhotoCallscreen_RingtoneAdapter.this.activity.getPackageName()));
                    // The focus result is not checked, so playback starts either way.
                    PhotoCallscreen_RingtoneAdapter.this.requestAudioFocus();
                    PhotoCallscreen_RingtoneActivity.mediaPlayer.start();
                    // Redraws every row so the row that was playing before drops its pause icon
                    // and this row gets it.
                    PhotoCallscreen_RingtoneAdapter.this.notifyDataSetChanged();
                    // When the tone ends, isPlaying turns false, so the redraw returns this row to
                    // the play icon.
                    PhotoCallscreen_RingtoneActivity.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            PhotoCallscreen_RingtoneAdapter.this.notifyDataSetChanged();
                        }
                    });
                    return;
                }
                // Stop branch: clearing ringtone and stopping the player leaves no row in the
                // playing state. The stopped player is released on the next play.
                PhotoCallscreen_RingtoneAdapter.ringtone = null;
                PhotoCallscreen_RingtoneActivity.mediaPlayer.stop();
                myViewHolder.equalizer.stopBars();
                myViewHolder.equalizer.setVisibility(View.GONE);
                myViewHolder.btn_play.setVisibility(View.VISIBLE);
                myViewHolder.imgMore.setVisibility(View.VISIBLE);
                ((ImageView) view).setImageResource(R.drawable.ic_play);
                PhotoCallscreen_RingtoneAdapter.this.notifyDataSetChanged();
                // The interstitial is offered only here, after the user stops a preview.
                PhotoCallscreen_RingtoneAdapter.this.showAdWithDelay();
            }
        });
        myViewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Each tap builds a new dialog with three choices for this row's item.
                final Dialog dialog = new Dialog(PhotoCallscreen_RingtoneAdapter.this.activity);
                // The title bar must be removed before setContentView.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.callerscreen_ringtone_d);
                try {
                    // If the window is null, the exception is caught and the dialog keeps its
                    // default background.
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                LinearLayout relativeViewNotification = dialog.findViewById(R.id.relativeViewNotification);
                LinearLayout relativeViewShare = dialog.findViewById(R.id.relativeViewShare);
                dialog.findViewById(R.id.relativeViewRingtone).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // Setting the ringtone may first route through the write-settings
                        // permission dialog.
                        PhotoCallscreen_RingtoneAdapter.this.setdefault(item.fileName, item.dText, RingtoneManager.TYPE_RINGTONE, PhotoCallscreen_RingtoneAdapter.this.activity,i-1);
                        dialog.dismiss();
                    }
                });
                relativeViewNotification.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // Setting the notification sound goes through the same permission check.
                        PhotoCallscreen_RingtoneAdapter.this.setdefault(item.fileName, item.dText, RingtoneManager.TYPE_NOTIFICATION, PhotoCallscreen_RingtoneAdapter.this.activity,i-1);
                        dialog.dismiss();
                    }
                });
                relativeViewShare.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // The third choice calls SetTone directly with type code 101, skipping the
                        // write-settings check in setdefault.
                        new SetTone(item.fileName, item.dText, null, 101, PhotoCallscreen_RingtoneAdapter.this.activity).execute("");
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Rows are inflated against the parent without attaching, because RecyclerView attaches
        // them itself.
        return new MyViewHolder(((LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.callerscreen_ringtoneitem, viewGroup, false));
    }
}
