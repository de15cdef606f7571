/*
 * Plays a looping audio track from the app's raw resources for as long as the service lives. The
 * player is built and started in onCreate, started again on each start request, and stopped and
 * released in onDestroy. onBind returns null, so clients can start the service but not bind to it.
 */
package com.mellazo.sagaspace.Classes;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.mellazo.sagaspace.R;

public class BackgroundSoundService extends Service {

    MediaPlayer mediaPlayer;

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mediaPlayer = MediaPlayer.create(BackgroundSoundService.this, R.raw.r3turn);
        mediaPlayer.setLooping(true);
        mediaPlayer.setVolume(100,100);
        mediaPlayer.start();
    }

    @Override
    public void onStart(Intent intent, int startId)
    {

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mediaPlayer.start();

        // START_STICKY asks the system to recreate the service after killing it, and onCreate then
        // builds a new player.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        mediaPlayer.stop();
        mediaPlayer.release();
    }

    @Override
    public void onLowMemory() {

    }
}
