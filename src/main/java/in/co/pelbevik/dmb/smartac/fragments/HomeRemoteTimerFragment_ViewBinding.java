/*
 * Binds the timer screen's views into a HomeRemoteTimerFragment's fields, on top of the views that
 * the base remote binding already handles. The constructor lets the base class bind first and then
 * looks up each timer, switch, text and layout view by id. unbind() clears these fields before
 * handing over to the base unbind, so the fragment cannot keep using views after they are
 * released.
 */
package in.co.pelbevik.dmb.smartac.fragments;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.Utils;

import in.co.pelbevik.dmb.smartac.R;

public class HomeRemoteTimerFragment_ViewBinding extends BaseRemoteFragment_ViewBinding {
  private HomeRemoteTimerFragment target;

  public HomeRemoteTimerFragment_ViewBinding(HomeRemoteTimerFragment target, View source) {
    // The base binding fills the shared remote fields first, and unbind() reverses the order by
    // clearing the subclass fields before calling super.unbind().
    super(target, source);

    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view has a different type,
    // and the quoted field name appears in that error.
    target.switchOnTimer = Utils.findRequiredViewAsType(source, R.id.switch_on_timer, "field 'switchOnTimer'", SwitchCompat.class);
    target.switchOffTimer = Utils.findRequiredViewAsType(source, R.id.switch_off_timer, "field 'switchOffTimer'", SwitchCompat.class);
    target.ibtnShutDownAc = Utils.findRequiredViewAsType(source, R.id.ibtn_shut_down_ac, "field 'ibtnShutDownAc'", ImageButton.class);
    target.txtOnTimer = Utils.findRequiredViewAsType(source, R.id.txt_on_timer, "field 'txtOnTimer'", TextView.class);
    target.txtOffTimer = Utils.findRequiredViewAsType(source, R.id.txt_off_timer, "field 'txtOffTimer'", TextView.class);
    target.timePicker = Utils.findRequiredViewAsType(source, R.id.time_picker, "field 'timePicker'", TimePicker.class);
    target.clTemperatureView = Utils.findRequiredViewAsType(source, R.id.cl_content_home_remote_temperature_line_view, "field 'clTemperatureView'", ConstraintLayout.class);
    target.clModeView = Utils.findRequiredViewAsType(source, R.id.cl_content_home_remote_mode_line_view, "field 'clModeView'", ConstraintLayout.class);
    target.clFanView = Utils.findRequiredViewAsType(source, R.id.cl_content_home_remote_fan_line_view, "field 'clFanView'", ConstraintLayout.class);
    target.clTimerView = Utils.findRequiredViewAsType(source, R.id.cl_content_home_remote_timer, "field 'clTimerView'", ConstraintLayout.class);
    target.lnAcStatus = Utils.findRequiredViewAsType(source, R.id.ln_ac_status, "field 'lnAcStatus'", LinearLayout.class);
    target.txtAcModelType = Utils.findRequiredViewAsType(source, R.id.txt_ac_model_type, "field 'txtAcModelType'", TextView.class);
    target.roomTemp = Utils.findRequiredViewAsType(source, R.id.room_temp, "field 'roomTemp'", TextView.class);
  }

  @Override
  public void unbind() {
    HomeRemoteTimerFragment target = this.target;
    // A second call to unbind() fails here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.switchOnTimer = null;
    target.switchOffTimer = null;
    target.ibtnShutDownAc = null;
    target.txtOnTimer = null;
    target.txtOffTimer = null;
    target.timePicker = null;
    target.clTemperatureView = null;
    target.clModeView = null;
    target.clFanView = null;
    target.clTimerView = null;
    target.lnAcStatus = null;
    target.txtAcModelType = null;
    target.roomTemp = null;

    // The base fields are released last, mirroring the constructor, which bound them first.
    super.unbind();
  }
}
