package app.calibration;

import callbacks.BaseCallbacks;

/**
 * What the compass settings state asks of its screen: check each settings switch, and show or
 * hide the advanced panels.
 */
public interface ControlCallbacks extends BaseCallbacks
{
    void setShowOrientation(final boolean enabled);
    
    void setShowMagnetic(final boolean enabled);
    
    void setSimpleMode(final boolean enabled);
    
    void hideAdvanced();
    
    void setKeepScreenOn(final boolean enabled);
    
    void setShowAccuracy(final boolean enabled);
    
    void showAdvanced();
    
    void setEnergySavingMode(final boolean enabled);
    
    void setShowAcceleration(final boolean enabled);
}
