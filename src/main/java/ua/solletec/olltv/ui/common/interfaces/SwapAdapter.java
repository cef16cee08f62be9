package ua.solletec.olltv.ui.common.interfaces;

import java.util.List;

/**
 * An adapter whose whole data list can be replaced at once.
 */
public interface SwapAdapter {
    void swapData(List data);
}
