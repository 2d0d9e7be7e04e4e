// Stand-in for the API host's forum calls: common questions, answers and votes, follows, group topics (articles, trends) and their comments and likes.
package server;

import static server.Account.obj;
import static server.Account.s;
import static server.Groups.now;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

/**
 * Tables: "questions" (question_id, category_id = the project, user_id, title, content, followed_num, create_time),
 * "answers" (answer_id, question_id, user_id, summary, content [{type 1 text, 2 image; text, url, image_width,
 * image_height}], like_num, oppose_num, pub_time), "votes" (answer_id, user_id, type 1 agree / 2 oppose),
 * "focus" (user_id, focus_id, focus_type 1 user / 2 question), "topics" (topic_id or trends_id, group_id, user_id,
 * title, content, image_url, like_num, comment_num, create_time), "comments" (id, topic_id, user_id, to_comment_id,
 * to_member_id, content, liked_num, create_time, create_time_ms), "likes" (feed_type 2 comment, else topic;
 * content_id, user_id). A group row's "members" have joined, its "applicants" wait for review, its "rejected" were
 * refused.
 */
class Questions {

    static void register() {
        route("fxx/stu/project_question_list", r -> {
            List<JsonObject> qs = store.rows("questions", q -> String.valueOf(r.str("project_id")).equals(s(q, "category_id")));
            qs.sort(Comparator.comparing((JsonObject q) -> s(q, "create_time")).reversed());
            JsonArray list = new JsonArray();
            for (JsonObject q : r.page(qs)) {
                list.add(obj("question_id", num(q, "question_id"), "title", s(q, "title"), "answer_num", answers(s(q, "question_id")).size(),
                        "followed_num", num(q, "followed_num"), "create_time_str", s(q, "create_time")));
            }
            return ok(obj("project_id", r.str("project_id"), "question_num", qs.size(), "question_list", list));
        });
        route("fxx/forum/question/detail", r -> {
            JsonObject q = store.find("questions", "question_id", String.valueOf(r.str("question_id")));
            if (q == null) {
                return error(10001, "问题不存在");
            }
            JsonObject mine = r.user == null ? null : first(answers(s(q, "question_id")), a -> s(r.user, "user_id").equals(s(a, "user_id")));
            JsonArray label = new JsonArray();
            label.add(obj("count", 1, "hint", s(q, "content")));
            JsonObject stu = store.find("categories", "id", s(q, "category_id"));
            JsonArray tags = new JsonArray();
            if (stu != null) {
                tags.add(obj("id", num(stu, "id"), "name", s(stu, "name"), "question_num", store.rows("questions", o -> s(stu, "id").equals(s(o, "category_id"))).size()));
            }
            return ok(obj("answer_status", mine == null ? 0 : 1, "answer_id", mine == null ? 0 : num(mine, "answer_id"),
                    "focus_status", focused(r, s(q, "question_id"), "2") ? 1 : 0, "focus_num", num(q, "followed_num"),
                    "question_user_id", s(q, "user_id"), "title", s(q, "title"), "content", s(q, "content"),
                    "content_detail", s(q, "content") == null ? null : label.toString(), "stu_id", num(q, "category_id"),
                    "stu_name", stu == null ? null : s(stu, "name"), "tags", tags, "create_time", s(q, "create_time")));
        });
        route("fxx/forum/question/answer_list", r -> {
            List<JsonObject> as = answers(String.valueOf(r.str("question_id")));
            JsonArray list = new JsonArray();
            for (JsonObject a : r.page(as)) {
                JsonObject u = user(s(a, "user_id"));
                list.add(obj("answer_id", num(a, "answer_id"), "question_id", num(a, "question_id"), "user_id", s(a, "user_id"),
                        "member_id", num(u, "member_id"), "nick_name", s(u, "nick_name"), "image_url", s(u, "image_url"),
                        "summary", s(a, "summary"), "pub_time", s(a, "pub_time"), "like_num", num(a, "like_num"),
                        "like_status", vote(r, a) == 1 ? 1 : 0));
            }
            return ok(obj("answer_num", as.size(), "answer_list", list));
        });
        route("fxx/forum/question/create", r -> {
            if (r.user == null) {
                return error(420010, "请先登录");
            }
            if (r.str("title") == null || r.str("title").trim().isEmpty()) {
                return error(10002, "请输入问题");
            }
            String project = r.str("project_id") != null ? r.str("project_id") : r.str("stu_id");
            JsonObject q = obj("question_id", String.valueOf(store.nextId()), "title", r.str("title"), "content", r.str("content"),
                    "category_id", project, "user_id", s(r.user, "user_id"), "followed_num", 0, "create_time", now());
            store.table("questions").add(q);
            return ok(obj("question_id", num(q, "question_id")));
        });
        route("fxx/forum/answer/detail", r -> {
            JsonObject a = answer(r.str("answer_id"));
            if (a == null) {
                return error(10001, "回答不存在");
            }
            JsonObject q = store.find("questions", "question_id", s(a, "question_id"));
            JsonObject u = user(s(a, "user_id"));
            return ok(obj("question_id", num(a, "question_id"), "question_title", q == null ? null : s(q, "title"),
                    "agree_num", num(a, "like_num"), "oppose_num", num(a, "oppose_num"), "status", vote(r, a),
                    "focus_status", focused(r, s(a, "user_id"), "1") ? 1 : 0,
                    "create_user", obj("user_id", s(u, "user_id"), "member_id", num(u, "member_id"), "nick_name", s(u, "nick_name"), "image_url", s(u, "image_url")),
                    "create_time", s(a, "pub_time"), "content", content(a)));
        });
        route("fxx/forum/answer/create", Questions::answerCreate);
        route("fxx/forum/answer/like", r -> {
            JsonObject a = answer(r.str("answer_id"));
            if (r.user == null) {
                return error(420010, "请先登录");
            }
            if (a == null) {
                return error(10001, "回答不存在");
            }
            int type = r.num("type", 1), old = vote(r, a);
            if (old != 0 && (r.num("is_cancel", 0) == 0 || old == type)) {
                store.table("votes").removeIf(v -> s(v, "answer_id").equals(s(a, "answer_id")) && s(v, "user_id").equals(s(r.user, "user_id")));
                count(a, old == 1 ? "like_num" : "oppose_num", -1);
            }
            if (r.num("is_cancel", 0) == 0) {
                store.table("votes").add(obj("answer_id", s(a, "answer_id"), "user_id", s(r.user, "user_id"), "type", type));
                count(a, type == 1 ? "like_num" : "oppose_num", 1);
            }
            return ok(true);
        });
        route("fxx/forum/follow", r -> {
            if (r.user == null) {
                return error(420010, "请先登录");
            }
            JsonObject f = new JsonParser().parse(String.valueOf(r.str("focus"))).getAsJsonObject();
            String id = s(f, "focus_id"), type = s(f, "focus_type");
            JsonObject q = "2".equals(type) ? store.find("questions", "question_id", id) : null;
            if ("2".equals(type) ? q == null : user(id) == null) {
                return error(10001, "关注的对象不存在");
            }
            boolean was = focused(r, id, type), follow = "1".equals(s(f, "focus_status"));
            store.table("focus").removeIf(o -> s(o, "user_id").equals(s(r.user, "user_id")) && id.equals(s(o, "focus_id")) && type.equals(s(o, "focus_type")));
            if (follow) {
                store.table("focus").add(obj("user_id", s(r.user, "user_id"), "focus_id", id, "focus_type", type));
            }
            if (q != null && was != follow) {
                count(q, "followed_num", follow ? 1 : -1);
            }
            return ok(obj("code", follow ? 1 : 0));
        });
        route("fxx/forum/topic/detail", r -> {
            JsonObject t = topic(r.str("topic_id"));
            if (t == null) {
                return error(11000, "该内容已被删除");
            }
            JsonObject g = store.find("groups", "id", s(t, "group_id"));
            JsonObject u = user(s(t, "user_id"));
            String id = r.str("topic_id");
            JsonObject topic = obj("id", id, "member_id", s(u, "member_id"), "group_id", s(t, "group_id"), "title", s(t, "title"),
                    "top_status", t.has("top_status") && t.get("top_status").getAsBoolean(), "image_url", s(t, "image_url"),
                    "content", content(t), "create_time", s(t, "create_time"));
            return ok(obj("topic", topic, "joined_status", r.user != null && member(g, "members", r.user),
                    "is_admin", r.user != null && g != null && s(r.user, "user_id").equals(s(g, "captain")),
                    "is_creator", r.user != null && s(r.user, "user_id").equals(s(t, "user_id")),
                    "create_user", user(u), "detail_url", Home.WEB + "topic/" + id, "liked_status", liked(r, "1", id),
                    "share_info", obj("title", s(t, "title"), "content", s(t, "content"), "img_url", s(t, "image_url"), "share_url", Home.WEB + "topic/" + id)));
        });
        route("fxx/forum/comment_list_time", r -> {
            List<JsonObject> all = comments(String.valueOf(r.str("topic_id")));
            int size = r.num("page_size", 20);
            long start = Long.parseLong(r.str("start_time") == null ? "0" : r.str("start_time"));
            List<JsonObject> first = new ArrayList<>(), second = new ArrayList<>();
            for (JsonObject c : all) {
                if (ms(c) > start && first.size() < size) {
                    first.add(c);
                }
            }
            JsonObject focus = store.find("comments", "id", String.valueOf(r.str("comment_id")));
            if (focus != null && !"0".equals(r.str("comment_id")) && !first.contains(focus) && all.contains(focus)) {
                second.addAll(all.subList(all.indexOf(focus), Math.min(all.size(), all.indexOf(focus) + size)));
            }
            return ok(obj("first_list", comments(r, first), "second_list", comments(r, second)));
        });
        // the trend page's call answers with the topic's whole list, the group feed's "/item" with the new comment
        route("fxx/forum/comment_create", r -> createComment(r, false));
        route("fxx/forum/comment_create/item", r -> createComment(r, true));
        route("fxx/forum/comment_delete", r -> {
            JsonObject c = store.find("comments", "id", String.valueOf(r.str("comment_id")));
            if (r.user == null) {
                return error(420010, "请先登录");
            }
            if (c == null) {
                return error(10001, "评论不存在");
            }
            if (!s(r.user, "user_id").equals(s(c, "user_id"))) {
                return error(10004, "只能删除自己的评论");
            }
            store.table("comments").remove(c);
            JsonObject t = topic(s(c, "topic_id"));
            if (t != null) {
                count(t, "comment_num", -1);
            }
            return ok(obj("comment_id", s(c, "id")));
        });
        route("fxx/forum/like", r -> {
            if (r.user == null) {
                return error(420010, "请先登录");
            }
            String kind = "2".equals(r.str("feed_type")) ? "2" : "1", id = String.valueOf(r.str("content_id"));
            JsonObject target = "2".equals(kind) ? store.find("comments", "id", id) : topic(id);
            if (target == null) {
                return error(10001, "内容不存在");
            }
            String field = "2".equals(kind) ? "liked_num" : "like_num";
            boolean was = liked(r, kind, id), like = !"2".equals(r.str("action_type"));
            store.table("likes").removeIf(l -> kind.equals(s(l, "feed_type")) && id.equals(s(l, "content_id")) && s(r.user, "user_id").equals(s(l, "user_id")));
            if (like) {
                store.table("likes").add(0, obj("feed_type", kind, "content_id", id, "user_id", s(r.user, "user_id")));
            }
            if (was != like) {
                count(target, field, like ? 1 : -1);
            }
            JsonArray members = new JsonArray();
            for (JsonObject l : store.rows("likes", l -> kind.equals(s(l, "feed_type")) && id.equals(s(l, "content_id")))) {
                members.add(user(user(s(l, "user_id"))));
            }
            return ok(obj("liked_num", num(target, field), "liked_status", like, "liked_members", members));
        });
        route("fxx/forum/member/v150_check_join", r -> {
            JsonObject g = store.find("groups", "id", String.valueOf(r.str("group_id")));
            if (g == null) {
                return error(10001, "小组不存在");
            }
            boolean joined = r.user != null && member(g, "members", r.user);
            int review = joined ? 3 : r.user != null && member(g, "applicants", r.user) ? 2 : r.user != null && member(g, "rejected", r.user) ? 4 : 1;
            return ok(obj("join_audit_status", g.has("join_audit_status") && g.get("join_audit_status").getAsBoolean(),
                    "joined_status", joined, "review_status", review));
        });
    }

