/*
 * A request for a service's status; the answer does not depend on its contents.
 */
package status;

public final class StatusRequest {
}
