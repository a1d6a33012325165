/*
 * Lets a caller ask whether a position is a pinned header and fetch that header's data as T.
 */
package cn.telretra.mobile.pictakelist;

public interface PinnedHeaderNotifyer<T> {
    boolean isPinnedHeaderType(int position);

    T getPinnedHeaderInfo(int position);
}
