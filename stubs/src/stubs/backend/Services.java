/*
 * The stand-in back end's answers, one method per endpoint the app calls, found by the last part
 * of the path (the same service answers on every host the app names). Each reply is computed
 * from the request and the Store; the shapes are those the app parses: {msg, info}, {msg, info,
 * data}, {msg, info, rows}, the weather hosts' script bodies, and the sleep-mat cloud's
 * {status_code, ...}. Each value goes once, under the key the app's reader of that reply reads.
 */
package stubs.backend;

import static stubs.backend.Store.eq;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;
import stubs.backend.Backend.Reply;
import stubs.backend.Backend.Request;

class Services {
    /** The addresses the login reply hands the app: this back end's own names (stubs/hosts). */
    static final String HEALTH_URL = "http://api.health.example";
    static final String NODE_SERVER = "http://chat-service.example";
    static final String SOCKET_ADDRESS = "chat-server.example:" + Backend.SOCKET_PORT;
    static final String FILES = "http://api.example/files/";

    /** Health record types as the app queries them, by upload endpoint. */
    static final Map<String, String> HEALTH_TYPES = new LinkedHashMap<>();
    static {
        HEALTH_TYPES.put("uploadTemperature", "1");
        HEALTH_TYPES.put("uploadBloodPressure", "2");
        HEALTH_TYPES.put("uploadBloodSugar", "3");
        HEALTH_TYPES.put("uploadFhb", "4");
        HEALTH_TYPES.put("uploadWalkData", "5");
        HEALTH_TYPES.put("uploadSleepData", "6");
        HEALTH_TYPES.put("uploadGrowUpData", "7");
        HEALTH_TYPES.put("uploadBloodOxygen", "8");
        HEALTH_TYPES.put("uploadUrineWet", "10");
    }

    private final Store store;
    private final ChatSocket socket;
    private final Random random = new Random();

    Services(Store store, ChatSocket socket) {
        this.store = store;
        this.socket = socket;
    }

    Reply answer(Request r) {
        String name = r.path.substring(r.path.lastIndexOf('/') + 1);
        if (r.host.endsWith("weather.com.cn")) return weather(r, name);
        if (r.path.startsWith("/api/")) return cloud(r, name);
        if (r.path.startsWith("/files/")) return file(name);
        if (HEALTH_TYPES.containsKey(name)) return uploadHealth(r, HEALTH_TYPES.get(name));
        switch (name) {
            case "start": return rows(r, store.select("adverts", row -> true));
            case "getCode": return getCode(r);
            case "loginByMobile": return loginByMobile(r);
            case "loginByWX": return loginByWX(r);
            case "wxBandMobile": return wxBandMobile(r);
            case "getNewVersion": return data(store.first("version", row -> true));
            case "getSelfInfo": return selfInfo(r);
            case "modifySelfInfo": return modifySelfInfo(r);
            case "uploadImg": case "uploadFile": return upload(r);
            case "uploadHeadImg": return uploadHeadImg(r);
            case "checkOldMobile": return checkOldMobile(r);
            case "changeNewMobile": return changeNewMobile(r);
            case "addBaby": case "modifyBaby": return saveBaby(r, name.equals("addBaby"));
            case "delBaby": return delBaby(r);
            case "feedback": return feedback(r);
            case "banner": return rows(r, store.select("banners", row -> true));
            case "article": return articles(r, false);
            case "myArticle": return articles(r, true);
            case "articleCollect": return articleCollect(r);
            case "sessionList": return sessionList(r);
            case "imLog": return imLog(r);
            case "imLogByUserAccount": return imLogByUserAccount(r);
            case "sendMsgByApp": return sendMsg(r, r.get("accountId"));
            case "judgedSession": return judgedSession(r);
            case "evaluateDoctor": return evaluateDoctor(r);
            case "evaluateList": return rows(r, sorted(store.select("evaluations", eq("doctorId", r.get("doctorId"))), "createTime", true));
            case "order": return order(r);
            case "userCashCoupons": return rows(r, store.select("userCoupons", eq("accountId", r.get("accountId")).and(eq("used", "0"))));
            case "doctorList": return rows(r, doctors(eq("kind", "doctor")));
            case "nurseList": return rows(r, doctors(eq("kind", "nurse")));
            case "familyProtecterList": return rows(r, doctors(eq("kind", "carer")));
            case "recommendDoctor": return recommendDoctor(r);
            case "getMessage": return leaveList(r);
            case "getMessageDetail": return leaveDetail(r);
            case "leaveMessage": return leaveMessage(r);
            case "setDeviceAlias": return setDeviceAlias(r);
            case "userDeviceAliasList": return deviceAliasList(r);
            case "queryHealthData": return queryHealthData(r);
            case "uploadSleepingLog": return insert("sleepLogs", r);
            case "uploadSleepingData": return uploadSleepingData(r);
            case "uploadSleepingStatus": return insert("sleepStatus", r);
            case "querySleepingStatus": return querySleepingStatus(r);
            case "querySleepingData": return sleepData(r);
            case "querySleepStatistic": return sleepStatistic(r);
            case "queryBreathRate": return breathRate(r);
            case "querySleepOnline": return sleepOnline(r);
            case "setDayLightSleepTimes": return setDayLight(r);
            case "getDayLightSleepTimes": return data(store.first("dayLight", eq("accountId", r.get("accountId"))));
            default: return page(r);
        }
    }

    // ---- replies

