package ua.solletec.olltv.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.util.Log;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Formatter;
import java.util.List;
import java.util.Random;

import retrofit2.Response;

import ua.solletec.olltv.R;
import ua.solletec.olltv.application.OllTvApplication;

/**
 * Static text helpers for formatting, parsing and small conversions; the only state is the log
 * tag.
 */
public class StringUtils {
    private static final String TAG = StringUtils.class.getCanonicalName();

    /**
     * Link span that keeps the default link drawing but turns the underline off.
     */
    private static class URLSpanNoUnderline extends URLSpan {
        public URLSpanNoUnderline(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The parent call runs first so the link colour is applied; clearing the underline
            // afterwards changes only that flag.
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }

    /**
     * Formats a duration as H:MM:SS with hours not wrapped at 24, e.g. 3723000 ms gives "1:02:03"
     * and 90000000 ms gives "25:00:00".
     */
    public static String formatTime(long timeInMillis) {

        long seconds = (timeInMillis / 1000) % 60;
        long minutes = (timeInMillis / (1000 * 60)) % 60;
        long hours = timeInMillis / (1000 * 60 * 60);

        Formatter formatter = new Formatter();

        return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
    }

    /**
     * Checks if {@link String} is null or empty
     *
     * @param source {@link String} object
     * @return true if empty, false if not
     */
    public static boolean nullOrEmpty(String source) {
        return source == null || source.isEmpty();
    }

    /**
     * Checks if {@link Uri} is null or empty
     *
     * @param source {@link Uri} object
     * @return true if empty, false if not
     */
    public static boolean nullOrEmpty(Uri source) {
        return source == null || source.toString().isEmpty();
    }

    /**
     * Capitalize first character of letter
     *
     * @param initials Strings to be capitalized
     * @return Capitalized string
     */
    public static String capitalizeFirst(String initials) {
        // Null and "" are returned as given rather than converted.
        if (nullOrEmpty(initials)) return initials;

        StringBuilder buffer = new StringBuilder();

        if (initials.length() > 0) {
            buffer.append(Character.toUpperCase(initials.charAt(0)));

        }
        if (initials.length() > 1) {
            buffer.append(initials.substring(1));
        }

        return buffer.toString();
    }

    /**
     * Method finds the given char in {@link String} and return string before it.
     * If the char will not be found, method returns original string.
     *
     * @param input {@link String} in witch we find char
     * @param stopP is the char for find location.
     * @return if stopP is found - string before it, else original string.
     */
    public static String stringUntilChar(String input, char stopP) {

        // Only the first occurrence counts, e.g. "a.b.c" cut at '.' gives "a"; input must not be
        // null.
        int n = input.indexOf(stopP);
        if (n >= 0) {
            return input.substring(0, n);
        } else {
            return input;
        }
    }

    public static void printResponseBody(Response response) {
        Log.d(TAG, "response: " + parseResponseBody(response));
    }

    public static String parseResponseBody(Response response) {
        // A null response or body gives null and an error log instead of an exception.
        if (response != null && response.body() != null) {
            return response.raw().toString();
        } else {
            Log.e(TAG, "response or it body is null!");
            return null;
        }
    }

    public static void printResponseBody(String tag, Response response) {
        // Unlike the one-argument version, this does not check the response for null.
        Log.d(tag, "success: RESULT TEXT \n" + response.raw().toString());
    }

    /**
     * Strip underlines from {@link TextView}
     *
     * @param view - view whose link underlines are stripped
     */
    public static void stripUnderlines(TextView view) {
        // The text is copied into a new Spannable so its spans can be swapped, then set back on
        // the view.
        Spannable s = new SpannableString(view.getText());
        URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
        for (URLSpan span : spans) {
            // The range is read before removal, since a removed span no longer reports its start
            // and end.
            int start = s.getSpanStart(span);
            int end = s.getSpanEnd(span);
            s.removeSpan(span);
            span = new URLSpanNoUnderline(((URLSpan) span).getURL());
            // The new span covers the same range with the same URL, so clicks still open the same
            // link.
            s.setSpan(span, start, end, 0);
        }
        view.setText(s);
    }

