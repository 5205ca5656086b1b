/*
 * Wires the views of one home-screen air conditioner row to the fields of
 * MyHomeACAdapter.ViewHolder and sends clicks on the card and on the AC icon to the holder's
 * itemClick. The constructor runs on the UI thread when the holder is built and looks up each view
 * by id inside the row. unbind later nulls every assigned field and detaches both click listeners.
 * The two click views are kept in their own fields so that unbind can reach them again.
 */
package in.co.pelbevik.dmb.smartac.adapters;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import in.co.pelbevik.dmb.smartac.R;

public class MyHomeACAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being filled. unbind sets it to null, and that null is how a second unbind call is
   * detected.
   */
  private MyHomeACAdapter.ViewHolder target;

  private View cardView;

  private View imgAcIcon;

  @UiThread
  public MyHomeACAdapter$ViewHolder_ViewBinding(final MyHomeACAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws at bind time if the id is missing from the row layout or the view has
    // another type. The quoted text names the field in that error.
    target.txtACName = Utils.findRequiredViewAsType(source, R.id.txt_ac_name, "field 'txtACName'", TextView.class);
    target.txtAcNotReachable = Utils.findRequiredViewAsType(source, R.id.txt_ac_not_reachable, "field 'txtAcNotReachable'", TextView.class);
    target.homeAcStatus = Utils.findRequiredViewAsType(source, R.id.home_ac_status, "field 'homeAcStatus'", LinearLayout.class);
    target.txtAcBottomTemperature = Utils.findRequiredViewAsType(source, R.id.txt_ac_bottom_temperature, "field 'txtAcBottomTemperature'", TextView.class);
    target.imgWind = Utils.findRequiredViewAsType(source, R.id.img_wind, "field 'imgWind'", ImageView.class);
    target.imgFan = Utils.findRequiredViewAsType(source, R.id.img_fan, "field 'imgFan'", ImageView.class);
    target.ibtnShutDownAc = Utils.findRequiredViewAsType(source, R.id.ibtn_shut_down_ac, "field 'ibtnShutDownAc'", ImageButton.class);
    view = Utils.findRequiredView(source, R.id.card_view, "method 'itemClick'");
    cardView = view;
    // Both click targets call the same itemClick, so the card and the icon behave alike. The
    // adapter's own two-second guard applies on top of this listener's debouncing.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.itemClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_ac_icon, "method 'itemClick'");
    imgAcIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.itemClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyHomeACAdapter.ViewHolder target = this.target;
    // A second unbind fails here instead of working on fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtACName = null;
    target.txtAcNotReachable = null;
    target.homeAcStatus = null;
    target.txtAcBottomTemperature = null;
    target.imgWind = null;
    target.imgFan = null;
    target.ibtnShutDownAc = null;

    cardView.setOnClickListener(null);
    cardView = null;
    imgAcIcon.setOnClickListener(null);
    imgAcIcon = null;
  }
}
