/*
 * Callback contract for single, double and long clicks on a header, each given the position and
 * header data of type T.
 */
package cn.telretra.mobile.pictakelist;

public interface OnHeaderClickListener<T> {

    void onHeaderClick(int position, T headerData);
    void onHeaderDoubleClick(int position, T headerData);
    void onHeaderLongClick(int position, T headerData);
}
