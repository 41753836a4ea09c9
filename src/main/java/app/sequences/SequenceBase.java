/*
 * Empty abstract layer between SequenceUtils and ContextCompat, adding no members.
 */
package app.sequences;

public abstract class SequenceBase extends androidx.core.content.ContextCompat {
}
