/*
 * Two callbacks for a dialog answered with yes or no.
 */
package in.co.pelbevik.dmb.smartac.listeners;

public interface DialogYesNoListener {
    void onYesClicked();

    void onNoClicked();
}
