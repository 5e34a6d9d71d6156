/*
 * Immutable event holding one message string; getInstance returns a new object on each call.
 */
package cn.ixtelix.lrapplication.event;

public class DatikadismissEvent {
    public final String message;

    public static DatikadismissEvent getInstance(String message) {
        return new DatikadismissEvent(message);
    }

    private DatikadismissEvent(String message) {
        this.message = message;
    }
}
