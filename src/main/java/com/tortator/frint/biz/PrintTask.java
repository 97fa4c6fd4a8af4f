/*
 * Describes one print job read from JSON and derives actualPages from page count, copies, duplex
 * and layout. The nested enum gives each layout code a label and how many pages it places on one
 * printed side. The no-arg constructor leaves every field at its default, including a null
 * pageLayout.
 */
package com.tortator.frint.biz;

import org.json.JSONObject;

public class PrintTask {
    public int id;
    public String title;
    public int totalPages;
    public int copy;
    public boolean isBothSide;
    public PageLayout pageLayout;
    public double price;
    public int actualPages;

    /**
     * Constant names must match the "handouts" string exactly, since valueOf looks them up by
     * name.
     */
    public static enum PageLayout {
        V11 ("1张", 1),
        V21 ("2张", 2),
        V31 ("3张", 3),
        H22 ("横向4张", 4),
        H23 ("横向6张", 6),
        H33 ("横向9张", 9),
        V22 ("纵向4张", 4),
        V32 ("纵向6张", 6),
        V33 ("纵向9张", 9);

        private String desc;
        private int page;

        PageLayout(String desc, int page) {
            this.desc = desc;
            this.page = page;
        }

        public int getPage() {
            return page;
        }

        public String getDesc() {
            return desc;
        }
    }

    public PrintTask() {}

    public PrintTask(JSONObject task_jsonobject) {
        try {
            id = task_jsonobject.optInt("id");
            title = task_jsonobject.optString("file_name");

            JSONObject filelink = task_jsonobject.optJSONObject("filelink");
            if (filelink != null) {
                JSONObject file = filelink.optJSONObject("file");
                // When filelink is absent, totalPages stays 0.
                totalPages = file == null ? 0 : file.optInt("page_count");
            }

            // Copies default to 1 when the key is absent.
            copy = task_jsonobject.optInt("copies", 1);
            isBothSide = task_jsonobject.optInt("bothside") == 1;
            try {
                pageLayout = PageLayout.valueOf(task_jsonobject.optString("handouts"));
            } catch (Exception e) {
                pageLayout = PageLayout.V11;
            }
            // optDouble gives NaN when price is absent.
            price = task_jsonobject.optDouble("price");

            // Example: 10 pages × 2 copies, both sides, V21 gives 20 / (2 × 2) = 5. 10 pages, 1
            // copy, one side, V31 gives ceil(10 / 3) = 4.
            double realPages = (double) totalPages * copy;
            actualPages = (int) Math.ceil(realPages / ((isBothSide ? 2 : 1) * pageLayout.getPage()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
