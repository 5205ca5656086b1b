/*
 * Works the help, services and notification screens of a signed-in home under Robolectric. Each
 * test sets the home field, and the helpers read it. shown waits until a fragment of the given
 * type sits in the frm_login container with its view created, then returns it. click and
 * AppDriver.tap run the looper around each tap. help signs a new user in and opens one of the Help
 * rows, and loaded reads the URL last loaded by the WebViewFragment's web view. The notification
 * tests write rows straight into StorageHandler, then start home with an action extra that chooses
 * the first screen.
 */
package in.co.pelbevik.dmb.smartac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayerView;

import in.co.pelbevik.dmb.smartac.fragments.ApplicationInformationFragment;
import in.co.pelbevik.dmb.smartac.fragments.CloudSubscriptionFragment;
import in.co.pelbevik.dmb.smartac.fragments.FaqsFragment;
import in.co.pelbevik.dmb.smartac.fragments.HelpFragment;
import in.co.pelbevik.dmb.smartac.fragments.NotificationDetailsFragment;
import in.co.pelbevik.dmb.smartac.fragments.ServicesFragment;
import in.co.pelbevik.dmb.smartac.fragments.VideoDemoFragment;
import in.co.pelbevik.dmb.smartac.fragments.VideoDetailsFragment;
import in.co.pelbevik.dmb.smartac.fragments.WebViewFragment;
import in.co.pelbevik.smartthinglib.database.Model.Notification;
import in.co.pelbevik.smartthinglib.database.StorageHandler;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Help, services and the cloud-subscription notifications, reached from the left menu as a user does. */
@RunWith(RobolectricTestRunner.class)
public class HelpServicesNotificationsTest {

    /**
     * Each test assigns this before click, shown or loaded are used, since all three read it.
     */
    private HomeActivity home;

    /**
     * The wait needs both the fragment type and its view, because the transaction commits on the
     * looper and the view is created after that. The cast cannot fail once the wait has returned.
     */
    private <T extends Fragment> T shown(Class<T> type) {
        AppDriver.until(() -> type.isInstance(home.getSupportFragmentManager().findFragmentById(R.id.frm_login))
                && home.getSupportFragmentManager().findFragmentById(R.id.frm_login).getView() != null);
        return type.cast(home.getSupportFragmentManager().findFragmentById(R.id.frm_login));
    }

    private void click(int id) {
        AppDriver.tap(home.findViewById(id));
    }

    /** Opens Help from the left menu, then one of its rows. */
    private void help(String user, int row) {
        // The name gets a domain suffix, so each test signs up its own account.
        home = AppDriver.signedInHome(user + "@example.com", "Secret#123");
        click(R.id.txt_left_menu_help);
        shown(HelpFragment.class);
        click(row);
    }

    /**
     * The wait inside shown makes this fit right after a tap that opens a page.
     */
    private String loaded() {
        WebView page = shown(WebViewFragment.class).getView().findViewById(R.id.webview);
        return shadowOf(page).getLastLoadedUrl();
    }

    @Test
    public void faqAnswersExpandAndCollapseAndTheFirstOpensQuickHelp() {
        help("faqs", R.id.txt_faqs);
        RecyclerView list = shown(FaqsFragment.class).getView().findViewById(R.id.recycler_view);
        // View holders exist only after the RecyclerView has laid out, so the wait comes before
        // reading position 0.
        AppDriver.until(() -> list.findViewHolderForAdapterPosition(0) != null);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        View answer = row.findViewById(R.id.expandable_layout);
        // The list has 16 FAQs, and the first answer starts collapsed.
        assertEquals(16, list.getAdapter().getItemCount());
        assertEquals(View.GONE, answer.getVisibility());
        // A tap on the question expands the answer, a tap on the arrow collapses it, and a tap on
        // the expanded text opens the quick help page.
        AppDriver.tap(row.findViewById(R.id.txt_faq));
        assertEquals(View.VISIBLE, answer.getVisibility());
        AppDriver.tap(row.findViewById(R.id.img_arrow));
        assertEquals(View.GONE, answer.getVisibility());
        AppDriver.tap(row.findViewById(R.id.txt_expanded));
        assertEquals(home.getString(R.string.quick_help_url), loaded());
    }

