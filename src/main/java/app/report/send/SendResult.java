/*
 * Outcome of one post: a success flag and a message.
 */
package app.report.send;

public final class SendResult {
    public boolean success = false;
    public String message = "";
}
