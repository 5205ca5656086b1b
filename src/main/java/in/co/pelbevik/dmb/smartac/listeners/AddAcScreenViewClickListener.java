/*
 * Callbacks for a three-page flow: next on pages one and two, submit on page three.
 */
package in.co.pelbevik.dmb.smartac.listeners;

public interface AddAcScreenViewClickListener {
    void onNextClickOfFirstPage();

    void onNextClickOfSecondPage();

    void onSubmitClickOfThirdPage();
}
