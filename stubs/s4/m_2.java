/*
 * Stand-in for the split step of kotlin.text under its short name: next(input, from) is the index
 * of the first delimiter at or after from, or -1.
 */
package s4;

import kotlin.Function;

public final class m_2 implements Function {
    public final char[] delimiters;

    public m_2(char... delimiters) {
        this.delimiters = delimiters;
    }

    public int next(CharSequence input, int from) {
        for (int i = from; i < input.length(); i++) {
            for (char d : delimiters) {
                if (input.charAt(i) == d) {
                    return i;
                }
            }
        }
        return -1;
    }
}
