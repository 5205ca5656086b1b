/*
 * Checked exception whose message is always the fixed text "Communication error!!".
 */
package in.co.pelbevik.smartthinglib.exceptions;

public class CommunicationErrorException extends Exception{

    public CommunicationErrorException() {
        super("Communication error!!");
    }
}
