/*
 * Links the fragment's layout views to its fields. Clicks on the submit button are sent to
 * onSubmitClick and checkbox changes to onChecked. The constructor fails at once if a required id
 * is missing or has the wrong type. unbind reverses all of it and can run only once.
 */
package in.co.pelbevik.dmb.smartac.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import in.co.pelbevik.dmb.smartac.R;

public class ChangePasswordFragment_ViewBinding implements Unbinder {
  private ChangePasswordFragment target;

  /**
   * Kept so unbind can detach listeners from these views after the fragment fields are cleared.
   */
  private View btnSubmitView;

  private View chkPasswordShowHideView;

  public ChangePasswordFragment_ViewBinding(final ChangePasswordFragment target, View source) {
    this.target = target;

    View view;
    // The description string names the field in the exception raised when the view is absent or of
    // another type.
    target.edtCurrentPassword = Utils.findRequiredViewAsType(source, R.id.edt_current_password, "field 'edtCurrentPassword'", EditText.class);
    target.edtNewPassword = Utils.findRequiredViewAsType(source, R.id.edt_new_password, "field 'edtNewPassword'", EditText.class);
    target.edtReEnterPassword = Utils.findRequiredViewAsType(source, R.id.edt_re_enter_password, "field 'edtReEnterPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'onSubmitClick'");
    target.btnSubmit = Utils.castView(view, R.id.btn_submit, "field 'btnSubmit'", Button.class);
    btnSubmitView = view;
    // ButterKnife's debouncing listener drops rapid repeat clicks, so one tap does not submit
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSubmitClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.chk_password_show_hide, "method 'onChecked'");
    chkPasswordShowHideView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onChecked(isChecked);
      }
    });
  }

  @Override
  public void unbind() {
    ChangePasswordFragment target = this.target;
    // target is nulled right after this check, which is what makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtCurrentPassword = null;
    target.edtNewPassword = null;
    target.edtReEnterPassword = null;
    target.btnSubmit = null;

    // Removing the listeners stops the views from keeping a reference to the fragment.
    btnSubmitView.setOnClickListener(null);
    btnSubmitView = null;
    ((CompoundButton) chkPasswordShowHideView).setOnCheckedChangeListener(null);
    chkPasswordShowHideView = null;
  }
}
