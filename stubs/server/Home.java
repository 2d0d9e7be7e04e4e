// Stand-in for the API host's home calls: the feed, its knowledge list, the message badge and the category tab.
package server;

import static server.Account.obj;
import static server.Account.s;
import static server.StandInServer.error;
import static server.StandInServer.ok;
import static server.StandInServer.route;
import static server.StandInServer.store;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Tables: "banners" (title, image_url, detail_url) the carousel; "messages" (user_id the receiver, type 1 like,
 * 2 comment, 3 system, read) for the badge. Computed from categories (parent_id 0: first level; the products'
 * categories are the third), products, articles (status 1) and tests (status.code 0 requested, 1 testing, 2 done;
 * "follows" with time ms are a request's supporters, "reports" a done test's report).
 */
class Home {

    static final String WEB = "http://h5.app.example/";

    static void register() {
        route("fxx/home/main", r -> ok(obj("carousel_figure_info", obj("carousel_figure", store.table("banners")),
                "evaluation_new_info", obj("project_list", projects(), "article_list", reports()),
                "survey_list", billboard(0), "week_list", billboard(weekStart()), "surveying_info", surveying())));
        route("fxx/home/knowledge/info", r -> ok(obj("home_knowledge_list", r.page(knowledge()))));
        route("fxx/forum/msg/badge_num", Home::badge);
        route("fxx/category/main", r -> {
            List<JsonObject> roots = children("0");
            return ok(obj("one_categories", roots, "two_categories", roots.isEmpty() ? new JsonArray() : sub(s(roots.get(0), "id"))));
        });
        route("fxx/category/sub", r -> store.find("categories", "id", String.valueOf(r.str("one_category_id"))) == null
                ? error(10001, "品类不存在") : ok(sub(r.str("one_category_id"))));
    }

    private static int code(JsonObject test) {
        return test.getAsJsonObject("status").get("code").getAsInt();
    }

    /** The categories of products, the one with the newest product first (at most 8). */
    private static JsonArray projects() {
        List<JsonObject> products = new ArrayList<>(store.table("products"));
        products.sort(Comparator.comparingInt((JsonObject p) -> -p.get("item_id").getAsInt()));
        JsonArray list = new JsonArray();
        List<String> seen = new ArrayList<>();
        for (JsonObject p : products) {
            String cat = s(p, "category_id");
            JsonObject c = store.find("categories", "id", cat);
            if (c != null && !seen.contains(cat) && seen.size() < 8) {
                seen.add(cat);
                list.add(obj("id", c.get("id"), "name", s(c, "name"), "image_url", s(p, "image_url"),
                        "stu_num", store.rows("products", o -> cat.equals(s(o, "category_id"))).size()));
            }
        }
        return list;
    }

    /** Done tests' reports, newest first. */
    private static JsonArray reports() {
        List<JsonObject> done = store.rows("tests", t -> code(t) == 2);
        done.sort(Comparator.comparingLong((JsonObject t) -> t.has("finish_time") ? -t.get("finish_time").getAsLong() : 0));
        JsonArray list = new JsonArray();
        for (JsonObject t : done) {
            JsonObject report = store.find("reports", "survey_id", s(t, "survey_id"));
            list.add(obj("id", t.get("survey_id"), "project_id", t.get("survey_id"), "image_url", s(t, "image_url"),
                    "title", report == null ? s(t, "name") : s(report, "title"),
                    "detail_url", report == null ? WEB + "report/" + s(t, "survey_id") : s(report, "detail_url")));
        }
        return list;
    }

    private static long weekStart() {
        ZoneId zone = ZoneId.systemDefault();
        return LocalDate.now(zone).with(DayOfWeek.MONDAY).atStartOfDay(zone).toInstant().toEpochMilli();
    }

    private static int supporters(JsonObject t, long since) {
        return store.rows("follows", f -> s(t, "survey_id").equals(s(f, "survey_id"))
                && (since == 0 || f.has("time") && f.get("time").getAsLong() >= since)).size();
    }

