/*
 * Registers read-only lookup routes that each need a logged-in token and return filtered lists of
 * Store's seeded provinces, schools and majors; level-1 majors are listed without any parent
 * filter.
 */
package com.tortator.frint.stub;

import static com.tortator.frint.stub.StubServer.route;

import com.tortator.frint.stub.Store.Major;
import com.tortator.frint.stub.Store.Province;
import com.tortator.frint.stub.Store.School;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in server routes of the profile pickers: provinces, the schools of a province, and the
 * three levels of majors (a level's majors under the parent given as major_id), from Store's seeds.
 */
public class ProfileRoutes {
    private static final String V1 = "/v1/";

    static void register() {
        route(V1 + "geography/provinces", call -> {
            call.user();
            JSONArray list = new JSONArray();
            for (Province p : Store.provinces) {
                list.put(new JSONObject().put("id", p.id).put("name", p.name));
            }
            return new JSONObject().put("provinces", list);
        });

        route(V1 + "geography/schools", call -> {
            call.user();
            int provinceId = call.intParam("province_id");
            JSONArray list = new JSONArray();
            for (School s : Store.schools) {
                if (s.provinceId == provinceId) {
                    list.put(new JSONObject().put("id", s.id).put("name", s.name).put("province_id", s.provinceId));
                }
            }
            return new JSONObject().put("schools", list);
        });

        for (int level = 1; level <= 3; level++) {
            final int l = level;
            route(V1 + "major/level" + level, call -> {
                call.user();
                String parentId = l == 1 ? null : call.need("major_id");
                JSONArray list = new JSONArray();
                for (Major m : Store.majors) {
                    if (m.level == l && (parentId == null || parentId.equals(m.parentId))) {
                        list.put(new JSONObject().put("id", m.id).put("name", m.name));
                    }
                }
                return new JSONObject().put("majors", list);
            });
        }
    }
}
