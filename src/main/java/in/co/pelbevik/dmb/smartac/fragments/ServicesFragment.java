/*
 * Shows the services screen inside the home activity, which it reaches through three callback
 * interfaces taken from the host in onAttach. Each time it resumes, it sets the toolbar to the
 * hamburger-and-title layout with the services title and marks services as selected in the left
 * menu. This keeps both correct when the user comes back from another screen. The one bound click
 * on the layout forwards to the host's gotoServicesScreen.
 */
package in.co.pelbevik.dmb.smartac.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import in.co.pelbevik.dmb.smartac.R;
import in.co.pelbevik.dmb.smartac.listeners.HomeScreenViewClickListener;
import in.co.pelbevik.dmb.smartac.listeners.LeftMenuSelectionStateHandler;
import in.co.pelbevik.dmb.smartac.listeners.ToolBarNavigationUiHandler;
import in.co.pelbevik.dmb.smartac.utils.Logger;

/**
 * Unlike the other fragments in this package it extends Fragment directly, not BaseFragment.
 */
public class ServicesFragment extends Fragment {
    private Unbinder unbinder;
    private ToolBarNavigationUiHandler toolBarNavigationUiHandler;
    private LeftMenuSelectionStateHandler leftMenuSelectionStateHandler;
    private Context context;
    private HomeScreenViewClickListener homeScreenViewClickListener;

    public ServicesFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_services, container, false);
        unbinder = ButterKnife.bind(this, view);
        context = getContext();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Each interface is checked separately; a missing one leaves its field null and only logs
        // an error.
        if (context instanceof ToolBarNavigationUiHandler) {
            toolBarNavigationUiHandler = (ToolBarNavigationUiHandler) context;
        } else {
            Logger.error("ServicesFragment:: onAttach() Not an instance of ToolBarNavigationUiHandler...!!!");
        }
        if (context instanceof LeftMenuSelectionStateHandler) {
            leftMenuSelectionStateHandler = (LeftMenuSelectionStateHandler) context;
        } else {
            Logger.error("ServicesFragment:: onAttach() Not an instance of LeftMenuSelectionStateHandler...!!!");
        }
        if (context instanceof HomeScreenViewClickListener) {
            homeScreenViewClickListener = (HomeScreenViewClickListener) context;
        } else {
            Logger.error("ApplicationInformationFragment:: onAttach() Not an instance of HomeScreenViewClickListener...!!!");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null checks let the screen show even when the host lacks one of these handlers.
        if (toolBarNavigationUiHandler != null) {
            toolBarNavigationUiHandler.showHamburgerAndTextUI(getString(R.string.title_services));
        }

        if (leftMenuSelectionStateHandler != null) {
            leftMenuSelectionStateHandler.selectServicesAndUnSelectOthers();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the ButterKnife bindings, including the click handler on the call text.
        unbinder.unbind();
    }

    @OnClick(R.id.txt_make_call)
    public void makeCallClick() {
        // The host must implement HomeScreenViewClickListener, because this field is used here
        // without a null check.
        homeScreenViewClickListener.gotoServicesScreen();
    }
}
