// Stand-in for the API host's test (survey) calls: detail and stages, lives, follows, discussions with their comments and likes, reports, search, top lists, the user's requests.
package server;

import static server.Account.obj;
import static server.Account.s;
import static server.StandInServer.error;
import static server.StandInServer.ok;
import static server.StandInServer.route;
import static server.StandInServer.store;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Rows of "tests" are tests and requests: status.code 0 requested (求测), 1 testing, 2 done. A testing test's stage
 * (2 征集商品 ... 6 评测结果) is the highest of its "testStages" rows (survey_id, status, time, desc[], extend{});
 * a done test is at 6. "follows" (survey_id, user_id, time ms; none: older than any week) are a test's followers
 * and a request's supporters. "testLives" are a test's live entries; "discussions" (discuss_id, survey_id, user_id,
 * content, image_urls, create_time) its discussions; "forumComments" (id, feed_type, topic_id, user_id, content,
 * to_comment_id, create_time) comments on any feed (feed_type 10: a discussion); "forumLikes" (feed_type, content_id,
 * user_id) likes (feed_type 1: a live entry, 10: a discussion). "reports" are the done tests' reports, "shares" the
 * share texts of the pages (page report, toplist with survey_url, surveying, detail with share_url + id).
 */
class Tests {

    private static final String[] STAGES = {"求测中", "", "征集商品", "公布选品", "评测方案", "评测直播", "评测结果"};

    static void register() {
        route("fxx/udc/surveying/detail", Tests::detail);
        route("fxx/udc/surveying/status_detail", r -> test(r) == null ? missing() : ok(stage(test(r), r.num("status", 0), r)));
        route("fxx/udc/surveying/live_list", Tests::liveList);
        route("live/*", Tests::video);
        route("fxx/udc/surveying/list", Tests::surveying);
        route("fxx/udc/survey/follow", Tests::follow);
        route("fxx/udc/survey/live_like", Tests::like);
        route("fxx/forum/like", Tests::like);
        route("fxx/forum/survey/discuss_list", Tests::discussList);
        route("fxx/forum/survey/del_discuss", Tests::deleteDiscuss);
        route("fxx/forum/comment_list", Tests::commentList);
        route("fxx/forum/comment_create/item", Tests::createComment);
        route("fxx/forum/comment_delete", Tests::deleteComment);
        route("fxx/report/list", Tests::reports);
        route("fxx/udc/survey/bind_search", Tests::search);
        route("fxx/udc/survey/list", r -> ranking(r, "survey_list", 0));
        route("fxx/udc/survey/week_list", r -> ranking(r, "week_list", weekStart()));
        route("fxx/to_test/user/list", Tests::userTests);
    }

    private static JsonObject missing() {
        return error(40004, "内容不存在");
    }

    private static JsonObject login() {
        return error(420010, "请先登录");
    }

    private static String me(StandInServer.Request r) {
        return r.user == null ? null : s(r.user, "user_id");
    }

    private static boolean is(JsonObject o, String key, Object value) {
        return String.valueOf(value).equals(s(o, key));
    }

    private static JsonObject test(StandInServer.Request r) {
        return store.find("tests", "survey_id", String.valueOf(r.str("survey_id")));
    }

    private static int code(JsonObject t) {
        return t.getAsJsonObject("status").get("code").getAsInt();
    }

    private static int stage(JsonObject t) {
        int stage = code(t) == 2 ? 6 : 0;
        for (JsonObject st : store.rows("testStages", o -> is(o, "survey_id", s(t, "survey_id")))) {
            stage = code(t) == 1 ? Math.max(stage, st.get("status").getAsInt()) : stage;
        }
        return stage;
    }

    private static String brand(JsonObject t) {
        JsonObject p = store.find("products", "item_id", String.valueOf(s(t, "item_id")));
        return t.has("brand") ? s(t, "brand") : p == null ? "" : s(p, "brand_name");
    }

    /** A done test's report page, else the test's own page. */
    private static String detailUrl(JsonObject t) {
        JsonObject report = store.find("reports", "survey_id", s(t, "survey_id"));
        return code(t) == 2 && report != null ? s(report, "detail_url") : s(t, "detail_url");
    }

    private static JsonObject user(String id) {
        JsonObject u = store.find("users", "user_id", String.valueOf(id));
        return u == null ? null : obj("user_id", id, "member_id", s(u, "member_id"), "nick_name", s(u, "nick_name"), "image_url", s(u, "image_url"));
    }

