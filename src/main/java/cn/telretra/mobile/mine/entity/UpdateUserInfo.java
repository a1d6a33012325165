/*
 * Declares an empty class with no declared fields or methods.
 */
package cn.telretra.mobile.mine.entity;

public class UpdateUserInfo {

}
