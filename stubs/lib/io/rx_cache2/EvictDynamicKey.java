/* Stand-in for RxCache 2 (not served by the registry): when true, a call first drops the entry of its DynamicKey. */
package io.rx_cache2;

public class EvictDynamicKey extends EvictProvider {
    public EvictDynamicKey(boolean evict) {
        super(evict);
    }
}