    /**
     * Picks one of three day strings: 1 takes day1, other values below 5 take day2, the rest day3;
     * e.g. 3 gives "3 " plus day2.
     */
    public static String getDaysForMatchCard(int mDay, Resources resources) {
        String day;
        if (mDay == 1) {
            day = mDay + " " + resources.getString(R.string.day1);
        } else if (mDay < 5) {
            day = mDay + " " + resources.getString(R.string.day2);
        } else {
            day = mDay + " " + resources.getString(R.string.day3);
        }

        return day;
    }

    public static String getDaysForMatchCardWithNonBreakSpace(int mDay, Resources resources) {
        // U+00A0 keeps the number and the word on one line when the text wraps.
        String space = "\u00A0";
        String day;
        if (mDay == 1) {
            day = mDay + space + resources.getString(R.string.day1);
        } else if (mDay < 5) {
            day = mDay + space + resources.getString(R.string.day2);
        } else {
            day = mDay + space + resources.getString(R.string.day3);
        }

        return day;
    }

    /**
     * Returns a string in required format, like:
     * 1 день, 2 дня, 3 дня, 4 дня, 5 дней, etc.
     * @param mDay int number
     * @param resources Is needed for loading string from resources
     * @return Formatted string
     */
    public static String getTrialStringForOneClick(int mDay, Resources resources) {

        // Zero days gives an empty string, without the message template.
        if (mDay == 0) return "";

        String trialString = "";

        //Get last digit
        int lastDay = mDay % 10;

        // The form is chosen by the last digit only, so 21 takes day1, 23 takes day2 and 25 takes
        // day3.
        if (lastDay == 1) {
            trialString = mDay + " " + resources.getString(R.string.day1);
        } else if (lastDay < 5) {
            trialString = mDay + " " + resources.getString(R.string.day2);
        } else {
            trialString = mDay + " " + resources.getString(R.string.day3);
        }

        // The day text fills the single placeholder of the trial message resource.
        return String.format(resources.getString(R.string.str_one_click_notification_text_subscribe_trial),
                trialString);

    }

    /**
     * Maps a three-letter code, in any case, to a localized name; any other code gives "". The
     * code must not be null.
     */
    public static String formatCodeToLanguageName(Context context, String languageCode) {
        int resource = 0;

        if (languageCode.equalsIgnoreCase("ukr")) {
            resource = R.string.lang_ukr;
        } else if (languageCode.equalsIgnoreCase("eng")) {
            resource = R.string.lang_eng;
        } else if (languageCode.equalsIgnoreCase("rus")) {
            resource = R.string.lang_rus;
        } else if (languageCode.equalsIgnoreCase("fra")) {
            resource = R.string.lang_fra;
        } else if (languageCode.equalsIgnoreCase("deu")) {
            resource = R.string.lang_deu;
        }

        return (resource != 0) ? context.getString(resource) : "";
    }

    public static String readFromAssets(Context context, String filename) {
        StringBuilder body = new StringBuilder();

        try {
            // Lines are joined with no separator, so line breaks in the asset are dropped; on
            // IOException the text read so far is returned, or "" if opening failed.
            BufferedReader in =
                    new BufferedReader(new InputStreamReader(context.getAssets().open(filename)));
            String str;
            while ((str = in.readLine()) != null) {
                body.append(str);
            }
            in.close();
        } catch (IOException exception) {
            exception.printStackTrace();
        }

        return body.toString();
    }

