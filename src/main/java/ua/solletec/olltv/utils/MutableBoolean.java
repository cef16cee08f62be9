package ua.solletec.olltv.utils;

/**
 * A boolean that can be changed where it is passed, so a method can hand a result back through
 * its argument.
 */
public class MutableBoolean {

    private boolean mValue;

    public MutableBoolean() {
    }

    public MutableBoolean(boolean value) {
        mValue = value;
    }

    public void setValue(boolean value) {
        mValue = value;
    }

    public boolean booleanValue() {
        return mValue;
    }

    @Override
    public String toString() {
        return String.valueOf(mValue);
    }
}
