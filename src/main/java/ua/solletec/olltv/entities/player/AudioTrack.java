/*
 * Turns a three-letter language code into an AudioTrack whose Language value is chosen by forName,
 * keeping the raw code beside it.
 */
package ua.solletec.olltv.entities.player;

public class AudioTrack {

    private static final String UKR = "ukr";
    private static final String RUS = "rus";
    private static final String ENG = "eng";

    private Language mLanguage;
    private String mShortLanguage;

    /**
     * Package-private, so code outside this package builds tracks only through forName.
     */
    AudioTrack(Language language, String shortLanguage) {
        this.mLanguage = language;
        this.mShortLanguage = shortLanguage;
    }

    public Language getLanguage() {
        return mLanguage;
    }

    /**
     * Matches case-sensitively against the three constants: any other code, for example "fra" or
     * "UKR", yields Undefined but still stores the given text. name must not be null, because a
     * String switch on null throws NullPointerException.
     */
    public static AudioTrack forName(String name) {

        AudioTrack result;

        switch (name) {

            case UKR:
                result = new AudioTrack(Language.Ukrainian, name);
                break;

            case RUS:
                result = new AudioTrack(Language.Russian, name);
                break;

            case ENG:
                result = new AudioTrack(Language.English, name);
                break;

            default:
                result = new AudioTrack(Language.Undefined, name);
                break;
        }

        return result;
    }

    public enum Language {
        Ukrainian,
        Russian,
        English,
        Undefined
    }
}
