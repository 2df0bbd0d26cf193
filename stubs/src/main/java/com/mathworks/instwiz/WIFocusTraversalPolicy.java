/* Stand-in for MathWorks' com.mathworks.instwiz.WIFocusTraversalPolicy: a wizard panel's tab
   order; components added go in that order, else the layout order is used (see README, stubs/). */
package com.mathworks.instwiz;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.LayoutFocusTraversalPolicy;

public class WIFocusTraversalPolicy extends LayoutFocusTraversalPolicy {

    private final List<Component> fOrder = new ArrayList<>();

    WIFocusTraversalPolicy() {
    }

    public void addComponent(final Component c) {
        fOrder.add(c);
    }

    public void addComponents(final Component[] components) {
        Collections.addAll(fOrder, components);
    }

    @Override
    public Component getComponentAfter(final Container root, final Component c) {
        final Component next = step(c, 1);
        return next != null ? next : super.getComponentAfter(root, c);
    }

    @Override
    public Component getComponentBefore(final Container root, final Component c) {
        final Component previous = step(c, -1);
        return previous != null ? previous : super.getComponentBefore(root, c);
    }

    @Override
    public Component getFirstComponent(final Container root) {
        final Component first = step(null, 1);
        return first != null ? first : super.getFirstComponent(root);
    }

    @Override
    public Component getLastComponent(final Container root) {
        final Component last = step(null, -1);
        return last != null ? last : super.getLastComponent(root);
    }

    @Override
    public Component getDefaultComponent(final Container root) {
        return getFirstComponent(root);
    }

    /* The next acceptable listed component from c in direction dir, wrapping around; null if none. */
    private Component step(final Component c, final int dir) {
        final int n = fOrder.size();
        final int from = fOrder.indexOf(c);
        int i = from >= 0 ? from : (dir > 0 ? -1 : n);
        for (int k = 0; k < n; k++) {
            i = Math.floorMod(i + dir, n);
            if (accept(fOrder.get(i))) {
                return fOrder.get(i);
            }
        }
        return null;
    }
}
