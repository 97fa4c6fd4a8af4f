/*
 * Builds a user's profile from JSON, including a nested school object and the last entry of a
 * major-group array. getUpdateJson writes the editable subset back under the same keys. It covers
 * gender, school id, finish year, major group id, nickname, default shop and delivery address.
 * Cellphone, both cash balances, promo code and the school and major names are read but never
 * written back.
 */
package com.tortator.frint.biz;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserProfile implements Serializable {
	/**
	 * A fixed id keeps serialized instances readable across compatible changes to the class.
	 */
	private static final long serialVersionUID = -9212686533010270229L;
	public String nickname;
    public String cellphone;
    public int cash;
    public int activity_cash;
    public String gender;
    public String freshYear;
    public int dftPrintShopId;
    public String promoCode;
    public String dftAddress;

    public int    schoolId;
    public String schoolName;
    public String majorGroupId;
    public String majorName;

    public UserProfile(JSONObject jsonObject) {
        nickname = jsonObject.optString("nickname");
        cellphone = jsonObject.optString("cellphone");
        cash = jsonObject.optInt("cash");
        activity_cash = jsonObject.optInt("activity_cash");

        gender = jsonObject.optString("gender");
        // Holds the "finish_year" value and is written back under that same key.
        freshYear = jsonObject.optString("finish_year");
        dftPrintShopId = jsonObject.optInt("default_printshop_id", 0);
        promoCode = jsonObject.optString("promo_code");
        dftAddress = jsonObject.optString("default_delivery_address");
        // JSON null read as the text "null" becomes an empty string here, so dftAddress is never
        // null.
        if (dftAddress.equalsIgnoreCase("null")) {
            dftAddress = "";
        }

        JSONObject school = jsonObject.optJSONObject("school");
        if (school != null) {
            schoolId = school.optInt("id");
            schoolName = school.optString("name");
        }

        JSONArray majorList = jsonObject.optJSONArray("major_group");
        // Only a three-element array is used, and its last element supplies the major. Any other
        // length leaves majorGroupId and majorName null.
        if (majorList != null && majorList.length() == 3) {
            JSONObject major = majorList.optJSONObject(majorList.length() - 1);
            if (major != null) {
                majorGroupId = major.optString("id");
                majorName = major.optString("name");
            }
        }
    }

    public String getUpdateJson() {
        String updatejson = "";
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("gender", gender);
            jobj.put("school_id", schoolId);
            jobj.put("finish_year", freshYear);
            // In org.json, putting a null value removes the key, so a null majorGroupId is left
            // out of the output.
            jobj.put("major_group_id", majorGroupId);
            jobj.put("nickname", nickname);
            jobj.put("default_printshop_id", dftPrintShopId);
            jobj.put("default_delivery_address", dftAddress);
            updatejson = jobj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returns "" if building the JSON failed.
        return updatejson;
    }
}
