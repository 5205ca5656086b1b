/*
 * Shows the app's information screen: the layout is inflated and bound in onCreateView, where a
 * version line is filled in from the build config. onAttach picks up the hosting activity as up to
 * three callback interfaces, each kept only if the activity implements it and otherwise logged and
 * left null. onResume uses two of them to set the toolbar title with a back button and to mark the
 * help entry in the side menu. A tap on the terms link is forwarded to the third, and the bindings
 * made in onCreateView are released in onDestroyView.
 */
package in.co.pelbevik.dmb.smartac.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import in.co.pelbevik.dmb.smartac.BuildConfig;
import in.co.pelbevik.dmb.smartac.R;
import in.co.pelbevik.dmb.smartac.listeners.HomeScreenViewClickListener;
import in.co.pelbevik.dmb.smartac.listeners.LeftMenuSelectionStateHandler;
import in.co.pelbevik.dmb.smartac.listeners.ToolBarNavigationUiHandler;
import in.co.pelbevik.dmb.smartac.utils.Logger;

/**
 * Displays the application information.
 */
public class ApplicationInformationFragment extends Fragment {

    /**
     * Callbacks into the hosting activity, set in onAttach; each stays null when the activity does
     * not implement its interface, so the calls made in onResume check for null first.
     */
    private ToolBarNavigationUiHandler toolBarNavigationUiHandler;
    private Context context;
    private LeftMenuSelectionStateHandler leftMenuSelectionStateHandler;
    private HomeScreenViewClickListener homeScreenViewClickListener;
    private Unbinder unbinder;

    /**
     * Filled in by the generated binding class when ButterKnife.bind runs in onCreateView, and
     * cleared again by unbind.
     */
    @BindView(R.id.txt_version)
    TextView txtVersion;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_application_information,
                container, false);
        // Binding must happen before txtVersion is used below, since the field is null until then;
        // the returned Unbinder is kept so onDestroyView can release it.
        unbinder = ButterKnife.bind(this, view);
        context = getContext();
        // Produces the version label, a single space, then the build's version name.
        txtVersion.setText(getString(R.string.label_version)
                + " " + BuildConfig.VERSION_NAME);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ToolBarNavigationUiHandler) {
            this.toolBarNavigationUiHandler = (ToolBarNavigationUiHandler) context;
        } else {
            Logger.error("ApplicationInformationFragment:: onAttach() "
                    + "Not an instance of ToolBarNavigationUiHandler...!!!");
        }
        if (context instanceof LeftMenuSelectionStateHandler) {
            this.leftMenuSelectionStateHandler = (LeftMenuSelectionStateHandler) context;
        } else {
            Logger.error("ApplicationInformationFragment:: onAttach() "
                    + "Not an instance of LeftMenuSelectionStateHandler...!!!");
        }
        if (context instanceof HomeScreenViewClickListener) {
            this.homeScreenViewClickListener = (HomeScreenViewClickListener) context;
        } else {
            Logger.error("ApplicationInformationFragment:: onAttach() "
                    + "Not an instance of HomeScreenViewClickListener...!!!");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (toolBarNavigationUiHandler != null) {
            toolBarNavigationUiHandler.showBackButtonAndTextUI(getString(R.string
                    .title_application_information));
        }
        if (leftMenuSelectionStateHandler != null) {
            leftMenuSelectionStateHandler.selectHelpAndUnSelectOthers();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound text view and the terms click listener so the fragment keeps no views
        // once its view hierarchy is destroyed.
        unbinder.unbind();
    }

    @OnClick(R.id.txt_terms_of_use)
    public void termsClick() {
        // Forwards a fixed key string to the hosting activity's listener.
        homeScreenViewClickListener.gotoTermsScreen("privacy_policy");
    }
}
