/*
 * One match of a regular expression in an input (the matcher stands on it); next() finds the
 * following match, or null.
 */
package matching;

import java.util.regex.Matcher;

public final class RegexMatcher {
    public final Matcher matcher;
    public final CharSequence input;

    public RegexMatcher(Matcher matcher, CharSequence input) {
        this.matcher = matcher;
        this.input = input;
    }

    public String getValue() {
        return matcher.group();
    }

    public RegexMatcher next() {
        int from = matcher.end() + (matcher.end() == matcher.start() ? 1 : 0);
        if (from > input.length()) {
            return null;
        }
        Matcher following = matcher.pattern().matcher(input);
        return following.find(from) ? new RegexMatcher(following, input) : null;
    }
}
