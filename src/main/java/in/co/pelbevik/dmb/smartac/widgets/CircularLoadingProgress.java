package in.co.pelbevik.dmb.smartac.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import in.co.pelbevik.dmb.smartac.R;

/**
 * A non-cancelable spinner dialog, optionally with a message. show and dismiss may be called
 * repeatedly, and do nothing once the owning activity is finishing.
 */
public class CircularLoadingProgress {

    private final Context context;
    private Dialog dialog;

    public CircularLoadingProgress(Context context) {
        this.context = context;
    }

    public void show() {
        showLayout(R.layout.loading_progress_circular, null);
    }

    public void showWithMessage(String message) {
        showLayout(R.layout.loading_progress_circular_with_text, message);
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing() && isUsable()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    private void showLayout(int layout, String message) {
        if (!isUsable()) {
            return;
        }
        dismiss();
        dialog = new Dialog(context, R.style.CircularProgress);
        dialog.setContentView(layout);
        dialog.setCancelable(false);
        if (message != null) {
            ((TextView) dialog.findViewById(R.id.textViewProgressMessage)).setText(message);
        }
        dialog.show();
    }

    private boolean isUsable() {
        return context != null && !(context instanceof Activity && ((Activity) context).isFinishing());
    }
}
