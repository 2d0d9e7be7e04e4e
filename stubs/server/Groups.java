// Stand-in for the API host's group calls: group home and feed, joining, creating and editing groups, group articles and trends, UGC posts and survey discussions.
package server;

import static server.Account.obj;
import static server.Account.s;
import static server.StandInServer.error;
import static server.StandInServer.ok;
import static server.StandInServer.route;
import static server.StandInServer.store;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Tables: "groups" (id, name, desc, captain, members, applicants, member_num, join_audit_status, image_url,
 * tags [{id, name}]), "topics" (topic_id, group_id, user_id, type 1 article / 3 trend, title, content, img_urls,
 * top, like_num, comment_num, create_time), "comments" and "likes" as Questions keeps them, "articles" (a UGC post's
 * category_id is its project_id), "discussions" (id, survey_id, type, content, user_id).
 */
class Groups {

    static void register() {
        route("fxx/forum/group/detail_info", r -> {
            JsonObject g = store.find("groups", "id", String.valueOf(r.str("group_id")));
            if (g == null) {
                return error(10001, "小组不存在");
            }
            JsonArray first = new JsonArray();
            for (JsonElement m : members(g)) {
                if (first.size() < 8) {
                    first.add(user(m.getAsString()));
                }
            }
            JsonArray top = new JsonArray();
            for (JsonObject t : topics(s(g, "id"))) {
                if (t.has("top") && t.get("top").getAsBoolean()) {
                    top.add(obj("topic_id", s(t, "topic_id"), "title", s(t, "title"), "detail_url", url(t)));
                }
            }
            JsonObject d = obj("id", s(g, "id"), "default_name", "", "name", s(g, "name"), "image_url", s(g, "image_url"),
                    "desc", s(g, "desc"), "first_members", first, "captain", user(s(g, "captain")),
                    "tags", g.has("tags") ? g.get("tags") : new JsonArray(), "member_num", members(g).size(),
                    "topic_num", topics(s(g, "id")).size());
            d.add("join_audit_status", g.get("join_audit_status"));
            d.addProperty("joined_status", status(g, r.user) == 3);
            d.addProperty("review_status", status(g, r.user));
            return ok(obj("detail", d, "top_trends", top));
        });
        route("fxx/forum/trends_feed", r -> {
            List<JsonObject> ts = topics(String.valueOf(r.str("group_id")));
            Collections.reverse(ts);
            int from = Math.min(r.num("off_set", 0), ts.size());
            JsonArray list = new JsonArray();
            for (JsonObject t : ts.subList(from, Math.min(from + r.num("page_size", 20), ts.size()))) {
                list.add(feed(r, t));
            }
            return ok(list);
        });
        route("fxx/forum/member/v150_join_group", r -> {
            JsonObject g = store.find("groups", "id", String.valueOf(r.str("group_id")));
            if (r.user == null) {
                return error(420010, "请先登录");
            }
            if (g == null) {
                return error(10001, "小组不存在");
            }
            JsonElement me = new JsonPrimitive(s(r.user, "user_id"));
            members(g).remove(me);
            list(g, "applicants").remove(me);
            if (r.num("type", 1) == 1) {
                list(g, g.get("join_audit_status").getAsBoolean() ? "applicants" : "members").add(me);
            } else if (s(r.user, "user_id").equals(s(g, "captain"))) {
                return error(10005, "组长不能退出小组");
            }
            g.addProperty("member_num", members(g).size());
            return ok(obj("join_audit_status", g.get("join_audit_status"), "joined_status", status(g, r.user) == 3,
                    "review_status", status(g, r.user)));
        });
        route("fxx/forum/group/check_duplicate_name", r -> ok(obj("duplicate_status",
                store.find("groups", "name", String.valueOf(r.str("group_name")).trim()) != null)));
        route("fxx/forum/group_create", r -> saveGroup(r, true));
        route("fxx/forum/group_update", r -> saveGroup(r, false));
        route("fxx/forum/topic_create", r -> saveTopic(r, null));
        route("fxx/forum/topic_update", r -> {
            JsonObject t = json(r.str("topic"));
            return saveTopic(r, store.find("topics", "topic_id", String.valueOf(s(t, "id"))));
        });
        route("fxx/forum/topic_delete", r -> {
            JsonObject t = store.find("topics", "topic_id", String.valueOf(r.str("topic_id")));
            if (r.user == null) {
                return error(420010, "请先登录");
            }
            if (t == null) {
                return error(10001, "内容不存在");
            }
            if (!s(r.user, "user_id").equals(s(t, "user_id"))) {
                return error(10004, "只能删除自己的内容");
            }
            store.table("topics").remove(t);
            store.table("comments").removeIf(c -> s(t, "topic_id").equals(s(c, "topic_id")));
            return ok(obj("topic_id", s(t, "topic_id")));
        });
        route("fxx/forum/trends_detail", r -> {
            JsonObject t = store.find("topics", "topic_id", String.valueOf(r.str("content_id")));
            if (t == null || !"3".equals(s(t, "type"))) {
                return error(11000, "该动态已被删除");
            }
            JsonObject f = feed(r, t);
            f.remove("comments");
            f.addProperty("publish_url_status", false);
            JsonArray liked = new JsonArray();
            for (JsonObject l : store.table("likes")) {
                if ("1".equals(s(l, "feed_type")) && s(t, "topic_id").equals(s(l, "content_id"))) {
                    liked.add(user(s(l, "user_id")));
                }
            }
            return ok(obj("trends_detail", f, "last_like_members", obj("liked_num", t.get("like_num"), "liked_members", liked)));
        });
        route("fxx/forum/ugc/article_detail", r -> {
            JsonObject a = store.find("articles", "id", String.valueOf(r.str("article_id")));
            return a == null ? error(10001, "文章不存在") : ok(obj("article", obj("title", s(a, "title"), "project_id",
                    s(a, "category_id"), "rich_content", s(a, "content"), "content", a.get("blocks"))));
        });
        route("fxx/forum/ugc/article_create", r -> saveArticle(r, null));
        route("fxx/forum/ugc/article_update", r -> {
            JsonObject a = json(r.str("ugc_article"));
            return saveArticle(r, store.find("articles", "id", String.valueOf(s(a, "id"))));
        });
        route("fxx/article/project/list", r -> {
            List<JsonObject> as = new ArrayList<>();
            for (JsonObject a : store.table("articles")) {
                if (String.valueOf(r.str("project_id")).equals(s(a, "category_id")) && "1".equals(s(a, "status"))) {
                    as.add(a);
                }
            }
            Collections.reverse(as);
            String index = r.str("index");
            int from = Math.min(index == null || index.isEmpty() ? 0 : Integer.parseInt(index), as.size());
            int to = Math.min(from + r.num("page_size", 20), as.size());
            JsonArray list = new JsonArray();
            for (JsonObject a : as.subList(from, to)) {
                JsonObject u = user(s(a, "user_id"));
                list.add(obj("id", a.get("id"), "title", s(a, "title"), "article_abstract", s(a, "article_abstract"),
                        "author", s(a, "author"), "head_img", u == null ? null : s(u, "image_url"), "image_url", s(a, "image_url"),
                        "detail_url", Home.WEB + "article/" + s(a, "id"), "like_num", a.get("like_num"), "comment_num", a.get("comment_num"),
                        "type", a.get("type"), "status", a.get("status"), "category_id", a.get("category_id")));
            }
            return ok(obj("index", String.valueOf(to), "article_list", list));
        });
        route("fxx/forum/survey/create_discuss", r -> {
            JsonObject d = json(r.str("discuss"));
            if (r.user == null) {
                return error(420010, "请先登录");
            }
            if (s(d, "group_id") != null) {
                return saveTrend(r, d);
            }
            if (store.find("tests", "survey_id", String.valueOf(s(d, "survey_id"))) == null) {
                return error(10001, "众测不存在");
            }
            JsonObject row = obj("id", String.valueOf(store.nextId()), "survey_id", s(d, "survey_id"), "type", s(d, "type"),
                    "content", s(d, "content"), "user_id", s(r.user, "user_id"), "create_time", now());
            store.table("discussions").add(row);
            return ok(row);
        });
    }

