// Stand-in for the app's API server: the "my" area (profile home, lists, messages, favourites, comments, ratings, tests, settings, feedback).
package server;

import static server.Account.obj;
import static server.Account.s;
import static server.Api.needLogin;
import static server.StandInServer.error;
import static server.StandInServer.ok;
import static server.StandInServer.route;
import static server.StandInServer.store;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Tables (store-my.json): "messages" (id, user_id, type 1 like / 2 comment / 3 system, read, from_user_id and the
 * fields of the message models; the model's own type (what a row opens) in target_type), "focus" (user_id, item_id: followed
 * products), "udc_comments" (id, user_id, item_id, hearts, content, create_time: ratings of used products),
 * "favorites" (user_id, kind stu/article, target_id), "survey_users" (user_id, survey_id, type 1 requested /
 * 2 supported), "feedbacks" (id, user_id, content, img_list, contact_way, create_time, reply_list); "comments"
 * (article comments) and the seed's products, articles, tests, groups, users.
 */
class My {

    static void register() {
        route("fxx/user/home", r -> login(r, () -> {
            JsonObject u = r.user;
            List<JsonObject> focus = focus(r), rated = store.rows("udc_comments", byUser(r));
            return ok(obj("user_info", obj("user_id", s(u, "user_id"), "nick_name", s(u, "nick_name"), "member_id", s(u, "member_id"),
                            "image_url", s(u, "image_url"), "points", points(u)),
                    "badge_num", obj("badge_num", badges(r)),
                    "focus_items", obj("focus_num", focus.size(), "focus_info", map(head(focus, r.num("focus_page_size", 3)), My::product)),
                    "comment_items", obj("comment_num", rated.size(), "comment_info", map(head(rated, r.num("comment_page_size", 3)), My::scored)),
                    "list", map(head(groups(r), r.num("page_size", 4)), My::group)));
        }));
        route("fxx/user/focus", r -> login(r, () -> {
            List<JsonObject> focus = focus(r);
            return ok(obj("focus_num", focus.size(), "focus_info", map(page(r, focus, "offset", "focus_page_size"), My::product)));
        }));
        route("fxx/user/comment", r -> login(r, () -> {
            List<JsonObject> rated = store.rows("udc_comments", byUser(r));
            return ok(obj("comment_num", rated.size(), "comment_info", map(page(r, rated, "offset", "comment_page_size"), My::scored)));
        }));
        route("fxx/forum/group/list", r -> login(r, () -> ok(map(page(r, groups(r), "off_set", "page_size"), My::group))));
        route("fxx/forum/msg/list", r -> login(r, () -> ok(obj("list", map(page(r,
                store.rows("messages", m -> byUser(r).test(m) && s(m, "type").equals(r.str("type"))), "off_set", "page_size"), My::message)))));
        route("fxx/forum/msg/list_sys", r -> login(r, () -> ok(obj("list", map(page(r,
                store.rows("messages", m -> byUser(r).test(m) && "3".equals(s(m, "type"))), "off_set", "page_size"), My::message)))));
        route("fxx/forum/message/badge_num_clear", r -> login(r, () -> {
            String type = r.str("type");
            if (!Arrays.asList("1", "2", "3").contains(type)) {
                return error(30001, "参数错误：type");
            }
            for (JsonObject m : store.rows("messages", m -> byUser(r).test(m) && type.equals(s(m, "type")))) {
                m.addProperty("read", true);
            }
            return ok(obj("result", true));
        }));
        route("fxx/homepage/favorite/stu", r -> login(r, () -> ok(obj("favorite_stu_list", map(page(r, favorites(r, "stu", "products", "item_id"), "offset", "page_size"), p -> {
            JsonObject o = obj("stu_id", p.get("item_id"), "name", s(p, "name"), "image_url", s(p, "image_url"), "unit", s(p, "unit"),
                    "reference_price", s(p, "price"), "score", p.get("score"), "status", 1, "detail_info_url", "https://h5.app.example/stu?id=" + s(p, "item_id"));
            o.add("item_tags", p.has("item_tags") ? p.get("item_tags") : new JsonArray());
            return o;
        })))));
        route("fxx/homepage/favorite/article", r -> login(r, () -> ok(obj("favorite_article_list", map(page(r, favorites(r, "article", "articles", "id"), "offset", "page_size"), a -> {
            JsonObject author = store.find("users", "user_id", String.valueOf(s(a, "user_id")));
            return obj("id", a.get("id"), "title", s(a, "title"), "article_abstract", s(a, "article_abstract"), "image_url", s(a, "image_url"),
                    "like_num", a.get("like_num"), "comment_num", a.get("comment_num"), "type", a.get("type"), "author", s(a, "author"),
                    "user_id", s(a, "user_id"), "head_img", author == null ? "" : s(author, "image_url"), "detail_url", articleUrl(a));
        })))));
        // "comments" also holds the groups' topic comments: only the ones on articles are listed
        route("fxx/user_comment/list", r -> byTime(r, "comments", c -> c.has("article_id"), c -> {
            JsonObject a = store.find("articles", "id", s(c, "article_id"));
            JsonObject o = obj("content", s(c, "content"), "comment_time", s(c, "create_time"), "create_time", millis(c));
            o.add("article", a == null ? obj("title", "", "status", 0, "hint", "文章已删除")
                    : obj("title", s(a, "title"), "img_url", s(a, "image_url"), "link_url", articleUrl(a), "status", a.get("status"), "hint", ""));
            return o;
        }));
        route("fxx/user_udc_comment/list", r -> byTime(r, "udc_comments", c -> true, c -> {
            JsonObject p = store.find("products", "item_id", s(c, "item_id"));
            JsonObject o = obj("stu_id", s(c, "item_id"), "hearts", c.get("hearts"), "content", s(c, "content"),
                    "comment_time", s(c, "create_time"), "create_time", millis(c));
            o.add("stu_bean", p == null ? obj("title", "", "status", 0, "hint", "商品已下架")
                    : obj("title", s(p, "name"), "img_url", s(p, "image_url"), "link_url", "https://h5.app.example/stu?id=" + s(p, "item_id"), "status", 1, "hint", ""));
            return o;
        }));
        route("fxx/udc/user/survey_list", r -> login(r, () -> ok(obj("user_survey_list", map(page(r,
                store.rows("survey_users", x -> byUser(r).test(x) && s(x, "type").equals(r.str("type"))), "offset", "page_size"), x -> {
            JsonObject t = store.find("tests", "survey_id", s(x, "survey_id"));
            JsonObject st = t.getAsJsonObject("status");
            return obj("id", s(t, "survey_id"), "name", s(t, "name"), "survey_desc", s(t, "subject_desc"), "image_url", s(t, "image_url"),
                    "status", st.get("code"), "status_desc", s(st, "desc"), "type", t.get("type"), "evaluation_id", s(t, "survey_id"),
                    "detail_url", st.get("code").getAsInt() == 2 ? "" : "https://h5.app.example/survey?id=" + s(t, "survey_id"));
        })))));
        route("fxx/wd_udc/user/update_basic_info", r -> login(r, () -> {
            JsonObject data = new JsonParser().parse(String.valueOf(r.str("data"))).getAsJsonObject();
            String name = s(data, "name"), head = s(data, "headurl");
            if (name != null && name.trim().isEmpty() || head != null && head.isEmpty() || name == null && head == null) {
                return error(30001, "参数错误：data");
            }
            if (name != null) {
                r.user.addProperty("nick_name", name);
            }
            if (head != null) {
                r.user.addProperty("image_url", head);
            }
            return ok(obj("result", true));
        }));
        route("fxx/suggest_feedback/create", r -> login(r, () -> {
            String content = r.str("content"), imgs = r.str("img_list");
            if (content == null || content.trim().isEmpty()) {
                return error(30001, "请填写反馈内容");
            }
            List<String> list = imgs == null || imgs.isEmpty() ? new ArrayList<>() : Arrays.asList(imgs.split(","));
            JsonObject f = obj("id", String.valueOf(store.nextId()), "user_id", s(r.user, "user_id"), "content", content, "img_list", list,
                    "contact_way", r.str("contact_way"), "create_time", System.currentTimeMillis(), "reply_list", new JsonArray());
            store.table("feedbacks").add(0, f);
            return ok(obj("id", s(f, "id")));
        }));
        route("fxx/suggest_feedback/my_list", r -> login(r, () -> ok(obj("list", map(page(r, store.rows("feedbacks", byUser(r)), "offset", "page_size"), f -> {
            JsonObject o = obj("id", s(f, "id"), "content", s(f, "content"), "create_time", f.get("create_time"), "create_time_str", date(f.get("create_time").getAsLong()),
                    "image_num", f.getAsJsonArray("img_list").size(), "user_nickname", s(r.user, "nick_name"));
            o.add("img_list", f.get("img_list"));
            JsonArray replies = new JsonArray();
            for (JsonElement e : f.getAsJsonArray("reply_list")) {
                JsonObject p = e.getAsJsonObject().deepCopy();
                p.addProperty("create_time_str", date(p.get("create_time").getAsLong()));
                replies.add(p);
            }
            o.add("reply_list", replies);
            return o;
        })))));
    }

