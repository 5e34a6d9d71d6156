/*
 * Holds the shared event message string "ok" in a static field.
 */
package cn.ixtelix.lrapplication;

public class EventMsg {
    public static String OK="ok";
}