    static Reply hint(boolean ok, String info) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("msg", ok ? "success" : "fail");
        m.put("info", info);
        return Reply.json(m);
    }

    /** A reply whose fields sit beside msg and info, where the beans of the sleep report read them. */
    static Reply flat(Map<String, Object> fields) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("msg", "success");
        m.put("info", "");
        m.putAll(fields);
        return Reply.json(m);
    }

    static Reply data(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("msg", data == null ? "fail" : "success");
        m.put("info", data == null ? "没有数据" : "");
        m.put("data", data);
        return Reply.json(m);
    }

    /** A page of a list: page counts from 1, rows is the page size (all when absent). */
    static Reply rows(Request r, List<Map<String, Object>> all) {
        return rows(r, all, false);
    }

    static Reply rows(Request r, List<Map<String, Object>> all, boolean reversePage) {
        int size = r.number("rows", all.size());
        int page = Math.max(1, r.number("page", 1));
        int from = Math.min(all.size(), (page - 1) * Math.max(size, 0));
        List<Map<String, Object>> rows = new ArrayList<>(all.subList(from, Math.min(all.size(), from + Math.max(size, 0))));
        if (reversePage) Collections.reverse(rows);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("msg", "success");
        m.put("info", "");
        m.put("rows", rows);
        return Reply.json(m);
    }

    static List<Map<String, Object>> sorted(List<Map<String, Object>> rows, String field, boolean newestFirst) {
        Comparator<Map<String, Object>> order = Comparator.comparingLong(row -> number(row.get(field)));
        rows.sort(newestFirst ? order.reversed() : order);
        return rows;
    }

    static long number(Object value) {
        try {
            return (long) Double.parseDouble(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private Reply insert(String table, Request r) {
        if (account(r.get("accountId")) == null && account(r.get("userAccountId")) == null) {
            return hint(false, "用户不存在");
        }
        store.insert(table, new LinkedHashMap<>(r.params));
        return hint(true, "上传成功");
    }

    // ---- accounts

    Map<String, Object> account(String accountId) {
        return accountId.isEmpty() ? null : store.first("accounts", eq("accountId", accountId));
    }

    private Reply getCode(Request r) {
        String mobile = r.get("mobile");
        if (!mobile.matches("1\\d{10}")) return hint(false, "手机号格式不正确");
        // No SMS goes out here, unlike a service that texts the code to the phone: the six-digit
        // code is only kept in store.codes, where the login checks and Backend.codeSentTo read it.
        store.codes.put(mobile, String.format("%06d", random.nextInt(1000000)));
        return hint(true, "验证码已发送");
    }

    private boolean codeMatches(Request r) {
        return !r.get("code").isEmpty() && r.get("code").equals(store.codes.get(r.get("mobile")));
    }

    private Map<String, Object> accountFor(String mobile) {
        Map<String, Object> account = store.first("accounts", eq("mobile", mobile));
        if (account != null) return account;
        account = new LinkedHashMap<>();
        String id = store.nextId();
        account.put("accountId", id);
        account.put("username", mobile);
        account.put("mobile", mobile);
        account.put("nickName", "用户" + mobile.substring(mobile.length() - 4));
        for (String field : new String[]{"headImg", "sex", "birth", "height", "weight", "province", "city", "area"}) {
            account.put(field, "");
        }
        account.put("baseUserInfoId", store.nextId());
        account.put("healthUrl", HEALTH_URL);
        account.put("nodeServer", NODE_SERVER);
        account.put("testLogUrl", HEALTH_URL + "/healthService/log?accountId=ACCOUNTID");
        account.put("socketAddress", SOCKET_ADDRESS);
        // The account holder is the family's mother (type "0"); babies added later are type "2".
        Map<String, Object> mom = new LinkedHashMap<>();
        String momId = store.nextId();
        mom.put("id", momId);
        mom.put("babyId", momId);
        mom.put("type", "0");
        mom.put("roleName", "妈妈");
        mom.put("sex", "2");
        mom.put("status", "1");
        mom.put("createTime", String.valueOf(System.currentTimeMillis()));
        account.put("familyList", new ArrayList<>(Collections.singletonList(mom)));
        store.insert("accounts", account);
        for (Map<String, Object> coupon : store.select("coupons", row -> true)) {
            Map<String, Object> own = new LinkedHashMap<>(coupon);
            own.remove("id");
            own.put("userCouponId", store.nextId());
            own.put("accountId", id);
            own.put("used", "0");
            store.insert("userCoupons", own);
        }
        return account;
    }

    private Reply loginByMobile(Request r) {
        if (!codeMatches(r)) return hint(false, "验证码错误");
        store.codes.remove(r.get("mobile"));
        return data(accountFor(r.get("mobile")));
    }

    private Reply loginByWX(Request r) {
        Map<String, Object> account = r.get("openid").isEmpty() ? null : store.first("accounts", eq("openid", r.get("openid")));
        return account == null ? hint(false, "502") : data(account);
    }

    private Reply wxBandMobile(Request r) {
        if (!codeMatches(r)) return hint(false, "验证码错误");
        store.codes.remove(r.get("mobile"));
        Map<String, Object> account = accountFor(r.get("mobile"));
        account.put("openid", r.get("openid"));
        account.put("unionid", r.get("unionid"));
        if (!r.get("nickname").isEmpty()) account.put("nickName", r.get("nickname"));
        if (!r.get("headimg").isEmpty()) account.put("headImg", r.get("headimg"));
        return data(account);
    }

    private Reply selfInfo(Request r) {
        Map<String, Object> account = account(r.get("accountId"));
        return account == null ? hint(false, "用户不存在") : data(account);
    }

    private Reply modifySelfInfo(Request r) {
        Map<String, Object> account = account(r.get("accountId"));
        if (account == null) return hint(false, "用户不存在");
        for (String field : new String[]{"nickName", "sex", "birth", "height", "weight", "province", "city", "area"}) {
            if (r.params.containsKey(field)) account.put(field, r.get(field));
        }
        return hint(true, "修改成功");
    }

    private Reply upload(Request r) {
        if (r.files.isEmpty()) return hint(false, "没有文件");
        String key = r.files.keySet().iterator().next();
        String original = r.get(key);
        String name = store.nextId() + (original.contains(".") ? original.substring(original.lastIndexOf('.')) : "");
        store.files.put(name, r.files.get(key));
        Map<String, Object> file = new LinkedHashMap<>();
        file.put("url", FILES + name);
        return data(file);
    }

    private Reply file(String name) {
        byte[] bytes = store.files.get(name);
        return bytes == null ? Reply.json(404, "{\"msg\":\"fail\",\"info\":\"not found\"}")
                : new Reply(200, "application/octet-stream", bytes);
    }

    private Reply uploadHeadImg(Request r) {
        Map<String, Object> account = account(r.get("accountId"));
        if (account == null) return hint(false, "用户不存在");
        account.put("headImg", r.get("headImg"));
        return hint(true, "修改成功");
    }

    private Reply checkOldMobile(Request r) {
        Map<String, Object> account = account(r.get("accountId"));
        if (account == null || !r.get("mobile").equals(account.get("mobile"))) return hint(false, "手机号不是当前账号的手机号");
        if (!codeMatches(r)) return hint(false, "验证码错误");
        store.codes.remove(r.get("mobile"));
        account.put("mobileChecked", "1");
        return hint(true, "验证成功");
    }

    private Reply changeNewMobile(Request r) {
        Map<String, Object> account = account(r.get("accountId"));
        if (account == null) return hint(false, "用户不存在");
        if (!codeMatches(r)) return hint(false, "验证码错误");
        if (store.first("accounts", eq("mobile", r.get("mobile"))) != null) return hint(false, "该手机号已注册");
        store.codes.remove(r.get("mobile"));
        account.put("mobile", r.get("mobile"));
        account.put("username", r.get("mobile"));
        return hint(true, "修改成功");
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> family(Map<String, Object> account) {
        return (List<Map<String, Object>>) account.get("familyList");
    }

    private Reply saveBaby(Request r, boolean add) {
        Map<String, Object> account = account(r.get("accountId"));
        if (account == null) return hint(false, "用户不存在");
        if (r.get("babyName").isEmpty()) return hint(false, "请输入宝宝姓名");
        Map<String, Object> baby = null;
        if (add) {
            baby = new LinkedHashMap<>();
            String id = store.nextId();
            baby.put("id", id);
            baby.put("babyId", id);
            baby.put("type", "2");
            baby.put("status", "1");
            baby.put("createTime", String.valueOf(System.currentTimeMillis()));
            family(account).add(baby);
        } else {
            for (Map<String, Object> member : family(account)) {
                if (String.valueOf(member.get("id")).equals(r.get("id"))) baby = member;
            }
            if (baby == null) return hint(false, "宝宝不存在");
        }
        baby.put("roleName", r.get("babyName"));
        baby.put("sex", r.get("sex"));
        baby.put("birthday", r.get("birth"));
        baby.put("age", r.get("age"));
        return hint(true, add ? "添加成功" : "修改成功");
    }

    private Reply delBaby(Request r) {
        Map<String, Object> account = account(r.get("accountId"));
        if (account == null) return hint(false, "用户不存在");
        boolean removed = family(account).removeIf(member -> String.valueOf(member.get("id")).equals(r.get("id")));
        return hint(removed, removed ? "删除成功" : "宝宝不存在");
    }

    private Reply feedback(Request r) {
        if (r.get("content").trim().isEmpty()) return hint(false, "请输入内容");
        return insert("feedback", r);
    }

    // ---- articles

    private Reply articles(Request r, boolean collectedOnly) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> article : store.select("articles", row -> true)) {
            boolean collected = store.first("collections", eq("accountId", r.get("accountId"))
                    .and(eq("advertisementId", article.get("advertisementId")))) != null;
            if (collectedOnly && !collected) continue;
            Map<String, Object> row = new LinkedHashMap<>(article);
            row.put("isCollected", collected ? "1" : "0");
            rows.add(row);
        }
        return rows(r, rows);
    }

    private Reply articleCollect(Request r) {
        if (account(r.get("accountId")) == null) return hint(false, "请先登录");
        if (store.first("articles", eq("advertisementId", r.get("advertisementId"))) == null) return hint(false, "文章不存在");
        Predicate<Map<String, Object>> mine = eq("accountId", r.get("accountId")).and(eq("advertisementId", r.get("advertisementId")));
        boolean collected = !store.delete("collections", mine);
        if (collected) store.insert("collections", new LinkedHashMap<>(r.params));
        Map<String, Object> state = new LinkedHashMap<>();
        state.put("isCollected", collected ? "1" : "0");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("msg", "success");
        m.put("info", collected ? "收藏成功" : "已取消收藏");
        m.put("data", state);
        return Reply.json(m);
    }

    // ---- chat

    private List<Map<String, Object>> doctors(Predicate<Map<String, Object>> where) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> doctor : store.select("doctors", where)) {
            Map<String, Object> row = new LinkedHashMap<>(doctor);
            row.put("onlineStatus", socket.online(String.valueOf(doctor.get("fAccountId"))) ? 1 : 0);
            row.put("receptionTims", store.select("evaluations", eq("doctorId", doctor.get("id"))).size());
            rows.add(row);
        }
        return rows;
    }

    private Reply recommendDoctor(Request r) {
        List<String> ids = Arrays.asList(r.get("doctorIds").split("[,，\\s]+"));
        return rows(r, doctors(row -> ids.contains(String.valueOf(row.get("id")))));
    }

    /** The name and picture of an account or of a professional, by account id. */
    private String[] person(String accountId) {
        Map<String, Object> doctor = store.first("doctors", eq("fAccountId", accountId));
        if (doctor != null) return new String[]{String.valueOf(doctor.get("nickName")), String.valueOf(doctor.get("headImg")), String.valueOf(doctor.get("senderType"))};
        Map<String, Object> account = account(accountId);
        if (account != null) return new String[]{String.valueOf(account.get("nickName")), String.valueOf(account.get("headImg")), "0"};
        return new String[]{accountId, "", "0"};
    }

    /** Rows that link two accounts, in either direction, through the fields x and y. */
    static Predicate<Map<String, Object>> between(String x, String y, String a, String b) {
        return row -> (a.equals(row.get(x)) && b.equals(row.get(y))) || (b.equals(row.get(x)) && a.equals(row.get(y)));
    }

    /** The account on the other side of a conversation from me. */
    static String otherSide(Map<String, Object> conversation, String me) {
        return String.valueOf(me.equals(conversation.get("accountId")) ? conversation.get("receiverId") : conversation.get("accountId"));
    }

    /** A conversation as a list shows it: the other side's name (under the list's name key) and
     * picture, its last message, and when (in milliseconds). */
    private Map<String, Object> summary(Map<String, Object> conversation, String other, List<Map<String, Object>> newestFirst,
                                        String nameKey, String timeKey) {
        String[] who = person(other);
        Map<String, Object> last = newestFirst.isEmpty() ? null : newestFirst.get(0);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put(nameKey, who[0]);
        row.put("headImg", who[1]);
        row.put("lastMessage", last == null ? "" : last.get("content"));
        row.put("msgType", last == null ? "1" : last.get("msgType"));
        row.put(timeKey, last == null ? conversation.get("createTime") : last.get("time"));
        return row;
    }

    private Map<String, Object> session(String a, String b) {
        Map<String, Object> session = store.first("sessions", between("accountId", "receiverId", a, b));
        if (session != null) return session;
        session = new LinkedHashMap<>();
        String id = store.nextId();
        session.put("id", id);
        session.put("sessionId", id);
        session.put("accountId", a);
        session.put("receiverId", b);
        return store.insert("sessions", session);
    }

    private Reply sessionList(Request r) {
        String me = r.get("accountId");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> s : store.select("sessions", row -> me.equals(row.get("accountId")) || me.equals(row.get("receiverId")))) {
            String other = otherSide(s, me);
            Map<String, Object> row = summary(s, other, sorted(store.select("messages", eq("sessionId", s.get("sessionId"))), "time", true),
                    "senderNickName", "updateTime");
            row.put("sessionId", s.get("sessionId"));
            row.put("otherId", other);
            rows.add(row);
        }
        return rows(r, sorted(rows, "updateTime", true));
    }

    /** The chat between two accounts a page at a time, newest page first, each page oldest first
     * (the order the chat screen shows it in). */
    private Reply imLogByUserAccount(Request r) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> m : sorted(store.select("messages",
                between("senderId", "fReceiverId", r.get("accountId"), r.get("receiverId"))), "time", true)) {
            Map<String, Object> row = new LinkedHashMap<>(m);
            row.keySet().removeAll(Arrays.asList("id", "createTime"));
            rows.add(row);
        }
        return rows(r, rows, true);
    }

    /** A session's messages, oldest first, as the chat records read them (MessageRecord). */
    private Reply imLog(Request r) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> m : sorted(store.select("messages", eq("sessionId", r.get("sessionId"))), "time", false)) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("fSenderId", m.get("senderId"));
            row.put("senderNickname", m.get("senderNickName"));
            row.put("senderHeadimg", m.get("senderHeadImg"));
            row.put("createTime", m.get("time"));
            row.put("msgType", m.get("msgType"));
            row.put("msgContent", m.get("content"));
            rows.add(row);
        }
        return rows(r, rows);
    }

    /** A message from one account to another, as the chat's history reads it (IMMessage; time in
     * milliseconds): stored, then written to the receiver's socket (MsgBean). */
    private Map<String, Object> message(String from, String to, String content, String msgType, String sessionId) {
        String[] who = person(from);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("senderId", from);
        m.put("senderNickName", who[0]);
        m.put("senderHeadImg", who[1]);
        m.put("senderType", who[2]);
        m.put("sessionId", sessionId);
        m.put("msgType", msgType);
        m.put("content", content);
        socket.push(to, Backend.GSON.toJson(m));
        m.put("fReceiverId", to);
        m.put("time", String.valueOf(System.currentTimeMillis()));
        return m;
    }

    private Reply sendMsg(Request r, String from) {
        String to = r.get("receiverId");
        if (from.isEmpty() || to.isEmpty()) return hint(false, "缺少发送者或接收者");
        if (r.get("content").isEmpty()) return hint(false, "消息内容为空");
        Map<String, Object> s = session(from, to);
        store.insert("messages", message(from, to, r.get("content"), r.get("msgType"), String.valueOf(s.get("sessionId"))));
        return hint(true, "发送成功");
    }

    /** "1" when the account may chat with the professional: the fee is free or an order is paid. */
    private Reply judgedSession(Request r) {
        Map<String, Object> doctor = store.first("doctors", eq("id", r.get("doctorId")));
        if (doctor == null) return hint(false, "医生不存在");
        boolean free = number(doctor.get("consultationFee")) <= 0;
        boolean paid = store.first("orders", eq("accountId", r.get("accountId")).and(eq("doctorId", r.get("doctorId"))).and(eq("paid", "1"))) != null;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("msg", "success");
        m.put("info", free || paid ? "" : "请先支付咨询费");
        m.put("data", free || paid ? "1" : "0");
        return Reply.json(m);
    }

    private Reply evaluateDoctor(Request r) {
        int stars = r.number("evaluate", 0);
        if (stars < 1 || stars > 5) return hint(false, "请选择评分");
        Map<String, Object> account = account(r.get("accountId"));
        if (account == null) return hint(false, "用户不存在");
        Map<String, Object> row = new LinkedHashMap<>(r.params);
        row.put("evaluate", stars);
        row.put("userNickName", account.get("nickName"));
        row.put("userHeaderImg", account.get("headImg"));
        store.insert("evaluations", row);
        return hint(true, "评价成功");
    }

    /** An order for a consultation. Payment goes through WeChat or Alipay, which are not here: an
     * order that costs anything stays unpaid. */
    private Reply order(Request r) {
        Map<String, Object> doctor = store.first("doctors", eq("id", r.get("doctorId")));
        if (account(r.get("accountId")) == null || doctor == null) return hint(false, "下单失败");
        long fee = number(doctor.get("consultationFee"));
        Map<String, Object> coupon = null;
        if ("1".equals(r.get("useCoupon"))) {
            coupon = store.first("userCoupons", eq("userCouponId", r.get("userCouponId")).and(eq("accountId", r.get("accountId"))).and(eq("used", "0")));
            if (coupon == null) return hint(false, "优惠券不可用");
            fee = Math.max(0, fee - number(coupon.get("amount")));
        }
        Map<String, Object> order = new LinkedHashMap<>(r.params);
        order.put("needPay", fee);
        order.put("paid", fee == 0 ? "1" : "0");
        store.insert("orders", order);
        if (coupon != null) coupon.put("used", "1");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("needPay", fee);
        data.put("orderId", order.get("id"));
        if (fee > 0) {
            // These payment fields stay empty here, unlike a WeChat Pay prepay answer, which
            // carries a filled app id, partner id, prepay id, nonce and signature for the client
            // to pay with; so a paying order cannot be paid through them.
            data.put("appid", "");
            data.put("partnerid", "");
            data.put("prepayid", "");
            data.put("packageStr", "");
            data.put("noncestr", "");
            data.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            data.put("sign", "");
            data.put("payInfo", null);
        }
        return data(data);
    }

    private Reply leaveList(Request r) {
        String me = r.get("accountId");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> thread : store.select("leaveThreads", row -> me.equals(row.get("accountId")) || me.equals(row.get("receiverId")))) {
            Map<String, Object> row = summary(thread, otherSide(thread, me), sorted(store.select("leaveMessages",
                    eq("baseLeaveMessageId", thread.get("baseLeaveMessageId"))), "time", true), "nickName", "createTime");
            row.put("baseLeaveMessageId", thread.get("baseLeaveMessageId"));
            rows.add(row);
        }
        sorted(rows, "createTime", true);
        for (Map<String, Object> row : rows) row.put("createTime", minute(row.get("createTime")));
        return rows(r, rows);
    }

    /** A thread's messages, oldest first, as the leave chat reads them (IMMessage: its text and
     * picture as leaveContent and senderHeader, time shown in milliseconds, sorted by sendTime as
     * "yyyy-MM-dd HH:mm"). */
    private Reply leaveDetail(Request r) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> m : sorted(store.select("leaveMessages", eq("baseLeaveMessageId", r.get("baseLeaveMessageId"))), "time", false)) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("senderId", m.get("senderId"));
            row.put("fReceiverId", m.get("fReceiverId"));
            row.put("senderHeader", m.get("senderHeadImg"));
            row.put("msgType", m.get("msgType"));
            row.put("leaveContent", m.get("content"));
            row.put("time", m.get("time"));
            row.put("sendTime", minute(m.get("time")));
            rows.add(row);
        }
        return rows(r, rows);
    }

    /** A time in milliseconds as the chat's TimeUtils parses it. */
    static String minute(Object millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(number(millis)));
    }

    private Reply leaveMessage(Request r) {
        String from = r.get("senderId"), to = r.get("receiverId");
        if (from.isEmpty() || to.isEmpty() || r.get("content").isEmpty()) return hint(false, "留言失败");
        Map<String, Object> thread = store.first("leaveThreads", between("accountId", "receiverId", from, to));
        if (thread == null) {
            thread = new LinkedHashMap<>();
            String id = store.nextId();
            thread.put("baseLeaveMessageId", id);
            thread.put("accountId", from);
            thread.put("receiverId", to);
            store.insert("leaveThreads", thread);
        }
        Map<String, Object> m = message(from, to, r.get("content"), r.get("msgType"), "");
        m.put("baseLeaveMessageId", thread.get("baseLeaveMessageId"));
        store.insert("leaveMessages", m);
        return hint(true, "留言成功");
    }

    // ---- devices: aliases and reminders

    private Reply setDeviceAlias(Request r) {
        if (account(r.get("accountId")) == null) return hint(false, "用户不存在");
        Predicate<Map<String, Object>> key = eq("accountId", r.get("accountId")).and(eq("deviceMac", r.get("deviceMac"))).and(eq("deviceType", r.get("deviceType")));
        store.delete("aliases", key);
        Map<String, Object> row = new LinkedHashMap<>(r.params);
        row.put("deviceAlias", r.get("alias"));
        row.put("haveAlias", r.get("alias").isEmpty() ? "0" : "1");
        store.insert("aliases", row);
        return hint(true, "设置成功");
    }

    private Reply deviceAliasList(Request r) {
        List<Map<String, Object>> rows = new ArrayList<>();
        JsonArray macs;
        try {
            macs = JsonParser.parseString(r.get("deviceMacs")).getAsJsonArray();
        } catch (RuntimeException e) {
            return hint(false, "deviceMacs 格式不正确");
        }
        for (JsonElement e : macs) {
            JsonObject o = e.getAsJsonObject();
            String mac = o.has("deviceMac") ? o.get("deviceMac").getAsString() : "";
            String type = o.has("deviceType") ? o.get("deviceType").getAsString() : "";
            Map<String, Object> alias = store.first("aliases", eq("accountId", r.get("accountId")).and(eq("deviceMac", mac)).and(eq("deviceType", type)));
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("deviceMac", mac);
            row.put("deviceType", type);
            row.put("deviceAlias", alias == null ? "" : alias.get("deviceAlias"));
            row.put("haveAlias", alias == null ? "0" : alias.get("haveAlias"));
            rows.add(row);
        }
        return rows(r, rows);
    }

    // ---- health records

    private static String owner(Request r) {
        return r.get("userAccountId").isEmpty() ? r.get("accountId") : r.get("userAccountId");
    }

    /** The request's fields that name the owner or sign the request, not the record. */
    static final List<String> NOT_RECORDED = Arrays.asList("accountId", "userAccountId", "baseUserInfoId", "baseUserFamilyId",
            "testTesult", "timestamp", "nonce", "signature");

    /** A record as its readers read it: the upload's fields (its time as recordTime, or as dateTime
     * for the growth and walk records), the result as result (the uploads spell it testTesult),
     * the owner as fAccountId, fUserId and fFamilyId, and when it was stored as createTime. */
    private Reply uploadHealth(Request r, String type) {
        if (account(owner(r)) == null) return hint(false, "用户不存在");
        Map<String, Object> row = new LinkedHashMap<>(r.params);
        row.keySet().removeAll(NOT_RECORDED);
        row.put("type", type);
        row.put("fAccountId", owner(r));
        row.put("fUserId", r.get("baseUserInfoId"));
        row.put("fFamilyId", r.get("baseUserFamilyId"));
        if (!r.get("testTesult").isEmpty()) row.put("result", r.get("testTesult"));
        if (when(row).isEmpty()) row.put("recordTime", stamp(new Date()));
        row.put("createTime", stamp(new Date()));
        store.insert("health", row);
        return hint(true, "上传成功");
    }

    /** When a record was measured: its recordTime, or its dateTime. */
    static String when(Map<String, Object> row) {
        return String.valueOf(row.getOrDefault("recordTime", row.getOrDefault("dateTime", "")));
    }

    static String stamp(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
    }

    private Reply queryHealthData(Request r) {
        String year = r.get("year"), month = r.get("month");
        List<Map<String, Object>> rows = store.select("health", row ->
                owner(r).equals(row.get("fAccountId"))
                        && (r.get("baseUserFamilyId").isEmpty() || r.get("baseUserFamilyId").equals(row.get("fFamilyId")))
                        && (r.get("type").isEmpty() || r.get("type").equals(row.get("type")))
                        && inMonth(when(row), year, month));
        Comparator<Map<String, Object>> byTime = Comparator.comparing(Services::when);
        rows.sort("0".equals(r.get("timeOrder")) ? byTime : byTime.reversed());
        if ("10".equals(r.get("type"))) rows = wetDays(rows);
        return rows(r, rows);
    }

    /** Urine-wet uploads, one a wet episode, as one row a day: its first upload in the order
     * asked for, with times = the day's episodes. */
    private static List<Map<String, Object>> wetDays(List<Map<String, Object>> uploads) {
        Map<String, Map<String, Object>> days = new LinkedHashMap<>();
        for (Map<String, Object> upload : uploads) {
            String day = String.valueOf(upload.get("recordTime")).split(" ")[0];
            Map<String, Object> row = days.get(day);
            if (row == null) {
                row = new LinkedHashMap<>(upload);
                row.put("times", "0");
                days.put(day, row);
            }
            row.put("times", String.valueOf(Integer.parseInt(String.valueOf(row.get("times"))) + 1));
        }
        return new ArrayList<>(days.values());
    }

    /** Whether a "yyyy-MM-dd ..." time falls in the year and month asked for (empty: any). */
    static boolean inMonth(String time, String year, String month) {
        String[] parts = time.split("[- ]");
        if (!year.isEmpty() && !(parts.length > 0 && parts[0].equals(year))) return false;
        return month.isEmpty() || (parts.length > 1 && Integer.parseInt(parts[1]) == Integer.parseInt(month));
    }

    // ---- sleep mat

    private static Predicate<Map<String, Object>> sameDay(Request r) {
        return row -> owner(r).equals(String.valueOf(row.getOrDefault("userAccountId", row.get("accountId"))))
                && (r.get("baseUserFamilyId").isEmpty() || r.get("baseUserFamilyId").equals(row.get("baseUserFamilyId")))
                && number(row.get("year")) == r.number("year", -1)
                && number(row.get("month")) == r.number("month", -1)
                && number(row.get("day")) == r.number("day", -1);
    }

    private Reply uploadSleepingData(Request r) {
        if (account(owner(r)) == null) return hint(false, "用户不存在");
        store.delete("sleepData", sameDay(r));
        Map<String, Object> row = new LinkedHashMap<>(r.params);
        row.put("fAccountId", r.get("accountId"));
        row.put("fUserId", r.get("baseUserInfoId"));
        row.put("fFamilyId", r.get("baseUserFamilyId"));
        store.insert("sleepData", row);
        return hint(true, "上传成功");
    }

    /** The day's sleep as the app stored it from the mat's cloud; a day without it answers null,
     * which the app's readers take as no data. */
    private Reply sleepData(Request r) {
        Map<String, Object> day = store.first("sleepData", sameDay(r));
        return day == null ? Reply.json(200, "null") : flat(day);
    }

    private Reply querySleepingStatus(Request r) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> s : store.select("sleepStatus", row -> owner(r).equals(row.get("accountId"))
                && (r.get("baseUserFamilyId").isEmpty() || r.get("baseUserFamilyId").equals(row.get("baseUserFamilyId"))))) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", s.get("id"));
            row.put("status", s.get("status"));
            row.put("recordTime", s.get("recordTime"));
            rows.add(row);
        }
        Comparator<Map<String, Object>> byTime = Comparator.comparing(row -> String.valueOf(row.get("recordTime")));
        rows.sort("0".equals(r.get("timeOrder")) ? byTime : byTime.reversed());
        return rows(r, rows);
    }

    /** The day's minutes as the mat logged them, in time order. */
    private List<Map<String, Object>> dayMinutes(Request r) {
        List<Map<String, Object>> minutes = store.select("sleepLogs", sameDay(r));
        minutes.sort(Comparator.comparingLong(row -> number(row.get("hour")) * 60 + number(row.get("minute"))));
        return minutes;
    }

    /** Statistics of a night from its logged minutes. Status: 0 absent, 1 awake, 2 light sleep,
     * 3 deep sleep. */
    private Reply sleepStatistic(Request r) {
        List<Map<String, Object>> minutes = dayMinutes(r);
        // A day without logged minutes answers null, as sleepData does.
        if (minutes.isEmpty()) return Reply.json(200, "null");
        int sleep = 0, deep = 0, light = 0, awake = 0, awakeTimes = 0, absent = 0, absenceTimes = 0, apnea = 0;
        long minBpm = Long.MAX_VALUE, maxBpm = 0, sumBpm = 0, counted = 0, previous = -1;
        String firstSleep = "";
        for (Map<String, Object> m : minutes) {
            long status = number(m.get("status")), bpm = number(m.get("breathrate"));
            if (status >= 2) {
                sleep++;
                if (firstSleep.isEmpty()) firstSleep = String.format("%02d:%02d", number(m.get("hour")), number(m.get("minute")));
                if (status == 3) deep++; else light++;
            } else if (status == 1) {
                awake++;
                if (previous >= 2) awakeTimes++;
            } else {
                absent++;
                if (previous != 0) absenceTimes++;
            }
            if (bpm > 0) {
                minBpm = Math.min(minBpm, bpm);
                maxBpm = Math.max(maxBpm, bpm);
                sumBpm += bpm;
                counted++;
            }
            apnea += number(m.get("apneaCount"));
            previous = status;
        }
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("minBPM", String.valueOf(counted == 0 ? 0 : minBpm));
        s.put("maxBPM", String.valueOf(maxBpm));
        s.put("breathRate", String.valueOf(counted == 0 ? 0 : sumBpm / counted));
        s.put("sleepTimeHour", String.valueOf(sleep / 60));
        s.put("sleepTimeMin", String.valueOf(sleep % 60));
        s.put("awakeTimes", String.valueOf(awakeTimes));
        s.put("lightSleepTimes", String.valueOf(light));
        s.put("lurkSleepHour", String.valueOf(deep / 60));
        s.put("lurkSleepMinute", String.valueOf(deep % 60));
        s.put("svgSleepHour", String.valueOf(light / 60));
        s.put("svgSleepMinute", String.valueOf(light % 60));
        s.put("nightAwakeHour", String.valueOf(awake / 60));
        s.put("nightAwakeMinute", String.valueOf(awake % 60));
        s.put("absenceHour", String.valueOf(absent / 60));
        s.put("absenceMinute", String.valueOf(absent % 60));
        s.put("absenceTimes", String.valueOf(absenceTimes));
        s.put("apneaTimes", String.valueOf(apnea));
        int tachypnea = statuses(r, "BABY_TACHYPNEA"), bradypnea = statuses(r, "BABY_BRADYPNEA");
        s.put("tachypneaTimes", String.valueOf(tachypnea));
        s.put("bradypneaTimes", String.valueOf(bradypnea));
        s.put("exceptionTimes", String.valueOf(apnea + tachypnea + bradypnea));
        s.put("firstSleepTime", firstSleep);
        s.put("deepSleepRate", String.valueOf(sleep == 0 ? 0 : deep * 100 / sleep));
        s.put("sleepLaw", sleep >= 8 * 60 ? "1" : "0");
        return flat(s);
    }

    /** How often the mat reported a status on the day asked for (the statuses the app uploads). */
    private int statuses(Request r, String status) {
        return store.select("sleepStatus", row -> owner(r).equals(row.get("accountId"))
                && (r.get("baseUserFamilyId").isEmpty() || r.get("baseUserFamilyId").equals(row.get("baseUserFamilyId")))
                && status.equals(row.get("status"))
                && String.valueOf(row.get("recordTime")).startsWith(String.format("%04d-%02d-%02d",
                        r.number("year", 0), r.number("month", 0), r.number("day", 0)))).size();
    }

    private Reply breathRate(Request r) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> m : dayMinutes(r)) {
            Map<String, Object> row = new LinkedHashMap<>();
            for (String key : new String[]{"year", "month", "day", "hour", "minute"}) row.put(key, m.get(key));
            row.put("breathRate", m.get("breathrate"));
            rows.add(row);
        }
        return rows(r, rows);
    }

    /** "1" when the account's mat reported a status in the last ten minutes. */
    private Reply sleepOnline(Request r) {
        long recent = System.currentTimeMillis() - 10 * 60 * 1000;
        boolean online = !store.select("sleepStatus", eq("accountId", r.get("accountId"))
                .and(row -> number(row.get("createTime")) >= recent)).isEmpty();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("msg", "success");
        m.put("info", "");
        m.put("data", online ? "1" : "0");
        return Reply.json(m);
    }

    private Reply setDayLight(Request r) {
        if (account(r.get("accountId")) == null) return hint(false, "用户不存在");
        int sh = r.number("startHour", -1), sm = r.number("startMinute", -1), eh = r.number("endHour", -1), em = r.number("endMinute", -1);
        if (sh < 0 || sh > 23 || eh < 0 || eh > 23 || sm < 0 || sm > 59 || em < 0 || em > 59) return hint(false, "时间不正确");
        store.delete("dayLight", eq("accountId", r.get("accountId")));
        store.insert("dayLight", new LinkedHashMap<>(r.params));
        return hint(true, "设置成功");
    }

    // ---- sleep-mat cloud

    private Reply cloud(Request r, String name) {
        Map<String, Object> m = new LinkedHashMap<>();
        String account = r.get("account");
        if (account.isEmpty()) {
            m.put("status_code", 1);
            m.put("error_message", "account missing");
            return Reply.json(m);
        }
        if (name.equals("account_register")) {
            boolean known = store.first("cloudAccounts", eq("account", account)) != null;
            if (!known) store.insert("cloudAccounts", new LinkedHashMap<>(r.params));
            m.put("status_code", known ? -2 : 0);
            m.put("error_message", known ? "account already registered" : "");
        } else if (name.equals("data_upload")) {
            if (!r.get("data").matches("([0-9A-Fa-f]{2})*")) {
                m.put("status_code", 2);
                m.put("error_message", "data is not hex");
            } else {
                store.insert("cloudLogs", new LinkedHashMap<>(r.params));
                m.put("status_code", 0);
            }
        } else if (name.equals("data_download")) {
            return Reply.json(report(r));
        } else {
            return Reply.json(404, "{\"status_code\":404}");
        }
        return Reply.json(m);
    }

    /** A day's report from the logs uploaded for it: the day in 288 five-minute slots, each with
     * the sleep most of its logged minutes show (2 deep, 1 light, else 0; a minute's status 3 is
     * deep sleep, 2 light) and their mean breath rate (quality), and the events of version 1 logs.
     * A day without logs has no slots. Days before today are complete. */
    private Map<String, Object> report(Request r) {
        int y = r.number("year", 0), mo = r.number("month", 0), d = r.number("day", 0);
        List<Map<String, Object>> logs = store.select("cloudLogs", eq("account", r.get("account"))
                .and(row -> number(row.get("year")) == y && number(row.get("month")) == mo && number(row.get("day")) == d));
        logs.sort(Comparator.comparingLong(row -> number(row.get("hour")) * 60 + number(row.get("startMinute"))));
        int[][] states = new int[288][4];
        int[] breath = new int[288], logged = new int[288];
        List<Map<String, Object>> events = new ArrayList<>();
        String[] names = {"", "APNEA_START", "APNEA_END", "BRADYPNEA_START", "BRADYPNEA_END", "TACHYPNEA_START",
                "TACHYPNEA_END", "PERIODIC_BREATHING_START", "PERIODIC_BREATHING_END"};
        for (Map<String, Object> log : logs) {
            byte[] data = hex(String.valueOf(log.get("data")));
            long minute = number(log.get("hour")) * 60 + number(log.get("startMinute"));
            boolean v1 = number(log.get("version")) > 0;
            for (int i = 0; i < data.length; minute++) {
                int length = v1 ? data[i] & 0xFF : 10;
                if (length < (v1 ? 6 : 10) || i + length > data.length) break;
                int slot = (int) (minute % (24 * 60)) / 5;
                breath[slot] += data[i + (v1 ? 1 : 0)] & 0x7F;
                logged[slot]++;
                states[slot][data[i + (v1 ? 2 : 1)] & 0x3]++;
                for (int e = i + 6; v1 && e + 1 < i + length; e += 2) {
                    Map<String, Object> event = new LinkedHashMap<>();
                    event.put("hour", minute / 60 % 24);
                    event.put("minute", minute % 60);
                    event.put("second", data[e + 1] & 0xFF);
                    int type = data[e] & 0xFF;
                    event.put("event", type < names.length && type > 0 ? names[type] : "UNKNOWN_EVENT");
                    events.add(event);
                }
                i += length;
            }
        }
        List<Integer> sleep = new ArrayList<>(), quality = new ArrayList<>();
        for (int slot = 0; slot < 288 && !logs.isEmpty(); slot++) {
            int most = 0;
            for (int state = 1; state < 4; state++) {
                if (states[slot][state] > 0 && states[slot][state] >= states[slot][most]) most = state;
            }
            sleep.add(most == 3 ? 2 : most == 2 ? 1 : 0);
            quality.add(logged[slot] == 0 ? 0 : breath[slot] / logged[slot]);
        }
        Calendar today = Calendar.getInstance();
        boolean past = y * 10000 + mo * 100 + d
                < today.get(Calendar.YEAR) * 10000 + (today.get(Calendar.MONTH) + 1) * 100 + today.get(Calendar.DAY_OF_MONTH);
        Map<String, Object> report = new LinkedHashMap<>();
        report.put("sleep", sleep);
        report.put("quality", quality);
        report.put("event", events);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status_code", 0);
        m.put("year", y);
        m.put("month", mo);
        m.put("day", d);
        m.put("completed", past);
        m.put("report", report);
        return m;
    }

    static byte[] hex(String text) {
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    // ---- weather hosts: the answer is derived from the city asked for

    private Reply weather(Request r, String name) {
        String code = name.replaceAll("\\.\\w+$", "");
        // The weather here is not measured: kind, temperatures, humidity and PM2.5 all come from
        // the hash of the city code, so the same city always gets the same answer.
        int seed = Math.abs(code.hashCode());
        String[] kinds = {"晴", "多云", "阴", "小雨"};
        String kind = kinds[seed % kinds.length];
        int high = 12 + seed % 20, low = high - 5 - seed % 6;
        JsonObject live = new JsonObject();
        live.addProperty("temp", String.valueOf(low + seed % (high - low + 1)));
        live.addProperty("SD", (30 + seed % 60) + "%");
        live.addProperty("aqi_pm25", String.valueOf(10 + seed % 150));
        if (r.path.startsWith("/sk_2d/")) return Reply.text("application/javascript", "var dataSK=" + live);
        if (r.path.startsWith("/dingzhi/")) {
            JsonObject info = new JsonObject();
            info.addProperty("city", code);
            info.addProperty("temp", high + "℃");
            info.addProperty("tempn", low + "℃");
            info.addProperty("weather", kind);
            info.addProperty("weathercode", "d" + seed % kinds.length);
            info.addProperty("weathercoden", "n" + seed % kinds.length);
            JsonObject day = new JsonObject();
            day.add("weatherinfo", info);
            return Reply.text("application/javascript", "var cityDZ" + code + " =" + day + ";var alarmDZ" + code + " ={\"w\":[]}");
        }
        return page(r);
    }

    // ---- pages the app shows in a WebView (articles, shop items, health log)

    private Reply page(Request r) {
        String title = r.host;
        StringBuilder body = new StringBuilder();
        Map<String, Object> product = store.first("products", eq("itemID", r.get("itemID")));
        if (product != null) {
            title = String.valueOf(product.get("title"));
            body.append("<p>").append(product.get("price")).append("</p>");
        } else if (r.path.startsWith("/article/")) {
            Map<String, Object> article = store.first("articles", eq("advertisementId", r.path.substring(9)));
            if (article != null) {
                title = String.valueOf(article.get("title"));
                body.append("<p>").append(article.get("adDesc")).append("</p>");
            }
        } else if (r.path.endsWith("/log")) {
            title = "健康日志";
            List<Map<String, Object>> rows = store.select("health", eq("fAccountId", r.get("accountId")));
            rows.sort(Comparator.comparing(Services::when).reversed());
            for (Map<String, Object> row : rows) {
                body.append("<p>").append(when(row)).append(' ').append(row.get("type")).append("</p>");
            }
        }
        return Reply.text("text/html", "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>");
    }

}