    interface Body {
        Object get() throws Exception;
    }

    private static Object login(StandInServer.Request r, Body body) throws Exception {
        JsonObject no = needLogin(r);
        return no != null ? no : body.get();
    }

    /** The rows of table whose create_time is before the cursor "time" (ms; 0 for the first page), newest first; the page's last time as the next cursor. */
    private static Object byTime(StandInServer.Request r, String table, Predicate<JsonObject> listed, Function<JsonObject, JsonObject> row) {
        String uid = r.str("uid");
        if (uid == null || uid.isEmpty()) {
            return error(30001, "参数错误：uid");
        }
        long time = Long.parseLong(r.str("time") == null ? "0" : r.str("time"));
        List<JsonObject> rows = store.rows(table, c -> uid.equals(s(c, "user_id")) && listed.test(c) && (time <= 0 || millis(c) < time));
        rows.sort((a, b) -> Long.compare(millis(b), millis(a)));
        rows = head(rows, r.num("page_size", 20));
        return ok(obj("comment_list", map(rows, row), "time", rows.isEmpty() ? time : millis(rows.get(rows.size() - 1))));
    }

    static JsonObject badges(StandInServer.Request r) {
        int[] n = new int[4];
        for (JsonObject m : store.rows("messages", byUser(r))) {
            if (!m.get("read").getAsBoolean()) {
                n[m.get("type").getAsInt()]++;
            }
        }
        return obj("like_num", n[1], "comment_num", n[2], "system_num", n[3]);
    }

