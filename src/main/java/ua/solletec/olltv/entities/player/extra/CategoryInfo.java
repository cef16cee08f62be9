/*
 * Describes one music category for now-playing content: an optional id, a title, its
 * NowPlayingMusicType and whether more items can be loaded. Static factories fix the type and id
 * rule for each kind. Genres and collections take a required id, and their two-argument forms
 * default hasMoreData to true. The "another" and favourites categories carry no id.
 */
package ua.solletec.olltv.entities.player.extra;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.Serializable;

import ua.solletec.olltv.player.model.enums.NowPlayingMusicType;

public class CategoryInfo implements Serializable {

    private final String mCategoryId;
    private final String mCategoryTitle;
    private final NowPlayingMusicType mType;
    private boolean mHasMoreData;

    /**
     * categoryId may be null here; only the genres and collections factories mark it as required.
     */
    public CategoryInfo(@Nullable String categoryId,
                        String categoryTitle,
                        NowPlayingMusicType type,
                        boolean hasMoreData) {
        mCategoryId = categoryId;
        mCategoryTitle = categoryTitle;
        mType = type;
        mHasMoreData = hasMoreData;
    }

    public String getCategoryId() {
        return mCategoryId;
    }

    public String getCategoryTitle() {
        return mCategoryTitle;
    }

    public NowPlayingMusicType getType() {
        return mType;
    }

    public boolean hasMoreData() {
        return mHasMoreData;
    }

    /**
     * Two-argument form that always sets hasMoreData to true; use the three-argument overload
     * below when the paging state is known.
     */
    public static CategoryInfo genresCategory(@NonNull String categoryId, String categoryTitle) {
        return new CategoryInfo(categoryId, categoryTitle, NowPlayingMusicType.Genres, true);
    }

    public static CategoryInfo collectionsCategory(@NonNull String categoryId, String categoryTitle) {
        return new CategoryInfo(categoryId, categoryTitle, NowPlayingMusicType.Collections, true);
    }

    /**
     * Builds an Another category with a null id and hasMoreData fixed at false, whereas
     * favouritesCategory lets the caller choose the flag.
     */
    public static CategoryInfo anotherCategory(String categoryTitle) {
        return new CategoryInfo(null, categoryTitle, NowPlayingMusicType.Another, false);
    }

    public static CategoryInfo genresCategory(@NonNull String categoryId,
                                              String categoryTitle,
                                              boolean hasMoreData) {
        return new CategoryInfo(categoryId, categoryTitle, NowPlayingMusicType.Genres, hasMoreData);
    }

    public static CategoryInfo collectionsCategory(@NonNull String categoryId,
                                                   String categoryTitle,
                                                   boolean hasMoreData) {
        return new CategoryInfo(categoryId, categoryTitle, NowPlayingMusicType.Collections, hasMoreData);
    }

    public static CategoryInfo favouritesCategory(String categoryTitle,
                                                  boolean hasMoreData) {
        return new CategoryInfo(null, categoryTitle, NowPlayingMusicType.Favourites, hasMoreData);
    }
}