    private static JsonObject saveGroup(StandInServer.Request r, boolean create) {
        JsonObject req = json(r.str("group"));
        if (r.user == null) {
            return error(420010, "请先登录");
        }
        String name = String.valueOf(s(req, "name")).trim();
        JsonObject same = store.find("groups", "name", name);
        JsonObject g = create ? obj("id", String.valueOf(store.nextId()), "captain", s(r.user, "user_id"), "members",
                Collections.singletonList(s(r.user, "user_id")), "member_num", 1, "join_audit_status", false, "tags", new JsonArray())
                : store.find("groups", "id", String.valueOf(s(req, "id")));
        if (g == null) {
            return error(10001, "小组不存在");
        }
        if (same != null && same != g) {
            return error(10006, "该名字已被抢占");
        }
        if (!s(r.user, "user_id").equals(s(g, "captain"))) {
            return error(10004, "只有组长能修改小组");
        }
        g.addProperty("name", name);
        g.addProperty("desc", s(req, "desc"));
        g.addProperty("image_url", s(req, "image_url"));
        if (req.has("delete_tags")) {
            for (JsonElement id : req.getAsJsonArray("delete_tags")) {
                list(g, "tags").remove(find(list(g, "tags"), id.getAsString()));
            }
        }
        if (req.has("add_tags")) {
            for (JsonElement tag : req.getAsJsonArray("add_tags")) {   // the client sends every tag it shows
                boolean known = false;
                for (JsonElement t : list(g, "tags")) {
                    known |= tag.getAsString().equals(s(t.getAsJsonObject(), "name"));
                }
                if (!known) {
                    list(g, "tags").add(obj("id", store.nextId(), "name", tag.getAsString()));
                }
            }
        }
        if (create) {
            store.table("groups").add(g);
        }
        return ok(obj("group_id", s(g, "id")));
    }

