/*
 * Adapts the platform MediaPlayer to IMediaPlayer by wrapping each listener, so callbacks receive
 * this wrapper instead of the raw MediaPlayer argument.
 */
package com.sydano.stylshcstume.ezfilter.video.player;

import android.media.MediaPlayer;

public class DefaultMediaPlayer extends MediaPlayer implements IMediaPlayer {
    @Override
    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        super.setOnPreparedListener((MediaPlayer mp) -> listener.onPrepared(this));
    }
    @Override
    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        super.setOnCompletionListener((MediaPlayer mp)-> listener.onCompletion(this));
    }
    @Override
    public void setOnErrorListener(IMediaPlayer.OnErroListener listener) {
        // The platform's what and extra codes are dropped, and the listener's boolean result is
        // returned as the platform's handled flag.
        super.setOnErrorListener(new OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return listener.onError(DefaultMediaPlayer.this);
            }
        });
    }
}
