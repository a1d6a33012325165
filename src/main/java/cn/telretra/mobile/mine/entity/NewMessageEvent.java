/*
 * Declares an empty type with no fields or methods of its own.
 */
package cn.telretra.mobile.mine.entity;

public class NewMessageEvent {
}
