// Stand-in for the android-youtube-player library (a video player; no registry serves it): it
// takes the calls, reports ready and plays nothing.
package com.pierfrancescosoffritti.androidyoutubeplayer.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.lifecycle.LifecycleObserver;

import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerInitListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerListener;

public class YouTubePlayerView extends FrameLayout implements LifecycleObserver {

    /** The id of the video last loaded, which a real player would play. */
    public String videoId;

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize(YouTubePlayerInitListener initListener, boolean handleNetworkEvents) {
        initListener.onInitSuccess(new YouTubePlayer() {
            @Override
            public boolean addListener(YouTubePlayerListener listener) {
                listener.onReady();
                return true;
            }

            @Override
            public void loadVideo(String videoId, float startSeconds) {
                YouTubePlayerView.this.videoId = videoId;
            }
        });
    }
}
