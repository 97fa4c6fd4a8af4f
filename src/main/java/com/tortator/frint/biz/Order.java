/*
 * Builds an order summary from JSON: a required id and state, optional amounts in cents,
 * timestamps, a shop name and print tasks whose page counts are summed. The getters turn that
 * state into display strings, dividing cent amounts by 100. A JSONException from a required key or
 * a malformed task is caught and printed. In that case the fields set so far are kept and the rest
 * stay at their defaults.
 */
package com.tortator.frint.biz;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Order {
    public int price;
    public int priceTotal;
    public int cash_used;
    public int activity_cash_used;
    public String createdTime;
    public Date updatedTime;
    public int documentNum;
    public int pageCount;
    public int id;
    public String state;
    public String printShop;

    /**
     * Static and shared by all orders; used only for updated_at.
     */
    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public Order (JSONObject order) {
        try {
            // getInt and getString throw when the key is missing, jumping to the outer catch with
            // every later field left at its default.
            this.id = order.getInt("id");
            this.state = order.getString("state");
            this.createdTime = order.optString("created_at");
            this.price = order.optInt("price");
            this.priceTotal = order.optInt("actual_price");
            this.cash_used = order.optInt("cash_used");
            this.activity_cash_used = order.optInt("activity_cash_used");
            // updated_at must match "yyyy-MM-dd HH:mm:ss". A parse failure is swallowed and leaves
            // updatedTime null; the printshop and tasks below are still read.
            try {
                this.updatedTime = sdf.parse(order.optString("updated_at"));
            } catch (ParseException e) {
            }

            JSONObject printshop = order.optJSONObject("printshop");
            if (printshop != null) {
                this.printShop = printshop.optString("name");
            }

            JSONArray print_tasks = order.optJSONArray("print_tasks");
            if (print_tasks != null) {
                // Each array element counts as one document, even if reading its pages fails
                // below.
                this.documentNum = print_tasks.length();
                for (int j = 0; j < print_tasks.length(); j++) {
                    // A task without an integer "pages" throws, leaving pageCount as the sum of
                    // the tasks before it.
                    this.pageCount += print_tasks.getJSONObject(j).getInt("pages");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getOrderDescription() {
        return String.format("订单%d，文档数%d，页数%d", id, documentNum, pageCount);
    }

    public String getOrderBrief() {
        return String.format("%d个文件共%d页", documentNum, pageCount);
    }

    public String getPriceDescription() {
        // Example: price 1250, cash_used 200, activity_cash_used 100 gives "12.50 (抵扣￥3.00)"; with
        // both credits zero it gives "12.50".
        if (cash_used == 0 && activity_cash_used == 0) {
            return String.format("%.2f", (float) price / 100);
        } else {
            return String.format("%.2f (抵扣￥%.2f)", (float) price / 100 , (float) (cash_used + activity_cash_used) / 100);
        }
    }

    public String getSumPrice() {
        // Uses actual_price, while getNeedPay and getPriceDescription use price.
        return String.format("总价: ￥%.2f", (float) priceTotal / 100);
    }

    public String getNeedPay() {
        return String.format("需要支付: ￥%.2f", (float) price / 100);
    }
}