    /**
     * Method converts color code from 3 digits to 6 digits format:
     * #FAF => #FFAAFF
     * @param cc is the string for converting
     * @return the coded one
     */
    public static String convert3digitColorTo6digitColor(String cc) {

        // Null or empty input gives null.
        if (cc == null || cc.isEmpty()) return null;

        char[] color3 = cc.toCharArray();

        // Expects '#' plus three digits: the first char is kept and each of the next three
        // doubled, e.g. "#FAF" gives "#FFAAFF". Three chars or fewer give null; chars after the
        // fourth are ignored.
        if (color3.length <= 3) return null;

        char[] color6 = {color3[0], color3[1], color3[1], color3[2], color3[2], color3[3], color3[3]};

        return new String(color6);
    }

    /**
     * Method that replaces "ivi" and "IVI" with "İVİ" (with dotted capital I)
     *
     * @param inputString for insertion
     * @return converted string
     */
    public static String convertIviUppercase(String inputString) {

        //"İVİ" built from dotted capital I (U+0130) and 'V'
        String uppercaseIvi = new String(new char[] { (char) 304, 'V', (char) 304});

        // Only lowercase "ivi" and all-caps "IVI" are replaced; mixed case such as "Ivi" stays as
        // is. Input must not be null.
        return inputString.replace("ivi", uppercaseIvi).replace("IVI", uppercaseIvi);
    }

    /**
     * Method gets String[] array as an input, delete empty and null items from it,
     * then combine them to one String in format like "first, second, rd, etc."
     *
     * @param input any array of strings
     * @return combined string, or a single if only one is non-empty
     */
    public static String formatItemsToString(String... input) {

        //Copy the items into a mutable list
        List<String> items = new ArrayList<>(Arrays.asList(input));
        //Remove empty and null items
        items.removeAll(Arrays.asList(new String[] {"", null}));

        /*
         * If there are more then one (1) item in the list, then it will be
         * every single item in the new string
         */
        if (items.size() > 1) {
            StringBuilder itemsToString = new StringBuilder();

            for (int i = 0; i < items.size(); i++) {
                // Items are trimmed when joined, e.g. (" a", "", "b ") gives "a, b";
                // whitespace-only items are not removed.
                itemsToString.append(items.get(i).trim());

                //This is a check for ',' symbol not to put to the last line
                if (i != items.size() - 1) {
                    itemsToString.append(", ");
                }
            }

            return itemsToString.toString();
        } else {
            // A single remaining item is returned untrimmed.
            return items.get(0);
        }
    }

    /**
     * Method that will set and save randomized uid to prefs
     * @return uid
     */
    public static String getUid() {

        // The uid is created on the first call and read back from prefs afterwards, so it stays
        // the same across launches.
        SharedPreferences settings = OllTvApplication.getContext().getSharedPreferences("UTK.TV.PREFS.FILE", 0);
        //Get saved uid
        if(settings.contains("prefs.uid")) {

            return settings.getString("prefs.uid", "");
        //Create the uid and save it if it's not set
        }else{
            String prefs = generateUidWithDot(16);
            // apply writes in the background; the value returned is the one just stored.
            settings.edit().putString("prefs.uid",prefs).apply();

            return prefs;
        }
    }

    /**
     * Method generates String based on a given length
     * also puts a dot("." symbol) to a random place
     * @param length length of String
     * @return e.g. 2388.80157566
     */
    public static String generateUidWithDot(int length) {

        // Builds exactly length chars with one dot and digits elsewhere; length must be at least
        // 3, since nextInt needs a positive bound. E.g. 16 gives 15 digits and the dot at index 1
        // to 14.
        StringBuilder set = new StringBuilder();
        Random random = new Random();
        // Always place dot anywhere but not at the first or last position
        int dotPosition = random.nextInt(length - 2) + 1;

        // Always place some digit in the first position
        set.append(random.nextInt(10));

        for(int i = 1; i < (length - 1); i++) {

            if(dotPosition == i) {
                set.append(".");
            }else{
                set.append(random.nextInt(10));
            }
        }
        //put some digit in the last position
        set.append(random.nextInt(10));

        return set.toString();
    }
}
