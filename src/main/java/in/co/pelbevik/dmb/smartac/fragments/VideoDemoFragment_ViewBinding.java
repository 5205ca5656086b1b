package in.co.pelbevik.dmb.smartac.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import in.co.pelbevik.dmb.smartac.R;

/**
 * ButterKnife view binding for [VideoDemoFragment].
 * <p>
 * Created by 'ButterKnife.bind(this, rootView);' in 'onCreateView()' of [VideoDemoFragment].
 * <p>
 * If a required view such as 'recycler_view' is missing from the layout, binding fails.
 */
public class VideoDemoFragment_ViewBinding implements Unbinder {
    private VideoDemoFragment target;

    public VideoDemoFragment_ViewBinding(VideoDemoFragment target, View source) {
        this.target = target;

        // This throws if the view is missing from the layout or has another type. The quoted field
        // name appears in the error.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.txtNoData = Utils.findRequiredViewAsType(source, R.id.txt_no_data, "field 'txtNoData'", TextView.class);
    }

    @Override
    public void unbind() {
        VideoDemoFragment target = this.target;
        // Unbinding twice throws, so each bind must be matched by exactly one unbind.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.recyclerView = null;
        target.txtNoData = null;
    }
}
