/* Stand-in for the app's own backend: each ContantValue endpoint worked out on the state loaded from
 * data/seed.json, whose lesson times are laid out from the day of the reset. */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.*;
import java.nio.file.*;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.regex.*;

import static java.nio.charset.StandardCharsets.UTF_8;

final class Api {
    static JSONObject db, me;
    static String base = "http://localhost/";
    static Path uploads;
    private static String tok;
    private static final Map<String, String> tokens = new HashMap<>();
    /** Minutes of a booked lesson; heads of a group lesson at most. */
    private static final int YM = 45, PK = 4;
    private static final String[] GRADES = {"", "一年级", "二年级", "三年级", "四年级", "五年级", "六年级",
            "初一", "初二", "初三", "高一", "高二", "高三"},
            SUBJECTS = {"", "语文", "数学", "英语", "物理", "化学", "生物", "政治", "历史", "地理", "", "科学"};

    static final class Err extends RuntimeException {
        final int code;

        Err(int code, String m) {
            super(m);
            this.code = code;
        }
    }

    private static Err err(String m) {
        return new Err(1, m);
    }

    static void reset() {
        db = JSON.parseObject(new String(resource("seed.json"), UTF_8));
        for (String k : new String[]{"wkts", "xts", "bookings", "jsws"})
            for (JSONObject o : list(k)) {
                // lessons on now started minutes ago, but not before today's midnight, so they stay on today
                long t = o.containsKey("now") ? Math.max(k.equals("jsws") ? 0 : day(0), System.currentTimeMillis() / 60000 * 60000 + o.getLongValue("now") * 60000)
                        : day(o.getIntValue("day")) + mins(o.getString("time")) * 60000L;
                o.put("_t", t);
                if (o.containsKey("teacher") && k.equals("jsws"))
                    o.put("start", t + 180000);
                if (o.getIntValue("state") == 3)
                    o.put("end", t + 1380000);
                if (k.equals("bookings") && !o.containsKey("price"))
                    o.put("price", tch(o).get(o.getIntValue("course_type") == 2 ? "fee_scale" : "pk_fee_scale"));
            }
        tokens.clear();
        try {
            if (uploads == null)
                uploads = Files.createTempDirectory("k12files");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static byte[] resource(String name) {
        try (InputStream in = Api.class.getResourceAsStream("/" + name)) {
            return in != null ? BackendServer.read(in) : Files.readAllBytes(Paths.get("stubs/server/data", name));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static String login(JSONObject u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, u.getString("id"));
        return t;
    }

    static JSONObject call(String name, Map<String, String> p, Map<String, byte[]> files) {
        Object r = null;
        int code = 0;
        String msg = "";
        tok = p.get("token");
        me = find("students", tokens.get(tok));
        try {
            if (me == null && !name.equals("LOGIN")) {
                code = 1001;
                msg = "登录已失效，请重新登录";
                // HomeFrag reads this reply's model whatever the code
                if (name.equals("CheckAppUpdate"))
                    r = run(name, p, files);
            } else {
                r = run(name, p, files);
            }
        } catch (Err e) {
            code = e.code;
            msg = e.getMessage();
        } catch (RuntimeException e) {
            code = 1;
            msg = "请求参数错误";
        }
        return o("errorcode", code, "errormessage", msg, "result", r);
    }

    private static Object run(String name, Map<String, String> p, Map<String, byte[]> files) {
        long now = System.currentTimeMillis();
        String id = p.get("course_id");
        int type = num(p, "course_type", 0);
        List<JSONObject> l = new ArrayList<>();
        JSONObject c, t;
        switch (name) {
            case "LOGIN":
                me = null;
                for (JSONObject u : list("students"))
                    if (u.containsKey("mobile") && u.getString("mobile").equals(p.get("mobile")) && u.getString("password").equals(p.get("password")))
                        me = u;
                if (me == null || !"0".equals(p.getOrDefault("login_type", "0"))) throw err("账号或密码错误");
                return user(login(me));
            case "Info":
                return user(null);
            case "EditUserInfo":
                if (p.containsKey("name") && p.get("name").trim().isEmpty()) throw err("请填写姓名");
                for (String k : "name grade school city_id city_name subject head_img_url".split(" "))
                    if (p.containsKey(k))
                        me.put(k, k.equals("subject") ? num(p, k, 0) : p.get(k));
                return user(null);
            case "SetPayPwd":
                if (!me.getString("password").equals(p.get("login_pwd"))) throw err("登录密码错误");
                if (!String.valueOf(p.get("pay_pwd")).matches("\\d{6}")) throw err("支付密码须为6位数字");
                me.put("pay_pwd", p.get("pay_pwd"));
                return new JSONObject();
            case "CheckAppUpdate": {
                JSONObject v = db.getJSONObject("version");
                boolean newer = cmp(p.get("version"), v.getString("version")) < 0;
                return o("updatemode", newer ? v.getString("updatemode") : "0", "version", v.getString("version"),
                        "version_des", v.getString("version_des"), "version_url", v.getString("version_url"), "timediff", "0");
            }
            case "QueryIndexData": {
                List<JSONObject> les = lessons();
                JSONArray w = new JSONArray();
                for (int i = -3; i <= 3; i++) {
                    String d = fmt("yyyy-MM-dd", day(i));
                    int s = 0;
                    for (JSONObject o : les) {
                        int st = o.getIntValue("status");
                        if (o.getString("course_time").startsWith(d) && st < 4)
                            s = st == 3 && s != 1 ? 2 : 1;
                    }
                    w.add(o("date", fmt("M月d日", day(i)), "status", s, "inteval", i));
                }
                return o("fight_course_num", pks().size(), "week_course_status", w);
            }
            case "QueryAppointCourseList": {
                String d = fmt("yyyy-MM-dd", day(num(p, "inteval", 0)));
                for (JSONObject o : lessons())
                    if (o.getString("course_time").startsWith(d))
                        l.add(o);
                return l;
            }
            case "QueryYywList": {
                long a = parse(p.get("appoint_time"));
                int sub = num(p, "subject", 0);
                for (JSONObject te : list("teachers")) {
                    if (sub > 0 && te.getIntValue("subject") != sub)
                        continue;
                    JSONObject b = booked(te, a);
                    int st;
                    if (b != null && mine(b))
                        st = 1;
                    else if (b != null && pks().contains(b))
                        st = 3;
                    else if (free(te, a))
                        st = a < now ? 2 : 0;
                    else
                        continue;
                    l.add(o("yyw_info", o("course_id", b == null ? "" : b.getString("id"), "appoint_status", st), "teacher_info", teacher(te)));
                }
                return o("total_num", l.size(), "yyw_list", page(l, p));
            }
            case "PublishYyw": {
                t = need("teachers", p.get("teacher_id"));
                String q = p.get("course_question");
                if (q == null || q.trim().isEmpty()) throw err("请填写问题描述");
                if (type != 2 && type != 3) throw err("请选择上课方式");
                long a = parse(p.get("course_time"));
                if (a < now) throw err("预约时间已过");
                if (!free(t, a)) throw err("该时段老师已有课程");
                c = o("id", "y" + (list("bookings").size() + 1), "student", uid(), "teacher", t.get("id"), "_t", a, "course_type", type,
                        "question", q, "price", t.get(type == 2 ? "fee_scale" : "pk_fee_scale"));
                db.getJSONArray("bookings").add(c);
                return o("course_id", c.getString("id"));
            }
            case "Pay": {
                c = type < 2 || type > 5 ? null : find(type == 4 ? "wkts" : type == 5 ? "xts" : "bookings", id);
                if (c == null) throw err("课程不存在");
                boolean own = uid().equals(c.getString("student"));
                if (type == 4 && has(c, "booked") || type == 5 && owns(c) || own && c.getBooleanValue("paid"))
                    throw err("您已购买该课程");
                if (type == 4 && status(c) == 3 || type < 4 && (own ? c.getIntValue("course_type") != type || status(c) != 0 : type != 3 || !pks().contains(c)))
                    throw err("该课程不可购买");
                double price = c.getDoubleValue(type == 4 ? "fee_scale" : type == 5 ? "play_fee" : "price"), pay = price;
                JSONObject cp = null;
                if (p.get("free_code") != null) {
                    if (type != 4 || !arr(db, "free_codes").remove(p.get("free_code"))) throw err("免费码无效");
                    pay = 0;
                } else {
                    checkPwd(p.get("password"));
                    if (p.get("coupon_id") != null) {
                        cp = find("coupons", p.get("coupon_id"));
                        if (cp == null || !uid().equals(cp.getString("owner")) || cp.getBooleanValue("used") || !usable(cp, type))
                            throw err("优惠券不可用");
                        double v = cp.getDoubleValue("coupon_amount");
                        String ct = cp.getString("coupon_type");
                        pay = Math.round(("1".equals(ct) ? price - v : "2".equals(ct) ? price * v / 10 : 0) * 100) / 100.0;
                        if (pay <= 0) throw err("该优惠券不适用于此课程");
                    }
                    credit(me, -pay);
                }
                if (cp != null)
                    cp.put("used", true);
                grant(id, pay);
                return o("balance", me.get("balance"));
            }
            case "QueryPkYywList": {
                JSONArray r = new JSONArray();
                for (JSONObject b : pks()) {
                    t = teacher(tch(b));
                    t.put("fee_scale", b.get("price"));
                    r.add(o("teacher_info", t, "fight_course_info", o("course_id", b.get("id"), "course_time", time(b),
                            "fight_course_fee", b.getString("price"), "course_question", b.get("question"))));
                }
                return r;
            }
            case "CancelAppointCourse": {
                JSONObject b = find("bookings", id), w = find("wkts", id);
                if (b != null && mine(b)) {
                    if (status(b) != 0) throw err("课程已开始，不能取消");
                    JSONObject m = member(b);
                    if (m == null) {
                        for (Object o : arr(b, "members"))
                            credit(find("students", ((JSONObject) o).getString("id")), ((JSONObject) o).getDoubleValue("amount"));
                        b.put("state", 4);
                    }
                    arr(b, "members").remove(m);
                    credit(me, (m == null ? b : m).getDoubleValue("amount"));
                } else if (w != null && has(w, "booked")) {
                    if (status(w) != 0) throw err("课程已开始，不能取消");
                    credit(me, obj(w, "booked").getDoubleValue(uid()));
                    obj(w, "booked").remove(uid());
                    w.put("joined", w.getIntValue("joined") - 1);
                } else {
                    throw err("没有找到您的这门课程");
                }
                return new JSONObject();
            }
            case "QueryYywInfo": {
                c = find("bookings", id);
                if (c == null || !mine(c)) throw err("您没有预约这门课程");
                return o("yyw_info", o("course_id", id, "appoint_status", status(c) == 3 ? 2 : 1), "teacher_info", teacher(tch(c)), "live_info", live(c));
            }
            case "QueryWktList": {
                String sub = p.get("subject"), per = p.get("period"), kw = p.get("searchvalue"), st = p.get("starttime");
                boolean isme = num(p, "isme", 0) == 1;
                Matcher dm = Pattern.compile("(\\d+)-(\\d+)-(\\d+)").matcher(String.valueOf(st));
                String date = dm.find() ? Integer.parseInt(dm.group(1)) + "-" + Integer.parseInt(dm.group(2)) + "-" + Integer.parseInt(dm.group(3)) : null;
                for (JSONObject w : list("wkts")) {
                    t = tch(w);
                    if (isme ? !has(w, "booked") : status(w) == 3 || set(sub) && !sub.equals(t.getString("subject"))
                            || set(per) && (num(p, "period", 0) < w.getIntValue("period_low") || num(p, "period", 0) > w.getIntValue("period_high"))
                            || set(kw) && !w.getString("course_name").contains(kw) && !t.getString("teacher_name").contains(kw)
                            || date != null && !date.equals(fmt("yyyy-M-d", w.getLongValue("_t"))))
                        continue;
                    l.add(wkt(w));
                }
                l.sort(Comparator.comparing(o -> o.getJSONObject("wkt_info").getString("course_time")));
                return o("total_num", l.size(), "wkt_list", page(l, p));
            }
            case "QueryWktInfo":
                c = find("wkts", id);
                if (c == null || !has(c, "booked")) throw err("请先预约该微课堂");
                return wkt(c);
            case "QueryXtList": {
                String my = num(p, "isme", 0) == 1 ? p.get("type") : null, ot = p.get("xt_owner_type"), g = p.get("xt_period"), s = p.get("subject");
                for (JSONObject x : list("xts")) {
                    boolean byT = find("teachers", x.getString("owner")) != null;
                    if (my != null ? !("1".equals(my) ? has(x, "bought") : uid().equals(x.getString("owner")))
                            : ot != null && "0".equals(ot) != byT || set(g) && !g.equals(x.getString("xt_period")) || set(s) && !s.equals(x.getString("subject")))
                        continue;
                    l.add(school(x));
                }
                return page(l, p);
            }
            case "PlayXt": {
                c = need("xts", id);
                if (c.getDoubleValue("play_fee") > 0 && !owns(c)) throw err("请先购买该课程");
                c.put("play_num", c.getIntValue("play_num") + 1);
                t = find("teachers", c.getString("owner"));
                JSONObject s = find("students", c.getString("owner"));
                return o("xt_info", o("course_id", id, "play_url", base + "media/" + id + ".wav", "des", c.get("des"), "name", c.get("name"),
                        "allow_reward", rewardOn(id) ? "1" : "0", "course_type", c.get("content_type")), "teacher_info", teacher(t),
                        "student_info", s == null ? null
                        : o("area", s.get("city_name"), "student_name", s.get("name"), "student_head_img_url", img(s),
                        "school", s.get("school"), "grade", GRADES[s.getIntValue("grade")], "city", s.get("city_name"),
                        "student_grade", s.get("grade"), "student_id", s.get("id"), "class", s.get("cls"), "student_no", s.get("student_no")));
            }
            case "QueryMyJswList":
                for (JSONObject j : list("jsws"))
                    if (uid().equals(j.getString("student")))
                        l.add(0, o("live_info", live(j), "jsw_info", o("course_id", j.get("id"),
                                "user_id", j.getString("teacher") == null ? "" : j.get("teacher"), "title", j.get("title"),
                                "subject", j.get("subject"), "publish_time", fmt("yyyy-MM-dd HH:mm", j.getLongValue("_t")), "status", jst(j),
                                "content", j.get("content"), "img_list", imgs(j), "timestamp_start",
                                "" + j.getLongValue(j.containsKey("start") ? "start" : "_t") / 1000)));
                return o("jsw_total_num", l.size(), "jsw_list", page(l, p));
            case "ChooseTeacher":
                for (Object o : myJsw(id).getJSONArray("candidates")) {
                    t = teacher(find("teachers", ((JSONArray) o).getString(0)));
                    l.add(put(t, "fee_scale", ((JSONArray) o).get(1)));
                }
                return l;
            case "SelectJswTeacher": {
                c = myJsw(id);
                if (jst(c) != 0) throw err("该问题已选择老师");
                Object fee = null;
                for (Object o : c.getJSONArray("candidates"))
                    if (((JSONArray) o).getString(0).equals(p.get("teacher_id")))
                        fee = ((JSONArray) o).get(1);
                if (fee == null) throw err("该老师没有应答这个问题");
                if (me.getDoubleValue("balance") < ((Number) fee).doubleValue())
                    return o("balance_not_enough", 1);
                credit(me, -((Number) fee).doubleValue());
                put(c, "teacher", p.get("teacher_id"), "fee", fee, "start", now);
                return o("balance_not_enough", 0);
            }
            case "QueryNewJswInfo":
                c = null;
                for (JSONObject j : list("jsws"))
                    if (uid().equals(j.getString("student")) && j.containsKey("start") && (c == null || j.getLongValue("start") > c.getLongValue("start")))
                        c = j;
                return o("exist_flag", c != null && jst(c) == 3 ? 1 : 0);
            case "FinishTutor": {
                double amount;
                String unit;
                if (type == 1) {
                    c = myJsw(id);
                    if (jst(c) == 0) throw err("还没有选择老师");
                    amount = c.getDoubleValue("fee");
                    unit = c.getString("fee") + "K豆/次";
                } else if (type == 4) {
                    c = find("wkts", id);
                    if (c == null || !has(c, "booked")) throw err("没有找到您的这门课程");
                    amount = obj(c, "booked").getDoubleValue(uid());
                    unit = c.getString("fee_scale") + "K豆/节";
                } else {
                    c = find("bookings", id);
                    if (c == null || !mine(c) || status(c) > 3) throw err("没有找到您的这门课程");
                    amount = (member(c) == null ? c : member(c)).getDoubleValue("amount");
                    unit = c.getString("price") + "K豆/节";
                }
                if (!c.containsKey("end"))
                    put(c, "end", now, "state", 3);
                long min = (c.getLongValue("end") - c.getLongValue(c.containsKey("start") ? "start" : "_t")) / 60000;
                return o("time", Math.max(1, min) + "分钟", "fee_scale", unit, "amount", amount);
            }
            case "Reward": {
                checkPwd(p.get("password"));
                double v = dbl(p.get("amount"));
                if (!(v > 0)) throw err("打赏金额不正确");
                if (!rewardOn(id)) throw err("该课程未开启打赏");
                credit(me, -v);
                return o("balance", me.get("balance"));
            }
            case "RewardSetting":
                if (!arr(db, "no_reward").remove(id))
                    arr(db, "no_reward").add(id);
                return o("allow_reward", rewardOn(id) ? 1 : 0);
            case "ZanTeacher":
                t = need("teachers", p.get("teacher_id"));
                if (arr(t, "likes").contains(uid())) throw err("您已经赞过这位老师");
                arr(t, "likes").add(uid());
                t.put("zan_num", t.getIntValue("zan_num") + 1);
                return o("zan_num", t.get("zan_num"));
            case "QueryScheduleListEx":
                return slots();
            case "EditSchedule": {
                String all = slots().toJSONString(), v = p.get("schedule_id_list");
                JSONArray ids = new JSONArray();
                for (Object o : v == null ? new JSONArray() : JSON.parseArray(v)) {
                    String s = o instanceof JSONObject ? ((JSONObject) o).getString("schedule_id") : String.valueOf(o);
                    if (!all.contains("\"" + s + "\"")) throw err("时段不存在");
                    ids.add(s);
                }
                me.put("schedule", ids);
                return new JSONObject();
            }
            case "QueryCourseFeeConfig":
                return o("jsw_fee_scale", me.getString("jsw_fee_scale"), "yyw_fee_scale", me.getString("yyw_fee_scale"));
            case "EditCourseFeeConfig":
                if (type != 1 && type != 2) throw err("课程类型不正确");
                if (num(p, "fee_scale", -1) < 0) throw err("费用不能小于0");
                me.put(type == 1 ? "jsw_fee_scale" : "yyw_fee_scale", num(p, "fee_scale", 0));
                return new JSONObject();
            case "queryActList":
                for (JSONObject a : list("acts")) {
                    long s = day(a.getIntValue("start")), e = day(a.getIntValue("end") + 1);
                    l.add(o("title", a.get("title"), "start_time", fmt("yyyy.MM.dd", s), "end_time", fmt("yyyy.MM.dd", e - 1),
                            "status", now < s ? "未开始" : now < e ? "进行中" : "已结束", "img_url", img(a),
                            "link_url", base + "h5/act.html?id=" + a.get("id"), "share_content", a.get("share_content")));
                }
                return page(l, p);
            case "UploadFile": {
                byte[] f = files.get("file");
                if (f == null) throw err("请选择要上传的文件");
                String n = now + "_" + p.get("file").replaceAll("[^\\w.]", "");
                try {
                    Files.write(uploads.resolve(n), f);
                } catch (IOException e) {
                    throw err("上传失败");
                }
                return o("file_url", base + "files/" + n);
            }
            case "PushMessage":
                arr(db, "pushes").add(new JSONObject(new HashMap<String, Object>(p)));
                return l;
            case "QueryTeacherInfo":
                t = need("teachers", p.get("teacher_id"));
                return put(teacher(t), "zan_num", t.get("zan_num"), "fan_num", t.get("fan_num"), "comment_num", "" + arr(t, "comments").size(),
                        "comment_list", arr(t, "comments"));
            case "QueryCouponList": {
                JSONArray r = new JSONArray();
                for (JSONObject o : list("coupons"))
                    if (uid().equals(o.getString("owner")) && !o.getBooleanValue("used"))
                        l.add(o);
                l.sort(Comparator.comparing(o -> !usable(o, type)));
                for (JSONObject o : l) {
                    c = o("coupon_id", o.get("id"), "start_date", fmt("yyyy-MM-dd", day(o.getIntValue("start"))),
                            "end_date", fmt("yyyy-MM-dd", day(o.getIntValue("end"))));
                    copy(c, o, "coupon_content coupon_amount coupon_type_text coupon_type coupon_scene from");
                    r.add(c);
                }
                return r;
            }
            case "AddEvaluate": {
                t = need("teachers", p.get("teacher_id"));
                int s = num(p, "stars", 0);
                if (s < 1 || s > 5) throw err("请为老师打分");
                boolean took = false;
                for (JSONObject o : lessons())
                    took |= o.getString("course_id").equals(id) && o.getString("status").equals("3") && o.getString("teacher_id").equals(t.getString("id"));
                if (!took) throw err("只能评价上完的课程");
                for (Object o : arr(t, "comments"))
                    if (id.equals(((JSONObject) o).getString("course_id")) && uid().equals(((JSONObject) o).getString("appraiser_id")))
                        throw err("您已评价过这节课");
                arr(t, "comments").add(0, o("stars", s, "name", me.get("name"), "comment_time", fmt("yyyy-MM-dd", now), "appraiser_id", uid(),
                        "content", p.getOrDefault("content", ""), "course_id", id));
                return new JSONObject();
            }
            default:
                throw err("未知接口");
        }
    }

    /** Gives the student a booking, micro-class or recorded course, paid with pay. */
    static void grant(String id, double pay) {
        JSONObject c;
        if ((c = find("bookings", id)) != null) {
            if (uid().equals(c.getString("student")))
                put(c, "paid", true, "amount", pay);
            else
                arr(c, "members").add(o("id", uid(), "amount", pay));
        } else if ((c = find("wkts", id)) != null) {
            obj(c, "booked").put(uid(), pay);
            c.put("joined", c.getIntValue("joined") + 1);
        } else if ((c = find("xts", id)) != null) {
            obj(c, "bought").put(uid(), pay);
        }
    }

    static String actPage(String q) {
        JSONObject a = find("acts", String.valueOf(q).replace("id=", ""));
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>" + a.get("title")
                + "</title></head><body><h3>" + a.get("title")
                + "</h3><img src=\"../img/" + a.get("id") + ".png\" width=\"100%\"><p>" + a.get("content") + "</p></body></html>";
    }

    private static JSONObject o(Object... kv) {
        return put(new JSONObject(true), kv);
    }

    private static JSONObject put(JSONObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2)
            o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private static void copy(JSONObject to, JSONObject from, String keys) {
        for (String k : keys.split(" "))
            to.put(k, from.get(k));
    }

    private static boolean has(JSONObject c, String k) {
        return obj(c, k).containsKey(uid());
    }

    private static JSONObject tch(JSONObject c) {
        return find("teachers", c.getString("teacher"));
    }

    private static JSONObject user(String token) {
        JSONObject o = new JSONObject();
        copy(o, me, "mobile name student_no balance grade city_id city_name school subject");
        String h = me.getString("head_img_url");
        return put(o, "head_img_url", h == null || h.isEmpty() || h.startsWith("http") ? h : base + h, "token", token);
    }

    private static JSONObject teacher(JSONObject t) {
        if (t == null)
            return null;
        JSONObject o = o("teacher_id", t.get("id"), "teacher_head_img_url", img(t));
        copy(o, t, "teacher_name teacher_no period subject fee_scale pk_fee_scale teacher_cert_type");
        JSONArray c = arr(t, "comments");
        float s = 0;
        for (Object m : c)
            s += ((JSONObject) m).getIntValue("stars");
        return o.fluentPut("teacher_stars", c.isEmpty() ? t.getFloatValue("teacher_stars") : Math.round(s / c.size() * 2) / 2f);
    }

    private static JSONObject wkt(JSONObject w) {
        int st = status(w);
        JSONObject i = o("course_id", w.get("id"), "share_url", base + "h5/stu_homeView.html", "course_time", time(w),
                "join_student", w.getIntValue("joined") + "人报名", "cover_img_url", img(w), "status", st, "course_type", 4,
                "appoint_status", st == 3 ? 2 : has(w, "booked") ? 1 : 0);
        copy(i, w, "course_name course_des period_low period_high fee_scale");
        return o("wkt_info", i, "teacher_info", teacher(tch(w)), "live_info", live(w));
    }

    private static JSONObject school(JSONObject x) {
        JSONObject t = find("teachers", x.getString("owner")), s = find("students", x.getString("owner")), i = new JSONObject();
        copy(i, x, "name content_type play_fee download_fee zan_num xt_period subject");
        put(i, "course_id", x.get("id"), "cover_img_url", img(x), "play_num", x.getString("play_num"), "play_fee", owns(x) ? 0 : x.get("play_fee"),
                "create_time", fmt("yyyy-MM-dd", x.getLongValue("_t")),
                "gradename", GRADES[x.getIntValue("xt_period")], "subjectName", SUBJECTS[x.getIntValue("subject")]);
        return o("xt_info", i, "owner_info", o("owner_head_img_url", img(t != null ? t : s),
                "owner_name", t != null ? t.get("teacher_name") : s.get("name"),
                "owner_no", t != null ? t.get("teacher_no") : s.get("student_no"), "teacher_fan_num", t != null ? t.getString("fan_num") : ""));
    }

    /** The student's paid bookings, joined group lessons, booked micro-classes and answered questions, by time. */
    private static List<JSONObject> lessons() {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject b : list("bookings"))
            if (mine(b))
                l.add(lesson(b, b.getString("question"), b.getIntValue("course_type"), status(b)));
        for (JSONObject w : list("wkts"))
            if (has(w, "booked"))
                l.add(lesson(w, w.getString("course_name"), 4, status(w)));
        for (JSONObject j : list("jsws"))
            if (uid().equals(j.getString("student")) && j.containsKey("teacher"))
                l.add(lesson(j, j.getString("title"), 1, jst(j)));
        l.sort(Comparator.comparing(o -> o.getString("course_time")));
        return l;
    }

    private static JSONObject lesson(JSONObject c, String q, int type, int st) {
        return put(teacher(tch(c)), "course_id", c.get("id"), "course_time", time(c), "course_question", q,
                "course_type", type, "status", st);
    }

    /** Other students' paid group lessons not started yet, with room left, that the student has not joined. */
    private static List<JSONObject> pks() {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject b : list("bookings"))
            if (b.getIntValue("course_type") == 3 && b.getBooleanValue("paid") && !uid().equals(b.getString("student")) && member(b) == null
                    && status(b) == 0 && arr(b, "members").size() + 1 < PK)
                l.add(b);
        return l;
    }

    private static JSONObject booked(JSONObject t, long a) {
        for (JSONObject b : list("bookings"))
            if (t.getString("id").equals(b.getString("teacher")) && b.getBooleanValue("paid") && status(b) < 4 && Math.abs(b.getLongValue("_t") - a) < YM * 60000L)
                return b;
        return null;
    }

    /** Within the teacher's hours, with no paid booking or micro-class of theirs at that time. */
    private static boolean free(JSONObject t, long a) {
        int h = Integer.parseInt(fmt("H", a));
        if (h < t.getJSONArray("hours").getIntValue(0) || h >= t.getJSONArray("hours").getIntValue(1) || booked(t, a) != null)
            return false;
        for (JSONObject w : list("wkts"))
            if (t.getString("id").equals(w.getString("teacher")) && a > w.getLongValue("_t") - YM * 60000L && a < w.getLongValue("_t") + w.getLongValue("minutes") * 60000)
                return false;
        return true;
    }

    private static JSONObject slots() {
        JSONObject r = new JSONObject(true), s = db.getJSONObject("slots");
        for (String k : s.keySet()) {
            JSONArray a = new JSONArray();
            for (Object h : s.getJSONArray(k)) {
                String id = k.charAt(0) + "" + (a.size() + 1);
                a.add(o("schedule_id", id, "start_time", h, "end_time", String.format("%02d:00", mins(h.toString()) / 60 + 1),
                        "checked", arr(me, "schedule").contains(id) ? 1 : 0));
            }
            r.put(k, a);
        }
        return r;
    }

    private static JSONArray imgs(JSONObject j) {
        JSONArray a = new JSONArray();
        for (int i = 0; i < j.getIntValue("imgs"); i++)
            a.add(o("img_url", base + "img/" + j.get("id") + "_" + i + ".png"));
        return a;
    }

    private static JSONObject live(JSONObject c) {
        return o("live_id", "room_" + c.get("id"), "live_user_id", me.get("student_no"), "live_user_token", tok);
    }

    private static JSONObject myJsw(String id) {
        JSONObject j = find("jsws", id);
        if (j == null || !uid().equals(j.getString("student"))) throw err("没有找到该问题");
        return j;
    }

    private static int jst(JSONObject j) {
        return j.containsKey("state") ? j.getIntValue("state") : j.containsKey("teacher") ? 2 : 0;
    }

    private static int status(JSONObject c) {
        if (c.containsKey("state"))
            return c.getIntValue("state");
        long t = c.getLongValue("_t"), n = System.currentTimeMillis();
        return n < t ? 0 : n < t + (c.containsKey("minutes") ? c.getIntValue("minutes") : YM) * 60000L ? 2 : 3;
    }

    private static boolean mine(JSONObject b) {
        return uid().equals(b.getString("student")) ? b.getBooleanValue("paid") : member(b) != null;
    }

    private static JSONObject member(JSONObject b) {
        for (Object m : arr(b, "members"))
            if (uid().equals(((JSONObject) m).getString("id")))
                return (JSONObject) m;
        return null;
    }

    private static boolean owns(JSONObject x) {
        return has(x, "bought") || uid().equals(x.getString("owner"));
    }

    private static boolean rewardOn(String id) {
        JSONObject x = find("xts", id);
        return !arr(db, "no_reward").contains(id) && (x == null || !"0".equals(x.getString("allow_reward")));
    }

    private static boolean usable(JSONObject c, int type) {
        long n = System.currentTimeMillis();
        int sc = c.getIntValue("coupon_scene");
        return (sc == 0 || type == 0 || sc == type) && n >= day(c.getIntValue("start")) && n < day(c.getIntValue("end") + 1);
    }

    private static void checkPwd(String pw) {
        if (!me.getString("pay_pwd").equals(pw)) throw new Err(3008, "支付密码错误");
    }

    /** Adds v (a debit when negative, refused when the balance can't cover it). */
    private static void credit(JSONObject u, double v) {
        double b = u.getDoubleValue("balance") + v;
        if (b < 0) throw err("K豆余额不足，请先充值");
        u.put("balance", Math.round(b * 100) / 100.0);
    }

    private static String uid() {
        return me.getString("id");
    }

    @SuppressWarnings("unchecked")
    private static List<JSONObject> list(String k) {
        return (List<JSONObject>) (List<?>) db.getJSONArray(k);
    }

    static JSONObject find(String k, Object id) {
        for (JSONObject o : list(k))
            if (o.getString("id").equals(String.valueOf(id)))
                return o;
        return null;
    }

    private static JSONObject need(String k, String id) {
        JSONObject o = find(k, id);
        if (o == null) throw err(k.equals("teachers") ? "老师不存在" : "课程不存在");
        return o;
    }

    private static JSONArray arr(JSONObject o, String k) {
        if (o.getJSONArray(k) == null)
            o.put(k, new JSONArray());
        return o.getJSONArray(k);
    }

    private static JSONObject obj(JSONObject o, String k) {
        if (o.getJSONObject(k) == null)
            o.put(k, new JSONObject());
        return o.getJSONObject(k);
    }

    private static String img(JSONObject o) {
        String h = o.getString("head_img_url");
        return h != null && h.startsWith("http") ? h : base + "img/" + o.get("id") + ".png";
    }

    private static String time(JSONObject c) {
        return fmt("yyyy-MM-dd HH:mm", c.getLongValue(c.containsKey("start") ? "start" : "_t"));
    }

    private static boolean set(String s) {
        return s != null && !s.isEmpty() && !s.equals("0");
    }

    private static <T> List<T> page(List<T> l, Map<String, String> p) {
        int n = Math.max(1, num(p, "pagesize", 20)), from = Math.min(l.size(), (Math.max(1, num(p, "pageno", 1)) - 1) * n);
        return new ArrayList<>(l.subList(from, Math.min(l.size(), from + n)));
    }

    private static int num(Map<String, String> p, String k, int d) {
        double v = dbl(p.get(k));
        return Double.isNaN(v) ? d : (int) v;
    }

    private static double dbl(String s) {
        try {
            return Double.parseDouble(s);
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }

    private static int mins(String hm) {
        String[] s = hm == null ? new String[]{"0", "0"} : hm.split(":");
        return Integer.parseInt(s[0]) * 60 + Integer.parseInt(s[1]);
    }

    /** Midnight of today plus d days. */
    private static long day(int d) {
        Calendar c = Calendar.getInstance();
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE) + d, 0, 0, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static String fmt(String pattern, long t) {
        return new SimpleDateFormat(pattern).format(t);
    }

    /** "yyyy-M-d H:mm", or "MM月dd日 H:mm" of this year. */
    private static long parse(String s) {
        Matcher m = Pattern.compile("(?:(\\d{4})-)?(\\d{1,2})[-月](\\d{1,2})日?\\s+(\\d{1,2}):(\\d{2})").matcher(String.valueOf(s));
        if (!m.find()) throw err("时间格式不正确");
        Calendar c = Calendar.getInstance();
        c.set(m.group(1) == null ? c.get(Calendar.YEAR) : Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) - 1, Integer.parseInt(m.group(3)),
                Integer.parseInt(m.group(4)), Integer.parseInt(m.group(5)), 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static int cmp(String a, String b) {
        String[] x = String.valueOf(a).split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = (i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0) - (i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0);
            if (d != 0)
                return d;
        }
        return 0;
    }
}
