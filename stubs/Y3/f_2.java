/*
 * Stand-in for an R8-renamed library class that MultiplexHandler's kind-9 constructor takes; no
 * member is used.
 */
package Y3;

public class f_2 {
}
