/* Stand-in for redmadrobot input-mask (not served by the registry): a text with the caret position in it. */
package com.redmadrobot.inputmask.model;

public class CaretString {
    private final String string;
    private final int caretPosition;

    public CaretString(String string, int caretPosition) {
        this.string = string;
        this.caretPosition = caretPosition;
    }

    public String getString() {
        return string;
    }

    public int getCaretPosition() {
        return caretPosition;
    }
}
