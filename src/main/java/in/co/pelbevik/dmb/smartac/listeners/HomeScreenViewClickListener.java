/*
 * Three navigation callbacks; only the terms one takes a string argument.
 */
package in.co.pelbevik.dmb.smartac.listeners;

public interface HomeScreenViewClickListener {
    void gotoTermsScreen(String type);

    void gotoServicesScreen();

    void gotoLoginScreen();
}