    private static long time(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsLong() : 0;
    }

    private static String timeText(long ms) {
        return new SimpleDateFormat("MM-dd HH:mm").format(new Date(ms));
    }

    private static <T> List<T> from(List<T> list, int offset, int size) {
        return new ArrayList<>(list.subList(Math.min(offset, list.size()), Math.min(offset + size, list.size())));
    }

    private static JsonObject share(String page, String title, String suffix, String image) {
        JsonObject row = store.find("shares", "page", page);
        return obj("title", title != null ? title : s(row, "title"), "content", s(row, "content"),
                "share_url", s(row, "share_url") + suffix, "img_url", image != null ? image : s(row, "img_url"));
    }

    // follows

    private static List<JsonObject> follows(JsonObject t, long since) {
        return store.rows("follows", o -> is(o, "survey_id", s(t, "survey_id")) && time(o, "time") >= since);
    }

    private static boolean follows(JsonObject t, String userId) {
        return userId != null && !store.rows("follows", o -> is(o, "survey_id", s(t, "survey_id")) && is(o, "user_id", userId)).isEmpty();
    }

    /** The latest followers first, at most limit. */
    private static JsonArray followers(JsonObject t, int limit) {
        List<JsonObject> list = follows(t, 0);
        Collections.reverse(list);
        JsonArray users = new JsonArray();
        for (JsonObject f : from(list, 0, limit)) {
            users.add(user(s(f, "user_id")));
        }
        return users;
    }

    private static Object follow(StandInServer.Request r) {
        JsonObject t = test(r);
        if (me(r) == null) {
            return login();
        } else if (t == null) {
            return missing();
        }
        store.table("follows").removeIf(o -> is(o, "survey_id", s(t, "survey_id")) && is(o, "user_id", me(r)));
        if (r.num("action_type", 1) == 1) {
            store.table("follows").add(obj("survey_id", t.get("survey_id"), "user_id", me(r), "time", System.currentTimeMillis()));
        }
        return ok(obj("followed_num", follows(t, 0).size(), "users", followers(t, 4)));
    }

    // likes

    private static List<JsonObject> likes(Object feedType, Object id) {
        return store.rows("forumLikes", o -> is(o, "feed_type", feedType) && is(o, "content_id", id));
    }

    private static boolean liked(Object feedType, Object id, String userId) {
        for (JsonObject o : likes(feedType, id)) {
            if (is(o, "user_id", userId)) {
                return true;
            }
        }
        return false;
    }

    /** Like (action_type 1) or unlike (2) of the content of a feed. */
    private static Object like(StandInServer.Request r) {
        String feed = r.str("feed_type"), id = r.str("content_id");
        if (me(r) == null) {
            return login();
        } else if (id == null || id.isEmpty()) {
            return missing();
        }
        store.table("forumLikes").removeIf(o -> is(o, "feed_type", feed) && is(o, "content_id", id) && is(o, "user_id", me(r)));
        if (r.num("action_type", 1) == 1) {
            store.table("forumLikes").add(obj("feed_type", feed, "content_id", id, "user_id", me(r)));
        }
        JsonArray members = new JsonArray();
        for (JsonObject o : likes(feed, id)) {
            members.add(user(s(o, "user_id")));
        }
        return ok(obj("liked_num", members.size(), "liked_status", liked(feed, id, me(r)), "liked_members", members));
    }

    // detail, stages, lives

    private static Object detail(StandInServer.Request r) {
        JsonObject t = test(r);
        if (t == null) {
            return missing();
        }
        JsonObject times = new JsonObject();
        for (JsonObject st : store.rows("testStages", o -> is(o, "survey_id", s(t, "survey_id")))) {
            times.addProperty(s(st, "status"), s(st, "time"));
        }
        int followed = follows(t, 0).size();
        JsonObject content = obj("create_user", user(s(t, "user_id")), "survey_id", t.get("survey_id"), "brand", brand(t),
                "name", s(t, "name"), "desc", s(t, "subject_desc"), "image_url", s(t, "image_url"), "project_id", s(t, "project_id"),
                "detail_url", detailUrl(t), "stu_detail_url", detailUrl(t), "type", t.get("type"), "relation_id", t.get("category_id"),
                "followed_num", followed, "followed_status", follows(t, me(r)), "estimate_time_str", s(t, "estimate_time_str"));
        return ok(obj("status_time", times, "content", content, "status_info", stage(t, stage(t), r),
                "last_followed_user", obj("followed_num", followed, "users", followers(t, 5)),
                "share_info", share("detail", s(t, "name"), s(t, "survey_id"), s(t, "image_url"))));
    }

