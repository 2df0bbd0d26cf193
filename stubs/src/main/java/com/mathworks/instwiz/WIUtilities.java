/* Stand-in for MathWorks' com.mathworks.instwiz.WIUtilities: expands environment variables in
   command-line arguments (see README, stubs/). */
package com.mathworks.instwiz;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class WIUtilities {

    private static final Pattern VAR = Pattern.compile("\\$\\{(\\w+)\\}|\\$(\\w+)|%(\\w+)%");

    private WIUtilities() {
    }

    /** Replaces $VAR, ${VAR} and %VAR% by the variable's value; unknown variables stay. */
    public static String replaceEnvVarsWithValues(final String text) {
        final Matcher m = VAR.matcher(text);
        final StringBuilder out = new StringBuilder();
        while (m.find()) {
            String name = m.group(1);
            if (name == null) {
                name = m.group(2) != null ? m.group(2) : m.group(3);
            }
            final String value = System.getenv(name);
            m.appendReplacement(out, Matcher.quoteReplacement(value != null ? value : m.group()));
        }
        m.appendTail(out);
        return out.toString();
    }
}
