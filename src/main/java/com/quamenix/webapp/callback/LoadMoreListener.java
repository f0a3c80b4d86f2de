/*
 * Single-method listener with no arguments and no result, used to ask for more to be loaded.
 */
package com.quamenix.webapp.callback;

public interface LoadMoreListener {
    void loadMore();
}
