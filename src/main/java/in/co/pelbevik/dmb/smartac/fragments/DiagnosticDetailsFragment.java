/*
 * Shows a device's diagnostic report fetched from the cloud. The thing ID and a diagnostic-info
 * string arrive as fragment arguments, the stored thing is looked up, and one cloud request fills
 * a status list and a label/status table. The layout stays hidden behind a progress dialog until
 * the request answers. Success reveals it and rebuilds both containers; failure shows a toast and
 * pops this fragment off the back stack. The host activity supplies toolbar and left-menu handlers
 * in onAttach, which onResume uses to title the toolbar with the thing's name and mark the
 * diagnosis menu entry.
 */
package in.co.pelbevik.dmb.smartac.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import in.co.pelbevik.dmb.smartac.R;
import in.co.pelbevik.dmb.smartac.SmartACApplication;
import in.co.pelbevik.dmb.smartac.listeners.LeftMenuDemoVideoScreenViewClickListener;
import in.co.pelbevik.dmb.smartac.listeners.LeftMenuSelectionStateHandler;
import in.co.pelbevik.dmb.smartac.listeners.ToolBarNavigationUiHandler;
import in.co.pelbevik.dmb.smartac.utils.Logger;
import in.co.pelbevik.dmb.smartac.utils.UiUtils;
import in.co.pelbevik.smartthinglib.cloud.CloudAPIHandler;
import in.co.pelbevik.smartthinglib.cloud.DiagnosticData;
import in.co.pelbevik.smartthinglib.database.Model.Thing;
import in.co.pelbevik.smartthinglib.database.StorageHandler;

import java.util.List;

public class DiagnosticDetailsFragment extends BaseFragment {

    private Unbinder unbinder;

    @BindView(R.id.tableLayout_diagnosis)
    TableLayout tableLayout_diagnosis;

    @BindView(R.id.textView_device_access_mode)
    TextView textView_device_access_mode;

    @BindView(R.id.textView_firmware_version)
    TextView textView_firmware_version;

    @BindView(R.id.parent_view)
    ScrollView parent_view;

    @BindView(R.id.linearLayoutStatus)
    LinearLayout linearLayoutStatus;

    private Context context;

    /**
     * Stored device looked up from the THING_ID argument; it stays null when the argument is
     * missing or empty, which skips both the cloud call and the toolbar title.
     */
    private Thing thing;

    private ToolBarNavigationUiHandler toolBarNavigationUiHandler;

    private LeftMenuDemoVideoScreenViewClickListener demoVideoScreenViewClickListener;
    private LeftMenuSelectionStateHandler leftMenuSelectionStateHandler;

    /**
     * Argument keys: the caller puts the thing ID and the diagnostic-info string into the bundle
     * under these names before showing the fragment.
     */
    public static final String THING_ID = "THING_ID";
    public static final String DIAGNOSTIC_INFO = "DIAGNOSTIC_INFO";

    /**
     * Passed as the last argument of the cloud request; defaults to "No" when the bundle lacks
     * DIAGNOSTIC_INFO.
     */
    private String diagnosticInfo;

