/*
 * Hosts the signed-in main screen: a side drawer menu and a single fragment container (frm_login)
 * whose content is swapped as the user navigates. On launch, onCreate and onResume read an
 * optional "action" extra that either opens an external link, opens the cloud subscription page or
 * falls back to the home tabs, and onPause then removes that extra so later resumes just show
 * home. The activity is subscribed to the event bus only between onResume and onPause, and
 * onMessageEvent reacts to logout, delete, foreground and sync messages. The two flags
 * syncCompleted and cloudStatusReceived decide when the progress dialog may be hidden, with a
 * 15-second timer as a fallback. Each drawer click records the choice in selectedLeftMenu,
 * recolours the six menu entries and replaces the container's fragment.
 */
package in.co.pelbevik.dmb.smartac;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.co.pelbevik.dmb.smartac.fragments.ApplicationInformationFragment;
import in.co.pelbevik.dmb.smartac.fragments.ChangePasswordFragment;
import in.co.pelbevik.dmb.smartac.fragments.CloudSubscriptionFragment;
import in.co.pelbevik.dmb.smartac.fragments.DeviceDiagnosisFragment;
import in.co.pelbevik.dmb.smartac.fragments.DiagnosticDetailsFragment;
import in.co.pelbevik.dmb.smartac.fragments.FaqsFragment;
import in.co.pelbevik.dmb.smartac.fragments.HelpFragment;
import in.co.pelbevik.dmb.smartac.fragments.HomeTabsFragment;
import in.co.pelbevik.dmb.smartac.fragments.ServicesFragment;
import in.co.pelbevik.dmb.smartac.fragments.VideoDemoFragment;
import in.co.pelbevik.dmb.smartac.fragments.VideoDetailsFragment;
import in.co.pelbevik.dmb.smartac.fragments.WebViewFragment;
import in.co.pelbevik.dmb.smartac.listeners.DialogYesNoListener;
import in.co.pelbevik.dmb.smartac.listeners.HomeScreenACNameClickListener;
import in.co.pelbevik.dmb.smartac.listeners.HomeScreenViewClickListener;
import in.co.pelbevik.dmb.smartac.listeners.LeftMenuDemoVideoScreenViewClickListener;
import in.co.pelbevik.dmb.smartac.listeners.LeftMenuDiagnosticScreenViewClickListener;
import in.co.pelbevik.dmb.smartac.listeners.LeftMenuHelpScreenViewClickListener;
import in.co.pelbevik.dmb.smartac.listeners.LeftMenuSelectionStateHandler;
import in.co.pelbevik.dmb.smartac.models.Item;
import in.co.pelbevik.dmb.smartac.utils.AppConstants;
import in.co.pelbevik.dmb.smartac.utils.Logger;
import in.co.pelbevik.dmb.smartac.utils.UiUtils;
import in.co.pelbevik.smartthinglib.UserManagement;
import in.co.pelbevik.smartthinglib.aws.DeviceCommHandler;
import in.co.pelbevik.smartthinglib.database.Model.Thing;
import in.co.pelbevik.smartthinglib.database.StorageHandler;
import in.co.pelbevik.smartthinglib.event.EventError;
import in.co.pelbevik.smartthinglib.event.EventType;
import in.co.pelbevik.smartthinglib.event.Message;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Callbacks from the implemented listener interfaces all end in this class's navigation code,
 * which either replaces the container's fragment, starts another activity or changes the drawer
 * highlight.
 */
