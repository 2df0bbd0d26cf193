/* Stand-in for MathWorks' com.mathworks.instwiz.arch.ArchGuiFactoryImpl: makes the ArchGui of
   this platform (see README, stubs/). */
package com.mathworks.instwiz.arch;

public class ArchGuiFactoryImpl implements ArchGuiFactory {

    public ArchGuiFactoryImpl() {
    }

    @Override
    public ArchGui create() {
        return new ArchGui();
    }
}
