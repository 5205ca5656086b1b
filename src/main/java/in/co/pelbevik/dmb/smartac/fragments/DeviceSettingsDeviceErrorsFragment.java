/*
 * Lists the stored errors of one device, filling each error's description from a cloud
 * translation. The caller must pass the device id through setThingIdAndInitialiseThing before the
 * fragment resumes, because onResume reads that id's errors from StorageHandler on every resume. A
 * missing or empty result shows the no-data text. Otherwise one translation request per error runs
 * on the io scheduler, and back on the main thread a new DeviceErrorsAdapter over the whole list
 * is set after each reply or failure.
 */
package in.co.pelbevik.dmb.smartac.fragments;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import in.co.pelbevik.dmb.smartac.R;
import in.co.pelbevik.dmb.smartac.adapters.DeviceErrorsAdapter;
import in.co.pelbevik.dmb.smartac.utils.Logger;
import in.co.pelbevik.dmb.smartac.utils.UiUtils;
import in.co.pelbevik.smartthinglib.cloud.CloudAPIHandler;
import in.co.pelbevik.smartthinglib.database.Model.ThingError;
import in.co.pelbevik.smartthinglib.database.StorageHandler;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class DeviceSettingsDeviceErrorsFragment extends Fragment {

    private Unbinder unbinder;
    private Context context;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.txt_no_data)
    TextView txtNoData;

    /**
     * Stays null until setThingIdAndInitialiseThing is called.
     */
    private String thingId;

    private List<ThingError> thingErrorsList;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable
            ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_device_settings_device_errors,
                container, false);
        unbinder = ButterKnife.bind(this, view);
        context = getContext();

        return view;

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs once per view, so the divider is added only once even though onResume reloads the
        // data repeatedly.
        setDivider();
    }

    @Override
    public void onResume() {
        super.onResume();
        setErrorData();
    }

    private void setErrorData() {

        Logger.debug("DeviceSettingsDeviceErrorsFragment", "thingid"
                + " : " + thingId);

        // A storage failure is swallowed and leaves the list from the previous load, or null on
        // the first load, which handleErrorUIAndSetAdapter shows as no data.
        try {
            thingErrorsList = StorageHandler.getInstance().getThingErrors(thingId);
        } catch (Exception e) {
        }

        Logger.debug("DeviceSettingsDeviceErrorsFragment", "thingErrorsList"
                + " : " + thingErrorsList);

        handleErrorUIAndSetAdapter();
    }

    private void handleErrorUIAndSetAdapter() {

        if (thingErrorsList == null) {
            showErrorNotExistsUI();
            return;
        }

        if (thingErrorsList.isEmpty()) {
            showErrorNotExistsUI();
            return;
        }

        showErrorExistsUI();
        setAdapter();

    }

    //Method to show the error exists UI
    private void showErrorExistsUI() {
        UiUtils.showView(recyclerView);
        UiUtils.hideView(txtNoData, View.GONE);
    }

    //Method to show the error not exists UI
    private void showErrorNotExistsUI() {
        UiUtils.hideView(recyclerView, View.GONE);
        UiUtils.showView(txtNoData);
    }

    //Method to set divider recyclerview
    private void setDivider() {

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration
                (context, DividerItemDecoration.VERTICAL);
        Drawable dividerDrawable = ContextCompat.getDrawable(context,
                R.drawable.divider_recyclerview_device_errors);
        // Without the drawable, no divider decoration is added at all.
        if (dividerDrawable == null) {
            return;
        }
        dividerItemDecoration.setDrawable(dividerDrawable);
        recyclerView.addItemDecoration(dividerItemDecoration);

    }

    private void setAdapter() {

        // Each reply rebuilds the adapter. With three errors the list is set three times, and the
        // last set shows every description that has arrived by then. Replies may land in any
        // order.
        for (ThingError thingError : thingErrorsList) {

            String errorCode = thingError.getManufacturer_code();

            CloudAPIHandler.getInstance().getThingErrorTranslationText(errorCode)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSuccess(translationText -> {

                        thingError.setDescription((String) translationText);

                        //Set Adapter with service call response...
                        DeviceErrorsAdapter deviceErrorsAdapter = new DeviceErrorsAdapter(thingErrorsList);
                        recyclerView.setAdapter(deviceErrorsAdapter);

                    })
                    .doOnError(throwable -> {

                        //Set Adapter with without Description translation text...
                        DeviceErrorsAdapter deviceErrorsAdapter = new DeviceErrorsAdapter(thingErrorsList);
                        recyclerView.setAdapter(deviceErrorsAdapter);
                    })
                    .subscribe(s -> {

                    }, throwable -> {

                    });

        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Releases the bound views; the translation callbacks above still reach recyclerView if a
        // reply arrives after this.
        unbinder.unbind();
    }

    /**
     * Only stores the id; data loads in onResume, so calling this on an already resumed fragment
     * takes effect at the next resume.
     */
    public void setThingIdAndInitialiseThing(String thingId) {
        this.thingId = thingId;
    }
}
