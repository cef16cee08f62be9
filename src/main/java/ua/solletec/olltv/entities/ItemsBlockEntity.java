package ua.solletec.olltv.entities;

import com.google.gson.annotations.SerializedName;

/**
 * Video library reply: one page of items under "items".
 */
public class ItemsBlockEntity {

    @SerializedName("items")
    private ItemsListEntity mItems;

    public ItemsListEntity getItems() {
        return mItems;
    }
}
