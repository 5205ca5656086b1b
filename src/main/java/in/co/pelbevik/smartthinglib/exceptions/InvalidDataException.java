/*
 * Checked exception whose message is always the fixed text "Invalid data!".
 */
package in.co.pelbevik.smartthinglib.exceptions;

public class InvalidDataException extends Exception {
    public InvalidDataException() {
        super("Invalid data!");
    }
}
