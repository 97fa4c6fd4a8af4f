/*
 * Reads an id and name from JSON; string conversion of an instance shows only the name.
 */
package com.tortator.frint.biz;

import org.json.JSONObject;

public class Major {
    public String id;
    public String name;

    public Major(JSONObject jsonObject) {
        id = jsonObject.optString("id");
        name = jsonObject.optString("name");
    }

    @Override
    public String toString() {
        return name;
    }
}
