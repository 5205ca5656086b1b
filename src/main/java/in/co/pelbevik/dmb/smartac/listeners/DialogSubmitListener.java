/*
 * One callback that receives the text a dialog submits.
 */
package in.co.pelbevik.dmb.smartac.listeners;

public interface DialogSubmitListener {
    void onSubmitClicked(String text);
}