    /** One stage of a test: its status, descriptions and extend block; the live stage lists the newest three lives. */
    private static JsonObject stage(JsonObject t, int status, StandInServer.Request r) {
        JsonObject st = null;
        for (JsonObject o : store.rows("testStages", o -> is(o, "survey_id", s(t, "survey_id")) && is(o, "status", status))) {
            st = o;
        }
        JsonObject extend = st != null && st.has("extend") ? st.getAsJsonObject("extend").deepCopy() : new JsonObject();
        if (status == 5) {
            List<JsonObject> lives = lives(t, Long.MAX_VALUE);
            extend.add("lives", obj("total_num", lives.size(), "list", lives(from(lives, 0, 3), r)));
        }
        return obj("status", obj("code", status, "desc", status < STAGES.length ? STAGES[status] : ""),
                "desc", st != null && st.has("desc") ? st.get("desc") : new JsonArray(), "extend", extend);
    }

    /** The test's lives older than before, newest first. */
    private static List<JsonObject> lives(JsonObject t, long before) {
        List<JsonObject> list = store.rows("testLives", o -> is(o, "survey_id", s(t, "survey_id")) && time(o, "create_time") < before);
        list.sort(Comparator.comparingLong((JsonObject o) -> time(o, "create_time")).reversed());
        return list;
    }

    private static JsonArray lives(List<JsonObject> list, StandInServer.Request r) {
        JsonArray out = new JsonArray();
        for (JsonObject l : list) {
            JsonObject o = l.deepCopy();
            o.addProperty("liked_num", likes(1, s(l, "id")).size());
            o.addProperty("liked_status", liked(1, s(l, "id"), me(r)));
            o.addProperty("create_time_str", timeText(time(l, "create_time")));
            if (!o.has("image_urls")) {
                o.add("image_urls", new JsonArray());
            }
            out.add(o);
        }
        return out;
    }

    /** A page of lives before the time cursor; total_num counts all lives before it. */
    private static Object liveList(StandInServer.Request r) {
        JsonObject t = test(r);
        if (t == null) {
            return missing();
        }
        String time = r.str("time");
        List<JsonObject> lives = lives(t, time == null || "0".equals(time) ? Long.MAX_VALUE : Long.parseLong(time));
        return ok(obj("total_num", lives.size(), "list", lives(from(lives, 0, r.num("page_size", 5)), r)));
    }

    /** GET /live/name.mp4: the video of the live entry whose video_url has this path, a bare MP4 (its ftyp box). */
    private static Object video(StandInServer.Request r) {
        return store.rows("testLives", o -> String.valueOf(s(o, "video_url")).endsWith(r.path)).isEmpty() ? null
                : new byte[]{0, 0, 0, 16, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0};
    }

    // discussions and comments

    private static List<JsonObject> comments(Object feedType, Object topicId) {
        return store.rows("forumComments", o -> is(o, "feed_type", feedType) && is(o, "topic_id", topicId));
    }

    /** A comment with its user and the comment it replies to, as the discussion list and a new comment carry it. */
    private static JsonObject comment(JsonObject c, boolean withParent) {
        JsonObject parent = withParent ? store.find("forumComments", "id", String.valueOf(s(c, "to_comment_id"))) : null;
        return obj("id", c.get("id"), "content", s(c, "content"), "user", user(s(c, "user_id")),
                "create_time", timeText(time(c, "create_time")), "create_time_ms", time(c, "create_time"),
                "deleted", false, "auth_staus", false, "publish_url_status", true,
                "parent_comment", parent == null ? null : comment(parent, false));
    }

