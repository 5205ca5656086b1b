/*
 * Binds the views of a fan-control remote screen to the fields and click handlers of a
 * HomeRemoteFanFragment, using ButterKnife's lookup helpers, and later releases them. The
 * constructor runs after the parent binding and looks up each view by resource id in the given
 * root. It stores each view in the fragment and attaches debouncing click listeners that forward
 * to fragment methods. Each view that gets a listener is also kept in a field here, so unbind can
 * detach every listener and clear every fragment field before handing off to the parent unbind.
 * The constructor runs once, and unbind may then run only once per instance.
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

/**
 * Extends the parent binding, so fields declared on the base fragment are bound by the parent
 * constructor and released by the parent unbind, while this class covers only the fan screen's own
 * views.
 */
public class HomeRemoteFanFragment_ViewBinding extends BaseRemoteFragment_ViewBinding {
  /**
   * Set in the constructor and cleared at the start of unbind; a null value marks this binding as
   * already released.
   */
  private HomeRemoteFanFragment target;

  /**
   * Views that carry a click listener, kept only so unbind can remove the listener; the fragment
   * fields are cleared separately. The minus and plus buttons exist only here, since the fragment
   * gets no field for them.
   */
  private View txtFanQuietClick;
  private View imgFanQuietClick;
  private View txtFanLowClick;
  private View imgFanLowClick;
  private View txtLowMediumClick;
  private View imgLowMediumClick;
  private View txtFanMediumClick;
  private View imgFanMediumClick;
  private View txtMediumHighClick;
  private View imgMediumHighClick;
  private View txtFanHighClick;
  private View imgFanHighClick;
  private View txtFanAutoClick;
  private View imgFanAutoClick;
  private View ibtnMinusFanClick;
  private View ibtnPlusFanClick;