    @Test
    public void demoVideosListTheChannelAndOpenTheDetailsWithTheirDuration() throws Exception {
        help("videos", R.id.txt_demo_videos);
        RecyclerView list = shown(VideoDemoFragment.class).getView().findViewById(R.id.recycler_view);
        // The wait needs all three videos and a laid-out holder for position 1, the row that is
        // tapped.
        AppDriver.until(() -> list.getAdapter().getItemCount() == 3 && list.findViewHolderForAdapterPosition(1) != null);
        AppDriver.tap(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.card_view));
        View details = shown(VideoDetailsFragment.class).getView();
        TextView duration = details.findViewById(R.id.txt_video_duration);
        // The duration is filled in after the screen shows, as hours, minutes and seconds, so the
        // test waits for it.
        AppDriver.until(() -> "01:02:03".equals(duration.getText().toString()));
        assertEquals("Using the remote", ((TextView) details.findViewById(R.id.txt_video_title)).getText().toString());
        assertEquals("Power, temperature, mode, fan and timers from your phone.",
                ((TextView) details.findViewById(R.id.txt_video_description)).getText().toString());
        assertEquals("vidRemote02", ((YouTubePlayerView) details.findViewById(R.id.player_view)).videoId);
        // Glide keeps its request on the view; what it was asked to load is the high thumbnail's URL
        Object request = details.findViewById(R.id.img_video_pic).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        // getDeclaredField sees only fields declared by the request's own class. The private model
        // field is made accessible to read what was asked for.
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        assertTrue(String.valueOf(model.get(request)).endsWith("/youtube/v3/thumbnails/vidRemote02/high.jpg"));
    }

    @Test
    public void applicationInformationShowsTheVersionAndOpensTheTermsAndHelpOpensTheWalkthrough() {
        // The walkthrough row starts AppWalkThroughActivity rather than showing a fragment.
        help("appinfo", R.id.txt_walkthrough);
        assertEquals(AppWalkThroughActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        click(R.id.txt_application_information);
        View info = shown(ApplicationInformationFragment.class).getView();
        // The version line must match this exact text.
        assertEquals("Version 1.1.43", ((TextView) info.findViewById(R.id.txt_version)).getText().toString());
        AppDriver.tap(info.findViewById(R.id.txt_terms_of_use));
        assertEquals(home.getString(R.string.terms_cond_url), loaded());
    }

    @Test
    public void servicesCallLinkOpensTheSupportPage() {
        home = AppDriver.signedInHome("services@example.com", "Secret#123");
        click(R.id.txt_left_menu_services);
        shown(ServicesFragment.class);
        click(R.id.txt_make_call);
        // The call link does not dial. It loads the support page into the web-page fragment.
        assertEquals("https://www.support.example/contato", loaded());
    }

    @Test
    public void theNotificationActionOpensTheListWhichShowsDetailsAndDeletesTheChosenRow() {
        AppDriver.signUp("notes@example.com", "Secret#123");
        AppDriver.signIn("notes@example.com", "Secret#123");
        // the app is open and has synced when the user taps the notification
        AppDriver.openHome();
        // The rows get ids 1 to 3 and times of i days in milliseconds, at 86,400,000 per day, so i
        // = 2 gives 172,800,000 and Offer 3 is the newest.
        for (int i = 1; i <= 3; i++) {
            StorageHandler.getInstance().addNotification(new Notification(null, (long) i, "Offer " + i, null, null,
                    null, "short " + i, "long " + i, null, null, null, "no", i * 86_400_000L, null, "promo", "sale"));
        }
        // The cloudsubscriptionpage action opens the notification list as the first screen.
        home = Robolectric.buildActivity(HomeActivity.class,
                new Intent().putExtra("action", "cloudsubscriptionpage")).setup().get();
        ListView list = shown(CloudSubscriptionFragment.class).getView().findViewById(R.id.cstm_listview);
        // the screen shows the first two of the three rows
        AppDriver.until(() -> list.getCount() == 3 && list.getChildCount() >= 2);
        // newest first: row 1 is "Offer 2"
        AppDriver.tap(list.getChildAt(1));
        // The details screen shows the row's long text, here the one stored with Offer 2.
        View details = shown(NotificationDetailsFragment.class).getView();
        assertEquals("long 2", ((TextView) details.findViewById(R.id.txt_notification_Details)).getText().toString());
        // select-all, left ticked when the user looks at a row, is not ticked on the way back
        home.onBackPressed();
        ListView list2 = shown(CloudSubscriptionFragment.class).getView().findViewById(R.id.cstm_listview);
        // Select-all is ticked, then a row is opened, and the test comes back.
        click(R.id.chk_selectall);
        AppDriver.tap(list2.getChildAt(0));
        shown(NotificationDetailsFragment.class);
        home.onBackPressed();
        ListView again = shown(CloudSubscriptionFragment.class).getView().findViewById(R.id.cstm_listview);
        AppDriver.until(() -> again.getChildCount() >= 2);
        // After the return select-all is not ticked, so delete removes nothing and all three rows
        // remain.
        click(R.id.img_del);
        assertEquals(3, StorageHandler.getInstance().getAllNotification().size());
        // a ticked row stays ticked when the list is drawn again; select-all on and off unticks it
        long chosen = ((Notification) again.getItemAtPosition(1)).getId();
        AppDriver.tap(again.getChildAt(1).findViewById(R.id.chk_delete));
        ((BaseAdapter) again.getAdapter()).notifyDataSetChanged();
        AppDriver.until(() -> again.getChildCount() >= 2 && ((CheckBox) again.getChildAt(1).findViewById(R.id.chk_delete)).isChecked());
        // Two taps turn select-all on and then off, which unticks the row, so this delete removes
        // nothing.
        click(R.id.chk_selectall);
        click(R.id.chk_selectall);
        click(R.id.img_del);
        assertEquals(3, StorageHandler.getInstance().getAllNotification().size());
        AppDriver.until(() -> again.getChildCount() >= 2);
        // The row is ticked once more, so this delete removes only the chosen row.
        AppDriver.tap(again.getChildAt(1).findViewById(R.id.chk_delete));
        click(R.id.img_del);
        assertNull(StorageHandler.getInstance().getNotification(chosen));
        assertEquals(2, StorageHandler.getInstance().getAllNotification().size());
        // The two rows that remain keep newest-first order, Offer 3 then Offer 1.
        AppDriver.until(() -> again.getCount() == 2 && again.getChildCount() == 2);
        assertEquals("Offer 3", ((TextView) again.getChildAt(0).findViewById(R.id.cstm_lv_title)).getText().toString());
        assertEquals("Offer 1", ((TextView) again.getChildAt(1).findViewById(R.id.cstm_lv_title)).getText().toString());
    }

    @Test
    public void aNotificationsLinkOpensOnceAndABackBeforeAnyScreenEndsHome() {
        AppDriver.signUp("link@example.com", "Secret#123");
        AppDriver.signIn("link@example.com", "Secret#123");
        // The URL action starts a view intent for the openLink extra as soon as home is set up.
        home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("action", "URL")
                .putExtra("openLink", "https://www.example.com/offer")).setup().get();
        assertEquals("https://www.example.com/offer", shadowOf(home).getNextStartedActivity().getDataString());
        // getNextStartedActivity removes what it returns, so null here shows the link was started
        // once.
        assertNull(shadowOf(home).getNextStartedActivity());
        // The activity is only created, not started or resumed, so no screen has shown before back
        // is pressed, and back finishes home.
        HomeActivity opening = Robolectric.buildActivity(HomeActivity.class,
                new Intent().putExtra("action", "cloudsubscriptionpage")).create().get();
        opening.onBackPressed();
        assertTrue(opening.isFinishing());
    }
}
