/*
 * Checks form input against length limits read from integer resources and against fixed patterns,
 * and builds random digit strings. Every method is static and independent of the others. Length
 * checks read their bounds from the passed Context on each call, so the limits follow the
 * resources rather than the code.
 */
package in.co.pelbevik.dmb.smartac.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;

import in.co.pelbevik.dmb.smartac.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *  Purpose of this class is to validate the user input fields like email, password etc
 * */

public class ValidationUtils {

    //Regex for password field
    private static final String passwordRegEx = "^(?=.*[0-9])"+ //at least 1 digit
            "(?=.*[@#$%^&+=])" + //at least 1 special character
            ".{8,}$"; //at least 8 character length


    /**
     * Both bounds are inclusive; the last-name and password length checks follow the same pattern.
     */
    public static boolean isValidFirstNameLength(Context context, String firstName){

        return firstName.length() >= context.getResources().getInteger(R.integer.min_length_first_name) &&
                firstName.length() <= context.getResources().getInteger(R.integer.max_length_first_name);
    }

    public static boolean isValidLastNameLength(Context context, String lastName){

        return lastName.length() >= context.getResources().getInteger(R.integer.min_length_last_name) &&
                lastName.length() <= context.getResources().getInteger(R.integer.max_length_last_name);
    }


    /**
     * The whole string must match, e.g. "abcdefg1@" passes (a digit, a special character, nine
     * characters) while "abcdefgh" fails; there is no upper limit here, which
     * isValidPasswordLength covers.
     */
    public static boolean isValidPassword(String password){
        Pattern pattern = Pattern.compile(passwordRegEx);
        Matcher matcher = pattern.matcher(password);
        return matcher.matches();
    }

    public static boolean isValidPasswordLength(Context context, String password){
        return password.length() >= context.getResources().getInteger(R.integer.min_length_password) &&
                password.length() <= context.getResources().getInteger(R.integer.max_length_password);
    }

    public static boolean isValidEmail(String email){
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Checks length only, which must equal the max-length resource exactly; the characters
     * themselves are not checked.
     */
    public static boolean isValidPhoneNo(Context context, String phoneNo){
        return !TextUtils.isEmpty(phoneNo) &&
                phoneNo.length() == context.getResources().getInteger(R.integer.max_length_phone_no);
    }

    public static boolean isValidOtp(Context context, String otp){
        return !TextUtils.isEmpty(otp)&&
                otp.length() == context.getResources().getInteger(R.integer.otp_length);
    }


    /**
     * Math.random stays below 1, so the index is 0 to 9 and never out of range; a length of 0
     * gives an empty string.
     */
    public static String generateRandomNumberString(int length) {
        String validCharacters = "0123456789";
        StringBuilder sb = new StringBuilder(length);
        for (int i=0; i<length; i++) {
            // 0-9 for validCharacters
            int index = (int)(validCharacters.length() * Math.random());
            sb.append(validCharacters.charAt(index));
        }
        return sb.toString();
    }




}
