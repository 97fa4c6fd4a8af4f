/*
 * Pulls the resultStatus value out of a raw pay result. The text is split at ';' and any part
 * shaped resultStatus={...} gives its braced content. Null input or no such part leaves the status
 * null.
 */
package com.tortator.frint.biz;

/**
 * A pay SDK result text such as "resultStatus={9000};memo={...};result={...}".
 */
public class PayResult {
    private String resultStatus;

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus={") && part.endsWith("}")) {
                resultStatus = part.substring("resultStatus={".length(), part.length() - 1);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