    private static JsonObject createComment(StandInServer.Request r, boolean item) {
        if (r.user == null) {
            return error(420010, "请先登录");
        }
        JsonObject c = new JsonParser().parse(String.valueOf(r.str("comment"))).getAsJsonObject();
        JsonObject t = topic(s(c, "topic_id"));
        if (t == null) {
            return error(11000, "该内容已被删除");
        }
        JsonObject g = store.find("groups", "id", s(t, "group_id"));
        if (g != null && g.has("join_audit_status") && g.get("join_audit_status").getAsBoolean() && !member(g, "members", r.user)) {
            return error(10003, "需要加入小组后，才能发表评论");
        }
        if (s(c, "content") == null || s(c, "content").trim().isEmpty()) {
            return error(10002, "评论不能为空");
        }
        JsonObject row = obj("id", String.valueOf(store.nextId()), "topic_id", s(c, "topic_id"), "group_id", s(t, "group_id"),
                "user_id", s(r.user, "user_id"), "to_comment_id", s(c, "to_comment_id"), "to_member_id", s(c, "to_member_id"),
                "content", s(c, "content"), "liked_num", 0, "create_time", now(), "create_time_ms", System.currentTimeMillis());
        store.table("comments").add(row);
        count(t, "comment_num", 1);
        return ok(item ? comments(r, Collections.singletonList(row)).get(0) : comments(r, comments(s(c, "topic_id"))));
    }

