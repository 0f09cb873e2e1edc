/*
 * Holds an HTTP status code and message; HttpTask uses code -1 for exceptions.
 */
package app.util;

public class HttpResult {
    public final int statusCode;
    public final String statusMessage;

    public HttpResult(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }
}
