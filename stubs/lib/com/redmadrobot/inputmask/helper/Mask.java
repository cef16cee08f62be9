/*
 * Stand-in for redmadrobot input-mask (not served by the registry): applies a mask to a text.
 * Inside [] : 0 digit, 9 optional digit, A letter, a optional letter, _ letter or digit,
 * - optional letter or digit. Other characters are literals put in the formatted text; those in {}
 * also go into the extracted value. A backslash makes the next character a literal. Characters
 * that fit no place are dropped.
 */
package com.redmadrobot.inputmask.helper;

import com.redmadrobot.inputmask.model.CaretString;

import java.util.ArrayList;
import java.util.List;

public class Mask {
    private static final String SLOTS = "09Aa_-";

    private final List<Character> symbols = new ArrayList<>();
    private final List<Boolean> isSlot = new ArrayList<>();
    private final List<Boolean> extracted = new ArrayList<>();

    public Mask(String format) {
        boolean inSquare = false;
        boolean inCurly = false;
        for (int i = 0; i < format.length(); i++) {
            char c = format.charAt(i);
            if (c == '\\' && i + 1 < format.length()) {
                add(format.charAt(++i), false, inCurly);
            } else if (c == '[' || c == ']') {
                inSquare = c == '[';
            } else if (c == '{' || c == '}') {
                inCurly = c == '{';
            } else {
                boolean slot = inSquare && SLOTS.indexOf(c) >= 0;
                add(c, slot, slot || inCurly);
            }
        }
    }

    private void add(char symbol, boolean slot, boolean inValue) {
        symbols.add(symbol);
        isSlot.add(slot);
        extracted.add(inValue);
    }

    /**
     * With autocomplete, literals that follow the last typed character are added too, when the
     * caret is at the end of the text.
     */
    public Result apply(CaretString text, boolean autocomplete) {
        String input = text.getString();
        int caret = text.getCaretPosition();
        StringBuilder formatted = new StringBuilder();
        StringBuilder value = new StringBuilder();
        int in = 0;
        int newCaret = -1;
        int e = 0;
        for (; e < symbols.size(); e++) {
            if (newCaret < 0 && caret < input.length() && in >= caret) newCaret = formatted.length();
            char symbol = symbols.get(e);
            if (!isSlot.get(e)) {
                if (in < input.length()) {
                    if (input.charAt(in) == symbol) in++;
                } else if (!autocomplete || caret < input.length()) {
                    break;
                }
                formatted.append(symbol);
                if (extracted.get(e)) value.append(symbol);
                continue;
            }
            boolean optional = isOptional(symbol);
            while (!optional && in < input.length() && !fits(symbol, input.charAt(in))) in++;
            if (in >= input.length()) break;
            char c = input.charAt(in);
            if (fits(symbol, c)) {
                formatted.append(c);
                value.append(c);
                in++;
            }
        }
        boolean complete = true;
        for (int rest = e; rest < symbols.size(); rest++) {
            if (isSlot.get(rest) && !isOptional(symbols.get(rest))) complete = false;
        }
        if (newCaret < 0) newCaret = formatted.length();
        return new Result(new CaretString(formatted.toString(), newCaret), value.toString(), complete);
    }

    private static boolean isOptional(char symbol) {
        return symbol == '9' || symbol == 'a' || symbol == '-';
    }

    private static boolean fits(char symbol, char c) {
        switch (symbol) {
            case '0': case '9': return Character.isDigit(c);
            case 'A': case 'a': return Character.isLetter(c);
            default: return Character.isLetterOrDigit(c);
        }
    }

    public static class Result {
        private final CaretString formattedText;
        private final String extractedValue;
        private final boolean complete;

        public Result(CaretString formattedText, String extractedValue, boolean complete) {
            this.formattedText = formattedText;
            this.extractedValue = extractedValue;
            this.complete = complete;
        }

        public CaretString getFormattedText() {
            return formattedText;
        }

        public String getExtractedValue() {
            return extractedValue;
        }

        public boolean isComplete() {
            return complete;
        }
    }
}
