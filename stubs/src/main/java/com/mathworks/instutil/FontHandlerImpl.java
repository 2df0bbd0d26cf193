/* Stand-in for MathWorks' com.mathworks.instutil.FontHandlerImpl: the FontHandler the newer
   classes create (see README, stubs/). */
package com.mathworks.instutil;

public class FontHandlerImpl extends FontHandler {
}