    private static Object discussList(StandInServer.Request r) {
        JsonObject t = test(r);
        if (t == null) {
            return missing();
        }
        List<JsonObject> list = store.rows("discussions", o -> is(o, "survey_id", s(t, "survey_id")));
        list.sort(Comparator.comparingLong((JsonObject o) -> time(o, "create_time")).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject d : from(list, r.num("off_set", 0), r.num("page_size", 5))) {
            List<JsonObject> comments = comments(10, s(d, "discuss_id"));
            JsonArray first = new JsonArray();
            for (JsonObject c : from(comments, 0, 2)) {
                first.add(comment(c, true));
            }
            JsonObject discuss = obj("discuss_id", d.get("discuss_id"), "content", s(d, "content"),
                    "image_urls", d.has("image_urls") ? d.get("image_urls") : new JsonArray(), "create_time", time(d, "create_time"),
                    "liked_num", likes(10, s(d, "discuss_id")).size(), "comment_num", comments.size());
            out.add(obj("discuss", discuss, "create_time_str", timeText(time(d, "create_time")), "create_user", user(s(d, "user_id")),
                    "is_liked", liked(10, s(d, "discuss_id"), me(r)), "can_delete", is(d, "user_id", me(r)) ? 1 : 0,
                    "comments", first, "type", 10));
        }
        return ok(out);
    }

    private static Object deleteDiscuss(StandInServer.Request r) {
        JsonObject d = store.find("discussions", "discuss_id", String.valueOf(r.str("discuss_id")));
        if (me(r) == null) {
            return login();
        } else if (d == null) {
            return missing();
        } else if (!is(d, "user_id", me(r))) {
            return error(40003, "只能删除自己的讨论");
        }
        store.table("discussions").remove(d);
        store.table("forumComments").removeAll(comments(10, s(d, "discuss_id")));
        store.table("forumLikes").removeAll(likes(10, s(d, "discuss_id")));
        return ok(new JsonObject());
    }

    /** A flat comment: its user's fields beside its own. */
    private static JsonObject flat(JsonObject c, boolean withParent) {
        JsonObject u = user(s(c, "user_id")), parent = store.find("forumComments", "id", String.valueOf(s(c, "to_comment_id")));
        JsonObject o = obj("id", c.get("id"), "content", s(c, "content"), "createTime", timeText(time(c, "create_time")),
                "deleted", false, "parent_comment", withParent && parent != null ? flat(parent, false) : null);
        for (String k : u.keySet()) {
            o.add(k, u.get(k));
        }
        return o;
    }

    private static Object commentList(StandInServer.Request r) {
        JsonArray out = new JsonArray();
        for (JsonObject c : r.page(comments(r.str("feed_type"), r.str("topic_id")))) {
            out.add(flat(c, true));
        }
        return ok(out);
    }

    /** comment = JSON {topic_id, to_comment_id (absent or "0": none), content}. */
    private static Object createComment(StandInServer.Request r) {
        JsonObject c = new JsonParser().parse(String.valueOf(r.str("comment"))).getAsJsonObject();
        String to = s(c, "to_comment_id"), content = s(c, "content");
        if (me(r) == null) {
            return login();
        } else if (content == null || content.trim().isEmpty()) {
            return error(40001, "评论内容不能为空");
        } else if (to != null && !"0".equals(to) && store.find("forumComments", "id", to) == null) {
            return missing();
        }
        JsonObject row = obj("id", store.nextId(), "feed_type", r.str("feed_type"), "topic_id", s(c, "topic_id"), "user_id", me(r),
                "content", content, "to_comment_id", "0".equals(to) ? null : to, "create_time", System.currentTimeMillis());
        store.table("forumComments").add(row);
        return ok(comment(row, true));
    }

    private static Object deleteComment(StandInServer.Request r) {
        JsonObject c = store.find("forumComments", "id", String.valueOf(r.str("comment_id")));
        if (me(r) == null) {
            return login();
        } else if (c == null) {
            return missing();
        } else if (!is(c, "user_id", me(r))) {
            return error(40003, "只能删除自己的评论");
        }
        store.table("forumComments").remove(c);
        return ok(obj("comment_id", c.get("id")));
    }

    // lists

    private static Object reports(StandInServer.Request r) {
        JsonArray list = new JsonArray();
        for (JsonObject p : r.page(store.table("reports"))) {
            list.add(obj("id", p.get("id"), "type", 2, "project_id", p.get("survey_id"), "project_name", s(p, "project_name"),
                    "title", s(p, "title"), "home_img_url", s(p, "home_img_url"), "detail_url", s(p, "detail_url")));
        }
        return ok(obj("share_info", share("report", null, "", null), "article_list", list));
    }

