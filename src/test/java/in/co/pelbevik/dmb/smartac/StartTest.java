/*
 * Checks under Robolectric that two launches in a row open different screens: the walkthrough on
 * the first, then login while signed out.
 */
package in.co.pelbevik.dmb.smartac;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstRunShowsTheWalkthroughAndASignedOutSecondRunTheLogin() throws Exception {
        assertEquals("AppWalkThroughActivity", AppStart.describe(AppStart.launch()));
        assertEquals("LoginActivity / LoginFragment", AppStart.describe(AppStart.launch()));
    }
}
