/*
 * Fills a HomeRemoteMoreFragment's view fields from its layout, attaches click handlers to four
 * buttons, and undoes both in unbind. Twenty-three fields are set, from status images and labels
 * to the panel containers. Only the four feature buttons get listeners, and each of those views is
 * also kept in a field here so unbind can detach it. The base binding is constructed first and
 * unbound last.
 */
package in.co.pelbevik.dmb.smartac.fragments;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import in.co.pelbevik.dmb.smartac.R;

/**
 * Binds the more tab's views and its coanda, econo, swing and powerchill buttons onto the
 * fragment, after the base binding has set up the shut-down button.
 */
public class HomeRemoteMoreFragment_ViewBinding extends BaseRemoteFragment_ViewBinding {
  /**
   * The fragment being bound. It is null after unbind, which makes a second unbind throw.
   */
  private HomeRemoteMoreFragment target;

  /**
   * This field and the three below keep the four clicked buttons so unbind can detach their
   * listeners.
   */
  private View view7f0a012b;

  private View view7f0a012e;

  private View view7f0a013c;

  private View view7f0a0139;

  /**
   * Only a source-view constructor exists, since a fragment supplies the root view it inflated.
   */
  public HomeRemoteMoreFragment_ViewBinding(final HomeRemoteMoreFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType looks up and casts in one call. It fails with this description if the
    // id is missing or the type differs. These views get no listener.
    target.imgFan = Utils.findRequiredViewAsType(source, R.id.img_fan, "field 'imgFan'", ImageView.class);
    target.imgWind = Utils.findRequiredViewAsType(source, R.id.img_wind, "field 'imgWind'", ImageView.class);
    target.txtAcModelType = Utils.findRequiredViewAsType(source, R.id.txt_ac_model_type, "field 'txtAcModelType'", TextView.class);
    target.imgClock = Utils.findRequiredViewAsType(source, R.id.img_clock, "field 'imgClock'", ImageView.class);
    target.imgClockOff = Utils.findRequiredViewAsType(source, R.id.img_clock_off, "field 'imgClockOff'", ImageView.class);
    target.imgAlert = Utils.findRequiredViewAsType(source, R.id.img_alert, "field 'imgAlert'", ImageView.class);
    // The shut-down button is stored as a field here, with no listener attached by this class.
    target.ibtnShutDownAc = Utils.findRequiredViewAsType(source, R.id.ibtn_shut_down_ac, "field 'ibtnShutDownAc'", ImageButton.class);
    view = Utils.findRequiredView(source, R.id.ibtn_coanda, "field 'iBtnCoanda' and method 'coandaClick'");
    target.iBtnCoanda = Utils.castView(view, R.id.ibtn_coanda, "field 'iBtnCoanda'", ImageButton.class);
    view7f0a012b = view;
    // Debouncing drops a click that comes too soon after the previous one, so a quick double tap
    // calls coandaClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.coandaClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ibtn_econo, "field 'iBtnEcono' and method 'econoClick'");
    target.iBtnEcono = Utils.castView(view, R.id.ibtn_econo, "field 'iBtnEcono'", ImageButton.class);
    view7f0a012e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.econoClick();
      }
    });
    // Same pattern as coanda and econo: find, cast, store on the fragment, keep for unbind, then
    // listen.
    view = Utils.findRequiredView(source, R.id.ibtn_swing_left, "field 'iBtnSwingLeft' and method 'swingLeftClick'");
    target.iBtnSwingLeft = Utils.castView(view, R.id.ibtn_swing_left, "field 'iBtnSwingLeft'", ImageButton.class);
    view7f0a013c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.swingLeftClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ibtn_powerchill, "field 'iBtnPowerChill' and method 'powerChillClick'");
    target.iBtnPowerChill = Utils.castView(view, R.id.ibtn_powerchill, "field 'iBtnPowerChill'", ImageButton.class);
    view7f0a0139 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.powerChillClick();
      }
    });
    // The four labels match the four buttons above but are plain fields with no click handling.
    target.txtCoandaLabel = Utils.findRequiredViewAsType(source, R.id.txt_coanda_label, "field 'txtCoandaLabel'", TextView.class);
    target.txtEconoLabel = Utils.findRequiredViewAsType(source, R.id.txt_econo_label, "field 'txtEconoLabel'", TextView.class);
    target.txtSwingLeftLabel = Utils.findRequiredViewAsType(source, R.id.txt_swing_left_label, "field 'txtSwingLeftLabel'", TextView.class);
    target.txtPowerChillLabel = Utils.findRequiredViewAsType(source, R.id.txt_powerchill_label, "field 'txtPowerChillLabel'", TextView.class);
    target.txtAcBottomTemperature = Utils.findRequiredViewAsType(source, R.id.txt_ac_bottom_temperature, "field 'txtAcBottomTemperature'", TextView.class);
    target.roomTemp = Utils.findRequiredViewAsType(source, R.id.room_temp, "field 'roomTemp'", TextView.class);
    target.lnAcStatus = Utils.findRequiredViewAsType(source, R.id.ln_ac_status, "field 'lnAcStatus'", LinearLayout.class);
    // Of the five ConstraintLayouts, the last four use the same panel ids that the temperature
    // fragment binds and shows or hides.
    target.constraintLayout = Utils.findRequiredViewAsType(source, R.id.cl_content_home_remote_more, "field 'constraintLayout'", ConstraintLayout.class);
    target.clModeView = Utils.findRequiredViewAsType(source, R.id.cl_content_home_remote_mode_line_view, "field 'clModeView'", ConstraintLayout.class);
    target.clFanView = Utils.findRequiredViewAsType(source, R.id.cl_content_home_remote_fan_line_view, "field 'clFanView'", ConstraintLayout.class);
    target.clTemperatureView = Utils.findRequiredViewAsType(source, R.id.cl_content_home_remote_temperature_line_view, "field 'clTemperatureView'", ConstraintLayout.class);
    target.clTimerView = Utils.findRequiredViewAsType(source, R.id.cl_content_home_remote_timer, "field 'clTimerView'", ConstraintLayout.class);
  }

  /**
   * Reverses the constructor in three steps: clear the fields, detach the listeners, then run the
   * base unbind.
   */
  @Override
  public void unbind() {
    HomeRemoteMoreFragment target = this.target;
    // Throws on a second call instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling all twenty-three fields stops the fragment from holding views after its view is
    // gone.
    target.imgFan = null;
    target.imgWind = null;
    target.txtAcModelType = null;
    target.imgClock = null;
    target.imgClockOff = null;
    target.imgAlert = null;
    target.ibtnShutDownAc = null;
    target.iBtnCoanda = null;
    target.iBtnEcono = null;
    target.iBtnSwingLeft = null;
    target.iBtnPowerChill = null;
    target.txtCoandaLabel = null;
    target.txtEconoLabel = null;
    target.txtSwingLeftLabel = null;
    target.txtPowerChillLabel = null;
    target.txtAcBottomTemperature = null;
    target.roomTemp = null;
    target.lnAcStatus = null;
    target.constraintLayout = null;
    target.clModeView = null;
    target.clFanView = null;
    target.clTemperatureView = null;
    target.clTimerView = null;

    // Each listener captured the final target, so detaching it removes the button's hold on the
    // fragment.
    view7f0a012b.setOnClickListener(null);
    view7f0a012b = null;
    view7f0a012e.setOnClickListener(null);
    view7f0a012e = null;
    view7f0a013c.setOnClickListener(null);
    view7f0a013c = null;
    view7f0a0139.setOnClickListener(null);
    view7f0a0139 = null;

    // The base unbind runs last, after this class's own views are released.
    super.unbind();
  }
}
