/* Stand-in for MathWorks' com.mathworks.mlwebservices.mwaws.MWAMachineAttribute: one named machine
   attribute (a host id) sent to the licensing web service (see README, stubs/). */
package com.mathworks.mlwebservices.mwaws;

public class MWAMachineAttribute {

    private final String fValue;

    public MWAMachineAttribute(final String name, final String value) {
        fValue = value;
    }

    public String getValue() {
        return fValue;
    }
}
