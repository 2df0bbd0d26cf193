/* Stand-in for MathWorks' com.mathworks.instwiz.WIResourceBundle: java.util.ResourceBundles
   chained, the first added answering first (see README, stubs/). */
package com.mathworks.instwiz;

import com.mathworks.instutil.InstUtilResourceBundle;
import com.mathworks.instwiz.arch.ArchGui;

import java.util.ArrayList;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class WIResourceBundle implements InstUtilResourceBundle {

    private final List<ResourceBundle> fBundles = new ArrayList<>();

    /* The wizard and its ArchGui select no variants in the stand-in; either may be null. */
    public WIResourceBundle(final String baseName, final InstWizard app, final ArchGui archGui) {
        addResource(baseName);
    }

    /** Chains the bundle baseName behind the ones already here. */
    public void addResource(final String baseName) {
        fBundles.add(ResourceBundle.getBundle(baseName));
    }

    /** The text of key from the first bundle that has it; MissingResourceException if none has. */
    @Override
    public String getString(final String key) {
        for (final ResourceBundle bundle : fBundles) {
            if (bundle.containsKey(key)) {
                return bundle.getString(key);
            }
        }
        throw new MissingResourceException("No resource for key " + key, getClass().getName(), key);
    }
}
