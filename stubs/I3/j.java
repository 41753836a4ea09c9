/*
 * Stand-in for the result object Flutter hands a method-call handler, under its short name.
 */
package I3;

public interface j extends J3.q_2 {
}
