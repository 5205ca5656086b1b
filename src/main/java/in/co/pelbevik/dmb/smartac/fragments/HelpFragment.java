/*
 * Shows the help screen and passes its four menu taps to the hosting activity. onAttach stores the
 * host context under up to three callback interfaces and logs an error for each one it does not
 * implement. onCreateView inflates the layout and binds the click handlers through ButterKnife.
 * onResume updates the toolbar and the left-menu selection, and onDestroyView releases the
 * binding.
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
import in.co.pelbevik.dmb.smartac.listeners.LeftMenuHelpScreenViewClickListener;
import in.co.pelbevik.dmb.smartac.listeners.LeftMenuSelectionStateHandler;
import in.co.pelbevik.dmb.smartac.listeners.ToolBarNavigationUiHandler;
import in.co.pelbevik.dmb.smartac.utils.Logger;

public class HelpFragment extends Fragment {

    private ToolBarNavigationUiHandler toolBarNavigationUiHandler;
    private LeftMenuHelpScreenViewClickListener helpScreenViewClickListener;
    private LeftMenuSelectionStateHandler leftMenuSelectionStateHandler;
    private Context context;
    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help, container, false);
        // Kept so onDestroyView can release this binding; a new one is created each time the view
        // is recreated.
        unbinder = ButterKnife.bind(this, view);
        context = getContext();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Each interface is checked on its own, so the host may implement any subset; a missing
        // one leaves its field null and makes the matching feature inert.
        if (context instanceof ToolBarNavigationUiHandler) {
            toolBarNavigationUiHandler = (ToolBarNavigationUiHandler) context;
        } else {
            Logger.error("HelpFragment:: onAttach() Not an instance of ToolBarNavigationUiHandler...!!!");
        }
        if (context instanceof LeftMenuHelpScreenViewClickListener) {
            helpScreenViewClickListener = (LeftMenuHelpScreenViewClickListener) context;
        } else {
            Logger.error("HelpFragment:: onAttach() Not an instance of LeftMenuHelpScreenViewClickListener...!!!");
        }
        if (context instanceof LeftMenuSelectionStateHandler) {
            leftMenuSelectionStateHandler = (LeftMenuSelectionStateHandler) context;
        } else {
            Logger.error("HelpFragment:: onAttach() Not an instance of LeftMenuSelectionStateHandler...!!!");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so the toolbar title and the left-menu highlight are set
        // again whenever this screen comes back to the foreground.
        if (null != toolBarNavigationUiHandler) {
            toolBarNavigationUiHandler.showHamburgerAndTextUI(getString(R.string.title_help));
        }
        if (null != leftMenuSelectionStateHandler) {
            leftMenuSelectionStateHandler.selectHelpAndUnSelectOthers();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the four click listeners, so the destroyed views no longer call into this
        // fragment.
        unbinder.unbind();
    }

    @OnClick(R.id.txt_demo_videos)
    public void demoVideosClick() {
        // A host without LeftMenuHelpScreenViewClickListener makes this tap a no-op; the other
        // three click handlers use the same guard.
        if (null == helpScreenViewClickListener) {
            return;
        }
        helpScreenViewClickListener.onDemoVideosClick();
    }

    @OnClick(R.id.txt_faqs)
    public void faqsClick() {
        if (null == helpScreenViewClickListener) {
            return;
        }
        helpScreenViewClickListener.onFaqsClick();
    }

    @OnClick(R.id.txt_walkthrough)
    public void walkthroughClick() {
        if (null == helpScreenViewClickListener) {
            return;
        }
        helpScreenViewClickListener.onWalkthroughClick();
    }

    @OnClick(R.id.txt_application_information)
    public void applicationInformationClick() {
        if (null == helpScreenViewClickListener) {
            return;
        }
        helpScreenViewClickListener.onApplicationInformationClick();
    }
}
