/*
 * Stand-in for a message channel's handler under its short name: d(message, reply) answers one
 * message.
 */
package J3;

public interface b_2 {
    void d(Object message, C.v_2 reply);
}
