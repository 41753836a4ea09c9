/*
 * Answers a list-encoded message through its reply (the message-handler interface J3.b_2).
 */
package dispatch;

public interface ResultDispatcher extends J3.b_2 {
}
