/*
 * Binds the views of HomeRemoteTemperatureFragment's layout into that fragment's fields and wires
 * its minus and plus temperature buttons to the fragment's click methods. The constructor runs the
 * base binding first and then looks up each view in source by id. unbind reverses this: it nulls
 * those fields, detaches the two click listeners and then calls the base unbind, so each should be
 * used once and in that order.
 */
package in.co.pelbevik.dmb.smartac.fragments;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import in.co.pelbevik.dmb.smartac.R;
import in.co.pelbevik.dmb.smartac.widgets.LineView;

public class HomeRemoteTemperatureFragment_ViewBinding extends BaseRemoteFragment_ViewBinding {
  /**
   * Fragment being bound; unbind sets it to null, which is how a second unbind call is detected.
   */
  private HomeRemoteTemperatureFragment target;

  /**
   * Minus button, kept so unbind can remove the click listener set on it.
   */
  private View view7f0a0133;

  /**
   * Plus button, kept for the same reason as view7f0a0133.
   */
  private View view7f0a0138;

  public HomeRemoteTemperatureFragment_ViewBinding(final HomeRemoteTemperatureFragment target,
      View source) {
    // The base binding fills the fields inherited from BaseRemoteFragment before this class fills
    // its own.
    super(target, source);

    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from source or the view is not of the given
    // class, and puts the quoted description in the error message.
    target.lineViewTemperature = Utils.findRequiredViewAsType(source, R.id.line_view_temperature, "field 'lineViewTemperature'", LineView.class);
    target.seekBarTemperature = Utils.findRequiredViewAsType(source, R.id.sbar_temperature, "field 'seekBarTemperature'", SeekBar.class);
    target.txtAcCenterTemperature = Utils.findRequiredViewAsType(source, R.id.txt_ac_center_temperature, "field 'txtAcCenterTemperature'", TextView.class);
    // The button is fetched as a plain View so that one reference can be cast into the field and
    // also stored for removing its listener later.
    view = Utils.findRequiredView(source, R.id.ibtn_minus_temperature, "field 'iBtnMinusTemperature' and method 'minusTemperatureClick'");
    target.iBtnMinusTemperature = Utils.castView(view, R.id.ibtn_minus_temperature, "field 'iBtnMinusTemperature'", ImageButton.class);
    view7f0a0133 = view;
    // DebouncingOnClickListener suppresses clicks that arrive in quick succession, so a fast
    // double tap leads to a single minusTemperatureClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.minusTemperatureClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ibtn_plus_temperature, "field 'iBtnPlusTemperature' and method 'plusTemperatureClick'");
    target.iBtnPlusTemperature = Utils.castView(view, R.id.ibtn_plus_temperature, "field 'iBtnPlusTemperature'", ImageButton.class);
    view7f0a0138 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.plusTemperatureClick();
      }
    });
    target.clTemperatureView = Utils.findRequiredViewAsType(source, R.id.cl_content_home_remote_temperature_line_view, "field 'clTemperatureView'", ConstraintLayout.class);
    target.clModeView = Utils.findRequiredViewAsType(source, R.id.cl_content_home_remote_mode_line_view, "field 'clModeView'", ConstraintLayout.class);
    target.clFanView = Utils.findRequiredViewAsType(source, R.id.cl_content_home_remote_fan_line_view, "field 'clFanView'", ConstraintLayout.class);
    target.clTimerView = Utils.findRequiredViewAsType(source, R.id.cl_content_home_remote_timer, "field 'clTimerView'", ConstraintLayout.class);
    target.txtAcBottomTemperature = Utils.findRequiredViewAsType(source, R.id.txt_ac_bottom_temperature, "field 'txtAcBottomTemperature'", TextView.class);
    target.imgWind = Utils.findRequiredViewAsType(source, R.id.img_wind, "field 'imgWind'", ImageView.class);
    target.imgFan = Utils.findRequiredViewAsType(source, R.id.img_fan, "field 'imgFan'", ImageView.class);
    target.imgClock = Utils.findRequiredViewAsType(source, R.id.img_clock, "field 'imgClock'", ImageView.class);
    target.imgClockOff = Utils.findRequiredViewAsType(source, R.id.img_clock_off, "field 'imgClockOff'", ImageView.class);
    target.imgAlert = Utils.findRequiredViewAsType(source, R.id.img_alert, "field 'imgAlert'", ImageView.class);
    target.ibtnShutDownAc = Utils.findRequiredViewAsType(source, R.id.ibtn_shut_down_ac, "field 'ibtnShutDownAc'", ImageButton.class);
    target.imgLike = Utils.findRequiredViewAsType(source, R.id.img_like, "field 'imgLike'", ImageView.class);
    target.txtAcModelType = Utils.findRequiredViewAsType(source, R.id.txt_ac_model_type, "field 'txtAcModelType'", TextView.class);
    target.roomTemp = Utils.findRequiredViewAsType(source, R.id.room_temp, "field 'roomTemp'", TextView.class);
  }

  @Override
  public void unbind() {
    HomeRemoteTemperatureFragment target = this.target;
    // A second unbind fails here instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lineViewTemperature = null;
    target.seekBarTemperature = null;
    target.txtAcCenterTemperature = null;
    target.iBtnMinusTemperature = null;
    target.iBtnPlusTemperature = null;
    target.clTemperatureView = null;
    target.clModeView = null;
    target.clFanView = null;
    target.clTimerView = null;
    target.txtAcBottomTemperature = null;
    target.imgWind = null;
    target.imgFan = null;
    target.imgClock = null;
    target.imgClockOff = null;
    target.imgAlert = null;
    target.ibtnShutDownAc = null;
    target.imgLike = null;
    target.txtAcModelType = null;
    target.roomTemp = null;

    // Removing the listeners releases the anonymous classes, which hold the fragment as target.
    view7f0a0133.setOnClickListener(null);
    view7f0a0133 = null;
    view7f0a0138.setOnClickListener(null);
    view7f0a0138 = null;

    // Base fields are cleared last, the reverse of the constructor, where they were bound first.
    super.unbind();
  }
}
