// Stand-in for the android-youtube-player library (a video player; no registry serves it).
package com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners;

public interface YouTubePlayerListener {
    void onReady();
}
