package ua.solletec.olltv.entities.player;

import java.util.List;

/**
 * A row of the player's settings pop-up: its title, the options to choose from and what it sets.
 */
public class SettingItem {

    public enum Type {
        Quality,
        Sound,
        Subtitle
    }

    private final String mTitle;
    private final List<String> mOptions;
    private final Type mType;

    public SettingItem(String title, List<String> options, Type type) {
        mTitle = title;
        mOptions = options;
        mType = type;
    }

    public String getTitle() {
        return mTitle;
    }

    public List<String> getOptions() {
        return mOptions;
    }

    public Type getType() {
        return mType;
    }
}
