/*
 * Static factory that builds the four license list actions and returns them as plain Swing
 * Actions. Each variant ties a model, a license list and a command factory to one operation:
 * refresh, required refresh, deactivate or required deactivate. The update action passed in is run
 * by every returned action after it finishes.
 */
package com.mathworks.vrd.matlab.action;

import com.mathworks.vrd.command.DeactivateCommandFactory;
import com.mathworks.vrd.command.RefreshCommandFactory;
import com.mathworks.vrd.model.VRDModel;
import com.mathworks.vrd.view.LicenseList;

import javax.swing.Action;

/**
 * Holds no state; only its static methods are used.
 */
public class ActionFactory {
    private ActionFactory() {
    } // non-instantiable

    /**
     * Returns an action enabled when the model allows refreshing at least one selected license.
     */
    public static Action createRefreshAction(String name,
                                             VRDModel model,
                                             LicenseList list,
                                             RefreshCommandFactory commandFactory,
                                             Action updateActionAggregator)
    {
        return new RefreshSerialAction(name, model, list, commandFactory,
            updateActionAggregator);
    }

    /**
     * Returns an action enabled only when a selected license has UPDATE_REQUIRED status.
     */
    public static Action createRefreshRequiredAction(String name,
                                                     VRDModel model,
                                                     LicenseList list,
                                                     RefreshCommandFactory commandFactory,
                                                     Action updateActionAggregator)
    {
        return new RefreshRequiredSerialAction(name, model, list, commandFactory,
            updateActionAggregator);
    }

    /**
     * Returns an action enabled when the model allows deactivating at least one selected license.
     */
    public static Action createDeactivateAction(String name,
                                                VRDModel model,
                                                LicenseList list,
                                                DeactivateCommandFactory commandFactory,
                                                Action updateActionAggregator)
    {
        return new DeactivateSerialAction(name, model, list, commandFactory,
            updateActionAggregator);
    }

    /**
     * Returns an action enabled only when a selected license has DEACTIVATE_REQUIRED status.
     */
    public static Action createDeactivateRequiredAction(String name,
                                                        VRDModel model,
                                                        LicenseList list,
                                                        DeactivateCommandFactory commandFactory,
                                                        Action updateActionAggregator)
    {
        return new DeactivateRequiredSerialAction(name, model, list, commandFactory,
            updateActionAggregator);
    }
}
