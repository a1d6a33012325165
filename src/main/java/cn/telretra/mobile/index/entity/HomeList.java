package cn.telretra.mobile.index.entity;

/** Type named by an unused wrapper of the first commit; nothing reads its members. */
public class HomeList {
}