    private static JsonObject saveTopic(StandInServer.Request r, JsonObject t) {
        JsonObject req = json(r.str("topic"));
        if (r.user == null) {
            return error(420010, "请先登录");
        }
        if (t == null && req.has("id") && !"0".equals(s(req, "id"))) {
            return error(10001, "内容不存在");
        }
        JsonObject g = store.find("groups", "id", String.valueOf(t == null ? s(req, "group_id") : s(t, "group_id")));
        if (g == null || status(g, r.user) != 3) {
            return error(10003, "需要加入小组后，才能发表");
        }
        if (t == null) {
            t = obj("topic_id", String.valueOf(store.nextId()), "group_id", s(g, "id"), "user_id", s(r.user, "user_id"),
                    "type", 1, "like_num", 0, "comment_num", 0, "create_time", now());
            store.table("topics").add(t);
        } else if (!s(r.user, "user_id").equals(s(t, "user_id"))) {
            return error(10004, "只能修改自己的内容");
        }
        t.addProperty("title", s(req, "title"));
        t.addProperty("content", s(req, "content"));
        t.addProperty("image_url", s(req, "image_url"));
        return ok(obj("topic_id", s(t, "topic_id"), "detail_url", url(t)));
    }

    private static JsonObject saveArticle(StandInServer.Request r, JsonObject a) {
        JsonObject req = json(r.str("ugc_article"));
        if (r.user == null) {
            return error(420010, "请先登录");
        }
        if (a == null && req.has("id") && !"0".equals(s(req, "id"))) {
            return error(10001, "文章不存在");
        }
        if (s(req, "title") == null || s(req, "title").trim().isEmpty()) {
            return error(10002, "标题不能为空");
        }
        if (a == null) {
            a = obj("id", String.valueOf(store.nextId()), "user_id", s(r.user, "user_id"), "author", s(r.user, "nick_name"),
                    "category_id", s(req, "project_id"), "status", 1, "type", 3, "like_num", 0, "comment_num", 0, "create_time", now());
            store.table("articles").add(a);
        } else if (!s(r.user, "user_id").equals(s(a, "user_id"))) {
            return error(10004, "只能修改自己的文章");
        }
        a.addProperty("title", s(req, "title"));
        a.addProperty("content", s(req, "content"));
        a.addProperty("image_url", req.has("image_url") ? s(req, "image_url") : s(a, "image_url"));   // an edit without new pictures keeps the cover
        String text = String.valueOf(s(req, "content")).replaceAll("<[^>]*>", "");
        a.addProperty("article_abstract", text.substring(0, Math.min(50, text.length())));
        return ok(obj("article_id", s(a, "id"), "detail_url", Home.WEB + "article/" + s(a, "id")));
    }

