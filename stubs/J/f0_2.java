/*
 * Stand-in for an R8-renamed library class under its short name: C is its shared default
 * instance.
 */
package J;

public final class f0_2 {
    public static final f0_2 C = new f0_2();
}
