/* Stand-in for MathWorks' com.mathworks.mlwebservices.WSSwingWorker: a Runnable whose run() does
   the work and then calls finished(), which the subclass re-posts to the Swing event thread
   (see README, stubs/). */
package com.mathworks.mlwebservices;

public abstract class WSSwingWorker implements Runnable {
}