public class HomeActivity extends BaseActivity implements LeftMenuSelectionStateHandler,
        LeftMenuHelpScreenViewClickListener, LeftMenuDemoVideoScreenViewClickListener
        , HomeScreenViewClickListener, HomeScreenACNameClickListener, LeftMenuDiagnosticScreenViewClickListener {
    private static final String TAG = "HomeActivity";

    /**
     * These identify the current drawer entry and are only compared for equality with
     * selectedLeftMenu, so the only requirement on their values is that they stay distinct.
     */
    private static final int SELECTED_MENU_HOME = 11;
    private static final int SELECTED_MENU_CHANGE_PASSWORD = 12;
    private static final int SELECTED_MENU_USER_INFORMATION = 13;
    private static final int SELECTED_MENU_SERVICES = 14;
    private static final int SELECTED_MENU_HELP = 15;
    private static final int SELECTED_MENU_DELETE_ACCOUNT = 16;
    private static final int SELECTED_MENU_DEVICE_DIAGNOSIS = 17;

    private Unbinder unbinder;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.drawer_layout)
    DrawerLayout drawer;
    @BindView(R.id.img_help)
    ImageView imgHelp;
    @BindView(R.id.img_delete)
    ImageView imgDelete;
    @BindView(R.id.img_home)
    ImageView imgHome;
    @BindView(R.id.img_services)
    ImageView imgServices;
    @BindView(R.id.img_change_password)
    ImageView imgChangePassword;

    @BindView(R.id.img_diagnostic)
    ImageView img_diagnostic;

    @BindView(R.id.txt_left_menu_change_password)
    TextView txtLeftMenuChangePassword;
    @BindView(R.id.txt_left_menu_help)
    TextView txtLeftMenuHelp;
    @BindView(R.id.txt_left_menu_home)
    TextView txtLeftMenuHome;
    @BindView(R.id.txt_left_menu_services)
    TextView txtLeftMenuServices;
    /**
     * The id frm_login is also the one onActivityResult uses to find the fragment currently shown.
     */
    @BindView(R.id.frm_login)
    FrameLayout frameLayoutContainer;
    @BindView(R.id.txt_left_menu_delete_account)
    TextView txtLeftMenuDelete;
    @BindView(R.id.txt_left_menu_logout)
    TextView txtLeftMenuLogout;
    @BindView(R.id.txt_left_menu_diagnostic)
    TextView txt_left_menu_diagnostic;
    /**
     * Starts as home and is updated by showHomeScreen and by each drawer click handler that
     * changes the screen; the is*Selected helpers read it.
     */
    private int selectedLeftMenu = SELECTED_MENU_HOME;

    /**
     * Both flags start false. BGR_FGR resets both, STARTUP_REFRESH sets syncCompleted and
     * CLOUD_DATA_RECEIVED sets cloudStatusReceived; each 15-second timer hides the progress dialog
     * only while at least one of them is still false.
     */
    private boolean syncCompleted;
    private boolean cloudStatusReceived;

    /**
     * Backs the exit confirmation shown when back is pressed on the home tabs: Yes finishes the
     * activity, and No leaves everything as it is.
     */
    private DialogYesNoListener exitDialogYesNoListener = new DialogYesNoListener() {
        @Override
        public void onYesClicked() {
            finish();
        }

        @Override
        public void onNoClicked() {

        }
    };

    /**
     * On Yes a local logout is started and a progress dialog is shown, which stays up until a
     * USER_LOGOUT message reaches onMessageEvent and hides it.
     */
    private DialogYesNoListener logoutListener = new DialogYesNoListener() {
        @Override
        public void onYesClicked() {
            UserManagement.getInstance().logout_local();
            showProgressDialog();
        }

        @Override
        public void onNoClicked() {

        }
    };
    /**
     * Same pattern as logout: the progress dialog shown here is hidden by the USER_DELETE case of
     * onMessageEvent.
     */
    private DialogYesNoListener deleteListener = new DialogYesNoListener() {
        @Override
        public void onYesClicked() {
            UserManagement.getInstance().deleteUser();
            showProgressDialog();
        }

        @Override
        public void onNoClicked() {

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(TAG, "onCreate");

        setContentView(R.layout.activity_home);

        // This must follow setContentView, because binding looks the views up in the layout that
        // was just inflated.
        unbinder = ButterKnife.bind(this);

        setSupportActionBar(toolbar);

        Bundle extras = getIntent().getExtras();

        // The same call is repeated in onResume, so the value is set again each time the activity
        // comes back to the foreground.
        SmartACApplication.setActivityToBeLaunched(this);

        UserManagement.getInstance().setCognitoId();

        // When the intent carries extras, no progress dialog or timer is started; only the
        // no-extras branch below waits for sync.
        if (extras != null) {
            Logger.debug(TAG, "extras not null");

            String action = extras.getString("action");


            // The match ignores case, so "url" and "URL" both open the link; a null or unknown
            // action falls through to the home screen.
            if (action != null && action.equalsIgnoreCase("URL")) {
                String extralink = extras.getString("openLink");
                Logger.debug(TAG, "extralink :: " + extralink);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(extralink));
                startActivity(i);
                // Opened once: onResume, which follows, then just shows home.
                getIntent().removeExtra("action");
            } else if (action != null && action.equalsIgnoreCase("cloudsubscriptionpage")) {
                // Nothing is opened here for this action; onResume, which runs next, opens the
                // cloud subscription fragment.
                Logger.debug(TAG, "in the go to app information");
            } else {
                Logger.debug(TAG, "on the else ... showHomeScreen");
                showHomeScreen();
            }
        } else {
            // A progress dialog is shown only when stored things exist, since only then is a sync
            // awaited. Example: if CLOUD_DATA_RECEIVED arrives after 4 s, its case hides the
            // dialog, and at 15 s this timer does nothing if STARTUP_REFRESH has also set
            // syncCompleted; if either message never comes, the timer hides the dialog.
            List<Thing> things = StorageHandler.getInstance().getThings();
            if (things != null && !things.isEmpty()) {
                showProgressDialog();

                // The no-argument Handler binds to the calling thread's looper, and onCreate runs
                // on the main thread, so run() executes on the main thread and may touch the
                // dialog directly.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!syncCompleted || !cloudStatusReceived) {
                            hideProgressDialog();

                        }
                    }
                }, 15000);
            }
            // The home tabs are shown whether or not things exist, so when the dialog is shown it
            // sits over the home screen.
            showHomeScreen();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the fragment currently in the frm_login container receives the forwarded result;
        // fragments further down the back stack do not.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frm_login);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the view bindings. After this the bound fields must not be used, including by
        // late callbacks such as the 15-second timers.
        unbinder.unbind();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Greenrobot EventBus throws if a subscriber is registered twice, so this registration
        // must stay paired with the unregister in onPause. Messages posted while the activity is
        // paused are not handled here.
        SmartACApplication.getEventBus().register(this);
        SmartACApplication.setActivityToBeLaunched(this);
        // Version information is acted on in the MIN_APP_VERSION_INFO_RECEIVED case of
        // onMessageEvent, which can only run while registered, which is why this call comes after
        // register.
        UserManagement.getInstance().getMinimumSupportedVersion();
        Logger.debug(TAG, "OnResume");

        // Same action handling as onCreate. On a first launch both run with the same extras, since
        // onPause has not yet cleared the action (onCreate clears a "URL" action it has opened);
        // "cloudsubscriptionpage" opens the list here only.
        Bundle extras = getIntent().getExtras();

        // Every resume ends in showHomeScreen unless an action is pending. gotoHomeTabsFragment
        // then refreshes an already visible home tab instead of adding another copy.
        if (extras != null) {

            Logger.debug(TAG, "extras not null");

            String action = extras.getString("action");

            if (action != null && action.equalsIgnoreCase("URL")) {
                String extralink = extras.getString("openLink");
                Logger.debug(TAG, "extralink :: " + extralink);

                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(extralink));

                startActivity(i);
            } else if (action != null && action.equalsIgnoreCase("cloudsubscriptionpage")) {
                Logger.debug(TAG, "in the go to app information");
                // Example: a launch with action "cloudsubscriptionpage" opens the subscription
                // page here, onPause then removes the action, and the next resume finds a null
                // action and goes to the else branch, which shows home.
                gotoCloudSubscriptionFragment();
            } else {
                Logger.debug(TAG, "on the else ... showHomeScreen");
                showHomeScreen();
            }
        } else {
            Logger.debug(TAG, "extras null");
            showHomeScreen();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        Intent intent = getIntent();
        // Removing the action makes it take effect once: returning from the browser or from
        // another activity reaches onResume with no action and shows home rather than reopening
        // the link or page.
        intent.removeExtra("action");
        SmartACApplication.getEventBus().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the first back press; only with the drawer closed does the press
        // act on the fragment back stack.
        if (isDrawerOpen()) {
            closeDrawer();
        } else {
            // Reads the top entry; with no entry yet the back press is the activity's own.
            int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
            if (backStackCount == 0) {
                super.onBackPressed();
                return;
            }
            FragmentManager.BackStackEntry backStackEntry = getSupportFragmentManager()
                    .getBackStackEntryAt(backStackCount - 1);
            // Names are matched by prefix, so this relies on the back-stack names that
            // replaceFragment assigns. With home tabs on top, back asks whether to exit instead of
            // popping; with the subscription page on top, back goes to the home screen rather than
            // to whatever lies beneath it.
            if (backStackEntry.getName().startsWith("HomeTabsFragment")) {
                setAlertDialog(UiUtils.showDialogWithYesNoButtons(this,
                        getString(R.string.dialog_title_alert),
                        getString(R.string.dialog_message_exit),
                        exitDialogYesNoListener));
            } else if (backStackEntry.getName().startsWith("CloudSubscriptionFragment")) {
                onHomeClick();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Calling onResume on the visible HomeTabsFragment reruns its refresh without a new
     * transaction, so the repeated showHomeScreen calls from onResume and from events do not stack
     * copies of it. Any other visible fragment, or none, leads to a new HomeTabsFragment.
     */
    private void gotoHomeTabsFragment() {
        Fragment visibleFragment = getCurrentVisibleFragment();

        if (visibleFragment != null) {
            Logger.info(TAG, "Current visible fragment :" + getCurrentVisibleFragment().toString());

            if (visibleFragment instanceof HomeTabsFragment) {
                //Home tabs fragment is currently visible, refresh it
                visibleFragment.onResume();
            } else {
                //Other than home tabs fragment is currently visible, add home tabs fragment
                replaceFragment(new HomeTabsFragment(), true);
            }
        } else {
            Logger.info(TAG, "Current visible fragment is null");
            //No fragment is currently visible, add home tabs fragment
            replaceFragment(new HomeTabsFragment(), true);
        }
    }

    private void gotoServicesFragment() {
        replaceFragment(new ServicesFragment(), true);
    }

    private void gotoHelpFragment() {
        replaceFragment(new HelpFragment(), true);
    }

    private void gotoChangePasswordFragment() {
        replaceFragment(new ChangePasswordFragment(), true);
    }

    private void gotoCloudSubscriptionFragment() {
        replaceFragment(new CloudSubscriptionFragment(), true);
    }

    private void gotoAppInformationFragment() {
        replaceFragment(new ApplicationInformationFragment(), true);
    }

    @Override
    public void onDemoVideosClick() {
        gotoVideoDemoFragment();
    }

    @Override
    public void onFaqsClick() {
        gotoFaqsFragment();
    }

    private void gotoVideoDemoFragment() {
        replaceFragment(new VideoDemoFragment(), true);
    }

    /**
     * putParcelable requires Item to be Parcelable. Keeping it in the arguments rather than in a
     * field lets it survive fragment recreation, and the fragment must read it back under
     * AppConstants.VIDEO_DETAILS.
     */
    private void gotoVideoDetailsFragment(Item item) {
        VideoDetailsFragment videoDetailsFragment = new VideoDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(AppConstants.VIDEO_DETAILS, item);
        videoDetailsFragment.setArguments(bundle);
        replaceFragment(videoDetailsFragment, true);
    }

    private void gotoFaqsFragment() {
        replaceFragment(new FaqsFragment(), true);
    }

    /**
     * Only "quick_help" (any case) selects the quick help URL; null or any other type loads the
     * terms URL. The keyboard is hidden first so it does not stay over the web view.
     */
    @Override
    public void gotoTermsScreen(String type) {
        UiUtils.hideKeyboard(this);
        WebViewFragment webViewFragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        if (type != null && type.equalsIgnoreCase("quick_help")) {
            bundle.putString(AppConstants.URL_TO_LOAD, getString(R.string.quick_help_url));
        } else {
            bundle.putString(AppConstants.URL_TO_LOAD, getString(R.string.terms_cond_url));
        }
        webViewFragment.setArguments(bundle);
        replaceFragment(webViewFragment, true);
    }

    @Override
    public void gotoServicesScreen() {

        UiUtils.hideKeyboard(this);
        WebViewFragment webViewFragment = new WebViewFragment();
        Bundle bundle = new Bundle();

        // Unlike gotoTermsScreen, this URL comes from AppConstants and not from a string resource,
        // so it does not vary with the locale.
        bundle.putString(AppConstants.URL_TO_LOAD, AppConstants.SERVICES_URL);

        webViewFragment.setArguments(bundle);
        replaceFragment(webViewFragment, true);
    }

    private boolean isDrawerOpen() {
        // Gravity.START follows the layout direction, so the same drawer is found in left-to-right
        // and right-to-left layouts.
        return drawer.isDrawerOpen(Gravity.START);
    }

    private void openDrawer() {
        drawer.openDrawer(Gravity.START, true);
    }

    private void closeDrawer() {
        drawer.closeDrawer(Gravity.START, true);
    }

    @OnClick(R.id.ibtn_hamburger_menu)
    void onToolbarHamburgerMenuClick() {
        UiUtils.hideKeyboard(this);
        // The MENU_CLICK message is posted before the drawer is toggled. This activity's own
        // onMessageEvent has no case for it, so it is handled, if at all, by other subscribers.
        SmartACApplication.getEventBus().post(new Message(EventType.MENU_CLICK, null
                , EventError.EVENT_OK));
        if (isDrawerOpen()) {
            closeDrawer();
        } else {
            openDrawer();
        }
    }

    @OnClick(R.id.ibtn_back)
    void onToolbarBackClick() {
        UiUtils.hideKeyboard(this);
        // Goes through onBackPressed, so the toolbar arrow follows the same drawer, exit-dialog
        // and subscription rules as the system back key.
        onBackPressed();
    }

    @OnClick({R.id.txt_left_menu_home, R.id.img_home})
    public void onHomeClick() {

        closeDrawer();

        // Goto home tabs fragment
        showHomeScreen();
    }

    /**
     * This is the shared path to home used by onCreate, onResume, onHomeClick and the event cases:
     * it resets the recorded menu, recolours the drawer, then shows or refreshes the home tabs.
     */
    private void showHomeScreen() {
        selectedLeftMenu = SELECTED_MENU_HOME;

        selectHomeAndUnSelectOthers();

        gotoHomeTabsFragment();
    }

    @OnClick(R.id.txt_left_menu_change_password)
    public void onChangeClick() {

        // The drawer is closed before navigating, and the highlight is updated before the fragment
        // changes; every drawer handler below uses this order.
        closeDrawer();

        selectedLeftMenu = SELECTED_MENU_CHANGE_PASSWORD;

        // Change left menu items selection state
        selectChangePwdAndUnSelectOthers();

        // Goto change password fragment
        gotoChangePasswordFragment();
    }

    @OnClick(R.id.txt_left_menu_logout)
    public void onLogoutClick() {
        // Only asks for confirmation here; logoutListener does the work when Yes is chosen.
        setAlertDialog(UiUtils.showDialogWithYesNoButtons(this,
                getString(R.string.dialog_title_alert),
                getString(R.string.dialog_message_logout),
                logoutListener));
    }


    /**
     * ThreadMode.MAIN delivers on the main thread, so each case can update views and dialogs
     * directly. Event types without a case, such as MENU_CLICK, are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Message message) {
        switch (message.getEventType()) {

            case USER_LOGOUT:
                hideProgressDialog();
                // On success the user is sent to the login screen and this activity finishes; on
                // failure the user stays here and a toast says internet access is needed.
                if (message.getEventError() == EventError.EVENT_OK) {
                    UiUtils.showToastShortTime(this, getString(R.string.message_logout_success));
                    startActivity(new Intent(this, LoginActivity.class));
                    finish();
                } else {
                    UiUtils.showToastShortTime(this, getString(R.string.message_need_internet_to_logout));
                }
                break;
            case USER_DELETE:
                hideProgressDialog();
                if (message.getEventError() == EventError.EVENT_OK) {
                    UiUtils.showToastShortTime(this, getString(R.string.message_delete_account));
                    startActivity(new Intent(this, LoginActivity.class));
                    finish();
                } else {
                    UiUtils.showToastShortTime(this, getString(R.string.message_unknown_error));

                }
                break;
            // Both flags are reset so that messages from an earlier sync are not counted. The
            // progress dialog appears only if DeviceCommHandler reports no connection, but the
            // 15-second timer is armed whenever things exist. When it fires with either flag still
            // false, it shows home and hides the dialog.
            case BGR_FGR:
                Logger.debug(TAG, "BGR_FGR event received");
                syncCompleted = false;
                cloudStatusReceived = false;
                List<Thing> things = StorageHandler.getInstance().getThings();
                if (things != null && !things.isEmpty()) {
                    if (!DeviceCommHandler.getInstance().isConnected()) {
                        showProgressDialog();
                    }

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!syncCompleted || !cloudStatusReceived) {
                                runOnUiThread(() -> {
                                    showHomeScreen();
                                    hideProgressDialog();
                                });
                            }
                        }
                    }, 15000);
                    // Leaving here skips the immediate showHomeScreen below; with no stored things
                    // there is nothing to wait for, so home is shown at once.
                    break;
                }
                showHomeScreen();
                break;
            case STARTUP_REFRESH:
                Logger.info(TAG, "STARTUP_REFRESH event received..");
                // The progress dialog is not hidden here; that is left to CLOUD_DATA_RECEIVED or
                // to the timer.
                syncCompleted = true;
                showHomeScreen();
                break;
            case CLOUD_DATA_RECEIVED:
                Logger.info(TAG, "CLOUD_DATA_RECEIVED event received..");
                cloudStatusReceived = true;
                // Example: if CLOUD_DATA_RECEIVED comes first, home is refreshed and the dialog
                // hidden here, and STARTUP_REFRESH refreshes home again later. If it comes second,
                // syncCompleted is already true, so only the dialog is hidden.
                if (!syncCompleted) {
                    showHomeScreen();
                }
                hideProgressDialog();
                break;
            case MIN_APP_VERSION_INFO_RECEIVED:
                // The received JSON is passed on with false as the last argument, and UiUtils
                // decides from it whether an update is needed.
                UiUtils.verifyTheAppUpdateConfig(message.getJsonData(), this, false);
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so the review counter is checked each time the activity becomes
        // visible.
        handleReviewLogic();
    }

    private void handleReviewLogic() {
        StorageHandler storageHandler = StorageHandler.getInstance();
        int count = storageHandler.getRemoteReviewLogicCount();
        // Example: a count of 49 does nothing, and 50 or more resets the counter before asking for
        // a review. Because the reset comes first, a failed request is not retried on the next
        // onStart.
        if (count >= 50) {
            storageHandler.makeRemoteReviewLogicCountEmpty();
            ReviewManager manager = ReviewManagerFactory.create(this);
            Logger.debug("HomeRemoteActivity", "back button clicked");

            // The review request is asynchronous: ReviewInfo arrives in the listener, and only a
            // successful result is used to launch the review flow on this activity.
            Task<ReviewInfo> request = manager.requestReviewFlow();
            request.addOnCompleteListener(task -> {
                Logger.debug("HomeRemoteActivity", "review flow completed");
                if (task.isSuccessful()) {
                    // We got the ReviewInfo object
                    Logger.debug("HomeRemoteActivity", "review flow successful");
                    ReviewInfo reviewInfo = task.getResult();
                    Task<Void> flow = manager.launchReviewFlow(this, reviewInfo);
                    flow.addOnCompleteListener(task1 -> {
                        // The flow has finished; continue regardless of the result.
                        Logger.debug("HomeRemoteActivity", "review flow launched and complete");
                    });
                } else {
                    // There was some problem, continue regardless of the result.
                    Logger.debug("HomeRemoteActivity", "review flow task failed");
                }
            });
        }
    }

    @OnClick({R.id.txt_left_menu_services, R.id.img_services})
    public void onServicesClick() {

        closeDrawer();

        selectedLeftMenu = SELECTED_MENU_SERVICES;

        // Change left menu items selection state
        selectServicesAndUnSelectOthers();

        // Goto services fragment
        gotoServicesFragment();
    }

    @OnClick({R.id.txt_left_menu_help, R.id.img_help})
    public void onHelpClick() {

        closeDrawer();

        selectedLeftMenu = SELECTED_MENU_HELP;

        // Change left menu items selection state
        selectHelpAndUnSelectOthers();

        // Goto help fragment
        gotoHelpFragment();
    }


    /**
     * The delete entry is recorded and highlighted whether or not the dialog is later confirmed,
     * and the shown fragment does not change.
     */
    @OnClick({R.id.txt_left_menu_delete_account, R.id.img_delete})
    public void onDeleteAccountClick() {

        closeDrawer();

        selectedLeftMenu = SELECTED_MENU_DELETE_ACCOUNT;

        setAlertDialog(UiUtils.showDialogWithYesNoButtons(this,
                getString(R.string.dialog_title_alert),
                getString(R.string.message_delete_account_confirmation),
                deleteListener));

        selectDeleteAccountAndUnSelectOthers();
    }

    /**
     * Each select method marks exactly one of the six drawer entries as selected and the other
     * five as unselected, each with its own icon. Adding a menu entry means adding a line to all
     * six methods.
     */
    @Override
    public void selectHomeAndUnSelectOthers() {
        setSelectionStateOfLeftMenuItems(true, imgHome, R.drawable.left_menu_home_selected,
                txtLeftMenuHome);
        setSelectionStateOfLeftMenuItems(false, imgChangePassword, R.drawable.password,
                txtLeftMenuChangePassword);
        setSelectionStateOfLeftMenuItems(false, imgServices, R.drawable.left_menu_services_unselected,
                txtLeftMenuServices);
        setSelectionStateOfLeftMenuItems(false, imgHelp, R.drawable.left_menu_help_unselected,
                txtLeftMenuHelp);
        setSelectionStateOfLeftMenuItems(false, imgDelete, R.drawable.left_menu_user_delete_unselected,
                txtLeftMenuDelete);
        setSelectionStateOfLeftMenuItems(false, img_diagnostic, R.drawable.left_menu_diagnostics_unselected,
                txt_left_menu_diagnostic);
    }

    @Override
    public void selectChangePwdAndUnSelectOthers() {
        setSelectionStateOfLeftMenuItems(false, imgHome, R.drawable.left_menu_home_unselected,
                txtLeftMenuHome);
        setSelectionStateOfLeftMenuItems(true, imgChangePassword, R.drawable.passwordselected,
                txtLeftMenuChangePassword);
        setSelectionStateOfLeftMenuItems(false, imgServices, R.drawable.left_menu_services_unselected,
                txtLeftMenuServices);
        setSelectionStateOfLeftMenuItems(false, imgHelp, R.drawable.left_menu_help_unselected,
                txtLeftMenuHelp);
        setSelectionStateOfLeftMenuItems(false, imgDelete, R.drawable.left_menu_user_delete_unselected,
                txtLeftMenuDelete);
        setSelectionStateOfLeftMenuItems(false, img_diagnostic, R.drawable.left_menu_diagnostics_unselected,
                txt_left_menu_diagnostic);
    }

    @Override
    public void selectServicesAndUnSelectOthers() {
        setSelectionStateOfLeftMenuItems(false, imgHome, R.drawable.left_menu_home_unselected,
                txtLeftMenuHome);
        setSelectionStateOfLeftMenuItems(false, imgChangePassword, R.drawable.password,
                txtLeftMenuChangePassword);
        setSelectionStateOfLeftMenuItems(true, imgServices, R.drawable.left_menu_services_selected,
                txtLeftMenuServices);
        setSelectionStateOfLeftMenuItems(false, imgHelp, R.drawable.left_menu_help_unselected,
                txtLeftMenuHelp);
        setSelectionStateOfLeftMenuItems(false, imgDelete, R.drawable.left_menu_user_delete_unselected,
                txtLeftMenuDelete);
        setSelectionStateOfLeftMenuItems(false, img_diagnostic, R.drawable.left_menu_diagnostics_unselected,
                txt_left_menu_diagnostic);
    }

    @Override
    public void selectHelpAndUnSelectOthers() {
        setSelectionStateOfLeftMenuItems(false, imgHome, R.drawable.left_menu_home_unselected,
                txtLeftMenuHome);
        setSelectionStateOfLeftMenuItems(false, imgChangePassword, R.drawable.password,
                txtLeftMenuChangePassword);
        setSelectionStateOfLeftMenuItems(false, imgServices, R.drawable.left_menu_services_unselected,
                txtLeftMenuServices);
        setSelectionStateOfLeftMenuItems(true, imgHelp, R.drawable.left_menu_help_selected,
                txtLeftMenuHelp);
        setSelectionStateOfLeftMenuItems(false, imgDelete, R.drawable.left_menu_user_delete_unselected,
                txtLeftMenuDelete);
        setSelectionStateOfLeftMenuItems(false, img_diagnostic, R.drawable.left_menu_diagnostics_unselected,
                txt_left_menu_diagnostic);
    }

    @Override
    public void selectDeleteAccountAndUnSelectOthers() {
        setSelectionStateOfLeftMenuItems(false, imgHome, R.drawable.left_menu_home_unselected,
                txtLeftMenuHome);
        setSelectionStateOfLeftMenuItems(false, imgChangePassword, R.drawable.password,
                txtLeftMenuChangePassword);
        setSelectionStateOfLeftMenuItems(false, imgServices, R.drawable.left_menu_services_unselected,
                txtLeftMenuServices);
        setSelectionStateOfLeftMenuItems(false, imgHelp, R.drawable.left_menu_help_unselected,
                txtLeftMenuHelp);
        setSelectionStateOfLeftMenuItems(true, imgDelete, R.drawable.left_menu_user_delete_selected,
                txtLeftMenuDelete);
        setSelectionStateOfLeftMenuItems(false, img_diagnostic, R.drawable.left_menu_diagnostics_unselected,
                txt_left_menu_diagnostic);
    }

    /**
     * Used by onDeviceDiagnosisClick; unlike the other entries, only the text view is bound to a
     * click handler, not img_diagnostic.
     */
    @Override
    public void selectDeviceDiagnosis() {
        setSelectionStateOfLeftMenuItems(false, imgHome, R.drawable.left_menu_home_unselected,
                txtLeftMenuHome);
        setSelectionStateOfLeftMenuItems(false, imgChangePassword, R.drawable.password,
                txtLeftMenuChangePassword);
        setSelectionStateOfLeftMenuItems(false, imgServices, R.drawable.left_menu_services_unselected,
                txtLeftMenuServices);
        setSelectionStateOfLeftMenuItems(false, imgHelp, R.drawable.left_menu_help_unselected,
                txtLeftMenuHelp);
        setSelectionStateOfLeftMenuItems(false, imgDelete, R.drawable.left_menu_user_delete_unselected,
                txtLeftMenuDelete);
        setSelectionStateOfLeftMenuItems(true, img_diagnostic, R.drawable.left_menu_diagnostics_selected,
                txt_left_menu_diagnostic);
    }

    /**
     * The colour is chosen from the flag. If either view is null, neither is changed, so an icon
     * and its label are never updated separately.
     */
    private void setSelectionStateOfLeftMenuItems(boolean isSelected, ImageView iconView,
                                                  int iconRes, TextView textViewToChange) {

        int color = R.color.left_menu_unselected;
        if (isSelected) {
            color = R.color.left_menu_selected;
        }

        if (textViewToChange != null && iconView != null) {
            textViewToChange.setTextColor(ContextCompat.getColor(this, color));
            iconView.setImageResource(iconRes);
        }
    }

    @Override
    public void gotoLoginScreen() {
        // finishAffinity closes this activity and the ones below it in the task, so back from the
        // login screen cannot return to the signed-in screens; startActivity still works
        // afterwards because this context is still valid.
        finishAffinity();
        startActivity(new Intent(this, LoginActivity.class));
    }

    @Override
    public void onACNameClick(Thing thing) {
        // The Thing is sent as a Gson JSON string extra, so it need not be Parcelable;
        // HomeRemoteActivity has to read it back with the same class.
        String stringObject = new Gson().toJson(thing, new TypeToken<Thing>() {
        }.getType());
        Intent intent = new Intent(this, HomeRemoteActivity.class);
        intent.putExtra(AppConstants.THING_OBJECT, stringObject);
        startActivity(intent);
    }

    @OnClick(R.id.txt_left_menu_diagnostic)
    public void onDeviceDiagnosisClick() {
        closeDrawer();

        selectedLeftMenu = SELECTED_MENU_DEVICE_DIAGNOSIS;

        // Change left menu items selection state
        selectDeviceDiagnosis();

        // Goto device diagnosis fragment
        gotoDeviceDiagnosisFragment();
    }

    private void gotoDeviceDiagnosisFragment() {
        replaceFragment(new DeviceDiagnosisFragment(), true);
    }

    @Override
    public void onWalkthroughClick() {
        // Opens a separate activity; the drawer highlight and the container's fragment stay as
        // they were.
        startActivity(new Intent(this, AppWalkThroughActivity.class));

    }

    @Override
    public void onApplicationInformationClick() {
        gotoAppInformationFragment();
    }

    @Override
    public void onDemoVideosItemClick(Item item) {
        gotoVideoDetailsFragment(item);
    }

    /**
     * Each of these helpers compares selectedLeftMenu with a single constant.
     */
    private boolean isChangePasswordMenuSelected() {
        return selectedLeftMenu == SELECTED_MENU_CHANGE_PASSWORD;
    }

    private boolean isHelpMenuSelected() {
        return selectedLeftMenu == SELECTED_MENU_HELP;
    }

    private boolean isHomeMenuSelected() {
        return selectedLeftMenu == SELECTED_MENU_HOME;
    }

    private boolean isServicesMenuSelected() {
        return selectedLeftMenu == SELECTED_MENU_SERVICES;
    }

    private boolean isUserInformationMenuSelected() {
        return selectedLeftMenu == SELECTED_MENU_USER_INFORMATION;
    }

    @Override
    public void onDeviceDiagnosticClick(String thingId, String diagnosticInfo) {
        gotoDiagnosticDetailsFragment(thingId, diagnosticInfo);
    }

    private void gotoDiagnosticDetailsFragment(String thingId, String diagnosticInfo) {
        DiagnosticDetailsFragment diagnosticDetailsFragment = new DiagnosticDetailsFragment();
        Bundle bundle = new Bundle();
        // The keys are plain literals rather than AppConstants, so DiagnosticDetailsFragment has
        // to read exactly "THING_ID" and "DIAGNOSTIC_INFO".
        bundle.putString("THING_ID", thingId);
        bundle.putString("DIAGNOSTIC_INFO", diagnosticInfo);
        diagnosticDetailsFragment.setArguments(bundle);
        replaceFragment(diagnosticDetailsFragment, true);
    }
}