    private static JsonObject answerCreate(StandInServer.Request r) {
        if (r.user == null) {
            return error(420010, "请先登录");
        }
        int type = r.num("type", 1);
        String uid = s(r.user, "user_id");
        if (type == 2 || type == 3) {
            JsonObject a = answer(r.str("answer_id"));
            if (a == null) {
                return error(10001, "回答不存在");
            }
            if (!uid.equals(s(a, "user_id"))) {
                return error(10004, "只能修改自己的回答");
            }
            if (type == 3) {
                store.table("answers").remove(a);
                store.table("votes").removeIf(v -> s(a, "answer_id").equals(s(v, "answer_id")));
            } else {
                a.add("content", parse(r.str("content")));
                a.addProperty("summary", summary(a));
            }
            return ok(obj("answer_id", num(a, "answer_id")));
        }
        String qid = String.valueOf(r.str("question_id"));
        if (store.find("questions", "question_id", qid) == null) {
            return error(10001, "问题不存在");
        }
        if (first(answers(qid), a -> uid.equals(s(a, "user_id"))) != null) {
            return error(10002, "你已回答过这个问题");
        }
        JsonObject a = obj("answer_id", store.nextId(), "question_id", qid, "user_id", uid, "content", parse(r.str("content")),
                "like_num", 0, "oppose_num", 0, "pub_time", now());
        if (a.getAsJsonArray("content").size() == 0) {
            return error(10002, "请添加内容");
        }
        a.addProperty("summary", summary(a));
        store.table("answers").add(a);
        return ok(obj("answer_id", num(a, "answer_id")));
    }

