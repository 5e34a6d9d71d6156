/*
 * Copies two entries of a payment result map into fields when built, and prints them in a fixed
 * text form.
 */
package cn.ixtelix.lrapplication.bean;

import java.util.Map;

/**
 * The map a PayTask.payV2 call returns: resultStatus ("9000" = paid) and result.
 */
public class AliPayResult {

    private String resultStatus;
    private String result;

    /**
     * A key absent from the map leaves its field null, since Map.get returns null for it; a null
     * map throws NullPointerException here.
     */
    public AliPayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        // A null field prints as the word null inside its braces.
        return "resultStatus={" + resultStatus + "};result={" + result + "}";
    }
}
