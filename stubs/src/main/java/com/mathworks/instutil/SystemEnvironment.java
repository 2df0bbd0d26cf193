/* Stand-in for MathWorks' com.mathworks.instutil.SystemEnvironment: reads the process environment
   (see README, stubs/). */
package com.mathworks.instutil;

public class SystemEnvironment {

    /** The value of an environment variable, "" when it is not set. */
    public String getVariable(final String name) {
        final String value = System.getenv(name);
        return value == null ? "" : value;
    }
}
