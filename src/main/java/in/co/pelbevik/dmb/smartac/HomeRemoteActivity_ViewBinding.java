/*
 * Wires fifteen view fields and seventeen click listeners onto a HomeRemoteActivity when it is
 * constructed, and undoes both in unbind. Each tab has a background image, a label and an image
 * button, and all three call the same activity method, so five handlers serve fifteen views. The
 * menu and back buttons get handlers but no field on the activity. Every view that gets a listener
 * is also kept in a field here, because unbind needs it to detach that listener. Construction runs
 * the base binding first and unbind runs it last, so the base's views exist before this class's
 * and outlive them.
 */
package in.co.pelbevik.dmb.smartac;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds the remote screen's bottom tabs (background, icon and label each run the same handler),
 * the toolbar menu and back, after the base binding has set up the toolbar.
 */
public class HomeRemoteActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * The activity being bound. Unbind sets it to null, which is also how a second unbind call is
   * detected.
   */
  private HomeRemoteActivity target;

  /**
   * This field and the sixteen like it below each keep one clicked view so unbind can remove its
   * listener. The activity's fields alone could not do this, since the menu and back views have no
   * field there.
   */
  private View view7f0a016f;

  private View view7f0a0165;

  private View view7f0a0155;

  private View view7f0a0170;

  private View view7f0a016b;

  private View view7f0a0307;

  private View view7f0a02ef;

  private View view7f0a02d0;

  private View view7f0a030a;

  private View view7f0a02f0;

  private View view7f0a013d;

  private View view7f0a0134;

  private View view7f0a012f;

  private View view7f0a013f;

  private View view7f0a0135;

  private View view7f0a013e;

  private View view7f0a012a;

  /**
   * Binds against the activity's window decor view, so every id must be found somewhere in the
   * whole window.
   */
  public HomeRemoteActivity_ViewBinding(HomeRemoteActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each view is looked up in source, cast to the field's type, stored on the activity and given a
   * debouncing listener. That listener ignores a further click that arrives too soon after the
   * last one.
   */
  public HomeRemoteActivity_ViewBinding(final HomeRemoteActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Fails with an exception carrying this description if the layout has no such id. castView
    // fails the same way if the view is not an ImageView, so a layout change shows up here when
    // the screen starts.
    view = Utils.findRequiredView(source, R.id.img_temperature_bg, "field 'imgTemperatureBg' and method 'onTemperatureClick'");
    target.imgTemperatureBg = Utils.castView(view, R.id.img_temperature_bg, "field 'imgTemperatureBg'", ImageView.class);
    view7f0a016f = view;
    // The anonymous listener captures the final target, so each view holds a reference to the
    // activity until unbind clears the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTemperatureClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_mode_bg, "field 'imgModeBg' and method 'modeClick'");
    target.imgModeBg = Utils.castView(view, R.id.img_mode_bg, "field 'imgModeBg'", ImageView.class);
    view7f0a0165 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.modeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_fan_bg, "field 'imgFanBg' and method 'fanClick'");
    target.imgFanBg = Utils.castView(view, R.id.img_fan_bg, "field 'imgFanBg'", ImageView.class);
    view7f0a0155 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fanClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_timer_bg, "field 'imgTimerBg' and method 'timerClick'");
    target.imgTimerBg = Utils.castView(view, R.id.img_timer_bg, "field 'imgTimerBg'", ImageView.class);
    view7f0a0170 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.timerClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_more_bg, "field 'imgMoreBg' and method 'moreClick'");
    target.imgMoreBg = Utils.castView(view, R.id.img_more_bg, "field 'imgMoreBg'", ImageView.class);
    view7f0a016b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.moreClick();
      }
    });
    // The labels start the second set of five and call the same handlers as the backgrounds, in
    // the same tab order: temperature, mode, fan, timer, more.
    view = Utils.findRequiredView(source, R.id.txt_temperature_label, "field 'txtTemperatureLabel' and method 'onTemperatureClick'");
    target.txtTemperatureLabel = Utils.castView(view, R.id.txt_temperature_label, "field 'txtTemperatureLabel'", TextView.class);
    view7f0a0307 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTemperatureClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_mode_label, "field 'txtModeLabel' and method 'modeClick'");
    target.txtModeLabel = Utils.castView(view, R.id.txt_mode_label, "field 'txtModeLabel'", TextView.class);
    view7f0a02ef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.modeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_fan_label, "field 'txtFanLabel' and method 'fanClick'");
    target.txtFanLabel = Utils.castView(view, R.id.txt_fan_label, "field 'txtFanLabel'", TextView.class);
    view7f0a02d0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fanClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_timer_label, "field 'txtTimerLabel' and method 'timerClick'");
    target.txtTimerLabel = Utils.castView(view, R.id.txt_timer_label, "field 'txtTimerLabel'", TextView.class);
    view7f0a030a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.timerClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_more_label, "field 'txtMoreLabel' and method 'moreClick'");
    target.txtMoreLabel = Utils.castView(view, R.id.txt_more_label, "field 'txtMoreLabel'", TextView.class);
    view7f0a02f0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.moreClick();
      }
    });
    // Image buttons form the third set, so the activity cannot tell a tap on a tab's background,
    // label or button apart.
    view = Utils.findRequiredView(source, R.id.ibtn_temperature, "field 'iBtnTemperature' and method 'onTemperatureClick'");
    target.iBtnTemperature = Utils.castView(view, R.id.ibtn_temperature, "field 'iBtnTemperature'", ImageButton.class);
    view7f0a013d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTemperatureClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ibtn_mode, "field 'iBtnMode' and method 'modeClick'");
    target.iBtnMode = Utils.castView(view, R.id.ibtn_mode, "field 'iBtnMode'", ImageButton.class);
    view7f0a0134 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.modeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ibtn_fan, "field 'iBtnFan' and method 'fanClick'");
    target.iBtnFan = Utils.castView(view, R.id.ibtn_fan, "field 'iBtnFan'", ImageButton.class);
    view7f0a012f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fanClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ibtn_timer, "field 'iBtnTimer' and method 'timerClick'");
    target.iBtnTimer = Utils.castView(view, R.id.ibtn_timer, "field 'iBtnTimer'", ImageButton.class);
    view7f0a013f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.timerClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ibtn_more, "field 'iBtnMore' and method 'moreClick'");
    target.iBtnMore = Utils.castView(view, R.id.ibtn_more, "field 'iBtnMore'", ImageButton.class);
    view7f0a0135 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.moreClick();
      }
    });
    // Only a method is bound here. Nothing is stored on the activity, and the view is kept only in
    // view7f0a013e for unbind.
    view = Utils.findRequiredView(source, R.id.ibtn_three_dots_menu, "method 'onToolbarMenuThreeDotsClick'");
    view7f0a013e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onToolbarMenuThreeDotsClick();
      }
    });
    // Back is bound the same way as the menu, with no field on the activity.
    view = Utils.findRequiredView(source, R.id.ibtn_back, "method 'backClick'");
    view7f0a012a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backClick();
      }
    });
  }

  /**
   * Reverses the constructor: clear the activity's fields, detach each listener, then let the base
   * unbind.
   */
  @Override
  public void unbind() {
    HomeRemoteActivity target = this.target;
    // A second call finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields lets the activity outlive its views without holding them. Any activity
    // code that reads these fields after unbind sees null.
    target.imgTemperatureBg = null;
    target.imgModeBg = null;
    target.imgFanBg = null;
    target.imgTimerBg = null;
    target.imgMoreBg = null;
    target.txtTemperatureLabel = null;
    target.txtModeLabel = null;
    target.txtFanLabel = null;
    target.txtTimerLabel = null;
    target.txtMoreLabel = null;
    target.iBtnTemperature = null;
    target.iBtnMode = null;
    target.iBtnFan = null;
    target.iBtnTimer = null;
    target.iBtnMore = null;

    // Removing each listener drops the view's hold on the activity through the captured target.
    // The field is then nulled so this binding holds no views either.
    view7f0a016f.setOnClickListener(null);
    view7f0a016f = null;
    view7f0a0165.setOnClickListener(null);
    view7f0a0165 = null;
    view7f0a0155.setOnClickListener(null);
    view7f0a0155 = null;
    view7f0a0170.setOnClickListener(null);
    view7f0a0170 = null;
    view7f0a016b.setOnClickListener(null);
    view7f0a016b = null;
    view7f0a0307.setOnClickListener(null);
    view7f0a0307 = null;
    view7f0a02ef.setOnClickListener(null);
    view7f0a02ef = null;
    view7f0a02d0.setOnClickListener(null);
    view7f0a02d0 = null;
    view7f0a030a.setOnClickListener(null);
    view7f0a030a = null;
    view7f0a02f0.setOnClickListener(null);
    view7f0a02f0 = null;
    view7f0a013d.setOnClickListener(null);
    view7f0a013d = null;
    view7f0a0134.setOnClickListener(null);
    view7f0a0134 = null;
    view7f0a012f.setOnClickListener(null);
    view7f0a012f = null;
    view7f0a013f.setOnClickListener(null);
    view7f0a013f = null;
    view7f0a0135.setOnClickListener(null);
    view7f0a0135 = null;
    view7f0a013e.setOnClickListener(null);
    view7f0a013e = null;
    view7f0a012a.setOnClickListener(null);
    view7f0a012a = null;

    // The base unbind comes last, mirroring the constructor, where the base binding ran first.
    super.unbind();
  }
}
