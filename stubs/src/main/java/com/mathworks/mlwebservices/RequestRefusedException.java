/* Part of the stand-in for MathWorks' com.mathworks.mlwebservices: the licensing service's
   refusal of a request (see README, stubs/). */
package com.mathworks.mlwebservices;

public class RequestRefusedException extends Exception {

    private static final long serialVersionUID = 1L;

    public RequestRefusedException(final String msg) {
        super(msg);
    }
}
