/*
 * Registers JSON handlers for /v1/ paths through StubServer.route; each reads request parameters
 * with call.need or intParam and reads or changes the static Store maps of SMS codes, users by
 * phone and login tokens. A code made by sms/send_verify_code is checked by register and
 * reset_password through checkCode, which removes it on a match, so each code works once. Login
 * maps a fresh random token to the user, and reset_password drops every token of that user.
 * Rejections throw Fail with a message.
 */
package com.tortator.frint.stub;

import static com.tortator.frint.stub.StubServer.route;

import com.tortator.frint.stub.StubServer.Fail;
import com.tortator.frint.stub.Store.Hongbao;
import com.tortator.frint.stub.Store.Major;
import com.tortator.frint.stub.Store.PrintShop;
import com.tortator.frint.stub.Store.School;
import com.tortator.frint.stub.Store.User;

import java.security.SecureRandom;
import java.util.Random;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in server routes: app version, accounts (SMS codes, register, login, reset password),
 * profile info, hongbao list and a school's print shops.
 */
public class StudentRoutes {
    private static final String V1 = "/v1/";
    private static final Random random = new SecureRandom();

    /** For tests: the last SMS code the stand-in "sent" to a number. */
    public static String lastSmsCode(String cellphone) {
        synchronized (Store.class) {
            return Store.smsCodes.get(cellphone);
        }
    }

    static void register() {
        route(V1 + "app/version", call -> new JSONObject().put("version", "1.0")
                .put("url", "https://api.printservice.example/download/frint.apk"));

        route(V1 + "sms/send_verify_code", call -> {
            String phone = call.need("cellphone");
            String reason = call.need("reason");
            boolean registered = Store.usersByPhone.containsKey(phone);
            if (reason.equals("student_register") && registered) {
                throw new Fail("该手机号已被注册");
            }
            if (reason.equals("reset_password") && !registered) {
                throw new Fail("该手机号尚未注册");
            }
            String code = String.format("%06d", random.nextInt(1000000));
            Store.smsCodes.put(phone, code);
            System.out.println("[stub server] SMS to " + phone + ": 验证码 " + code);
            return new JSONObject().put("message", "验证码已发送");
        });

        route(V1 + "student/register", call -> {
            String phone = call.need("cellphone");
            String password = call.need("password");
            checkCode(phone, call.need("verify_code"));
            if (Store.usersByPhone.containsKey(phone)) {
                throw new Fail("该手机号已被注册");
            }
            User u = new User();
            u.id = Store.nextId();
            u.cellphone = phone;
            u.password = password;
            u.promoCode = "P" + u.id;
            Store.usersByPhone.put(phone, u);
            return new JSONObject().put("message", "注册成功");
        });

        route(V1 + "student/login", call -> {
            User u = Store.usersByPhone.get(call.need("cellphone"));
            if (u == null || !u.password.equals(call.need("password"))) {
                throw new Fail("手机号或密码错误");
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            Store.tokens.put(token, u);
            return new JSONObject().put("token", token).put("message", "登录成功");
        });

        route(V1 + "student/reset_password", call -> {
            String phone = call.need("cellphone");
            User u = Store.usersByPhone.get(phone);
            if (u == null) {
                throw new Fail("该手机号尚未注册");
            }
            String password = call.need("password");
            checkCode(phone, call.need("verify_code"));
            u.password = password;
            Store.tokens.values().removeIf(t -> t == u);
            return new JSONObject().put("message", "密码已重置");
        });

        route(V1 + "student/check_register", call -> new JSONObject()
                .put("registered", Store.usersByPhone.containsKey(call.need("cellphone"))));

        route(V1 + "student/info", call -> new JSONObject().put("info", info(call.user())));

        route(V1 + "student/update_info", call -> {
            User u = call.user();
            JSONObject in = new JSONObject(call.need("info"));
            if (in.has("nickname")) {
                u.nickname = in.getString("nickname");
            }
            if (in.has("gender")) {
                u.gender = in.getString("gender");
            }
            if (in.has("finish_year")) {
                u.finishYear = in.getString("finish_year");
            }
            if (in.has("school_id") && in.optInt("school_id") != 0) {
                if (Store.school(in.optInt("school_id")) == null) {
                    throw new Fail("没有这所学校");
                }
                u.schoolId = in.optInt("school_id");
            }
            if (in.has("major_group_id")) {
                Major m = Store.major(in.getString("major_group_id"));
                if (m == null || m.level != 3) {
                    throw new Fail("没有这个专业");
                }
                u.majorGroupId = m.id;
            }
            if (in.has("default_printshop_id") && in.optInt("default_printshop_id") != 0) {
                if (Store.shop(in.optInt("default_printshop_id")) == null) {
                    throw new Fail("没有这家打印店");
                }
                u.dftPrintShopId = in.optInt("default_printshop_id");
            }
            if (in.has("default_delivery_address")) {
                u.dftAddress = in.getString("default_delivery_address");
            }
            return new JSONObject().put("message", "保存成功").put("info", info(u));
        });

        route(V1 + "hongbao/list", call -> {
            User u = call.user();
            JSONArray list = new JSONArray();
            for (Hongbao h : Store.hongbaos) {
                if (h.userId == u.id) {
                    list.put(new JSONObject().put("id", h.id).put("amount", h.amount)
                            .put("expires_at", h.expiresAt).put("is_expired", h.expired)
                            .put("deleted_at", h.deletedAt == null ? JSONObject.NULL : h.deletedAt));
                }
            }
            return new JSONObject().put("hongbao_list", list);
        });

        route(V1 + "geography/shops", call -> {
            int schoolId = call.intParam("school");
            JSONArray list = new JSONArray();
            for (PrintShop s : Store.shops) {
                if (s.schoolId == schoolId) {
                    list.put(shopJson(s));
                }
            }
            return new JSONObject().put("shops", list);
        });
    }

    private static void checkCode(String phone, String code) {
        if (!code.equals(Store.smsCodes.get(phone))) {
            throw new Fail("验证码错误");
        }
        Store.smsCodes.remove(phone);
    }

    static JSONObject shopJson(PrintShop s) throws Exception {
        return new JSONObject().put("id", s.id).put("name", s.name).put("address", s.address)
                .put("allow_pre_print", s.allowPrePrint ? 1 : 0)
                .put("black_single_price", s.blackSinglePrice).put("black_double_price", s.blackDoublePrice);
    }

    static JSONObject info(User u) throws Exception {
        JSONObject info = new JSONObject().put("nickname", u.nickname).put("cellphone", u.cellphone)
                .put("cash", u.cash).put("activity_cash", u.activityCash).put("gender", u.gender)
                .put("finish_year", u.finishYear).put("default_printshop_id", u.dftPrintShopId)
                .put("promo_code", u.promoCode)
                .put("default_delivery_address", u.dftAddress == null ? JSONObject.NULL : u.dftAddress);
        School school = Store.school(u.schoolId);
        if (school != null) {
            info.put("school", new JSONObject().put("id", school.id).put("name", school.name));
        }
        if (u.majorGroupId != null) {
            java.util.LinkedList<JSONObject> levels = new java.util.LinkedList<>();
            for (Major m = Store.major(u.majorGroupId); m != null; m = m.parentId == null ? null : Store.major(m.parentId)) {
                levels.addFirst(new JSONObject().put("id", m.id).put("name", m.name));
            }
            JSONArray group = new JSONArray(levels);
            info.put("major_group", group);
        }
        return info;
    }
}
