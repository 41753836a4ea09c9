/*
 * Empty abstract base of SequenceUtils, adding no members.
 */
package app.sequences;

public abstract class SequenceBase {
}
