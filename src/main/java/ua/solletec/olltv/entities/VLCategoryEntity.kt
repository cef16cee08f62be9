/*
 * A Serializable category tree node that holds its items, optional child categories and genres.
 */
package ua.solletec.olltv.entities

import java.io.Serializable

class VLCategoryEntity(var title: String, var id: String, var type: String, var items: List<ChannelVideoItemEntity>, var categories: List<VLCategoryEntity>?, var genres: ArrayList<GenreEntity>?) : Serializable
