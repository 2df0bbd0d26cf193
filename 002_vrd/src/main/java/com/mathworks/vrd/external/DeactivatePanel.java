/*
 * Base class for the deactivation wizard pages. It passes the app, resource key and layout to
 * WIPanel, and also accepts a ComponentName through its toString. It adds the two
 * deactivate-confirm button text keys to the collection of bottom-button keys inherited from
 * WIPanel.
 */
package com.mathworks.vrd.external;

import com.mathworks.instwiz.InstWizard;
import com.mathworks.instwiz.WIPanel;
import com.mathworks.instwiz.resources.ComponentName;

import java.awt.LayoutManager;
import java.util.Collection;

abstract class DeactivatePanel extends WIPanel
{
    protected DeactivatePanel(InstWizard app, String resourceKey, LayoutManager layout)
    {
        super(app, resourceKey, layout);
    }

    protected DeactivatePanel(InstWizard app, ComponentName name, LayoutManager layout)
    {
        super(app, name.toString(), layout);
    }

    @Override
    protected Collection<String> getBottomButtonTextResourceKeys()
    {
        Collection<String> texts = super.getBottomButtonTextResourceKeys();
        texts.add("deactivate.confirm.confirm");
        texts.add("deactivate.confirm.cancel");
        return texts;
    }
}
