package cn.telretra.mobile.business.entity;

/** Type named by an unused wrapper of the first commit; nothing reads its members. */
public class DealerEnity {
}
