/*
 * Reads a print shop's id, name, address, pre-print flag and black-and-white prices in cents from
 * JSON. getPriceDesc formats the two prices for display.
 */
package com.tortator.frint.biz;

import org.json.JSONObject;

public class PrintShop {
    public int id;
    public String name;
    public String address;
    public boolean bAllowPrePrint;
    public int blackSinglePrice;
    public int blackDoublePrice;

    public PrintShop(JSONObject jsonObject) {
        id = jsonObject.optInt("id");
        name = jsonObject.optString("name");
        address = jsonObject.optString("address");
        // Only an integer value of 1 enables pre-print; a missing key defaults to 0, meaning
        // false.
        bAllowPrePrint = jsonObject.optInt("allow_pre_print", 0) == 1;
        blackSinglePrice = jsonObject.optInt("black_single_price");
        blackDoublePrice = jsonObject.optInt("black_double_price");
    }

    public String getPriceDesc() {
        // Example: prices 50 and 80 give "黑白单面￥0.50, 双面￥0.80".
        return String.format("黑白单面￥%.2f, 双面￥%.2f", (float)blackSinglePrice/100, (float)blackDoublePrice/100);
    }
}
