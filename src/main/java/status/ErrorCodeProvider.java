/*
 * Gives the status code that answers a status request.
 */
package status;

public interface ErrorCodeProvider {
    Object errorCode(StatusRequest request);
}
