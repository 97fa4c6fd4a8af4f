/*
 * Holds all server state in public static collections that route code reads and changes directly;
 * StubServer runs each route and the test helpers here change state while holding the Store.class
 * lock. The static block seeds the catalogue once per class load, and a major's level is its id
 * length divided by two, so "0101" is level 2. nextId hands out ids from one counter that starts
 * at 1000, so no two ids it gives repeat. now() locks the shared formatter because
 * SimpleDateFormat is not thread-safe.
 */
package com.tortator.frint.stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's in-memory state: users, tokens and SMS codes, the seeded catalogue
 * (provinces, schools, majors, print shops, printers), and each user's documents, print tasks,
 * orders and hongbao. Routes lock on Store.class while they run.
 */
public class Store {
    public static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static class User {
        public int id;
        public String cellphone, password, nickname = "", gender = "", finishYear = "", promoCode;
        public String dftAddress, majorGroupId;
        public int schoolId, cash, activityCash, dftPrintShopId;
    }

    public static class Province {
        public int id;
        public String name;
    }

    public static class School {
        public int id, provinceId;
        public String name;
    }

    /** Three levels; a level-1 major has no parent. */
    public static class Major {
        public String id, name, parentId;
        public int level;
    }

    public static class PrintShop {
        public int id, schoolId, blackSinglePrice, blackDoublePrice;
        public String name, address;
        public boolean allowPrePrint;
    }

    public static class Printer {
        public int id, shopId;
    }

    public static class Document {
        public String id, title, type, source, createdAt;
        public int userId, size, pageCount;
        public byte[] data;
    }

    public static class PrintTask {
        public int id, userId, pageCount, copies = 1;
        public String documentId, fileName, handouts = "V11";
        public boolean bothside;
    }

    /** state: unpaid, paid, printed, cancelled or refunded. */
    public static class Order {
        public int id, userId, shopId, price, actualPrice, cashUsed, activityCashUsed, hongbaoId;
        public String state, createdAt, updatedAt, address;
        public List<PrintTask> tasks = new ArrayList<>();
    }

    public static class Hongbao {
        public int id, userId, amount;
        public String expiresAt, deletedAt;
        public boolean expired;
    }

    public static final Map<String, User> usersByPhone = new LinkedHashMap<>();
    public static final Map<String, User> tokens = new LinkedHashMap<>();
    /** Last SMS code sent to a number, keyed by cellphone. */
    public static final Map<String, String> smsCodes = new LinkedHashMap<>();
    public static final List<Province> provinces = new ArrayList<>();
    public static final List<School> schools = new ArrayList<>();
    public static final List<Major> majors = new ArrayList<>();
    public static final List<PrintShop> shops = new ArrayList<>();
    public static final List<Printer> printers = new ArrayList<>();
    public static final List<Document> documents = new ArrayList<>();
    public static final List<PrintTask> cart = new ArrayList<>();
    public static final List<Order> orders = new ArrayList<>();
    public static final List<Hongbao> hongbaos = new ArrayList<>();
    private static int nextId = 1000;

    public static synchronized int nextId() {
        return nextId++;
    }

    public static String now() {
        synchronized (TIME) {
            return TIME.format(new Date());
        }
    }

    static {
        String[][] provinceSeed = {{"1", "北京"}, {"2", "上海"}};
        for (String[] p : provinceSeed) {
            Province province = new Province();
            province.id = Integer.parseInt(p[0]);
            province.name = p[1];
            provinces.add(province);
        }
        Object[][] schoolSeed = {{11, 1, "北京大学"}, {12, 1, "清华大学"}, {21, 2, "复旦大学"}};
        for (Object[] s : schoolSeed) {
            School school = new School();
            school.id = (Integer) s[0];
            school.provinceId = (Integer) s[1];
            school.name = (String) s[2];
            schools.add(school);
        }
        String[][] majorSeed = {
                {"01", null, "工学"}, {"02", null, "理学"},
                {"0101", "01", "计算机类"}, {"0102", "01", "电子信息类"}, {"0201", "02", "数学类"},
                {"010101", "0101", "计算机科学与技术"}, {"010102", "0101", "软件工程"},
                {"010201", "0102", "通信工程"}, {"020101", "0201", "数学与应用数学"}};
        for (String[] m : majorSeed) {
            Major major = new Major();
            major.id = m[0];
            major.parentId = m[1];
            major.name = m[2];
            major.level = m[0].length() / 2;
            majors.add(major);
        }
        Object[][] shopSeed = {
                {101, 11, "燕园打印店", "北京大学三角地", false, 15, 25},
                {102, 11, "未名湖文印", "北京大学未名湖畔", true, 20, 30},
                {201, 12, "紫荆文印", "清华大学紫荆公寓", false, 10, 18},
                {301, 21, "光华打印", "复旦大学光华楼", true, 12, 20}};
        for (Object[] s : shopSeed) {
            PrintShop shop = new PrintShop();
            shop.id = (Integer) s[0];
            shop.schoolId = (Integer) s[1];
            shop.name = (String) s[2];
            shop.address = (String) s[3];
            shop.allowPrePrint = (Boolean) s[4];
            shop.blackSinglePrice = (Integer) s[5];
            shop.blackDoublePrice = (Integer) s[6];
            shops.add(shop);
        }
        int[][] printerSeed = {{1001, 101}, {1002, 102}, {2001, 201}, {3001, 301}};
        for (int[] p : printerSeed) {
            Printer printer = new Printer();
            printer.id = p[0];
            printer.shopId = p[1];
            printers.add(printer);
        }
    }

    public static School school(int id) {
        for (School s : schools) {
            if (s.id == id) {
                return s;
            }
        }
        return null;
    }

    public static PrintShop shop(int id) {
        for (PrintShop s : shops) {
            if (s.id == id) {
                return s;
            }
        }
        return null;
    }

    public static Major major(String id) {
        for (Major m : majors) {
            if (m.id.equals(id)) {
                return m;
            }
        }
        return null;
    }

    /** For tests: gives a user account balance (cents). */
    public static void giveCash(String cellphone, int cents) {
        synchronized (Store.class) {
            usersByPhone.get(cellphone).cash += cents;
        }
    }

    /** For tests: gives a user a hongbao (cents) and returns it. */
    public static Hongbao giveHongbao(String cellphone, int cents, String expiresAt, boolean expired) {
        synchronized (Store.class) {
            Hongbao h = new Hongbao();
            h.id = nextId();
            h.userId = usersByPhone.get(cellphone).id;
            h.amount = cents;
            h.expiresAt = expiresAt;
            h.expired = expired;
            hongbaos.add(h);
            return h;
        }
    }
}
