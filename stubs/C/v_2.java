/*
 * Stand-in for a message channel's reply under its short name: h(reply) sends the answer back.
 */
package C;

public interface v_2 {
    void h(Object reply);
}
