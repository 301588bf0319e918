// Stand-in for the support library's android.support.v4.util.ArrayMap: only the members this project calls.
package android.support.v4.util;

import java.util.AbstractMap;
import java.util.Map;
import java.util.Set;

/**
 * A java.util.Map kept in an android.util.ArrayMap (which is final, so it is held, not extended),
 * with index access through keyAt/valueAt.
 */
public class ArrayMap<K, V> extends AbstractMap<K, V> implements Map<K, V> {

    private final android.util.ArrayMap<K, V> mMap = new android.util.ArrayMap<K, V>();

    public ArrayMap() {
    }

    public K keyAt(int index) {
        return mMap.keyAt(index);
    }

    public V valueAt(int index) {
        return mMap.valueAt(index);
    }

    @Override
    public int size() {
        return mMap.size();
    }

    @Override
    public boolean isEmpty() {
        return mMap.isEmpty();
    }

    @Override
    public boolean containsKey(Object key) {
        return mMap.containsKey(key);
    }

    @Override
    public V get(Object key) {
        return mMap.get(key);
    }

    @Override
    public V put(K key, V value) {
        return mMap.put(key, value);
    }

    @Override
    public V remove(Object key) {
        return mMap.remove(key);
    }

    @Override
    public void clear() {
        mMap.clear();
    }

    @Override
    public Set<Entry<K, V>> entrySet() {
        return mMap.entrySet();
    }
}
