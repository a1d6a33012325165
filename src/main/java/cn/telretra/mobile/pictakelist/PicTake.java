package cn.telretra.mobile.pictakelist;

/** Type named by an unused wrapper of the first commit; nothing reads its members. */
public class PicTake {
}
