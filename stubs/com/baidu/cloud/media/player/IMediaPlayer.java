// Stand-in for the Baidu cloud media player SDK (com.baidu.cloud.media.player): the player as its
// listeners see it, and those listeners. BDCloudMediaPlayer relays android.media.MediaPlayer's
// callbacks to them.
package com.baidu.cloud.media.player;

public interface IMediaPlayer {
    String getDataSource();

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(IMediaPlayer mp);
    }

    /** Returns true when the error was handled; otherwise the completion listener is called. */
    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }
}
