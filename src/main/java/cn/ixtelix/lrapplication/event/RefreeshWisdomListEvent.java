/*
 * Immutable event holding one string; getInstance is the only way to create it.
 */
package cn.ixtelix.lrapplication.event;

public class RefreeshWisdomListEvent {

    public static RefreeshWisdomListEvent getInstance(String str){
        return new RefreeshWisdomListEvent(str);
    }

    private RefreeshWisdomListEvent(String str){
        this.str  = str;
    }
    public final String str;

}
