/* Stand-in for MathWorks' com.mathworks.mlwebservices.mwaws.MWAMachineAttribute: one named machine
   attribute (a host id) sent to the licensing web service (see README, stubs/). */
package com.mathworks.mlwebservices.mwaws;

public class MWAMachineAttribute {

    private final String fName;
    private final String fValue;

    public MWAMachineAttribute(final String name, final String value) {
        fName = name;
        fValue = value;
    }

    public String getValue() {
        return fValue;
    }

    @Override
    public String toString() {
        return fName + "=" + fValue;
    }
}
