/*
 * Checked exception with only the implicit no-argument constructor, so its message is null.
 */
package in.co.pelbevik.smartthinglib.exceptions;

public class UserNotFoundException extends Exception {
}
