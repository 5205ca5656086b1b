/*
 * Runs a three-step add-AC flow inside the `R.id.frm_login` container, with three header labels
 * that show progress. The step fragments report "next" and "submit" through the listener
 * interface, and each handler swaps in the next fragment and updates the header. Back navigation,
 * from the toolbar or the system, pops the fragment back stack and then rebuilds the header from
 * whichever fragment remains. Submitting on the third step only shows a toast. Views are bound in
 * `onCreate` and released in `onDestroy` through the stored `Unbinder`.
 */
package in.co.pelbevik.dmb.smartac;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import in.co.pelbevik.dmb.smartac.fragments.AddAcScreenFirstFragment;
import in.co.pelbevik.dmb.smartac.fragments.AddAcScreenSecondFragment;
import in.co.pelbevik.dmb.smartac.fragments.AddAcScreenThirdFragment;
import in.co.pelbevik.dmb.smartac.listeners.AddAcScreenViewClickListener;
import in.co.pelbevik.dmb.smartac.utils.UiUtils;

public class AddAcActivity extends BaseActivity implements AddAcScreenViewClickListener {
    @BindView(R.id.txt_top_first)
    public TextView txtTopFirst;

    @BindView(R.id.txt_top_second)
    public TextView txtTopSecond;

    @BindView(R.id.txt_top_third)
    public TextView txtTopThird;

    /**
     * Returned by `ButterKnife.bind` and released in `onDestroy`, which clears the bound header
     * and back-button references.
     */
    private Unbinder unbinder;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_ac);
        unbinder = ButterKnife.bind(this);
        // The first step is set up on a fresh create; a recreated activity keeps its restored step.
        if (savedInstanceState == null) {
            gotoFirstScreen();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on every resume so this screen's toolbar shows the back button and centre logo
        // instead of a title.
        showBackButtonAndCenterLogoUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }


    private void gotoFirstScreen() {
        UiUtils.hideKeyboard(this);
        selectTopFirstView();
        // The first step is not put on the back stack, so pressing back from it leaves the back
        // stack empty and `super.onBackPressed` finishes the activity.
        replaceFragment(new AddAcScreenFirstFragment(), false);
    }

    private void gotoSecondScreen() {
        UiUtils.hideKeyboard(this);
        selectTopSecondView();
        // Added to the back stack so that back from this step restores the first fragment.
        replaceFragment(new AddAcScreenSecondFragment(), true);
    }

    private void gotoThirdScreen() {
        UiUtils.hideKeyboard(this);
        selectTopThirdView();
        replaceFragment(new AddAcScreenThirdFragment(), true);
    }

    @Override
    public void onNextClickOfFirstPage() {
        gotoSecondScreen();
    }

    @Override
    public void onNextClickOfSecondPage() {
        gotoThirdScreen();
    }

    @Override
    public void onSubmitClickOfThirdPage() {
        // Only a short toast is shown here; the flow does not navigate or finish on submit.
        UiUtils.showToastShortTime(this, "onSubmitClick");
    }

    @OnClick(R.id.ibtn_back)
    void onToolbarBackClick() {
        // The keyboard is hidden first, then the button takes the same path as a system back
        // press, so the header stays in sync either way.
        UiUtils.hideKeyboard(this);
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The fragment is read after the super call, so it is whatever the pop left in place. For
        // example, back from step three finds the second fragment and marks labels one and two.
        // Any other result, including no fragment while finishing, marks all three.
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.frm_login);
        if (f instanceof AddAcScreenFirstFragment) {
            selectTopFirstView();
        } else if (f instanceof AddAcScreenSecondFragment) {
            selectTopSecondView();
        } else {
            selectTopThirdView();
        }
    }

    /**
     * Selection is cumulative: each step marks itself and every earlier label as selected and
     * leaves later labels unselected.
     */
    private void selectTopFirstView() {
        setSelectionStateBackground(true, txtTopFirst, R.drawable.add_ac_first_selected);
        setSelectionStateBackground(false, txtTopSecond, R.drawable.add_ac_second_unselected);
        setSelectionStateBackground(false, txtTopThird, R.drawable.add_ac_third_unselected);
    }

    private void selectTopSecondView() {
        setSelectionStateBackground(true, txtTopFirst, R.drawable.add_ac_first_selected);
        setSelectionStateBackground(true, txtTopSecond, R.drawable.add_ac_second_selected);
        setSelectionStateBackground(false, txtTopThird, R.drawable.add_ac_third_unselected);
    }

    private void selectTopThirdView() {
        setSelectionStateBackground(true, txtTopFirst, R.drawable.add_ac_first_selected);
        setSelectionStateBackground(true, txtTopSecond, R.drawable.add_ac_second_selected);
        setSelectionStateBackground(true, txtTopThird, R.drawable.add_ac_third_selected);
    }

    private void setSelectionStateBackground(boolean isSelected, TextView textView,
                                             int backgroundResId) {
        // Each call sets both the drawable and the selected flag, so a state drawable can react to
        // either.
        textView.setBackgroundResource(backgroundResId);
        textView.setSelected(isSelected);
    }
}
