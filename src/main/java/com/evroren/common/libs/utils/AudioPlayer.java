/*
 * Plays a raw app resource through one shared MediaPlayer, wrapped as an RxJava Completable that
 * runs on the io scheduler. playRawAsync builds the Completable, and on subscription
 * playRawResource creates or resets the player, loads the resource's file descriptor, prepares and
 * starts playback, then signals completion, or signals an error on failure. The player object is
 * kept between calls, so each new play replaces the previous sound.
 */
package com.evroren.common.libs.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class AudioPlayer {
    private static volatile AudioPlayer instance;

    public static AudioPlayer getInstance() {
        if (instance == null) {
            instance = new AudioPlayer();
        }
        return instance;
    }

    public AudioPlayer() {
    }

    private MediaPlayer mediaPlayer;
    DecimalFormat decimalFormat = new DecimalFormat("#");
    List<Object> items = new ArrayList<>();

    /**
     * Completion is signalled right after playback starts, not when the sound finishes.
     */
    private void playRawResource(Context context, int resId, boolean loop, io.reactivex.rxjava3.core.CompletableEmitter sync) throws Throwable {
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            } else {
                // reset returns a reused player to its idle state so that a new data source can be
                // set on it.
                mediaPlayer.reset();
            }

            AssetFileDescriptor afd = context.getResources().openRawResourceFd(resId);
            try {
                mediaPlayer.setDataSource(afd.getFileDescriptor(),
                        afd.getStartOffset(), afd.getLength());

                // The player no longer needs the descriptor once setDataSource has returned, so it
                // is closed here.
                afd.close();
                if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                    mediaPlayer.setLooping(loop);

                    sync.onComplete();
                }

            } catch (IOException e) {
                // On an I/O failure the player is dropped, so the next call creates a fresh one.
                mediaPlayer = null;
                sync.onError(e);
            }

        } catch (Exception e) {
            e.printStackTrace();
            sync.onError(e);
        }

    }

    /**
     * Nothing plays until the returned Completable is subscribed; synchronized guards only the
     * building of it, not the playback, which runs later on an io thread.
     */
    public synchronized io.reactivex.rxjava3.core.Completable playRawAsync(Context context, int resId, boolean loop) {
        return io.reactivex.rxjava3.core.Completable.create((sync) -> {
                    this.playRawResource(context, resId, loop, sync);
                })
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io());
    }
}