    public DiagnosticDetailsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_device_diagnostic_details, container, false);

        // Bound views are usable only between this call and unbind() in onDestroyView.
        unbinder = ButterKnife.bind(this, view);

        context = getContext();

        // thing has to be loaded before the cloud call, because the request takes its id from
        // thing.getThing_id(); with no stored thing there is nothing to ask the cloud about.
        getThingData();

        if (thing != null) {
            callGetDiagnosticDataFromCloud();
        }

        return view;
    }

    /**
     * Reads the arguments into diagnosticInfo and thing; with no bundle both keep their field
     * defaults of null.
     */
    private void getThingData() {

        Bundle bundle = getArguments();

        if (bundle != null) {
            String thingId = bundle.getString(THING_ID, "");

            diagnosticInfo = bundle.getString(DIAGNOSTIC_INFO, "No");

            if (!TextUtils.isEmpty(thingId)) {
                // A null result from this lookup is caught by the thing check in onCreateView, so
                // no request is sent for it.
                thing = StorageHandler.getInstance().getThing(thingId);
            }
        }

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // Each handler is kept only if the host activity implements it; otherwise it stays null,
        // an error is logged, and the null checks in onResume skip it.
        if (context instanceof ToolBarNavigationUiHandler) {
            this.toolBarNavigationUiHandler = (ToolBarNavigationUiHandler) context;
        } else {
            Logger.error("VideoDemoFragment:: onAttach() Not an instance of ToolBarNavigationUiHandler...!!!");
        }

        if (context instanceof LeftMenuDemoVideoScreenViewClickListener) {
            this.demoVideoScreenViewClickListener = (LeftMenuDemoVideoScreenViewClickListener) context;
        } else {
            Logger.error("VideoDemoFragment:: onAttach() Not an instance of LeftMenuDemoVideoScreenViewClickListener...!!!");
        }

        if (context instanceof LeftMenuSelectionStateHandler) {
            this.leftMenuSelectionStateHandler = (LeftMenuSelectionStateHandler) context;
        } else {
            Logger.error("VideoDemoFragment:: onAttach() Not an instance of LeftMenuSelectionStateHandler...!!!");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The title needs the thing's name, so it is shown only when a stored thing was found.
        if (toolBarNavigationUiHandler != null && thing != null) {
            toolBarNavigationUiHandler.showBackButtonAndTextUI(thing.getName());
        }

        if (leftMenuSelectionStateHandler != null) {
            leftMenuSelectionStateHandler.selectDeviceDiagnosis();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Releases the view bindings; the binder throws if this runs twice.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /*
     * Get Device's Diagnostic Data
     *
     * */
    private void callGetDiagnosticDataFromCloud() {
        // Content is hidden until a response arrives, so empty fields are not seen behind the
        // progress dialog.
        parent_view.setVisibility(View.GONE);
        showProgressDialog();

        CloudAPIHandler.getInstance().getDiagnosticInfo(new CloudAPIHandler.ThingDiagnosticInfoInterface() {
            @Override
            public void onSuccess(DiagnosticData diagnosticData) {

                // The callback can arrive after the fragment was removed; without the isAdded and
                // activity checks, getString and the view access below would fail on a detached
                // fragment.
                if (DiagnosticDetailsFragment.this.isAdded()) {
                    Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    // Views may only be touched on the UI thread, so the update is posted there
                    // instead of running on the callback's thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            parent_view.setVisibility(View.VISIBLE);
                            hideProgressDialog();

                            Log.e("<jsmith>", diagnosticData.data.toString());

                            textView_device_access_mode.setText(getString(R.string.device_access_mode) + diagnosticData.data.device_access_mode);

                            textView_firmware_version.setText(getString(R.string.device_firmware_version) + diagnosticData.data.firmware_version);

                            // Clears earlier children so the container shows only this response's
                            // status texts.
                            linearLayoutStatus.removeAllViews();


                            if (diagnosticData.data.status_texts != null && !diagnosticData.data.status_texts.isEmpty()) {
                                List<String> status_texts = diagnosticData.data.status_texts;
                                // One inflated text row per status string, in list order; two
                                // strings give two rows.
                                for (int i = 0; i < status_texts.size(); i++) {

                                    View view = LayoutInflater.from(context).inflate(R.layout.text_view_item, null);
                                    TextView statusText = view.findViewById(R.id.textView_certificate_expired);
                                    statusText.setText(status_texts.get(i));
                                    linearLayoutStatus.addView(view);
                                }
                            }

                            // The table is rebuilt from scratch: a header row, one row per
                            // diagnosis result, then possibly a connectivity row.
                            tableLayout_diagnosis.removeAllViews();


                            if (diagnosticData.data.diagnosis_results != null && !diagnosticData.data.diagnosis_results.isEmpty()) {

                                List<DiagnosticData.DiagnosisResult> diagnosis_result = diagnosticData.data.diagnosis_results;
                                View view = LayoutInflater.from(context).inflate(R.layout.table_header_view_item, null);
                                final TextView leftItem = view.findViewById(R.id.leftItem);
                                final TextView rightItem = view.findViewById(R.id.rightItem);
                                leftItem.setText(R.string.device_diagnostic_description);
                                rightItem.setText(R.string.device_diagnostic_status);

                                tableLayout_diagnosis.addView(view);

                                for (int i = 0; i < diagnosis_result.size(); i++) {
                                    String label = diagnosis_result.get(i).label;
                                    String status = diagnosis_result.get(i).status;
                                    setTableView(label, status);
                                }
                                // thing is non-null here because the request is only made when it
                                // was found. The connectivity row is added only for an authorized
                                // device (flag not 0) and only when the cloud sent results. With
                                // three results and an authorized device, the table ends with five
                                // rows: header, three results, connectivity.
                                if (thing.getIs_device_authorized() != 0) {
                                    if (UiUtils.isThingReachableOnCloud(thing)) {
                                        setTableView(getString(R.string.device_diagnostics_label),
                                                getString(R.string.device_connectivity_passed));
                                    } else {
                                        setTableView(getString(R.string.device_diagnostics_label),
                                                getString(R.string.device_diagnostic_failed));
                                    }

                                }

                            }

                        }
                    });
                }

            }

            @Override
            public void onFailure() {
                if (DiagnosticDetailsFragment.this.isAdded()) {
                    Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(() -> {
                        // On failure the content stays hidden, the user is told, and the fragment
                        // is popped so the previous screen returns.
                        parent_view.setVisibility(View.GONE);
                        hideProgressDialog();
                        UiUtils.showToastLongTime(context,
                                getString(R.string.error_while_fetching_diagnostic_data));
                        getFragmentManager().popBackStack();
                    });
                }

            }
        }, thing.getThing_id(), SmartACApplication.getACDiagnosticData(), diagnosticInfo);
    }

    /**
     * Appends one label/status row at the bottom of the table, so the order of calls sets the
     * order of rows.
     */
    private void setTableView(String label, String status) {

        View view = LayoutInflater.from(context).inflate(R.layout.table_view_item, null);
        final TextView leftItem = view.findViewById(R.id.leftItem);
        final TextView rightItem = view.findViewById(R.id.rightItem);
        leftItem.setText(label);

        rightItem.setText(status);

        tableLayout_diagnosis.addView(view);

    }


}
