/*
 * Two callbacks for a dialog that offers cancel or retry.
 */
package in.co.pelbevik.dmb.smartac.listeners;

public interface DialogCancelRetryListener {
    void onCancelClicked();

    void onRetryClicked();
}
