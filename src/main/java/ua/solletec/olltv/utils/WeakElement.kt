package ua.solletec.olltv.utils

import java.lang.ref.WeakReference

class WeakElement<E>(referent: E) : WeakReference<E>(referent) {

    private var hash: Int = 0 // Hashcode of key, stored here since the key may be tossed by the GC

    override fun equals(obj: Any?): Boolean {
        if (this === obj) {
            return true
        }
        if (obj is WeakElement<*>) {
            val t = get()
            val u = obj.get()
            // Two elements whose referents were both collected compare equal, because both get()
            // calls return null.
            return if (t === u) {
                true
            } else t != null && u != null && t == u
        }
        return false
    }

    override fun hashCode(): Int {
        return hash
    }


    init {
        this.hash = if (referent == null) 0 else referent.hashCode()
    }
}
