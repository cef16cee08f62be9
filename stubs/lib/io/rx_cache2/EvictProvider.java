/* Stand-in for RxCache 2 (not served by the registry): when true, a call first drops all entries of its provider. */
package io.rx_cache2;

public class EvictProvider {
    private final boolean evict;

    public EvictProvider(boolean evict) {
        this.evict = evict;
    }

    public boolean evict() {
        return evict;
    }
}
