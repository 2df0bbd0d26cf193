/* Stand-in for MathWorks' com.mathworks.instutil.JNIException: thrown when the machine's native
   support can't be reached (see README, stubs/). */
package com.mathworks.instutil;

public class JNIException extends Exception {

    public JNIException(final String message) {
        super(message);
    }
}
