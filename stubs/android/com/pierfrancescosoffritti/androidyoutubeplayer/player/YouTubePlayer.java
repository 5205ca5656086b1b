// Stand-in for the android-youtube-player library (a video player; no registry serves it).
package com.pierfrancescosoffritti.androidyoutubeplayer.player;

import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerListener;

public interface YouTubePlayer {
    boolean addListener(YouTubePlayerListener listener);

    void loadVideo(String videoId, float startSeconds);
}
