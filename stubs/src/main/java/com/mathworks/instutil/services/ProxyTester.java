/* Stand-in for MathWorks' com.mathworks.instutil.services.ProxyTester: run() tests the proxy
   settings, isSuccess() tells the outcome (see README, stubs/). */
package com.mathworks.instutil.services;

public interface ProxyTester extends Runnable {

    boolean isSuccess();
}
