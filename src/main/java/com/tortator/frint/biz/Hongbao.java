/*
 * Reads an amount, expiry text, expiry flag and deletion text from JSON, with missing keys giving
 * zero, false or an empty string.
 */
package com.tortator.frint.biz;

import org.json.JSONObject;

public class Hongbao {
    public int amount;
    public String deletedDate;
    public String expiresDate;
    public int id;
    public boolean isExpired;

    public Hongbao(JSONObject jsonObject) {
        this.id = jsonObject.optInt("id");
        this.amount = jsonObject.optInt("amount");
        this.expiresDate = jsonObject.optString("expires_at");
        this.isExpired = jsonObject.optBoolean("is_expired");

        this.deletedDate = jsonObject.optString("deleted_at");
        // optString can yield the text "null" for a JSON null, so that text becomes a Java null;
        // an absent key still leaves "".
        if (deletedDate.equalsIgnoreCase("null")) {
            deletedDate = null;
        }
    }
}
