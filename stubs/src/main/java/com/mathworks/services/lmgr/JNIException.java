/* Stand-in for MathWorks' com.mathworks.services.lmgr.JNIException: thrown when MATLAB's license
   manager finds no license (see README, stubs/). */
package com.mathworks.services.lmgr;

public class JNIException extends Exception {

    public JNIException(final String message) {
        super(message);
    }
}
