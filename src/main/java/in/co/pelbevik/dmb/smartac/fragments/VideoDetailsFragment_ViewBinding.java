/*
 * Fills the six view fields of VideoDetailsFragment from the inflated layout by id, and nulls them
 * all again on unbind.
 */
package in.co.pelbevik.dmb.smartac.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayerView;

import in.co.pelbevik.dmb.smartac.R;

/**
 * ButterKnife view binding for [VideoDetailsFragment].
 * <p>
 * Created by 'ButterKnife.bind(this, rootView);' in 'onCreateView()' of [VideoDetailsFragment].
 * <p>
 * If a required view such as 'img_video_pic' is missing from the layout, binding fails.
 */
public class VideoDetailsFragment_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which is how a second unbind is detected.
     */
    private VideoDetailsFragment target;

    public VideoDetailsFragment_ViewBinding(VideoDetailsFragment target, View source) {
        this.target = target;

        // Each lookup finds the view by id and casts it to the given class. The quoted field name
        // appears in the error if the view is absent or of another type.
        target.imgVideoPic = Utils.findRequiredViewAsType(source, R.id.img_video_pic, "field 'imgVideoPic'", ImageView.class);
        target.imgVideoPlayPause = Utils.findRequiredViewAsType(source, R.id.img_video_play_pause, "field 'imgVideoPlayPause'", ImageView.class);
        target.txtVideoTitle = Utils.findRequiredViewAsType(source, R.id.txt_video_title, "field 'txtVideoTitle'", TextView.class);
        target.txtVideoDescription = Utils.findRequiredViewAsType(source, R.id.txt_video_description, "field 'txtVideoDescription'", TextView.class);
        target.txtVideoDuration = Utils.findRequiredViewAsType(source, R.id.txt_video_duration, "field 'txtVideoDuration'", TextView.class);
        target.youtubePlayerView = Utils.findRequiredViewAsType(source, R.id.player_view, "field 'youtubePlayerView'", YouTubePlayerView.class);
    }

    @Override
    public void unbind() {
        VideoDetailsFragment target = this.target;
        if (target == null) {
            // A second unbind on the same binding throws instead of passing silently.
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared first, so any later unbind call takes the throwing path above.
        this.target = null;

        // After this, the fragment's view fields are null until the next ButterKnife.bind.
        target.imgVideoPic = null;
        target.imgVideoPlayPause = null;
        target.txtVideoTitle = null;
        target.txtVideoDescription = null;
        target.txtVideoDuration = null;
        target.youtubePlayerView = null;
    }
}
