/*
 * Lists video demo items, each shown as a card with a thumbnail, a title and a description taken
 * from the item's Snippet. Binding fills the text views through setTextData, which hides empty
 * fields. It loads the high thumbnail with Glide through setThumbNail, falling back to a launcher
 * drawable. Card clicks hand the clicked Item to VideoItemClickListener, and setVideoDemoList
 * swaps the backing list without notifying the adapter.
 */
package in.co.pelbevik.dmb.smartac.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import in.co.pelbevik.dmb.smartac.R;
import in.co.pelbevik.dmb.smartac.listeners.VideoItemClickListener;
import in.co.pelbevik.dmb.smartac.models.Item;
import in.co.pelbevik.dmb.smartac.models.Snippet;
import in.co.pelbevik.dmb.smartac.models.Thumbnails;
import in.co.pelbevik.dmb.smartac.models.ThumbnailsDetails;
import in.co.pelbevik.dmb.smartac.utils.UiUtils;

import java.util.List;

public class VideoDemoAdapter extends RecyclerView.Adapter<VideoDemoAdapter.MyViewHolder> {

    private Context context;
    private List<Item> videoDemoList;
    private VideoItemClickListener videoItemClickListener;

    public VideoDemoAdapter(Context context, List<Item> videoDemoList, VideoItemClickListener videoItemClickListener) {
        this.context = context;
        this.videoDemoList = videoDemoList;
        this.videoItemClickListener = videoItemClickListener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View mItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_demo, parent, false);
        return new MyViewHolder(mItem);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // A null item, or an item without a snippet, returns early and leaves the holder's views
        // as they were.
        final Item videoDemo = videoDemoList.get(position);
        if (videoDemo == null) {
            return;
        }

        Snippet videoDemoSnippet = videoDemo.getSnippet();
        if (videoDemoSnippet == null) {
            return;
        }

        setTextData(holder.txtVideoTitle, videoDemoSnippet.getTitle());
        setTextData(holder.txtVideoDescription, videoDemoSnippet.getDescription());
        setThumbNail(holder.imgVideoPic, videoDemoSnippet.getThumbnails());
    }

    private void setTextData(TextView view, String data) {

        // TextUtils.isEmpty covers both null and "", so both hide the view. Whitespace-only text
        // such as "  " is not empty, so the view stays visible and shows the trimmed, blank
        // string.
        if (TextUtils.isEmpty(data)) {
            UiUtils.hideView(view, View.GONE);
        } else {
            UiUtils.showView(view);
            view.setText(data.trim());
        }
    }

    private void setThumbNail(ImageView view, Thumbnails videoDemoSnippetThumbnails) {
        if (videoDemoSnippetThumbnails != null) {

            // Only the high thumbnail is used. A null thumbnails object, a null high entry or an
            // empty url each fall back to the same drawable that Glide uses as its placeholder.
            ThumbnailsDetails thumbnailsDetails = videoDemoSnippetThumbnails.getHigh();
            if (thumbnailsDetails == null) {
                view.setImageResource(R.drawable.ic_launcher_background);
                return;
            }
            String url = thumbnailsDetails.getUrl();
            if (TextUtils.isEmpty(url)) {
                view.setImageResource(R.drawable.ic_launcher_background);
                return;
            }
            RequestOptions options = new RequestOptions().centerCrop().placeholder(R.drawable.ic_launcher_background);
            // Glide is tied to the adapter's context and loads the image asynchronously,
            // center-cropping it into the view.
            Glide.with(context).load(url).apply(options).into(view);

        } else {
            view.setImageResource(R.drawable.ic_launcher_background);
        }
    }

    @Override
    public int getItemCount() {
        return videoDemoList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.img_video_pic)
        ImageView imgVideoPic;
        @BindView(R.id.txt_video_title)
        TextView txtVideoTitle;
        @BindView(R.id.txt_video_description)
        TextView txtVideoDescription;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.card_view)
        void itemClick() {
            // NO_POSITION occurs while the row is detached or waiting for an update, and such
            // clicks are dropped.
            if (videoItemClickListener == null || getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            videoItemClickListener.onVideoItemClick(videoDemoList.get(getAdapterPosition()));
        }
    }

    public void setVideoDemoList(List<Item> videoDemoList) {
        // Only the reference changes; rows change once the adapter is notified.
        this.videoDemoList = videoDemoList;
    }
}
