/*
 * Connects the second add-AC screen's layout to its fragment. It looks up the Wi-Fi spinner and
 * the password field by id and stores them in the fragment. It also attaches listeners that
 * forward the show/hide checkbox, the refresh button and the next button to onChecked,
 * refreshClicked and nextClick. The views that carry listeners are kept in fields so unbind can
 * detach those listeners and drop every reference.
 */
package in.co.pelbevik.dmb.smartac.fragments;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import in.co.pelbevik.dmb.smartac.R;

public class AddAcScreenSecondFragment_ViewBinding implements Unbinder {
  private AddAcScreenSecondFragment target;

  /**
   * Held only so unbind can remove the checked-change listener from the show/hide checkbox.
   */
  private View view7f0a0088;

  private View view7f0a013a;

  private View view7f0a006c;

  public AddAcScreenSecondFragment_ViewBinding(final AddAcScreenSecondFragment target, View source) {
    this.target = target;

    View view;
    target.spinnerWifi = Utils.findRequiredViewAsType(source, R.id.spinner_wifi, "field 'spinnerWifi'", Spinner.class);
    target.edtPassword = Utils.findRequiredViewAsType(source, R.id.edt_password, "field 'edtPassword'", EditText.class);
    // findRequiredView throws if the id is absent from the layout, and the quoted text names the
    // member in that error.
    view = Utils.findRequiredView(source, R.id.chk_password_show_hide, "method 'onChecked'");
    view7f0a0088 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // Only the new checked state is passed on; the button argument is dropped.
        target.onChecked(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.ibtn_refresh, "method 'refreshClicked'");
    view7f0a013a = view;
    // ButterKnife's debouncing listener ignores further clicks until the current one has been
    // handled, so a fast double tap runs refreshClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.refreshClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_next, "method 'nextClick'");
    view7f0a006c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nextClick();
      }
    });
  }

  @Override
  public void unbind() {
    AddAcScreenSecondFragment target = this.target;
    // A second unbind call fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spinnerWifi = null;
    target.edtPassword = null;

    ((CompoundButton) view7f0a0088).setOnCheckedChangeListener(null);
    view7f0a0088 = null;
    view7f0a013a.setOnClickListener(null);
    view7f0a013a = null;
    view7f0a006c.setOnClickListener(null);
    view7f0a006c = null;
  }
}