  /**
   * The source is the root view to search. Each lookup fails with an IllegalStateException whose
   * message includes the given description when the id is absent, and each cast checks the type
   * the same way. A layout missing any of these ids therefore stops binding with an error rather
   * than leaving a null field unnoticed.
   */
  public HomeRemoteFanFragment_ViewBinding(HomeRemoteFanFragment target, View source) {
    // Java requires the parent constructor to run first, so base views are bound before any fan
    // view.
    super(target, source);

    this.target = target;

    // Views that only need a field, with no click handler, are looked up and cast in one call.
    target.lineViewFan = Utils.findRequiredViewAsType(source, R.id.line_view_fan, "field 'lineViewFan'", LineView.class);
    target.seekBarFan = Utils.findRequiredViewAsType(source, R.id.sbar_fan, "field 'seekBarFan'", SeekBar.class);
    target.txtSelectedFan = Utils.findRequiredViewAsType(source, R.id.txt_selected_fan, "field 'txtSelectedFan'", TextView.class);
    target.imgSelectedFanCenter = Utils.findRequiredViewAsType(source, R.id.img_fan_center, "field 'imgSelectedFanCenter'", ImageView.class);
    // Reused for each clickable view, so the same reference can be cast into a fragment field,
    // remembered for unbind, and given a listener.
    View view;
    // The description names both the field and the handler, since a missing view here breaks both
    // bindings.
    view = Utils.findRequiredView(source, R.id.txt_fan_quiet, "field 'txtFanQuiet' and method 'quietClick'");
    target.txtFanQuiet = Utils.castView(view, R.id.txt_fan_quiet, "field 'txtFanQuiet'", TextView.class);
    txtFanQuietClick = view;
    // The debouncing listener drops repeat taps that arrive before it re-enables, so a quick
    // double tap calls quietClick once. The anonymous class captures the fragment, which is why
    // unbind removes it again.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.quietClick();
      }
    });
    // Each fan level has a label and an icon wired to the same handler, so tapping either the
    // quiet text or the quiet image has the same effect. The same pattern repeats for low,
    // low-medium, medium, medium-high, high and auto, giving fourteen views for seven handlers.
    view = Utils.findRequiredView(source, R.id.img_fan_quiet, "field 'imgFanQuiet' and method 'quietClick'");
    target.imgFanQuiet = Utils.castView(view, R.id.img_fan_quiet, "field 'imgFanQuiet'", ImageView.class);
    imgFanQuietClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.quietClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_fan_low, "field 'txtFanLow' and method 'lowClick'");
    target.txtFanLow = Utils.castView(view, R.id.txt_fan_low, "field 'txtFanLow'", TextView.class);
    txtFanLowClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.lowClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_fan_low, "field 'imgFanLow' and method 'lowClick'");
    target.imgFanLow = Utils.castView(view, R.id.img_fan_low, "field 'imgFanLow'", ImageView.class);
    imgFanLowClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.lowClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_low_medium, "field 'txtLowMedium' and method 'lowMediumClick'");
    target.txtLowMedium = Utils.castView(view, R.id.txt_low_medium, "field 'txtLowMedium'", TextView.class);
    txtLowMediumClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.lowMediumClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_low_medium, "field 'imgLowMedium' and method 'lowMediumClick'");
    target.imgLowMedium = Utils.castView(view, R.id.img_low_medium, "field 'imgLowMedium'", ImageView.class);
    imgLowMediumClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.lowMediumClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_fan_medium, "field 'txtFanMedium' and method 'mediumClick'");
    target.txtFanMedium = Utils.castView(view, R.id.txt_fan_medium, "field 'txtFanMedium'", TextView.class);
    txtFanMediumClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.mediumClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_fan_medium, "field 'imgFanMedium' and method 'mediumClick'");
    target.imgFanMedium = Utils.castView(view, R.id.img_fan_medium, "field 'imgFanMedium'", ImageView.class);
    imgFanMediumClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.mediumClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_medium_high, "field 'txtMediumHigh' and method 'mediumHighClick'");
    target.txtMediumHigh = Utils.castView(view, R.id.txt_medium_high, "field 'txtMediumHigh'", TextView.class);
    txtMediumHighClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.mediumHighClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_medium_high, "field 'imgMediumHigh' and method 'mediumHighClick'");
    target.imgMediumHigh = Utils.castView(view, R.id.img_medium_high, "field 'imgMediumHigh'", ImageView.class);
    imgMediumHighClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.mediumHighClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_fan_high, "field 'txtFanHigh' and method 'highClick'");
    target.txtFanHigh = Utils.castView(view, R.id.txt_fan_high, "field 'txtFanHigh'", TextView.class);
    txtFanHighClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.highClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_fan_high, "field 'imgFanHigh' and method 'highClick'");
    target.imgFanHigh = Utils.castView(view, R.id.img_fan_high, "field 'imgFanHigh'", ImageView.class);
    imgFanHighClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.highClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_fan_auto, "field 'txtFanAuto' and method 'autoClick'");
    target.txtFanAuto = Utils.castView(view, R.id.txt_fan_auto, "field 'txtFanAuto'", TextView.class);
    txtFanAutoClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.autoClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_fan_auto, "field 'imgFanAuto' and method 'autoClick'");
    target.imgFanAuto = Utils.castView(view, R.id.img_fan_auto, "field 'imgFanAuto'", ImageView.class);
    imgFanAutoClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.autoClick();
      }
    });
    // These layouts and indicators receive only fields; any behaviour for them lives in the
    // fragment.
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
    // The minus and plus buttons are bound for clicks only, so the description names just the
    // method and no fragment field is assigned.
    view = Utils.findRequiredView(source, R.id.ibtn_minus_fan, "method 'minusFanClick'");
    ibtnMinusFanClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.minusFanClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ibtn_plus_fan, "method 'plusFanClick'");
    ibtnPlusFanClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.plusFanClick();
      }
    });
  }

  /**
   * Releases in reverse order of binding: fan fields and listeners first, then the parent's
   * bindings last.
   */
  @Override
  public void unbind() {
    // Copied into a local so the field can be cleared before the rest runs. A second call to
    // unbind then finds null and throws "Bindings already cleared." instead of touching the views
    // again.
    HomeRemoteFanFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fragment's fields means the fragment no longer keeps these views reachable,
    // even if the fragment object itself lives on past its view.
    target.lineViewFan = null;
    target.seekBarFan = null;
    target.txtSelectedFan = null;
    target.imgSelectedFanCenter = null;
    target.txtFanQuiet = null;
    target.imgFanQuiet = null;
    target.txtFanLow = null;
    target.imgFanLow = null;
    target.txtLowMedium = null;
    target.imgLowMedium = null;
    target.txtFanMedium = null;
    target.imgFanMedium = null;
    target.txtMediumHigh = null;
    target.imgMediumHigh = null;
    target.txtFanHigh = null;
    target.imgFanHigh = null;
    target.txtFanAuto = null;
    target.imgFanAuto = null;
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

    // Removing each listener breaks the link from the view back to the fragment, which the
    // anonymous listener holds; the stored view field is then cleared too. All sixteen clickable
    // views are handled, matching the sixteen stored in the constructor.
    txtFanQuietClick.setOnClickListener(null);
    txtFanQuietClick = null;
    imgFanQuietClick.setOnClickListener(null);
    imgFanQuietClick = null;
    txtFanLowClick.setOnClickListener(null);
    txtFanLowClick = null;
    imgFanLowClick.setOnClickListener(null);
    imgFanLowClick = null;
    txtLowMediumClick.setOnClickListener(null);
    txtLowMediumClick = null;
    imgLowMediumClick.setOnClickListener(null);
    imgLowMediumClick = null;
    txtFanMediumClick.setOnClickListener(null);
    txtFanMediumClick = null;
    imgFanMediumClick.setOnClickListener(null);
    imgFanMediumClick = null;
    txtMediumHighClick.setOnClickListener(null);
    txtMediumHighClick = null;
    imgMediumHighClick.setOnClickListener(null);
    imgMediumHighClick = null;
    txtFanHighClick.setOnClickListener(null);
    txtFanHighClick = null;
    imgFanHighClick.setOnClickListener(null);
    imgFanHighClick = null;
    txtFanAutoClick.setOnClickListener(null);
    txtFanAutoClick = null;
    imgFanAutoClick.setOnClickListener(null);
    imgFanAutoClick = null;
    ibtnMinusFanClick.setOnClickListener(null);
    ibtnMinusFanClick = null;
    ibtnPlusFanClick.setOnClickListener(null);
    ibtnPlusFanClick = null;

    // Called last, so the parent releases the base fragment's bindings after this class has
    // finished with its own fields.
    super.unbind();
  }
}
