/* Stand-in for MathWorks' com.mathworks.instwiz.arch.ArchGuiFactory: makes the ArchGui of this
   platform (see README, stubs/). */
package com.mathworks.instwiz.arch;

public interface ArchGuiFactory {

    ArchGui create();
}
