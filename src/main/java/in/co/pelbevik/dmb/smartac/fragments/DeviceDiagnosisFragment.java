/*
 * Lets the user pick one stored device from a spinner and ask the host to start a diagnosis for
 * it, with or without an email. onCreateView binds the views through ButterKnife and fills the
 * spinner with a hint entry followed by the names from StorageHandler.getThings. It then attaches
 * a listener that maps the chosen position back to a Thing. The start button checks connectivity,
 * the host listener and the selection, then passes the thing id and a "Yes" or "No" email flag to
 * the host. Host callbacks are captured in onAttach, and the bindings are released in
 * onDestroyView.
 */
package in.co.pelbevik.dmb.smartac.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import in.co.pelbevik.dmb.smartac.R;
import in.co.pelbevik.dmb.smartac.listeners.LeftMenuDiagnosticScreenViewClickListener;
import in.co.pelbevik.dmb.smartac.listeners.LeftMenuSelectionStateHandler;
import in.co.pelbevik.dmb.smartac.listeners.ToolBarNavigationUiHandler;
import in.co.pelbevik.dmb.smartac.utils.Logger;
import in.co.pelbevik.dmb.smartac.utils.UiUtils;
import in.co.pelbevik.smartthinglib.database.Model.Thing;
import in.co.pelbevik.smartthinglib.database.StorageHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Device Diagnosis Fragment...
 * Gives User the ability to start diagnostic process for particular device.
 */
public class DeviceDiagnosisFragment extends Fragment {

    /**
     * Null until a real device is chosen; choosing the hint at position 0 sets it back to null,
     * and the start button then shows a toast instead.
     */
    Thing selectedThing;
    private ToolBarNavigationUiHandler toolBarNavigationUiHandler;
    private LeftMenuDiagnosticScreenViewClickListener leftMenuDiagnosticScreenViewClickListener;
    private Unbinder unbinder;
    private LeftMenuSelectionStateHandler leftMenuSelectionStateHandler;
    /**
     * Taken in onCreateView and used for the spinner adapter and the network check.
     */
    private Context context;

    @BindView(R.id.spinner_diagnosis)
    Spinner spinner_diagnosis;
    /**
     * Spinner labels: index 0 is the hint and index i + 1 is the name of thingList entry i, an
     * offset the selection listener undoes.
     */
    private List<String> acLists;
    private List<Thing> thingList;

    @BindView(R.id.checkbox_start_diagnosis)
    CheckBox checkbox_start_diagnosis;

    /**
     * acLists must exist before setSpinnerAcData clears it, and bind must come first because that
     * method sets the adapter on the bound spinner.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.device_diagnosis, container, false);
        unbinder = ButterKnife.bind(this, view);
        context = getContext();
        acLists = new ArrayList<>();

        setSpinnerAcData();
        setSpinnerAcListener();

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Each handler stays null when the host does not implement its interface, and every use
        // below checks for null first.
        if (context instanceof ToolBarNavigationUiHandler) {
            toolBarNavigationUiHandler = (ToolBarNavigationUiHandler) context;
        } else {
            Logger.error("HelpFragment:: onAttach() Not an instance of " +
                    "ToolBarNavigationUiHandler...!!!");
        }

        if (context instanceof LeftMenuDiagnosticScreenViewClickListener) {
            leftMenuDiagnosticScreenViewClickListener = (LeftMenuDiagnosticScreenViewClickListener) context;
        } else {
            Logger.error("HelpFragment:: onAttach() Not an instance of " +
                    "LeftMenuHelpScreenViewClickListener...!!!");
        }

        if (context instanceof LeftMenuSelectionStateHandler) {
            leftMenuSelectionStateHandler = (LeftMenuSelectionStateHandler) context;
        } else {
            Logger.error("HelpFragment:: onAttach() Not an instance of " +
                    "LeftMenuSelectionStateHandler...!!!");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (toolBarNavigationUiHandler != null) {
            toolBarNavigationUiHandler.showHamburgerAndTextUI(
                    getString(R.string.title_ac_diagnosis));
        }

        if (leftMenuSelectionStateHandler != null) {
            // Marks the diagnosis entry in the host's left menu each time this screen returns to
            // the front.
            leftMenuSelectionStateHandler.selectDeviceDiagnosis();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound fields and drops the button listener. A second unbind throws, so this
        // pairs with the single bind in onCreateView.
        unbinder.unbind();
    }

    @OnClick(R.id.btn_start_diagnostic)
    public void startDeviceDiagnostics() {
        // Order of checks: network, then host listener, then selection. A missing host listener
        // ends the click with no feedback, while the other two show a toast.
        if (UiUtils.isConnectedToNetwork(context)) {
            if (leftMenuDiagnosticScreenViewClickListener == null) {
                return;
            }

            if (selectedThing == null) {
                UiUtils.showToastLongTime(getContext(), getString(R.string.empty_text_while_diagnos));
                return;
            }

            // The host receives the literal strings "Yes" or "No" rather than a boolean.
            String sendEmailFlag = checkbox_start_diagnosis.isChecked() ? "Yes" : "No";

            leftMenuDiagnosticScreenViewClickListener.
                    onDeviceDiagnosticClick(selectedThing.getThing_id(), sendEmailFlag);
        } else {
            UiUtils.showToastLongTime(getContext(), getString(R.string.no_internet_error));
        }
    }

    private void setSpinnerAcData() {
        acLists.clear();
        // Any exception while reading things is swallowed. The spinner then holds the hint plus
        // whatever names were added before the failure.
        try {
            // Set Hint to Spinner
            acLists.add(getString(R.string.select_ac));

            thingList = StorageHandler.getInstance().getThings();

            if (thingList != null) {
                for (int i = 0; i < thingList.size(); i++) {
                    acLists.add(thingList.get(i).getName());
                }
            }
        } catch (Exception e) {
        }

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                context, R.layout.item_spinner_wifi, acLists) {
            @Override
            public boolean isEnabled(int position) {
                // Disables the hint row in the dropdown, so it can be shown at position 0 but not
                // picked again.
                if (position == 0) {
                    return false;
                } else {
                    return true;
                }
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                // Greys the hint so it reads differently from real device names.
                if (position == 0) {
                    tv.setTextColor(Color.GRAY);
                } else {
                    tv.setTextColor(ContextCompat.getColor(getContext(), R.color.home_text_color));
                }
                return view;
            }
        };
        spinnerArrayAdapter.setDropDownViewResource(R.layout.item_spinner_wifi_dropdown);

        spinner_diagnosis.setAdapter(spinnerArrayAdapter);
    }

    private void setSpinnerAcListener() {
        spinner_diagnosis.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Example: with two things the labels are [hint, A, B]; picking i = 2 gives
                // thingList.get(1), which is B.
                if (acLists != null && i > 0) {
                    selectedThing = thingList.get(i - 1);
                } else {
                    selectedThing = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }
}