    /** The editor's content (a JSON list of blocks), or plain text as one text block. */
    private static JsonArray parse(String content) {
        try {
            return new JsonParser().parse(content).getAsJsonArray();
        } catch (Exception e) {
            JsonArray one = new JsonArray();
            if (content != null && !content.isEmpty()) {
                one.add(obj("type", 1, "text", content));
            }
            return one;
        }
    }

    private static String summary(JsonObject a) {
        for (JsonElement e : a.getAsJsonArray("content")) {
            if (s(e.getAsJsonObject(), "text") != null) {
                return s(e.getAsJsonObject(), "text");
            }
        }
        return "[图片]";
    }

    /** The row's content blocks; plain text (or an answer's summary) as one text block. */
    private static JsonArray content(JsonObject row) {
        JsonElement c = row.get("content");
        return c != null && c.isJsonArray() ? c.getAsJsonArray() : parse(c == null ? s(row, "summary") : s(row, "content"));
    }

    private static JsonObject first(List<JsonObject> rows, Predicate<JsonObject> p) {
        for (JsonObject o : rows) {
            if (p.test(o)) {
                return o;
            }
        }
        return null;
    }

    private static List<JsonObject> answers(String qid) {
        return store.rows("answers", a -> s(a, "question_id").equals(qid));
    }

