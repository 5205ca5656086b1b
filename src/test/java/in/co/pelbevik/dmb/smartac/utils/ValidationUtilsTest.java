/*
 * Pins the input rules of ValidationUtils by example: password content and length, email shape and
 * the one-time code. The checks that take a context run against Robolectric's plain Application.
 */
package in.co.pelbevik.dmb.smartac.utils;

import android.app.Application;
import android.content.Context;

import in.co.pelbevik.dmb.smartac.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ValidationUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void passwordEmailAndCodeRules() {
        // Eight characters with a digit and an @ pass, and letters with a digit but no special
        // character fail. "ab1@" fails too, although it has both, so the content check also turns
        // down short input.
        assertTrue(ValidationUtils.isValidPassword("1234567@"));
        assertFalse(ValidationUtils.isValidPassword("abcdefgh1"));
        assertFalse(ValidationUtils.isValidPassword("ab1@"));
        // the message of a refused password names what the check takes, and nothing more
        assertEquals("The password must have a number and one of the special characters @#$%^&+=.",
                context.getString(R.string.message_passwords_should_have_number_special_chars));
        // The length bounds by example: 8 characters pass while 7 and 21 fail, so 8 is the least
        // length and the most lies between 8 and 20.
        assertTrue(ValidationUtils.isValidPasswordLength(context, "12345678"));
        assertFalse(ValidationUtils.isValidPasswordLength(context, "1234567"));
        assertFalse(ValidationUtils.isValidPasswordLength(context, "123456789012345678901"));

        assertTrue(ValidationUtils.isValidEmail("user@example.com"));
        assertFalse(ValidationUtils.isValidEmail("user@"));
        assertFalse(ValidationUtils.isValidEmail(""));

        // Six digits pass with the leading zero kept as text. Five digits fail, and so does empty
        // input.
        assertTrue(ValidationUtils.isValidOtp(context, "038212"));
        assertFalse(ValidationUtils.isValidOtp(context, "03821"));
        assertFalse(ValidationUtils.isValidOtp(context, ""));
    }
}
