package com.tortator.frint.biz;

import org.json.JSONObject;

public class Province {
    public int     id;
    public String  name;
    public boolean actived;

    /**
     * Reads a province's id, name and active flag from JSON; string conversion shows only the
     * name.
     */
    public Province(JSONObject jsonObject) {
        id = jsonObject.optInt("id");
        name = jsonObject.optString("name");
        // A missing key counts as active; when present, only the integer 1 counts as active.
        actived = jsonObject.optInt("actived", 1) == 1;
    }

    @Override
    public String toString() {
        return name;
    }
}
