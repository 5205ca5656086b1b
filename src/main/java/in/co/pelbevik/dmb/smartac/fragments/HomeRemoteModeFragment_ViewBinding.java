/*
 * Binds the views of a home-remote mode screen to the fields of a HomeRemoteModeFragment and wires
 * their click listeners to its mode handlers, using ButterKnife. The constructor first lets the
 * base binding attach the shared views, then looks up each view by id in the source view. For each
 * mode the label and the icon both call the same handler, and the minus and plus buttons call step
 * handlers. The views that carry listeners are kept here so that unbind can detach those
 * listeners, clear the fragment's fields, and then hand off to the base unbind.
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

public class HomeRemoteModeFragment_ViewBinding extends BaseRemoteFragment_ViewBinding {
  /**
   * The fragment being bound. It is non-null from the constructor until unbind, and unbind uses it
   * to detect a second call.
   */
  private HomeRemoteModeFragment target;

  /**
   * Each view that received a click listener is held here, because unbind must call
   * setOnClickListener(null) on it. The minus and plus buttons have no matching fragment field to
   * reach them through.
   */
  private View txtModeFanView;
  private View imgModeFanView;
  private View txtModeCoolView;
  private View imgModeCoolView;
  private View txtModeDryView;
  private View imgModeDryView;
  private View txtModeHeatView;
  private View imgModeHeatView;
  private View txtModeAutoView;
  private View imgModeAutoView;
  private View ibtnMinusModeView;
  private View ibtnPlusModeView;

  public HomeRemoteModeFragment_ViewBinding(HomeRemoteModeFragment target, View source) {
    // The base binding runs first, so the fields it owns are set before this subclass assigns its
    // own.
    super(target, source);

    this.target = target;

    // This is reused for every view that gets a listener. It is found once, optionally cast into a
    // fragment field, remembered in the matching View field, and then given its listener.
    View view;
    // findRequiredViewAsType fails with an exception that carries the quoted description when the
    // id is missing from the source, or when the view is not of the given class. Binding therefore
    // stops at the first view that does not match the layout.
    target.lineViewMode = Utils.findRequiredViewAsType(source, R.id.line_view_mode, "field 'lineViewMode'", LineView.class);
    target.seekBarMode = Utils.findRequiredViewAsType(source, R.id.sbar_mode, "field 'seekBarMode'", SeekBar.class);
    target.txtSelectedMode = Utils.findRequiredViewAsType(source, R.id.txt_selected_mode, "field 'txtSelectedMode'", TextView.class);
    target.imgSelectedModeCenter = Utils.findRequiredViewAsType(source, R.id.img_mode_center, "field 'imgSelectedModeCenter'", ImageView.class);
    // The view is found untyped first and then cast with castView, because the same instance both
    // fills the fragment field and receives the click listener.
    view = Utils.findRequiredView(source, R.id.txt_mode_fan, "field 'txtModeFan' and method 'fanClick'");
    target.txtModeFan = Utils.castView(view, R.id.txt_mode_fan, "field 'txtModeFan'", TextView.class);
    txtModeFanView = view;
    // The debouncing listener forwards to doClick only when an earlier debounced click is not
    // still pending. A quick double tap therefore calls fanClick at most once, not twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fanClick();
      }
    });
    // Both the fan label and the fan icon lead to fanClick, so tapping either one has the same
    // effect. The same pairing repeats below for the cool, dry, heat and auto modes.
    view = Utils.findRequiredView(source, R.id.img_mode_fan, "field 'imgModeFan' and method 'fanClick'");
    target.imgModeFan = Utils.castView(view, R.id.img_mode_fan, "field 'imgModeFan'", ImageView.class);
    imgModeFanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fanClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_mode_cool, "field 'txtModeCool' and method 'coolClick'");
    target.txtModeCool = Utils.castView(view, R.id.txt_mode_cool, "field 'txtModeCool'", TextView.class);
    txtModeCoolView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.coolClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_mode_cool, "field 'imgModeCool' and method 'coolClick'");
    target.imgModeCool = Utils.castView(view, R.id.img_mode_cool, "field 'imgModeCool'", ImageView.class);
    imgModeCoolView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.coolClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_mode_dry, "field 'txtModeDry' and method 'dryClick'");
    target.txtModeDry = Utils.castView(view, R.id.txt_mode_dry, "field 'txtModeDry'", TextView.class);
    txtModeDryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dryClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_mode_dry, "field 'imgModeDry' and method 'dryClick'");
    target.imgModeDry = Utils.castView(view, R.id.img_mode_dry, "field 'imgModeDry'", ImageView.class);
    imgModeDryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dryClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_mode_heat, "field 'txtModeHeat' and method 'heatClick'");
    target.txtModeHeat = Utils.castView(view, R.id.txt_mode_heat, "field 'txtModeHeat'", TextView.class);
    txtModeHeatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.heatClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_mode_heat, "field 'imgModeHeat' and method 'heatClick'");
    target.imgModeHeat = Utils.castView(view, R.id.img_mode_heat, "field 'imgModeHeat'", ImageView.class);
    imgModeHeatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.heatClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_mode_auto, "field 'txtModeAuto' and method 'autoClick'");
    target.txtModeAuto = Utils.castView(view, R.id.txt_mode_auto, "field 'txtModeAuto'", TextView.class);
    txtModeAutoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.autoClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_mode_auto, "field 'imgModeAuto' and method 'autoClick'");
    target.imgModeAuto = Utils.castView(view, R.id.img_mode_auto, "field 'imgModeAuto'", ImageView.class);
    imgModeAutoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.autoClick();
      }
    });
    // These views are assigned without listeners. Each is required, so a layout that lacks any of
    // them makes the constructor throw.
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
    target.txtAcModelType = Utils.findRequiredViewAsType(source, R.id.txt_ac_model_type, "field 'txtAcModelType'", TextView.class);
    target.roomTemp = Utils.findRequiredViewAsType(source, R.id.room_temp, "field 'roomTemp'", TextView.class);
    // The description names only a method: this button fills no fragment field, and the local
    // field stored next is the only reference kept to it.
    view = Utils.findRequiredView(source, R.id.ibtn_minus_mode, "method 'minusModeClick'");
    ibtnMinusModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.minusModeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ibtn_plus_mode, "method 'plusModeClick'");
    ibtnPlusModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.plusModeClick();
      }
    });
  }

  /**
   * Undoes the constructor in three steps. It clears the fragment's view fields, removes the
   * twelve listeners and drops the stored views, then calls the base unbind.
   */
  @Override
  public void unbind() {
    HomeRemoteModeFragment target = this.target;
    // A second call finds target already null and throws, so unbind may run only once for each
    // binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is nulled before the cleanup starts, so even if a later step throws, a repeated
    // call is still rejected.
    this.target = null;

    // Nulling the fragment's fields stops it from holding the view tree after the views are
    // released. Any fragment code that reads these fields after unbind will get null.
    target.lineViewMode = null;
    target.seekBarMode = null;
    target.txtSelectedMode = null;
    target.imgSelectedModeCenter = null;
    target.txtModeFan = null;
    target.imgModeFan = null;
    target.txtModeCool = null;
    target.imgModeCool = null;
    target.txtModeDry = null;
    target.imgModeDry = null;
    target.txtModeHeat = null;
    target.imgModeHeat = null;
    target.txtModeAuto = null;
    target.imgModeAuto = null;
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
    target.txtAcModelType = null;
    target.roomTemp = null;

    // Removing the listener matters as well as nulling the field: each anonymous listener holds
    // the fragment, so a view that outlives the binding would otherwise keep the fragment
    // reachable and could still call its handlers.
    txtModeFanView.setOnClickListener(null);
    txtModeFanView = null;
    imgModeFanView.setOnClickListener(null);
    imgModeFanView = null;
    txtModeCoolView.setOnClickListener(null);
    txtModeCoolView = null;
    imgModeCoolView.setOnClickListener(null);
    imgModeCoolView = null;
    txtModeDryView.setOnClickListener(null);
    txtModeDryView = null;
    imgModeDryView.setOnClickListener(null);
    imgModeDryView = null;
    txtModeHeatView.setOnClickListener(null);
    txtModeHeatView = null;
    imgModeHeatView.setOnClickListener(null);
    imgModeHeatView = null;
    txtModeAutoView.setOnClickListener(null);
    txtModeAutoView = null;
    imgModeAutoView.setOnClickListener(null);
    imgModeAutoView = null;
    ibtnMinusModeView.setOnClickListener(null);
    ibtnMinusModeView = null;
    ibtnPlusModeView.setOnClickListener(null);
    ibtnPlusModeView = null;

    // The base unbind runs last, mirroring the constructor, which called super first.
    super.unbind();
  }
}
