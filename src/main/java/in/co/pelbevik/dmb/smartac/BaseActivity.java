/*
 * Provides shared behaviour for screens that use a common toolbar and the `R.id.frm_login`
 * fragment container. Subclasses bind the toolbar fields and then pick a toolbar layout through
 * the interface methods. Fragment helpers run transactions on the container with fade animations
 * throughout. A progress indicator is shown and hidden only while the activity is not paused, and
 * at most one alert dialog is tracked so it can be dismissed on replacement or destroy.
 */
package in.co.pelbevik.dmb.smartac;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import in.co.pelbevik.dmb.smartac.listeners.ToolBarNavigationUiHandler;
import in.co.pelbevik.dmb.smartac.utils.ConnectionUtil;
import in.co.pelbevik.dmb.smartac.utils.Logger;
import in.co.pelbevik.dmb.smartac.utils.UiUtils;
import in.co.pelbevik.dmb.smartac.widgets.CircularLoadingProgress;

public class BaseActivity extends AppCompatActivity implements ToolBarNavigationUiHandler {

    /**
     * This class never binds these fields itself; they are filled when a subclass binds, as
     * `AddAcActivity` does, and the toolbar methods need that done first.
     */
    @BindView(R.id.ibtn_hamburger_menu)
    ImageButton iBtnHamburgerMenu;
    @BindView(R.id.ibtn_three_dots_menu)
    ImageButton iBtnThreeDotsMenu;
    @BindView(R.id.txt_toolbar_title)
    TextView txtToolbarTitle;
    @BindView(R.id.ibtn_back)
    ImageButton iBtnBack;
    @BindView(R.id.img_center_logo)
    ImageView imgCenterLogo;

    /**
     * True from `onPause` until the next `onResume`, and false before the first pause.
     */
    private boolean isActivityPaused;
    private CircularLoadingProgress progress;
    private AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The progress indicator is created here, so the progress helpers need `onCreate` to have
        // run.
        progress = new CircularLoadingProgress(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityPaused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The indicator must be hidden before the flag is set, because `hideProgressDialog`
        // returns early once the activity is marked paused.
        hideProgressDialog();
        isActivityPaused = true;
        ConnectionUtil.isApplicationInForeground(getApplicationContext(), "ONPAUSE");
    }

    @Override
    protected void onStop() {
        super.onStop();
        ConnectionUtil.isApplicationInForeground(getApplicationContext(), "ONSTOP");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideAlertDialog();
        // Dismisses and drops the held dialog so it is not kept past the activity's life.
        setAlertDialog(null);
    }

    protected Fragment getCurrentVisibleFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.frm_login);
    }

    /**
     * Swaps the container's content. `fragment.toString()` is used as the back-stack name when
     * requested. Any exception from building or committing the transaction is swallowed, which
     * leaves the current fragment showing.
     */
    protected void replaceFragment(Fragment fragment, boolean addToBackStack) {
        try {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // The four animations are enter, exit, pop-enter and pop-exit, so back navigation
            // fades as well.
            fragmentTransaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out,
                    android.R.animator.fade_in, android.R.animator.fade_out);
            fragmentTransaction.replace(R.id.frm_login, fragment);
            if (addToBackStack) {
                fragmentTransaction.addToBackStack(fragment.toString());
            }
            fragmentTransaction.commit();
        } catch (Exception e) {
        }
    }

    protected void addFragment(Fragment fragment, boolean addToBackStack) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out,
                android.R.animator.fade_in, android.R.animator.fade_out);
        // Adds the fragment on top without removing the current one, and has no exception guard,
        // unlike `replaceFragment`.
        fragmentTransaction.add(R.id.frm_login, fragment);
        if (addToBackStack) {
            fragmentTransaction.addToBackStack(fragment.toString());
        }
        fragmentTransaction.commit();
    }


    protected void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out,
                android.R.animator.fade_in, android.R.animator.fade_out);
        // Changes only the visibility of a fragment already added; it is not placed on the back
        // stack.
        fragmentTransaction.show(fragment);
        fragmentTransaction.commit();
    }

    protected void hideFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out,
                android.R.animator.fade_in, android.R.animator.fade_out);
        fragmentTransaction.hide(fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void showHamburgerAndTextUI(String text) {
        UiUtils.hideView(iBtnBack, View.GONE);
        // The three-dots button is made `INVISIBLE` rather than `GONE`, so it still takes up
        // space. The same holds in the next method, while the centre-logo layout removes it
        // entirely.
        UiUtils.hideView(iBtnThreeDotsMenu, View.INVISIBLE);
        UiUtils.showView(iBtnHamburgerMenu);
        UiUtils.showView(txtToolbarTitle);
        UiUtils.hideView(imgCenterLogo, View.GONE);
        txtToolbarTitle.setText(text);
    }

    @Override
    public void showBackButtonAndTextUI(String text) {
        UiUtils.showView(iBtnBack);
        UiUtils.hideView(iBtnThreeDotsMenu, View.INVISIBLE);
        UiUtils.hideView(iBtnHamburgerMenu, View.GONE);
        UiUtils.showView(txtToolbarTitle);
        UiUtils.hideView(imgCenterLogo, View.GONE);
        // Only this toolbar method tolerates an unbound title; the others would throw on a null
        // title.
        if (txtToolbarTitle == null) {
            return;
        }
        txtToolbarTitle.setText(text);
    }

    @Override
    public void showBackButtonAndTextWithThreeDotsUI(String text) {
        UiUtils.showView(iBtnBack);
        UiUtils.showView(iBtnThreeDotsMenu);
        UiUtils.hideView(iBtnHamburgerMenu, View.GONE);
        UiUtils.showView(txtToolbarTitle);
        UiUtils.hideView(imgCenterLogo, View.GONE);
        txtToolbarTitle.setText(text);
    }

    @Override
    public void showBackButtonAndCenterLogoUI() {
        UiUtils.showView(iBtnBack);
        UiUtils.hideView(iBtnThreeDotsMenu, View.GONE);
        UiUtils.hideView(iBtnHamburgerMenu, View.GONE);
        UiUtils.hideView(txtToolbarTitle, View.GONE);
        UiUtils.showView(imgCenterLogo);
    }

    protected int getMargin(int marginValue) {
        // The pixel value is truncated toward zero by the cast; for example, 10.7 becomes 10.
        return (int) UiUtils.convertDpToPixel(marginValue);
    }

    public void showProgressDialog() {
        Logger.debug("BaseActivity : showProgressDialog : isActivityPaused : " + isActivityPaused);
        // Show requests made while paused are dropped rather than deferred until resume.
        if (isActivityPaused) {
            return;
        }
        progress.show();
    }

    public void showProgressDialogWithMessage(String message) {
        if (isActivityPaused) {
            return;
        }
        progress.showWithMessage(message);
    }

    public void hideProgressDialog() {
        Logger.debug("BaseActivity : hideProgressDialog : isActivityPaused : " + isActivityPaused);
        // A hide request made while paused is also dropped, which is why `onPause` hides the
        // indicator before setting the flag.
        if (isActivityPaused) {
            return;
        }
        progress.dismiss();
    }

    /**
     * Any previously held dialog is dismissed before being replaced, so only one is tracked.
     * Passing null dismisses the current dialog and clears the reference.
     */
    public void setAlertDialog(AlertDialog alertDialog) {
        if (this.alertDialog != null) {
            this.alertDialog.dismiss();
        }
        this.alertDialog = alertDialog;
    }

    public void hideAlertDialog() {
        // Dismisses the dialog but keeps the reference, so a later `setAlertDialog` dismisses it
        // again.
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }
}