    /** Requests with supporters since the time given (0: all), the most supported first. */
    private static JsonObject billboard(long since) {
        List<JsonObject> requests = store.rows("tests", t -> code(t) == 0 && (since == 0 || supporters(t, since) > 0));
        requests.sort(Comparator.comparingInt((JsonObject t) -> -supporters(t, since)));
        JsonArray items = new JsonArray();
        for (JsonObject t : requests.subList(0, Math.min(3, requests.size()))) {
            items.add(obj("survey_id", t.get("survey_id"), "name", s(t, "name"), "image_url", s(t, "image_url")));
        }
        return obj("item_list", items, "total_num", requests.size());
    }

    private static JsonObject surveying() {
        List<JsonObject> testing = store.rows("tests", t -> code(t) == 1);
        JsonArray list = new JsonArray();
        for (JsonObject t : testing.subList(0, Math.min(3, testing.size()))) {
            list.add(obj("survey_id", t.get("survey_id"), "name", s(t, "name"), "image_url", s(t, "image_url")));
        }
        return obj("total_num", testing.size(), "detail_url", WEB + "surveying", "list", list);
    }

    /** Published articles, newest first. */
    private static List<JsonObject> knowledge() {
        List<JsonObject> articles = store.rows("articles", a -> !a.has("status") || a.get("status").getAsInt() == 1);
        articles.sort(Comparator.comparing((JsonObject a) -> s(a, "create_time")).reversed());
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : articles) {
            JsonObject u = store.find("users", "user_id", String.valueOf(s(a, "user_id")));
            list.add(obj("type", 1, "id", a.get("id"), "title", s(a, "title"), "article_abstract", s(a, "article_abstract"),
                    "image_url", s(a, "image_url"), "detail_url", WEB + "article/" + s(a, "id"), "author", s(a, "author"),
                    "user_id", s(a, "user_id"), "head_img", u == null ? null : s(u, "image_url"),
                    "publish_time_show", s(a, "create_time").substring(0, 10), "comment_num", a.get("comment_num"), "like_num", a.get("like_num")));
        }
        return list;
    }

    /** The user's unread messages, as a list and counted by kind; none without a login. */
    private static Object badge(StandInServer.Request r) {
        List<JsonObject> unread = store.rows("messages", m -> r.user != null && s(r.user, "user_id").equals(s(m, "user_id"))
                && !m.get("read").getAsBoolean());
        int[] num = new int[4];
        for (JsonObject m : unread) {
            num[m.get("type").getAsInt()]++;
        }
        return ok(obj("List", unread, "badge_num", obj("like_num", num[1], "comment_num", num[2], "system_num", num[3])));
    }

    private static List<JsonObject> children(String parent) {
        return store.rows("categories", c -> parent.equals(s(c, "parent_id")));
    }

    /** The second levels under a first-level category, each with its third levels and their state. */
    private static JsonArray sub(String root) {
        JsonArray list = new JsonArray();
        for (JsonObject two : children(root)) {
            JsonArray three = new JsonArray();
            for (JsonObject c : children(s(two, "id"))) {
                String id = s(c, "id");
                JsonObject p = store.find("products", "category_id", id);
                List<JsonObject> testing = store.rows("tests", t -> id.equals(s(t, "category_id")) && code(t) == 1);
                boolean reported = !store.rows("tests", t -> id.equals(s(t, "category_id")) && code(t) == 2).isEmpty();
                three.add(obj("id", id, "name", s(c, "name"), "image_url", p != null ? s(p, "image_url") : null,
                        "survey_id", testing.isEmpty() ? null : s(testing.get(0), "survey_id"),
                        "category_status", !testing.isEmpty() ? obj("code", 4, "name", "测评中") : reported ? obj("code", 2, "name", "新报告") : null));
            }
            list.add(obj("name", s(two, "name"), "three_categories", three));
        }
        return list;
    }
}
