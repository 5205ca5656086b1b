package in.co.pelbevik.dmb.smartac.utils;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ValidationUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void passwordEmailAndCodeRules() {
        assertTrue(ValidationUtils.isValidPassword("1234567@"));
        assertFalse(ValidationUtils.isValidPassword("abcdefgh1"));
        assertFalse(ValidationUtils.isValidPassword("ab1@"));
        assertTrue(ValidationUtils.isValidPasswordLength(context, "12345678"));
        assertFalse(ValidationUtils.isValidPasswordLength(context, "1234567"));
        assertFalse(ValidationUtils.isValidPasswordLength(context, "123456789012345678901"));

        assertTrue(ValidationUtils.isValidEmail("user@example.com"));
        assertFalse(ValidationUtils.isValidEmail("user@"));
        assertFalse(ValidationUtils.isValidEmail(""));

        assertTrue(ValidationUtils.isValidOtp(context, "038212"));
        assertFalse(ValidationUtils.isValidOtp(context, "03821"));
        assertFalse(ValidationUtils.isValidOtp(context, ""));
    }
}
