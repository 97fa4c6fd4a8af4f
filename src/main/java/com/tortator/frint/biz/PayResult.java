package com.tortator.frint.biz;

public class PayResult {
    private String resultStatus;

    public PayResult(String rawResult) {
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
