/*
 * A lazily walked sequence of elements.
 */
package app.sequences;

import java.util.Iterator;

public interface ElementSequence {
    Iterator iterator();
}
