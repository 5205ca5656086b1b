/*
 * Connects AddAcScreenFirstFragment's annotated fields to views found by id in the inflated
 * layout. Its constructor also routes Next-button clicks to nextClick, and unbind undoes all of
 * it. ButterKnife.bind in the fragment returns this object as the Unbinder.
 */
package in.co.pelbevik.dmb.smartac.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import in.co.pelbevik.dmb.smartac.R;

public class AddAcScreenFirstFragment_ViewBinding implements Unbinder {
  private AddAcScreenFirstFragment target;

  private View viewBtnNext;

  public AddAcScreenFirstFragment_ViewBinding(final AddAcScreenFirstFragment target, View source) {
    this.target = target;

    View view;
    // Fails with the quoted field description if the id is missing or the view has the wrong type.
    target.edtAcSsid = Utils.findRequiredViewAsType(source, R.id.edt_ac_ssid, "field 'edtAcSsid'", EditText.class);
    target.edtAcName = Utils.findRequiredViewAsType(source, R.id.edt_ac_name, "field 'edtAcName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'nextClick'");
    target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
    viewBtnNext = view;
    // The debouncing listener collapses rapid repeated taps into a single nextClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nextClick();
      }
    });
  }

  @Override
  public void unbind() {
    final AddAcScreenFirstFragment target = this.target;
    // A second unbind is refused because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtAcSsid = null;
    target.edtAcName = null;
    target.btnNext = null;

    // Removing the listener keeps the button from calling nextClick on a fragment whose bindings
    // are cleared.
    viewBtnNext.setOnClickListener(null);
    viewBtnNext = null;
  }
}
