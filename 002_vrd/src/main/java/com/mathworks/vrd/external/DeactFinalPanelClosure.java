/*
 * Declares an empty package-private class with no members.
 */
package com.mathworks.vrd.external;

class DeactFinalPanelClosure {}
