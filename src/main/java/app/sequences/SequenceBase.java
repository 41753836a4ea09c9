/*
 * Empty abstract layer between SequenceUtils and E4.b_2, adding no members.
 */
package app.sequences;

public abstract class SequenceBase extends E4.b_2 {
}
