package cn.telretra.mobile.mine.entity;

/** Type named by an unused wrapper of the first commit; nothing reads its members. */
public class MsgEntity {
}
