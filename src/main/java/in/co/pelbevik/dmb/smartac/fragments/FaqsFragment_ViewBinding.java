/*
 * Looks up the FAQ fragment's list and empty-state text in its inflated layout and assigns them to
 * the fragment's fields; unbind() clears both fields and may be called only once.
 */
package in.co.pelbevik.dmb.smartac.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import in.co.pelbevik.dmb.smartac.R;

public class FaqsFragment_ViewBinding implements Unbinder {
  private FaqsFragment target;

  public FaqsFragment_ViewBinding(FaqsFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.txtNoData = Utils.findRequiredViewAsType(source, R.id.txt_no_data, "field 'txtNoData'", TextView.class);
  }

  @Override
  public void unbind() {
    FaqsFragment target = this.target;
    // A null target means unbind() already ran, so repeated teardown fails loudly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.txtNoData = null;
  }
}
