/*
 * Checked exception that can carry a message or a cause, with constructors matching those of
 * Exception.
 */
package zalrevio.justtap.QRGenerator;

public class WriterException extends Exception {

    public WriterException() {
    }

    public WriterException(String message) {
        super(message);
    }

    public WriterException(Throwable cause) {
        super(cause);
    }
}
