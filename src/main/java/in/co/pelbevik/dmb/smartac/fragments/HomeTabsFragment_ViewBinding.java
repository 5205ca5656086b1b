/*
 * Connects HomeTabsFragment's add button and AC list to their views in the layout, and sends
 * clicks on the add button to addAcCenterClick. unbind() clears both fields and removes the click
 * listener; a second call throws.
 */
package in.co.pelbevik.dmb.smartac.fragments;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import in.co.pelbevik.dmb.smartac.R;

public class HomeTabsFragment_ViewBinding implements Unbinder {
  private HomeTabsFragment target;

  /**
   * The button view is kept here so that unbind() can remove its click listener.
   */
  private View flAddAcBottomView;

  public HomeTabsFragment_ViewBinding(HomeTabsFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.fl_add_ac_bottom, "field 'flAddAcBottom' and method 'addAcCenterClick'");
    target.flAddAcBottom = Utils.castView(view, R.id.fl_add_ac_bottom, "field 'flAddAcBottom'", FrameLayout.class);
    flAddAcBottomView = view;
    // The debouncing listener drops clicks that come in quick succession, which keeps a double tap
    // from starting the add flow twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addAcCenterClick();
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.homeaclist_recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    HomeTabsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flAddAcBottom = null;
    target.recyclerView = null;

    // Removing the listener stops any later click from calling a fragment whose views have been
    // cleared.
    flAddAcBottomView.setOnClickListener(null);
    flAddAcBottomView = null;
  }
}