    /** Tests and requests whose brand or name holds the keyword; status: 1 requested, the stage while testing, 24 done. */
    private static Object search(StandInServer.Request r) {
        String key = r.str("keyword");
        if (key == null || key.trim().isEmpty()) {
            return error(40001, "请输入关键词");
        }
        JsonArray list = new JsonArray();
        for (JsonObject t : store.rows("tests", o -> (brand(o) + s(o, "name")).contains(key.trim()))) {
            int status = code(t) == 0 ? 1 : code(t) == 1 ? stage(t) : 24;
            list.add(obj("id", s(t, "survey_id"), "survey_id", s(t, "survey_id"), "name", s(t, "name"), "type", t.get("type"),
                    "desc", code(t) == 2 ? "已出报告" : STAGES[stage(t)], "status", status, "detail_url", detailUrl(t)));
        }
        return ok(obj("list", list));
    }

    /** Tests being tested, with their stage and latest discussions. */
    private static Object surveying(StandInServer.Request r) {
        JsonArray list = new JsonArray();
        for (JsonObject t : r.page(store.rows("tests", o -> code(o) == 1))) {
            int followed = follows(t, 0).size();
            List<JsonObject> discussions = store.rows("discussions", o -> is(o, "survey_id", s(t, "survey_id")));
            Collections.reverse(discussions);
            JsonArray discuss = new JsonArray();
            for (JsonObject d : from(discussions, 0, 3)) {
                discuss.add(obj("create_user", user(s(d, "user_id")), "content", s(d, "content")));
            }
            list.add(obj("survey_id", t.get("survey_id"), "type", t.get("type"), "name", brand(t) + s(t, "name"), "image_url", s(t, "image_url"),
                    "desc", s(t, "subject_desc"), "follow_status", follows(t, me(r)), "followed_num", followed,
                    "followed_num_str", String.valueOf(followed), "detail_url", detailUrl(t),
                    "status_detail", obj("code", stage(t), "name", STAGES[stage(t)], "desc", s(t, "subject_desc")), "discuss_list", discuss));
        }
        return ok(obj("list", list, "share_info", share("surveying", null, "", null)));
    }

    private static long weekStart() {
        ZoneId zone = ZoneId.systemDefault();
        return LocalDate.now(zone).with(DayOfWeek.MONDAY).atStartOfDay(zone).toInstant().toEpochMilli();
    }

    /** Requests ranked by their supporters since the time given (the week list: this week's). */
    private static Object ranking(StandInServer.Request r, String key, long since) {
        List<JsonObject> requests = store.rows("tests", o -> code(o) == 0);
        requests.sort(Comparator.comparingInt((JsonObject t) -> -follows(t, since).size()).thenComparingInt(t -> t.get("survey_id").getAsInt()));
        JsonArray items = new JsonArray();
        int rank = Math.min(r.num("offset", 0), requests.size());
        for (JsonObject t : r.page(requests)) {
            JsonObject u = user(s(t, "user_id"));
            u.addProperty("focus", s(t, "focus"));
            int n = follows(t, since).size();
            items.add(obj("id", s(t, "survey_id"), "brand", brand(t), "name", s(t, "name"), "image_url", s(t, "image_url"),
                    "detail_url", detailUrl(t), "ranking", ++rank, "survey_type", t.get("type"), "support_num", n,
                    "support_num_str", String.valueOf(n), "support_status", follows(t, me(r)) ? 1 : 0, "create_user", u));
        }
        long start = weekStart();
        JsonObject period = obj("period_id", LocalDate.now().getDayOfYear() / 7 + 1, "period_name", "本周",
                "start_time", start, "end_time", start + 7L * 24 * 3600 * 1000 - 1);
        JsonObject toplist = store.find("shares", "page", "toplist");
        return ok(obj(key, obj("item_list", items, "period", period, "share_info", share("toplist", null, "", null),
                "survey_url", s(toplist, "survey_url"), "total_num", requests.size())));
    }

    /** The logged-in user's tests and requests, newest first; status 2 carries the report page. */
    private static Object userTests(StandInServer.Request r) {
        if (me(r) == null) {
            return login();
        }
        List<JsonObject> mine = store.rows("tests", o -> is(o, "user_id", me(r)));
        mine.sort(Comparator.comparingInt((JsonObject t) -> t.get("survey_id").getAsInt()).reversed());
        JsonArray list = new JsonArray();
        for (JsonObject t : r.page(mine)) {
            list.add(obj("stu_id", t.get("survey_id"), "stu_info", brand(t) + s(t, "name"), "image_url", s(t, "image_url"),
                    "status", t.get("status"), "detail_url", detailUrl(t), "type", t.get("type")));
        }
        return ok(obj("list", list));
    }
}
