/*
 * Declares an empty class with no fields, methods or state.
 */
package cn.ixtelix.lrapplication.bean;

public class DatikaModel {
}
