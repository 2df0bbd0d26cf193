/* Stand-in for MathWorks' com.mathworks.instwiz.arch.ArchGui: the platform-specific part of the
   wizard GUI; the stand-in has no platform variants, so it carries nothing (see README, stubs/). */
package com.mathworks.instwiz.arch;

public final class ArchGui {

    ArchGui() {
    }
}
