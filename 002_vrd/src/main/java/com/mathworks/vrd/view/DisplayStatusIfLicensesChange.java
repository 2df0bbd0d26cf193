package com.mathworks.vrd.view;

import com.mathworks.vrd.license.License;
import com.mathworks.vrd.view.config.LicenseUIConfig;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

/**
 * Special handler for observing changes in licenses and for detecting when modal windows have been exited.
 * <p/>
 * This class implements {@link Observer} in order to observe changes in any license. It also implements 
 * {@link ActionListener} so it can be notified when a dialog has been exited.
 * <p/>
 * Upon leaving a dialog the license list is given the focus. If any license has changed, the status
 * column is shown and the columns are sized to fit their content.
 */
public
class DisplayStatusIfLicensesChange implements ActionListener, Observer
{
    public DisplayStatusIfLicensesChange(LicenseList list, LicenseUIConfig config)
    {
        _list = list;
        _config = config;
    }

    /**
     * Only License notifications set the flag, and the flag is never cleared. After the first
     * change, every later dialog exit therefore resizes the columns.
     */
    public void update(Observable o, Object arg)
    {
        if (o instanceof License)
        {
            _eventObserved = true;
        }
    }

    public void actionPerformed(ActionEvent ae)
    {
        if (_eventObserved)
        {
            // The status column is turned on once. The list then rebuilds its columns before
            // autoSize, so the new column is measured too.
            if (!_config.isLicenseStatusVisible()) {
                _config.setLicenseStatusVisible(true);
                _list.formatChanged();
            }
            _list.autoSize();
        }
        _list.setFocus();
    }

    private final LicenseList _list;
    private final LicenseUIConfig _config;
    private boolean _eventObserved = false;
}
