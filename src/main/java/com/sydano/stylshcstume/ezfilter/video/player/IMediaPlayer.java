/*
 * Declares the playback contract for the video player code. Its method signatures match those of
 * android.media.MediaPlayer, so DefaultMediaPlayer gets most of them by inheritance. Callbacks use
 * three nested listener interfaces that hand back the IMediaPlayer itself rather than a platform
 * player.
 */
package com.sydano.stylshcstume.ezfilter.video.player;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;

import java.io.IOException;

public interface IMediaPlayer {
    void setOnErrorListener(OnErroListener listener);
    interface OnErroListener{
        /**
         * Returns whether the error was handled; DefaultMediaPlayer passes this value straight
         * back to the platform error callback.
         */
        boolean onError(IMediaPlayer mp);
    }
    void reset();

    int getCurrentPosition();

    void setLooping(boolean looping);

    boolean isLooping();

    void pause() throws IllegalStateException;

    void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener);

    void setSurface(Surface videoSurface);

    int getVideoHeight();

    int getVideoWidth();

    void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener);

    interface OnCompletionListener{
        void onCompletion(IMediaPlayer mp);
    }

    int getDuration();

    /**
     * The position is in milliseconds, matching MediaPlayer.seekTo.
     */
    void seekTo(int msec) throws IllegalStateException;

    boolean isPlaying();

    void start() throws IllegalStateException;

    void stop() throws IllegalStateException;

    void prepareAsync() throws IllegalStateException;

    void setVolume(float leftVolume, float rightVolume);

    void setDataSource(Context context, Uri sound) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    void release();
    interface OnPreparedListener{
        /**
         * Receives the same IMediaPlayer that prepareAsync was called on.
         */
        void onPrepared(IMediaPlayer mediaPlayer);
    }
}
