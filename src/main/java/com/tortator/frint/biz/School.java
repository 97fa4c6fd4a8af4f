/*
 * Reads a school's id, name and province id from JSON, with missing keys giving 0 or an empty
 * string. String conversion shows only the name.
 */
package com.tortator.frint.biz;

import org.json.JSONObject;

public class School {
    public int id;
    public String name;
    public int provinceId;

    public School(JSONObject jsonObject) {
        id = jsonObject.optInt("id");
        name = jsonObject.optString("name");
        provinceId = jsonObject.optInt("province_id");
    }

    @Override
    public String toString() {
        return name;
    }
}
