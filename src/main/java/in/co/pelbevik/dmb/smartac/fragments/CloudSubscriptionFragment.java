/*
 * Lists the stored notifications, lets the user tick rows for deletion one by one or all at once,
 * and opens a row's details when it is tapped. onCreateView reads all notifications from
 * StorageHandler, builds the inner NotificationAdapter over that list, and wires the select-all
 * box and the delete image. The static isSelectAllSelected flag and the deleteSelectedIds list are
 * the state shared by the rows and the delete button. Row checkbox clicks write to that state,
 * getView reads it when redrawing, and the delete button deletes through StorageHandler and then
 * refills the adapter. Both statics are reset in onCreateView before the adapter is built, because
 * getView reads them.
 */
package in.co.pelbevik.dmb.smartac.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.Unbinder;

import in.co.pelbevik.dmb.smartac.R;
import in.co.pelbevik.dmb.smartac.listeners.LeftMenuSelectionStateHandler;
import in.co.pelbevik.dmb.smartac.listeners.ToolBarNavigationUiHandler;
import in.co.pelbevik.dmb.smartac.utils.Logger;
import in.co.pelbevik.dmb.smartac.utils.UiUtils;
import in.co.pelbevik.smartthinglib.database.Model.Notification;
import in.co.pelbevik.smartthinglib.database.StorageHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CloudSubscriptionFragment extends Fragment {

    /**
     * Static so that NotificationAdapter rows can read the select-all state while they render.
     * Every getView call sets the row's checkbox from this flag. It is cleared on each
     * onCreateView, whose select-all box starts unticked.
     */
    public static boolean isSelectAllSelected = false;
    /**
     * Ids of notifications whose row box is ticked, waiting for the delete button. It is static so
     * the adapter's row listeners can reach it. A new empty list replaces it on each onCreateView,
     * and it is cleared after a delete or when select-all is turned off.
     */
    public static List<Long> deleteSelectedIds;
    public Context context = getActivity();
    /**
     * Set in onAttach by an unchecked cast, so a host that is not a FragmentActivity throws
     * ClassCastException there.
     */
    private FragmentActivity myContext;
    /**
     * Set in onAttach only when the host implements the interface; otherwise it stays null, which
     * onResume checks before using it.
     */
    private ToolBarNavigationUiHandler toolBarNavigationUiHandler;
    private LeftMenuSelectionStateHandler leftMenuSelectionStateHandler;
    /**
     * Rebuilt on every onCreateView; both click listeners below call into whichever adapter the
     * current view created.
     */
    private NotificationAdapter adapter;
    private ListView lv;
    /**
     * Shown here when the list starts empty, and shown or hidden later by the adapter's updateList
     * after each delete.
     */
    private TextView txt_no_notification;
    /**
     * Handed to the adapter at construction; the delete button reads deleteSelectedIds, not this
     * list.
     */
    private List<Long> selectedIds;
    private Unbinder unbinder;

    public CloudSubscriptionFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_cloud_subscription, container, false);
        txt_no_notification = view.findViewById(R.id.txt_no_notification);
        ImageView imgDel = view.findViewById(R.id.img_del);
        CheckBox chk_selectall = view.findViewById(R.id.chk_selectall);
        // Starts unticked like the rows, also when the screen comes back from the back stack.
        chk_selectall.setSaveEnabled(false);

        lv = view.findViewById(R.id.cstm_listview);
        // This same list object becomes the adapter's backing data, so updateList later empties
        // and refills it in place rather than swapping lists.
        List<Notification> notifications = StorageHandler.getInstance().getAllNotification();
        Logger.debug("Notification list size : " + notifications.size());
        selectedIds = new ArrayList<Long>();
        deleteSelectedIds = new ArrayList<Long>();
        isSelectAllSelected = false;
        adapter = new NotificationAdapter(getActivity(), notifications, selectedIds, getActivity().getSupportFragmentManager());
        // With nothing stored, the adapter is never attached to the ListView, and the delete and
        // select-all controls are hidden, so their click listeners cannot fire.
        if (adapter.getCount() == 0) {
            Logger.debug("Adapter Count :: " + adapter.getCount());
            Logger.debug("Notifications null !!!");
            txt_no_notification.setVisibility(View.VISIBLE);
            imgDel.setVisibility(View.INVISIBLE);
            chk_selectall.setVisibility(View.INVISIBLE);
        } else {
            Logger.debug("Adapter Count :: " + adapter.getCount());
            Logger.debug("Notifications Not null !!!");
            lv.setAdapter(adapter);
            // Lets focusable children inside a row, such as its checkbox, take focus within the
            // list.
            lv.setItemsCanFocus(true);
        }

        // Toggling select-all flips the shared flag and redraws the rows. It adds no ids to
        // deleteSelectedIds, so a select-all delete goes through deleteAllNoti instead; turning it
        // off unticks every row, so the ticked ids are dropped too.
        chk_selectall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chk_selectall.isChecked()) {
                    isSelectAllSelected = true;
                    adapter.notifyDataSetChanged();
                    Logger.debug("Select All Called ", "Select All CheckBox selected");
                }
                if (!chk_selectall.isChecked()) {
                    isSelectAllSelected = false;
                    deleteSelectedIds.clear();
                    adapter.notifyDataSetChanged();
                    Logger.debug("Select All Called ", "Select All CheckBox Unselected");
                }
            }
        });

        imgDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box is unticked in code here. setChecked does not fire its OnClickListener,
                // so the flag is reset by hand as well.
                if (isSelectAllSelected == true) {
                    StorageHandler.getInstance().deleteAllNoti();
                    isSelectAllSelected = false;
                    chk_selectall.setChecked(false);
                    adapter.updateList(StorageHandler.getInstance().getAllNotification());
                    UiUtils.showToastShortTime(getActivity(), "Select All & Delete All called");
                    Logger.debug("Delete All Called ", "Select All & Delete All called");
                }
                // Checked independently of the branch above, so ids ticked one by one are still
                // passed to deleteNoti after deleteAllNoti has run. The queue is cleared before
                // the reload so getView draws the remaining rows unticked.
                if ((deleteSelectedIds.isEmpty() == false)) {
                    StorageHandler.getInstance().deleteNoti(deleteSelectedIds);
                    deleteSelectedIds.clear();
                    adapter.updateList(StorageHandler.getInstance().getAllNotification());
                    UiUtils.showToastShortTime(getActivity(), "Multiple CheckBox Selected");
                    Logger.debug("Delete All Called ", "Multiple CheckBox Selected" + deleteSelectedIds.toString());
                }
            }
        }); //End click for btn Del

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        myContext = (FragmentActivity) context;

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

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the host lacks the interface, the toolbar is left as it was.
        if (toolBarNavigationUiHandler != null) {
            toolBarNavigationUiHandler.showHamburgerAndTextUI(
                    getString(R.string.title_cloud_subscription));

        }
    }

    /**
     * Backed by the fragment's notification list. Each row is filled from its Notification; its
     * checkbox edits deleteSelectedIds, and a tap on the row opens NotificationDetailsFragment
     * through the given FragmentManager. As an inner class it reads the fragment's static
     * selection state and txt_no_notification directly.
     */
    class NotificationAdapter extends ArrayAdapter<Notification> {
        List<Notification> notifications;
        List<Long> selectedIds;
        private Context context;
        private FragmentManager manager;

        /**
         * R.id.cstm_lv_title is the text view ArrayAdapter would fill itself, but getView is
         * overridden and sets every view by hand.
         */
        public NotificationAdapter(@NonNull Context context, List<Notification> notifications, List<Long> selectedIds, FragmentManager manager) {
            super(context, R.layout.custom_listview_notification, R.id.cstm_lv_title, notifications);
            this.selectedIds = selectedIds;
            this.notifications = notifications;
            this.context = context;
            this.manager = manager;
        }

        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated on each call and convertView is ignored, so no view state
            // carries over from one position to another.
            View cstm_listview = inflater.inflate(R.layout.custom_listview_notification, parent, false);
            selectedIds = new ArrayList<Long>();

            TextView title = cstm_listview.findViewById(R.id.cstm_lv_title);
            TextView subtitle = cstm_listview.findViewById(R.id.cstm_lv_desc);
            TextView category = cstm_listview.findViewById(R.id.cstm_category);
            TextView action = cstm_listview.findViewById(R.id.cstm_action);

            TextView date = cstm_listview.findViewById(R.id.cstm_lv_date);
            TextView type = cstm_listview.findViewById(R.id.cstm_type);

            View divider = cstm_listview.findViewById(R.id.cstm_lv_divivder);
            CheckBox chk_delete = cstm_listview.findViewById(R.id.chk_delete);

            // Reads the shared backing list, so after updateList a position maps to the refilled
            // rows.
            Notification item = getItem(position);

            // On every redraw each row mirrors the select-all flag, or its own queued tick. This is
            // why notifyDataSetChanged after toggling select-all ticks or unticks all visible rows.
            if (isSelectAllSelected || deleteSelectedIds.contains(item.getId())) {
                chk_delete.setChecked(true);
                Logger.debug("CHKBOX SELECT ", "All CheckBox Selected Automatically");
            } else {
                chk_delete.setChecked(false);
                Logger.debug("CHKBOX SELECT ", "All CheckBox UnSelected Automatically");
            }

            // Each click records the box's new state in deleteSelectedIds, so a later redraw shows
            // the same tick. Unticking one row while select-all is on removes only that id and
            // leaves the flag set.
            chk_delete.setOnClickListener(v -> {
                if (chk_delete.isChecked()) {
                    selectedIds.add(item.getId());
                    deleteSelectedIds.add(item.getId());
                    UiUtils.showToastShortTime(getActivity(), "CheckBox selected for pos :: " + item.getId());
                    Logger.debug("Delete Called ", "CheckBox selected :: " + item.getId());
                    Logger.debug("Delete Called ", "SelectedIds Array :: " + selectedIds.toString());
                }
                if (!chk_delete.isChecked()) {
                    selectedIds.remove(item.getId());
                    deleteSelectedIds.remove(item.getId());
                    UiUtils.showToastShortTime(getActivity(), "CheckBox Unselected for pos :: " + item.getId());
                    Logger.debug("Delete Called ", "CheckBox Unselected :: " + item.getId());
                    Logger.debug("Delete Called ", "Unselected ID Array :: " + selectedIds.toString());
                }
            });

            // The transaction goes on the back stack, so Back returns to this list and
            // onCreateView runs again, reloading from storage.
            cstm_listview.setOnClickListener(v -> {
                NotificationDetailsFragment fragment = new NotificationDetailsFragment();
                Bundle args = new Bundle();
                args.putLong("id", item.getId()); //set id of notification with key 'id'
                fragment.setArguments(args);
                replaceFragment(fragment, true);
            });

            title.setText(item.getTitle());
            subtitle.setText(item.getShorttext());
            category.setText("Category : " + item.getCategory());
            action.setText("Action   : " + item.getUseracceptance());
            type.setText("Type     : " + item.getType());

            // Formats as zero-padded day/month/four-digit year in the default time zone. Date
            // reads getReceiveddate as epoch milliseconds.
            SimpleDateFormat format_onlyDate = new SimpleDateFormat("dd/MM/yyyy");
            date.setText(format_onlyDate.format(new Date(item.getReceiveddate())));

            // lastHeader is the date of the row above, whatever order rows are drawn in. A row
            // with the same date hides its date and divider and shrinks the divider to 10 px. As a
            // result, a date shows only on the first row of each run.
            String lastHeader = position > 0 ? format_onlyDate.format(new Date(getItem(position - 1).getReceiveddate())) : "";
            // Example: rows 0, 1 and 2 share a day and row 3 is a day later. Row 0 compares with
            // "" and shows its date, rows 1 and 2 match the row above and hide theirs, and row 3
            // differs and shows its date again. Rows of one day group only when they are adjacent
            // in the list.
            if (lastHeader.equalsIgnoreCase(format_onlyDate.format(new Date(item.getReceiveddate())))) {
                date.setVisibility(View.INVISIBLE);
                divider.setVisibility(View.INVISIBLE);
                ViewGroup.LayoutParams layoutParams = divider.getLayoutParams();
                layoutParams.height = 10;
                divider.setLayoutParams(layoutParams);
            }

            return cstm_listview;
        }

        /**
         * Clears and refills the list the adapter was constructed with; date grouping follows the
         * new rows. The argument must be a different list instance: if it were the same one, clear
         * would empty it before addAll.
         */
        public void updateList(List<Notification> notifications) {
            this.notifications.clear();
            this.notifications.addAll(notifications);
            // Makes the ListView call getView again for the visible rows, which now read the
            // refilled list and the reset selection state.
            notifyDataSetChanged();
            // Tests the argument, which holds the same rows as the refilled list; the delete and
            // select-all controls keep their visibility either way.
            if (notifications.isEmpty()) {
                txt_no_notification.setVisibility(View.VISIBLE);
            } else
                txt_no_notification.setVisibility(View.INVISIBLE);
        }

        /**
         * Replaces whatever is in R.id.frm_login, with fades for entering and for popping back.
         * The back-stack entry is named by the fragment's toString. commit() schedules the
         * transaction to run later rather than at once.
         */
        protected void replaceFragment(Fragment newFragment, boolean addToBackstack) {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out, android.R.animator.fade_in, android.R.animator.fade_out);
            transaction.replace(R.id.frm_login, newFragment);
            if (addToBackstack)
                transaction.addToBackStack(newFragment.toString());
            transaction.commit();
        }
    }
}
