/*
 * Shows one video passed in through the fragment arguments: an embedded YouTube player, its title,
 * description and thumbnail, and a duration fetched from the YouTube API. onCreateView binds the
 * views and reads the Item from the arguments. onViewCreated fills the text and thumbnail, starts
 * the player, then requests the duration. getVideoDurationObject runs the call on an io thread. On
 * the main thread, the success handler parses the body with Gson. setDurationData walks to the
 * first item's duration, and getTimeFromString turns it into a clock-style string for
 * txtVideoDuration. The item field is shared by the player, the text setup and the request.
 */
package in.co.pelbevik.dmb.smartac.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayerView;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.AbstractYouTubePlayerListener;

import in.co.pelbevik.dmb.smartac.R;
import in.co.pelbevik.dmb.smartac.SmartACApplication;
import in.co.pelbevik.dmb.smartac.listeners.LeftMenuSelectionStateHandler;
import in.co.pelbevik.dmb.smartac.listeners.ToolBarNavigationUiHandler;
import in.co.pelbevik.dmb.smartac.models.ContentDetails;
import in.co.pelbevik.dmb.smartac.models.Id;
import in.co.pelbevik.dmb.smartac.models.Item;
import in.co.pelbevik.dmb.smartac.models.Snippet;
import in.co.pelbevik.dmb.smartac.models.Thumbnails;
import in.co.pelbevik.dmb.smartac.models.ThumbnailsDetails;
import in.co.pelbevik.dmb.smartac.models.YouTubeVideoDurationResponse;
import in.co.pelbevik.dmb.smartac.utils.AppConstants;
import in.co.pelbevik.dmb.smartac.utils.Logger;
import in.co.pelbevik.dmb.smartac.utils.UiUtils;
import in.co.pelbevik.smartthinglib.exceptions.CommunicationErrorException;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class VideoDetailsFragment extends BaseFragment {
    private Unbinder unbinder;
    private Context context;
    private ToolBarNavigationUiHandler toolBarNavigationUiHandler;
    private LeftMenuSelectionStateHandler leftMenuSelectionStateHandler;
    /**
     * Read from the arguments in receiveDataFromBundle. setData and getVideoId use it without a
     * null check, so the fragment has to be created with arguments that hold VIDEO_DETAILS.
     */
    private Item item;
    @BindView(R.id.img_video_pic)
    ImageView imgVideoPic;
    @BindView(R.id.img_video_play_pause)
    ImageView imgVideoPlayPause;
    @BindView(R.id.txt_video_title)
    TextView txtVideoTitle;
    @BindView(R.id.txt_video_description)
    TextView txtVideoDescription;
    @BindView(R.id.txt_video_duration)
    TextView txtVideoDuration;
    @BindView(R.id.player_view)
    YouTubePlayerView youtubePlayerView;

    public VideoDetailsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_video_details, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        context = getContext();
        // The arguments are read here, so item is set before onViewCreated calls setData.
        receiveDataFromBundle();
        return rootView;
    }

    private void initPlayer() {
        // Registering the player view as a lifecycle observer lets it receive this fragment's
        // lifecycle events.
        getLifecycle().addObserver(youtubePlayerView);
        youtubePlayerView.initialize(initializedYouTubePlayer -> {
            initializedYouTubePlayer.addListener(new AbstractYouTubePlayerListener() {
                @Override
                public void onReady() {
                    // The id is read when the player is ready. It is an empty string when the item
                    // has no Id.
                    String videoId = getVideoId();
                    // Starts the video from 0 seconds.
                    initializedYouTubePlayer.loadVideo(videoId, 0f);
                }
            });
        }, true);
    }

    private void receiveDataFromBundle() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }

        // Without the key, item stays null.
        if (!bundle.containsKey(AppConstants.VIDEO_DETAILS)) {
            return;
        }

        item = bundle.getParcelable(AppConstants.VIDEO_DETAILS);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The text and player are filled first. The duration request then runs even when setData
        // returned early.
        setData();
        callVideoDurationApi();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Each interface is checked on its own. A host that lacks one only logs an error, and that
        // field stays null, which onResume checks for.
        if (context instanceof ToolBarNavigationUiHandler) {
            toolBarNavigationUiHandler = (ToolBarNavigationUiHandler) context;
        } else {
            Logger.error("VideoDetailsFragment:: onAttach() Not an instance of "
                    + ToolBarNavigationUiHandler.class.getSimpleName() + "...!!!");
        }

        if (context instanceof LeftMenuSelectionStateHandler) {
            leftMenuSelectionStateHandler = (LeftMenuSelectionStateHandler) context;
        } else {
            Logger.error("VideoDetailsFragment:: onAttach() Not an instance of "
                    + LeftMenuSelectionStateHandler.class.getSimpleName() + "...!!!");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (toolBarNavigationUiHandler != null) {
            // Uses the same title as the video list screen.
            toolBarNavigationUiHandler.showBackButtonAndTextUI(getString(R.string.title_video_demo));
        }

        if (leftMenuSelectionStateHandler != null) {
            leftMenuSelectionStateHandler.selectHelpAndUnSelectOthers();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    private void setData() {
        // With no snippet, setData returns before initPlayer, so neither the player, the title nor
        // the thumbnail is set.
        Snippet snippet = item.getSnippet();
        if (snippet == null) {
            return;
        }
        // The full watch URL is built only for the log.
        String videoUrl = AppConstants.URL_YOUTUBE_VIDEO + getVideoId();
        Logger.info("setData() url:: " + videoUrl);

        initPlayer();
        setTextData(txtVideoTitle, snippet.getTitle());
        setTextData(txtVideoDescription, snippet.getDescription());
        setThumbNail(imgVideoPic, snippet.getThumbnails());
    }

    /**
     * Used both by the player and as the "id" parameter of the duration request.
     */
    private String getVideoId() {
        Id id = item.getId();
        if (id == null) {
            return "";
        }
        return id.getVideoId();
    }

    private void setTextData(TextView textView, String textData) {
        // Null or empty text hides the view with GONE. Otherwise the view is shown with the text
        // trimmed, so "  Intro \n" displays as "Intro".
        if (TextUtils.isEmpty(textData)) {
            UiUtils.hideView(textView, View.GONE);
        } else {
            UiUtils.showView(textView);
            textView.setText(textData.trim());
        }
    }

    private void setThumbNail(ImageView imageView, Thumbnails thumbnails) {
        // No thumbnails, no "high" size, or an empty URL: each of these three cases shows the same
        // fallback drawable.
        if (thumbnails == null) {
            imageView.setImageResource(R.drawable.ic_launcher_background);
            return;
        }

        final ThumbnailsDetails details = thumbnails.getHigh();
        if (details == null) {
            imageView.setImageResource(R.drawable.ic_launcher_background);
            return;
        }

        String url = details.getUrl();
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(R.drawable.ic_launcher_background);
            return;
        }

        // Glide shows the placeholder while loading, then the image centre-cropped into the view.
        Glide.with(context)
                .load(url)
                .apply(new RequestOptions()
                        .centerCrop()
                        .placeholder(R.drawable.ic_launcher_background))
                .into(imageView);
    }

    private void callVideoDurationApi() {
        // Each call builds a new client, and the progress dialog stays up until a handler hides
        // it.
        final OkHttpClient client = new OkHttpClient();
        showProgressDialog();

        getVideoDurationObject(client)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(object -> {
                    // Work is skipped if the fragment is no longer attached, because getString,
                    // the toast and the views need it.
                    if (isAdded() && this.getActivity() != null) {
                        this.getActivity().runOnUiThread(() -> {
                            hideProgressDialog();
                            Logger.info("callVideoDurationApi doOnSuccess object: " + object.toString());
                            if (object == null) {
                                UiUtils.showToastShortTime(this.getActivity(),
                                        getString(R.string.message_something_went_wrong_youtube_response));
                                return;
                            }

                            // The Single is raw, so the value is cast back to the OkHttp Response.
                            Response response = (Response) object;
                            if (response == null) {
                                UiUtils.showToastShortTime(this.getActivity(),
                                        getString(R.string.message_something_went_wrong_youtube_response));
                                return;
                            }
                            try {
                                String responseString = response.body().string();
                                Logger.info("callVideoDurationApi doOnSuccess responseString: " + responseString);
                                if (TextUtils.isEmpty(responseString)) {
                                    UiUtils.showToastShortTime(this.getActivity(),
                                            getString(R.string.message_something_went_wrong_youtube_response));
                                    return;
                                }
                                // Only a non-empty body is parsed. An IOException while reading it
                                // is printed, and the duration text keeps its layout state.
                                parseVideoDurationResponse(responseString);
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                        });
                    }
                })
                .doOnError(error -> {
                    if (isAdded() && this.getActivity() != null) {
                        this.getActivity().runOnUiThread(() -> {
                            hideProgressDialog();
                            Logger.error("callVideoDurationApi doOnError error: " + error.toString());
                        });
                    }
                })
                .subscribe(consumer -> {
                }, throwable -> {
                });
    }

    private void parseVideoDurationResponse(String responseString) {
        // Gson maps the JSON onto YouTubeVideoDurationResponse before it is walked in
        // setDurationData.
        YouTubeVideoDurationResponse response = new Gson().fromJson(
                responseString, YouTubeVideoDurationResponse.class);
        setDurationData(response);
    }

    private void setDurationData(YouTubeVideoDurationResponse response) {
        // At each missing level (response, items list, first item's contentDetails), the same
        // toast is shown and txtVideoDuration is left unchanged.
        if (response == null) {
            UiUtils.showToastShortTime(this.getActivity(),
                    getString(R.string.message_something_went_wrong_youtube_response));
            return;
        }
        List<YouTubeVideoDurationResponse.ItemDetails> items = response.getItems();
        if (items == null) {
            UiUtils.showToastShortTime(this.getActivity(),
                    getString(R.string.message_something_went_wrong_youtube_response));
            return;
        }
        if (items.isEmpty()) {
            UiUtils.showToastShortTime(this.getActivity(),
                    getString(R.string.message_something_went_wrong_youtube_response));
            return;
        }
        // Only the first item is read, because the request asks for a single id.
        ContentDetails details = items.get(0).getContentDetails();
        if (details == null) {
            UiUtils.showToastShortTime(this.getActivity(),
                    getString(R.string.message_something_went_wrong_youtube_response));
            return;
        }
        String time = details.getDuration();
        // The duration is expected to be a non-null ISO 8601 string such as "PT4M13S".
        time = getTimeFromString(time);
        setTextData(txtVideoDuration, time);
    }

    /**
     * Turns a duration such as "PT1H2M3S" into "01:02:03".
     */
    private String getTimeFromString(String time) {
        // Each part is cut from between two markers and zero-padded to two digits. Hours appear
        // only when there is an H. Example: "PT4M13S" gives "04:13", "PT45S" gives "00:45", and
        // "PT1H5S" gives "01:00:05".
        boolean handleHour = time.contains("H");
        boolean handleMinute = time.contains("M");
        boolean handleSeconds = time.contains("S");

        String formattedTime = "";
        if (handleHour) {
            // Hours lie between T and H. Example: "PT12H" gives "12".
            String hour = time.substring(time.indexOf("T") + 1, time.indexOf("H"));
            if (hour.length() == 1) {
                hour = "0" + hour;
            }
            formattedTime = formattedTime + hour + ":";
        }

        if (handleMinute) {
            String minutes;
            // Minutes start right after H when there are hours, and right after T when there are
            // not.
            if (handleHour) {
                minutes = time.substring(time.indexOf("H") + 1, time.indexOf("M"));
            } else {
                minutes = time.substring(time.indexOf("T") + 1, time.indexOf("M"));
            }

            if (minutes.length() == 1) {
                minutes = "0" + minutes;
            }
            formattedTime = formattedTime + minutes + ":";
        } else {
            // With no M, "00:" keeps the minutes slot, so "PT1H5S" still has three fields.
            formattedTime = formattedTime + "00:";
        }

        if (handleSeconds) {
            String seconds;
            // Seconds start right after the nearest marker before S: M if present, else H, else T.
            if (handleHour) {
                if (handleMinute) {
                    seconds = time.substring(time.indexOf("M") + 1, time.indexOf("S"));
                } else {
                    seconds = time.substring(time.indexOf("H") + 1, time.indexOf("S"));
                }
            } else {
                if (handleMinute) {
                    seconds = time.substring(time.indexOf("M") + 1, time.indexOf("S"));
                } else {
                    seconds = time.substring(time.indexOf("T") + 1, time.indexOf("S"));
                }
            }

            if (seconds.length() == 1) {
                seconds = "0" + seconds;
            }
            formattedTime = formattedTime + seconds;
        } else {
            // "PT4M" becomes "04:00".
            formattedTime = formattedTime + "00";
        }

        return formattedTime;
    }

    private Single getVideoDurationObject(OkHttpClient client) {
        return Single.create(emitter -> {
            try {
                HttpUrl.Builder httpBuilder = HttpUrl.parse(
                        AppConstants.URL_YOUTUBE_VIDEO_DURATION)
                        .newBuilder();

                // Asks only for the contentDetails part of the one video given by getVideoId.
                httpBuilder.addQueryParameter("key", SmartACApplication.getYouTubeAPIKey());
                // getVideoId runs here on the io thread and reads the item field set in
                // onCreateView.
                httpBuilder.addQueryParameter("id", getVideoId());
                httpBuilder.addQueryParameter("part", "contentDetails");

                String url = httpBuilder.build().toString();
                Request request = new Request.Builder().url(url).build();

                Response response = client.newCall(request).execute();

                // A non-2xx response is closed to free its connection. The throw then becomes
                // onError through the catch below.
                if (!response.isSuccessful()) {
                    response.close();
                    throw new CommunicationErrorException();
                }
                // The body is read here on the io thread, and the subscriber reads it from memory.
                response = response.newBuilder().body(ResponseBody.create(response.body().contentType(), response.body().bytes())).build();

                // Once the subscriber has disposed, neither success nor error is emitted.
                if (!emitter.isDisposed()) {
                    emitter.onSuccess(response);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                if (!emitter.isDisposed()) {
                    emitter.onError(ex);
                }
            }
        });
    }
}
