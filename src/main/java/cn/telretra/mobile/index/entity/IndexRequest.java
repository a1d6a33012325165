/*
 * Declares an empty class with no fields or methods beyond the implicit default constructor.
 */
package cn.telretra.mobile.index.entity;

public class IndexRequest {
}
