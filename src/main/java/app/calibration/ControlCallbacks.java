package app.calibration;

import callbacks.BaseCallbacks;

/**
 * Commands a calibration control sends to whatever is listening, all as plain setters or actions.
 */
public interface ControlCallbacks extends BaseCallbacks
{
    void setLevelLocked(final boolean p0);
    
    void setDrawingEnabled(final boolean p0);
    
    void setOverlayVisible(final boolean p0);
    
    void reset();
    
    void setTiltMode(final boolean p0);
    
    void setAutoCalibrate(final boolean p0);
    
    void refresh();
    
    void setGridVisible(final boolean p0);
    
    void setInverted(final boolean p0);
}
