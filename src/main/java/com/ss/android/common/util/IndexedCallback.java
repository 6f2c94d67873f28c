/*
 * Receives one item together with its position.
 */
package com.ss.android.common.util;

public interface IndexedCallback<E> {
        public void onItem(int pos, E item);
}