    private static Predicate<JsonObject> byUser(StandInServer.Request r) {
        return row -> s(r.user, "user_id").equals(s(row, "user_id"));
    }

    private static List<JsonObject> page(StandInServer.Request r, List<JsonObject> rows, String offsetKey, String sizeKey) {
        int from = Math.min(Math.max(r.num(offsetKey, 0), 0), rows.size());
        return new ArrayList<>(rows.subList(from, Math.min(from + r.num(sizeKey, 20), rows.size())));
    }

    private static List<JsonObject> head(List<JsonObject> rows, int n) {
        return new ArrayList<>(rows.subList(0, Math.min(n, rows.size())));
    }

    private static JsonArray map(List<JsonObject> rows, Function<JsonObject, JsonObject> f) {
        JsonArray out = new JsonArray();
        for (JsonObject row : rows) {
            out.add(f.apply(row));
        }
        return out;
    }

    private static List<JsonObject> focus(StandInServer.Request r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : store.rows("focus", byUser(r))) {
            out.add(store.find("products", "item_id", s(f, "item_id")));
        }
        return out;
    }

    private static List<JsonObject> favorites(StandInServer.Request r, String kind, String table, String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : store.rows("favorites", x -> byUser(r).test(x) && kind.equals(s(x, "kind")))) {
            out.add(store.find(table, key, s(f, "target_id")));
        }
        return out;
    }

    private static List<JsonObject> groups(StandInServer.Request r) {
        return store.rows("groups", g -> g.getAsJsonArray("members").contains(r.user.get("user_id")));
    }

    private static int points(JsonObject u) {
        JsonObject p = store.find("points", "user_id", s(u, "user_id"));
        return p == null ? 0 : p.get("points").getAsInt();
    }

    private static JsonObject product(JsonObject p) {
        JsonObject o = p.deepCopy();
        o.addProperty("item_id", s(p, "item_id"));
        o.addProperty("detail_info_url", "https://h5.app.example/stu?id=" + s(p, "item_id"));
        return o;
    }

    private static JsonObject scored(JsonObject c) {
        JsonObject p = store.find("products", "item_id", s(c, "item_id"));
        return obj("item_id", s(c, "item_id"), "name", s(p, "name"), "image_url", s(p, "image_url"), "hearts", c.get("hearts"),
                "content", s(c, "content"), "detail_info_url", "https://h5.app.example/stu?id=" + s(c, "item_id"));
    }

    private static JsonObject group(JsonObject g) {
        return obj("group_id", s(g, "id"), "name", s(g, "name"), "image_url", s(g, "image_url"),
                "member_num", g.get("member_num"), "topic_num", g.get("topic_num"));
    }

    private static JsonObject message(JsonObject m) {
        JsonObject o = m.deepCopy();
        if (m.has("target_type")) {
            o.add("type", m.get("target_type"));
        }
        JsonObject from = m.has("from_user_id") ? store.find("users", "user_id", s(m, "from_user_id")) : null;
        if (from != null) {
            o.add("user", obj("user_id", s(from, "user_id"), "nick_name", s(from, "nick_name"), "image_url", s(from, "image_url"), "member_id", s(from, "member_id")));
        }
        return o;
    }

    private static String articleUrl(JsonObject a) {
        return "https://h5.app.example/article?id=" + s(a, "id");
    }

    private static long millis(JsonObject row) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s(row, "create_time")).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    private static String date(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(ms));
    }
}
