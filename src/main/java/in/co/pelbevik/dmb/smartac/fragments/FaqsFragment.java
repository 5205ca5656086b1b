/*
 * Shows the FAQ list in a RecyclerView with a divider drawn between rows. The adapter receives the
 * application context and the host's home-screen click listener, so item taps are handled by the
 * activity. onAttach picks up toolbar, left-menu and click handlers from the host. onResume then
 * sets the FAQ title with a back button and marks help as selected in the left menu.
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
import in.co.pelbevik.dmb.smartac.adapters.FaqsAdapter;
import in.co.pelbevik.dmb.smartac.listeners.HomeScreenViewClickListener;
import in.co.pelbevik.dmb.smartac.listeners.LeftMenuSelectionStateHandler;
import in.co.pelbevik.dmb.smartac.listeners.ToolBarNavigationUiHandler;
import in.co.pelbevik.dmb.smartac.utils.Logger;

public class FaqsFragment extends Fragment {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.txt_no_data)
    TextView txtNoData;

    private Unbinder unbinder;

    private Context context;

    private ToolBarNavigationUiHandler toolBarNavigationUiHandler;
    private LeftMenuSelectionStateHandler leftMenuSelectionStateHandler;

    private HomeScreenViewClickListener homeScreenViewClickListener;

    public FaqsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_faqs, container, false);

        unbinder = ButterKnife.bind(this, view);

        // Stored for setDivider, which runs later in onViewCreated.
        context = getContext();

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Each handler is taken from the host only if it implements that interface; otherwise it
        // stays null and only an error is logged.
        if (context instanceof ToolBarNavigationUiHandler) {
            this.toolBarNavigationUiHandler = (ToolBarNavigationUiHandler) context;
        } else {
            Logger.error("FaqsFragment:: onAttach() Not an instance of ToolBarNavigationUiHandler...!!!");
        }

        if (context instanceof LeftMenuSelectionStateHandler) {
            this.leftMenuSelectionStateHandler = (LeftMenuSelectionStateHandler) context;
        } else {
            Logger.error("FaqsFragment:: onAttach() Not an instance of LeftMenuSelectionStateHandler...!!!");
        }

        if (context instanceof HomeScreenViewClickListener) {
            this.homeScreenViewClickListener = (HomeScreenViewClickListener) context;
        } else {
            Logger.error("FaqsFragment:: onAttach() Not an instance of HomeScreenViewClickListener...!!!");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Handlers missing from the host are skipped, so the screen still shows without toolbar or
        // menu updates.
        if (toolBarNavigationUiHandler != null) {
            toolBarNavigationUiHandler.showBackButtonAndTextUI(getString(R.string.title_faqs));
        }

        if (leftMenuSelectionStateHandler != null) {
            leftMenuSelectionStateHandler.selectHelpAndUnSelectOthers();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after onCreateView, so the bound recyclerView and context are set; the divider is
        // added before the adapter.
        setDivider();

        setAdapter();
    }

    private void setDivider() {

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);

        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.divider_recyclerview_device_errors);

        // If the drawable cannot be loaded, the method returns and the list is shown without
        // dividers.
        if (drawable != null) {
            dividerItemDecoration.setDrawable(drawable);
        } else {
            return;
        }

        recyclerView.addItemDecoration(dividerItemDecoration);

    }

    private void setAdapter() {
        // Uses the application context rather than the activity; getActivity() is available here
        // because this runs from onViewCreated while attached.
        FaqsAdapter faqsAdapter = new FaqsAdapter(getActivity().getApplicationContext(), homeScreenViewClickListener);
        recyclerView.setAdapter(faqsAdapter);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears bound views when the view tree goes away; a second call would throw from the
        // binder.
        unbinder.unbind();
    }
}
