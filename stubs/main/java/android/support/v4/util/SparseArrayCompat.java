// Stand-in for the support library's android.support.v4.util.SparseArrayCompat: only the members this project calls.
package android.support.v4.util;

import android.util.SparseArray;

/**
 * Int-keyed map kept in an android.util.SparseArray; indexes run in ascending key order.
 */
public class SparseArrayCompat<E> {

    private final SparseArray<E> mArray = new SparseArray<E>();

    public SparseArrayCompat() {
    }

    public int size() {
        return mArray.size();
    }

    public void put(int key, E value) {
        mArray.put(key, value);
    }

    public E get(int key) {
        return mArray.get(key);
    }

    public int keyAt(int index) {
        return mArray.keyAt(index);
    }

    public E valueAt(int index) {
        return mArray.valueAt(index);
    }
}
