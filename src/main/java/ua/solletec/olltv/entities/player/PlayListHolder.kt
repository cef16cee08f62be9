package ua.solletec.olltv.entities.player

import ua.solletec.olltv.entities.Music

/**
 * The music list the player was last started with, kept for the player screen.
 */
object PlayListHolder {

    var items: List<Music>? = null
}