    private static JsonObject answer(String id) {
        return store.find("answers", "answer_id", String.valueOf(id));
    }

    /** A group article or a trend by its id. */
    private static JsonObject topic(String id) {
        JsonObject t = store.find("topics", "topic_id", String.valueOf(id));
        return t != null ? t : store.find("topics", "trends_id", String.valueOf(id));
    }

    private static List<JsonObject> comments(String topicId) {
        List<JsonObject> all = store.rows("comments", c -> topicId.equals(s(c, "topic_id")));
        all.sort(Comparator.comparingLong(Questions::ms));
        return all;
    }

    private static JsonArray comments(StandInServer.Request r, List<JsonObject> rows) {
        JsonArray out = new JsonArray();
        for (JsonObject c : rows) {
            JsonObject parent = store.find("comments", "id", String.valueOf(s(c, "to_comment_id")));
            JsonObject o = comment(r, c);
            if (parent != null) {
                o.add("parent_comment", comment(r, parent));
            }
            out.add(o);
        }
        return out;
    }

    private static JsonObject comment(StandInServer.Request r, JsonObject c) {
        String id = s(c, "id");
        return obj("id", id, "content", s(c, "content"), "create_time", s(c, "create_time"), "create_time_ms", ms(c),
                "liked_num", num(c, "liked_num"), "liked_status", liked(r, "2", id), "user", user(user(s(c, "user_id"))),
                "comment_num", store.rows("comments", o -> id.equals(s(o, "to_comment_id"))).size(),
                "auth_staus", r.user != null && s(r.user, "user_id").equals(s(c, "user_id")), "deleted", false);
    }

    private static long ms(JsonObject c) {
        if (c.has("create_time_ms")) {
            return c.get("create_time_ms").getAsLong();
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s(c, "create_time")).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    private static JsonObject user(String id) {
        JsonObject u = store.find("users", "user_id", String.valueOf(id));
        return u == null ? new JsonObject() : u;
    }

    /** The user as the forum's User model shows it. */
    private static JsonObject user(JsonObject u) {
        return obj("user_id", s(u, "user_id"), "member_id", s(u, "member_id"), "nick_name", s(u, "nick_name"), "image_url", s(u, "image_url"));
    }

    private static boolean member(JsonObject group, String list, JsonObject user) {
        return group != null && group.has(list) && group.getAsJsonArray(list).contains(user.get("user_id"));
    }

    /** The requester's vote on the answer: 0 none, 1 agree, 2 oppose. */
    private static int vote(StandInServer.Request r, JsonObject a) {
        JsonObject v = r.user == null ? null : first(store.table("votes"),
                o -> s(o, "answer_id").equals(s(a, "answer_id")) && s(o, "user_id").equals(s(r.user, "user_id")));
        return v == null ? 0 : v.get("type").getAsInt();
    }

    private static boolean focused(StandInServer.Request r, String id, String type) {
        return r.user != null && first(store.table("focus"), o -> s(o, "user_id").equals(s(r.user, "user_id"))
                && id.equals(s(o, "focus_id")) && type.equals(s(o, "focus_type"))) != null;
    }

    private static boolean liked(StandInServer.Request r, String kind, String id) {
        return r.user != null && first(store.table("likes"), l -> kind.equals(s(l, "feed_type")) && id.equals(s(l, "content_id"))
                && s(r.user, "user_id").equals(s(l, "user_id"))) != null;
    }

    private static long num(JsonObject o, String key) {
        String v = s(o, key);
        return v == null ? 0 : Long.parseLong(v);
    }

    private static void count(JsonObject o, String key, int by) {
        o.addProperty(key, Math.max(0, num(o, key) + by));
    }
}
