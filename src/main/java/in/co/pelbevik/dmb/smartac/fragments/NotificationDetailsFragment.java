/*
 * Shows one stored notification. onCreateView reads the id argument, loads the record from
 * StorageHandler and fills five text views with its category, title, type, received date and long
 * text. When no record is found, the views keep their layout text. onAttach keeps the host
 * activity's toolbar and left-menu handlers when the host implements them, and onResume uses the
 * toolbar handler to show the hamburger-and-title toolbar.
 */
package in.co.pelbevik.dmb.smartac.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import in.co.pelbevik.dmb.smartac.R;
import in.co.pelbevik.dmb.smartac.listeners.LeftMenuSelectionStateHandler;
import in.co.pelbevik.dmb.smartac.listeners.ToolBarNavigationUiHandler;
import in.co.pelbevik.dmb.smartac.utils.Logger;
import in.co.pelbevik.smartthinglib.database.Model.Notification;
import in.co.pelbevik.smartthinglib.database.StorageHandler;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NotificationDetailsFragment extends Fragment {

    private ToolBarNavigationUiHandler toolBarNavigationUiHandler;
    private LeftMenuSelectionStateHandler leftMenuSelectionStateHandler;
    private TextView txt_notification_categorydetails;
    private TextView txt_title_notification_details;
    private TextView txt_notification_typedetails;
    private TextView txt_notification_datereceived;
    private TextView txt_notification_Details;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_notification_details, container, false);

        // With no arguments the id is null; with arguments but no "id" key, Bundle.getLong returns
        // 0. Either value goes to the storage lookup as it is.
        Long idNotification = this.getArguments() != null ? this.getArguments().getLong("id") : null;

        txt_notification_categorydetails = view.findViewById(R.id.txt_notification_categorydetails);
        txt_title_notification_details = view.findViewById(R.id.txt_title_notification_details);
        txt_notification_typedetails = view.findViewById(R.id.txt_notification_typedetails);
        txt_notification_datereceived = view.findViewById(R.id.txt_notification_datereceived);
        txt_notification_Details = view.findViewById(R.id.txt_notification_Details);


        // The lookup returns its result directly, so it runs on the thread creating the view.
        Notification notification = StorageHandler.getInstance().getNotification(idNotification);
        Logger.debug("Notification object in detail screen  : " + notification);

        if (notification != null) {
            txt_notification_categorydetails.setText(notification.getCategory());
            txt_title_notification_details.setText(notification.getTitle());
            txt_notification_typedetails.setText(notification.getType());
            // The received value is passed to Date as milliseconds since the epoch and shown as
            // day/month/year. SimpleDateFormat uses the device's default time zone, so the shown
            // day depends on the device's zone.
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            txt_notification_datereceived.setText(dateFormat.format(new Date(notification.getReceiveddate())));
            txt_notification_Details.setText(notification.getLongtext());
        }
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The handler is null when the host lacks the interface, and the toolbar is then left
        // unchanged.
        if (toolBarNavigationUiHandler != null) {
            toolBarNavigationUiHandler.showHamburgerAndTextUI(getString(R.string.title_cloud_subscription));
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Each interface is checked separately, so a host may provide either, both or neither; a
        // missing one only logs an error.
        if (context instanceof ToolBarNavigationUiHandler) {
            toolBarNavigationUiHandler = (ToolBarNavigationUiHandler) context;
        } else {
            Logger.error("UserInformationFragment:: onAttach() Not an instance of ToolBarNavigationUiHandler...!!!");
        }

        if (context instanceof LeftMenuSelectionStateHandler) {
            leftMenuSelectionStateHandler = (LeftMenuSelectionStateHandler) context;
        } else {
            Logger.error("UserInformationFragment:: onAttach() Not an instance of LeftMenuSelectionStateHandler...!!!");
        }
    }
}
