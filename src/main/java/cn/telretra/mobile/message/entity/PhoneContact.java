package cn.telretra.mobile.message.entity;

/** Type named by an unused wrapper of the first commit; nothing reads its members. */
public class PhoneContact {
}
