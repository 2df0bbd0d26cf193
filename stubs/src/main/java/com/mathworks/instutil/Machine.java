/* Stand-in for MathWorks' com.mathworks.instutil.Machine: a computer and its host ids
   (see README, stubs/). */
package com.mathworks.instutil;

import com.mathworks.mlwebservices.mwaws.MWAMachineAttribute;

public interface Machine {

    /** This machine's host ids, one attribute each. */
    MWAMachineAttribute[] getMachineAttributes();
}
