package ua.solletec.olltv.ui.common.adapters;

/**
 * An adapter whose whole content is replaced by one piece of data.
 */
public interface SwapDataAdapter<T> {

    void swapData(T data);
}