    /** A discussion sent with a group id: the user's trend (topic type 3) in that group, its text and img_urls from the content parts. */
    private static JsonObject saveTrend(StandInServer.Request r, JsonObject d) {
        JsonObject g = store.find("groups", "id", s(d, "group_id"));
        if (g == null || status(g, r.user) != 3) {
            return error(10003, "需要加入小组后，才能发表");
        }
        StringBuilder text = new StringBuilder();
        JsonArray imgs = new JsonArray();
        for (JsonElement e : new JsonParser().parse(s(d, "content")).getAsJsonArray()) {
            JsonObject part = e.getAsJsonObject();
            text.append(part.has("text") ? s(part, "text") : "");
            imgs.addAll(part.has("img_urls") ? part.getAsJsonArray("img_urls") : new JsonArray());
        }
        JsonObject t = obj("topic_id", String.valueOf(store.nextId()), "group_id", s(g, "id"), "user_id", s(r.user, "user_id"),
                "type", 3, "content", text.toString(), "img_urls", imgs, "like_num", 0, "comment_num", 0, "create_time", now());
        store.table("topics").add(t);
        return ok(obj("trends_id", s(t, "topic_id")));
    }

    /** A feed row: type 1 article (topic) or 3 trend, with the author, likes and the topic's comments. */
    private static JsonObject feed(StandInServer.Request r, JsonObject t) {
        String id = s(t, "topic_id");
        boolean liked = false;
        for (JsonObject l : store.table("likes")) {
            liked |= r.user != null && "1".equals(s(l, "feed_type")) && id.equals(s(l, "content_id")) && s(r.user, "user_id").equals(s(l, "user_id"));
        }
        JsonArray comments = new JsonArray();
        for (JsonObject c : store.table("comments")) {
            if (id.equals(s(c, "topic_id"))) {
                JsonObject parent = store.find("comments", "id", String.valueOf(s(c, "to_comment_id")));
                comments.add(obj("id", s(c, "id"), "content", s(c, "content"), "create_time", s(c, "create_time"),
                        "liked_num", c.has("liked_num") ? c.get("liked_num") : 0, "user", user(s(c, "user_id")),
                        "parent_comment", parent == null ? null : obj("id", s(parent, "id"), "content", s(parent, "content"),
                                "user", user(s(parent, "user_id")))));
            }
        }
        JsonObject f = obj("type", "3".equals(s(t, "type")) ? 3 : 1, "create_user", user(s(t, "user_id")), "comments", comments,
                "can_delete", r.user != null && s(r.user, "user_id").equals(s(t, "user_id")) ? 1 : 0);
        if ("3".equals(s(t, "type"))) {
            f.add("trend", obj("trends_id", id, "content", s(t, "content"), "img_urls", t.has("img_urls") ? t.get("img_urls") : new JsonArray(),
                    "create_time", s(t, "create_time"), "like_num", t.get("like_num"), "comment_num", t.get("comment_num"),
                    "like_status", liked, "publish_url_status", false));
        } else {
            f.add("topic", obj("topic_id", id, "title", s(t, "title"), "image_url", s(t, "image_url"), "detail_url", url(t),
                    "create_time", s(t, "create_time"), "like_num", t.get("like_num"), "comment_num", t.get("comment_num"),
                    "like_status", liked));
        }
        return f;
    }

    /** 1 not joined, 2 waiting for review, 3 joined. */
    private static int status(JsonObject g, JsonObject user) {
        JsonElement me = user == null ? null : new JsonPrimitive(s(user, "user_id"));
        return me == null ? 1 : members(g).contains(me) ? 3 : list(g, "applicants").contains(me) ? 2 : 1;
    }

    private static JsonArray members(JsonObject g) {
        return list(g, "members");
    }

    private static JsonArray list(JsonObject o, String key) {
        if (!o.has(key)) {
            o.add(key, new JsonArray());
        }
        return o.getAsJsonArray(key);
    }

    private static JsonElement find(JsonArray tags, String id) {
        for (JsonElement tag : tags) {
            if (id.equals(s(tag.getAsJsonObject(), "id"))) {
                return tag;
            }
        }
        return null;
    }

    private static List<JsonObject> topics(String groupId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : store.table("topics")) {
            if (groupId.equals(s(t, "group_id"))) {
                out.add(t);
            }
        }
        return out;
    }

    private static JsonObject user(String id) {
        JsonObject u = store.find("users", "user_id", String.valueOf(id));
        return u == null ? null : obj("user_id", s(u, "user_id"), "member_id", s(u, "member_id"), "nick_name", s(u, "nick_name"),
                "image_url", s(u, "image_url"));
    }

    private static String url(JsonObject t) {
        return Home.WEB + "topic/" + s(t, "topic_id");
    }

    private static JsonObject json(String s) {
        return s == null ? new JsonObject() : new JsonParser().parse(s).getAsJsonObject();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
