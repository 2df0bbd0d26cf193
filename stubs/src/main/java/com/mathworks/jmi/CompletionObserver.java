/* Stand-in for MathWorks' com.mathworks.jmi.CompletionObserver: told when a MATLAB call has run
   (see README, stubs/). */
package com.mathworks.jmi;

public interface CompletionObserver {

    void completed(int status, Object result);
}
