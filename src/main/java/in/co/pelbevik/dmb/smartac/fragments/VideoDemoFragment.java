/*
 * Fetches the video list of a YouTube channel and shows it as a list, or shows a "no data" text
 * when the channel returns no videos. onAttach keeps the host's callbacks. onViewCreated adds the
 * divider and an empty adapter, then starts the request. getVideoListFromChannelObject runs the
 * OkHttp call on an io thread and emits the response with its body already buffered. On the main
 * thread, the success handler reads that body, and parseVideoListResponse parses it with Gson,
 * switches between the list and the text, and puts the items into the adapter. Tapping a row
 * passes its Item to the host.
 */
package in.co.pelbevik.dmb.smartac.fragments;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;

import in.co.pelbevik.dmb.smartac.R;
import in.co.pelbevik.dmb.smartac.SmartACApplication;
import in.co.pelbevik.dmb.smartac.adapters.VideoDemoAdapter;
import in.co.pelbevik.dmb.smartac.listeners.LeftMenuDemoVideoScreenViewClickListener;
import in.co.pelbevik.dmb.smartac.listeners.LeftMenuSelectionStateHandler;
import in.co.pelbevik.dmb.smartac.listeners.ToolBarNavigationUiHandler;
import in.co.pelbevik.dmb.smartac.listeners.VideoItemClickListener;
import in.co.pelbevik.dmb.smartac.models.Item;
import in.co.pelbevik.dmb.smartac.models.YouTubeVideoListResponse;
import in.co.pelbevik.dmb.smartac.utils.AppConstants;
import in.co.pelbevik.dmb.smartac.utils.Logger;
import in.co.pelbevik.dmb.smartac.utils.UiUtils;
import in.co.pelbevik.smartthinglib.exceptions.CommunicationErrorException;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class VideoDemoFragment extends BaseFragment {
    private Unbinder unbinder;
    /**
     * Set in onCreateView, which runs before onViewCreated, so setDivider and setAdapter always
     * see it set.
     */
    private Context context;
    /**
     * This and the two fields below are set in onAttach only when the host implements the
     * interface; otherwise they stay null.
     */
    private ToolBarNavigationUiHandler toolBarNavigationUiHandler;
    private LeftMenuDemoVideoScreenViewClickListener demoVideoScreenViewClickListener;
    private LeftMenuSelectionStateHandler leftMenuSelectionStateHandler;
    /**
     * Starts with an empty list in setAdapter; parseVideoListResponse replaces that list when the
     * response arrives.
     */
    private VideoDemoAdapter videoDemoAdapter;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.txt_no_data)
    TextView txtNoData;

    public VideoDemoFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_video_demo, container, false);
        // The Unbinder is kept so onDestroyView can null the bound views again.
        unbinder = ButterKnife.bind(this, rootView);
        context = getContext();
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Each interface is checked on its own, so a host that lacks one only logs an error and
        // leaves that one field null.
        if (context instanceof ToolBarNavigationUiHandler) {
            toolBarNavigationUiHandler = (ToolBarNavigationUiHandler) context;
        } else {
            Logger.error("VideoDemoFragment:: onAttach() Not an instance of "
                    + ToolBarNavigationUiHandler.class.getSimpleName() + "...!!!");
        }

        if (context instanceof LeftMenuDemoVideoScreenViewClickListener) {
            demoVideoScreenViewClickListener = (LeftMenuDemoVideoScreenViewClickListener) context;
        } else {
            Logger.error("VideoDemoFragment:: onAttach() Not an instance of "
                    + LeftMenuDemoVideoScreenViewClickListener.class.getSimpleName() + "...!!!");
        }

        if (context instanceof LeftMenuSelectionStateHandler) {
            leftMenuSelectionStateHandler = (LeftMenuSelectionStateHandler) context;
        } else {
            Logger.error("VideoDemoFragment:: onAttach() Not an instance of "
                    + LeftMenuSelectionStateHandler.class.getSimpleName() + "...!!!");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so coming back to this screen sets the toolbar title and left-menu
        // selection again.
        if (toolBarNavigationUiHandler != null) {
            toolBarNavigationUiHandler.showBackButtonAndTextUI(getString(R.string.title_video_demo));
        }

        if (leftMenuSelectionStateHandler != null) {
            leftMenuSelectionStateHandler.selectHelpAndUnSelectOthers();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The divider and adapter are set up before the request starts, so the response always
        // finds an adapter to fill.
        setDivider();
        setAdapter();
        callVideoListFromChannelApi();
    }

    private void setDivider() {
        DividerItemDecoration itemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        Drawable dividerDrawable = ContextCompat.getDrawable(context, R.drawable.divider_recyclerview_video_demo);
        // If the drawable cannot be loaded, no divider is added at all, not even the default one.
        if (dividerDrawable == null) {
            return;
        }
        itemDecoration.setDrawable(dividerDrawable);
        recyclerView.addItemDecoration(itemDecoration);
    }

    private void setAdapter() {
        // No rows show until parseVideoListResponse hands the parsed items to this adapter.
        videoDemoAdapter = new VideoDemoAdapter(context, new ArrayList<>(), videoItemClickListener);
        recyclerView.setAdapter(videoDemoAdapter);
    }

    /**
     * A field initializer, so it already exists when setAdapter passes it to the adapter.
     */
    private VideoItemClickListener videoItemClickListener = new VideoItemClickListener() {
        @Override
        public void onVideoItemClick(Item item) {
            demoVideoScreenViewClickListener.onDemoVideosItemClick(item);
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, recyclerView and txtNoData are null until the next onCreateView binds them
        // again.
        unbinder.unbind();
    }

    private void callVideoListFromChannelApi() {
        // Each call builds a new client.
        final OkHttpClient client = new OkHttpClient();
        // Only the success or error handler hides this dialog, and only while the fragment is
        // still added.
        showProgressDialog();

        // subscribeOn puts the blocking execute() on an io thread, and observeOn delivers the
        // result on the main thread. The empty handlers in subscribe leave all the work to
        // doOnSuccess and doOnError.
        getVideoListFromChannelObject(client)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(object -> {
                    // getString, the toast and the views need the fragment to be attached. A
                    // response that arrives after it has been detached is dropped.
                    if (isAdded() && this.getActivity() != null) {
                        this.getActivity().runOnUiThread(() -> {
                            hideProgressDialog();
                            Logger.info("callVideoListFromChannelApi doOnSuccess object: " + object.toString());
                            if (object == null) {
                                UiUtils.showToastShortTime(this.getActivity(),
                                        getString(R.string.message_something_went_wrong_youtube_response));
                                return;
                            }

                            // The Single is raw, so its value arrives as Object and is cast back
                            // to the OkHttp Response.
                            Response response = (Response) object;
                            if (response == null) {
                                UiUtils.showToastShortTime(this.getActivity(),
                                        getString(R.string.message_something_went_wrong_youtube_response));
                                return;
                            }
                            try {
                                // The body can be read only once; it is already in memory.
                                String responseString = response.body().string();
                                Logger.info("callVideoListFromChannelApi doOnSuccess responseString: " + responseString);
                                // An empty body shows the toast instead of being parsed.
                                if (TextUtils.isEmpty(responseString)) {
                                    UiUtils.showToastShortTime(this.getActivity(),
                                            getString(R.string.message_something_went_wrong_youtube_response));
                                    return;
                                }
                                parseVideoListResponse(responseString);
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
                            Logger.error("callVideoListFromChannelApi doOnError error: " + error.toString());
                        });
                    }
                })
                .subscribe(consumer -> {
                }, throwable -> {
                });
    }

    private void parseVideoListResponse(String responseString) {
        // Gson maps the JSON onto YouTubeVideoListResponse, and only its items list is kept.
        List<Item> videoDetailList = new Gson().fromJson(responseString, YouTubeVideoListResponse.class).getItems();
        // A missing or empty items list shows the "no data" text, and the adapter is left as it
        // is.
        if (videoDetailList == null || videoDetailList.isEmpty()) {
            handleUi(0);
            return;
        }

        int videoDetailListSize = videoDetailList.size();
        handleUi(videoDetailListSize);

        if (videoDemoAdapter == null) {
            return;
        }
        videoDemoAdapter.setVideoDemoList(videoDetailList);
        // The list is swapped whole, so every row is redrawn.
        videoDemoAdapter.notifyDataSetChanged();
    }

    private void handleUi(int videoDetailListSize) {
        // Example: 3 items show the list and hide the text; 0 items do the reverse.
        if (videoDetailListSize > 0) {
            showVideoExistsUi();
        } else {
            showVideoNotExistsUi();
        }
    }

    private void showVideoExistsUi() {
        UiUtils.showView(recyclerView);
        // GONE, not INVISIBLE, so the hidden view takes no space in the layout.
        UiUtils.hideView(txtNoData, View.GONE);
    }

    private void showVideoNotExistsUi() {
        UiUtils.showView(txtNoData);
        UiUtils.hideView(recyclerView, View.GONE);
    }

    /**
     * This emits the OkHttp Response, its body already read into memory, only for a 2xx status.
     * Any other status becomes a CommunicationErrorException through onError.
     */
    public Single getVideoListFromChannelObject(OkHttpClient client) {
        // The body of create runs on the subscribing thread, which is the io thread chosen by the
        // caller.
        return Single.create(emitter -> {
            try {
                // If the constant is not a valid URL, parse returns null. The resulting
                // NullPointerException is caught below and sent to onError.
                HttpUrl.Builder httpBuilder = HttpUrl.parse(
                        AppConstants.URL_YOUTUBE_VIDEO_LIST_FROM_CHANNEL)
                        .newBuilder();

                // addQueryParameter percent-encodes each value, so the channel id and key are sent
                // as given.
                httpBuilder.addQueryParameter("part", "snippet");
                httpBuilder.addQueryParameter("channelId", SmartACApplication.getYouTubeChannelId());
                // Only one request is made and no next page is fetched, so at most 50 videos are
                // listed.
                httpBuilder.addQueryParameter("maxResults", "50");
                httpBuilder.addQueryParameter("type", "video");
                httpBuilder.addQueryParameter("key", SmartACApplication.getYouTubeAPIKey());

                String url = httpBuilder.build().toString();
                Request request = new Request.Builder().url(url).build();

                // execute() blocks until the response headers arrive, which is why this must stay
                // off the main thread.
                Response response = client.newCall(request).execute();

                // A non-2xx response is closed to free its connection. The throw then lands in the
                // catch below and becomes onError.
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
