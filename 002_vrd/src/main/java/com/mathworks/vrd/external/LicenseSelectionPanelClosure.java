/*
 * Declares a package-private class with no fields, methods or constructors.
 */
package com.mathworks.vrd.external;

class LicenseSelectionPanelClosure
{
}
