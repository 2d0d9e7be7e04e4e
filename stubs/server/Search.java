// Stand-in for the app's search, product-list, related-category, rating and barcode endpoints.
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

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Tables: "hotKeys" (word), "sceneGroups" (a category's filter groups: id, category_id, name, type,
 * scene_tags[{id, name, display, item_ids}]), "udc_comments" (ratings, as My lists them),
 * "barcodes" (barcode, item_id), "barcodeSubmits" (products users asked to have tested); products,
 * categories, tests, articles and questions as in store.json. A keyword matches a product's name, brand,
 * category or parent category, an article's title, abstract or text.
 */
class Search {

    static final String WEB = "http://h5.app.example/";

    static void register() {
        route("fxx/evaluation/hot_key", r -> {
            JsonArray words = new JsonArray();
            for (JsonObject k : store.table("hotKeys")) {
                words.add(k.get("word"));
            }
            return ok(words);
        });
        route("fxx/suggestion/word", r -> {
            String kw = r.str("keyword");
            Set<String> words = new LinkedHashSet<>();
            for (String t : new String[]{"categories", "products"}) {
                for (JsonObject o : store.table(t)) {
                    if (kw != null && !kw.trim().isEmpty() && s(o, "name").contains(kw.trim()) && words.size() < 10) {
                        words.add(s(o, "name"));
                    }
                }
            }
            return ok(obj("suggest_info", words));
        });
        route("fxx/evaluation/item_search_category", Search::searchProducts);
        route("fxx/article/search", Search::searchArticles);
        route("fxx/evaluation/product_sort_search", Search::productList);
        route("fxx/stu/relate_project_list", r -> store.find("categories", "id", String.valueOf(r.str("project_id"))) == null
                ? error(10001, "品类不存在") : ok(r.page(related(r.str("project_id")))));
        route("fxx/udc/user_comment/create", Search::comment);
        route("fxx/udc/user_comment/delete", r -> {
            if (r.user == null) {
                return error(420010, "请先登录");
            }
            boolean had = store.table("udc_comments").removeIf(c -> mine(c, r));
            return had ? ok(obj("stu_id", r.str("stu_id"))) : error(10003, "评价不存在");
        });
        route("fxx/barcode/search", Search::barcode);
        route("fxx/barcode/submit", r -> {
            if (r.str("name") == null || r.str("name").trim().isEmpty()) {
                return error(10004, "请填写商品名称");
            }
            int id = store.nextId();
            store.table("barcodeSubmits").add(obj("id", id, "brand_name", r.str("brand_name"), "name", r.str("name"),
                    "importance", r.str("importance"), "image_url", r.str("image_url"), "user_id", r.user == null ? null : s(r.user, "user_id")));
            return ok(obj("detail_url", WEB + "to_test/" + id));
        });
    }

    private static Object searchProducts(StandInServer.Request r) throws Exception {
        String kw = r.str("keyword"), cat = r.str("category_id");
        if (kw == null || kw.trim().isEmpty()) {
            return error(10002, "请输入关键字");
        }
        Map<String, JsonObject> cats = new LinkedHashMap<>();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : store.table("products")) {
            JsonObject c = store.find("categories", "id", s(p, "category_id"));
            JsonObject parent = store.find("categories", "id", s(c, "parent_id"));
            if ((s(p, "name") + s(p, "brand_name") + s(c, "name") + (parent == null ? "" : s(parent, "name"))).contains(kw.trim())) {
                cats.put(s(c, "id"), obj("id", s(c, "id"), "parent_id", s(c, "parent_id"), "name", s(c, "name")));
                if ((cat == null || cat.isEmpty() || cat.equals(s(c, "id"))) && tagged(p, r.str("scene_tag_ids"))) {
                    rows.add(product(p));
                }
            }
        }
        String q = URLEncoder.encode(kw, "UTF-8");
        JsonObject items = obj("item_num", rows.size(), "share_info", obj("title", "“" + kw + "”的测评结果", "share_url", WEB + "search?keyword=" + q),
                "survey_url", WEB + "to_test?keyword=" + q, "item_infos", r.page(rows));
        return ok(obj("categories", cats.values(), "items", items, "group_tag_info", obj("scene_groups", groups(cat))));
    }

    private static Object searchArticles(StandInServer.Request r) throws Exception {
        String kw = r.str("keyword");
        if (kw == null || kw.trim().isEmpty()) {
            return error(10002, "请输入关键字");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : store.table("articles")) {
            if ((s(a, "title") + s(a, "article_abstract") + s(a, "content")).contains(kw.trim())) {
                rows.add(article(a));
            }
        }
        return ok(obj("keyword", kw, "highlight_words", new String[]{kw.trim()}, "total", rows.size(), "article_list", r.page(rows),
                "share_info", obj("title", "“" + kw + "”的相关文章", "share_url", WEB + "article_search?keyword=" + URLEncoder.encode(kw, "UTF-8"))));
    }

    private static Object productList(StandInServer.Request r) {
        String cat = r.str("category_id") != null ? r.str("category_id") : r.str("project_id");
        JsonObject c = store.find("categories", "id", String.valueOf(cat));
        if (c == null) {
            return error(10001, "品类不存在");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : store.table("products")) {
            if (cat.equals(s(p, "category_id")) && tagged(p, r.str("scene_tag_ids"))) {
                rows.add(product(p));
            }
        }
        JsonObject items = obj("item_nums", rows.size(), "category_name", s(c, "name"), "category_id", cat, "item_infos", r.page(rows),
                "related_categorys", related(cat), "share_info", obj("title", s(c, "name") + "测评结果", "share_url", WEB + "list/" + cat));
        JsonObject survey = obj("survey_url", WEB + "to_test?category_id=" + cat);
        JsonObject test = store.find("tests", "category_id", cat);
        if (test != null) {
            for (String k : new String[]{"survey_id", "summary_diagnose", "diagnose_infos", "test_agency_list", "finish_time", "subject_desc"}) {
                survey.add(k, test.get(k));
            }
            survey.addProperty("detail_url", WEB + "test/" + s(test, "survey_id"));
        }
        List<JsonObject> articles = new ArrayList<>();
        for (JsonObject a : store.table("articles")) {
            if (cat.equals(s(a, "category_id"))) {
                articles.add(article(a));
            }
        }
        List<JsonObject> questions = new ArrayList<>();
        for (JsonObject q : store.table("questions")) {
            if (cat.equals(s(q, "category_id"))) {
                questions.add(q);
            }
        }
        return ok(obj("items", items, "project_base_info", survey, "article_info", obj("article_num", articles.size(), "article_list", articles),
                "group_tag_info", obj("scene_groups", groups(cat)),
                "question_project_info", obj("project_id", cat, "question_num", questions.size(), "question_list", questions)));
    }

    private static Object comment(StandInServer.Request r) {
        int hearts = r.num("hearts_num", 0);
        if (r.user == null) {
            return error(420010, "请先登录");
        } else if (r.str("stu_id") == null || hearts < 1 || hearts > 5) {
            return error(10005, "请给出综合评价");
        } else if (r.str("content") == null || r.str("content").trim().isEmpty()) {
            return error(10006, "请输入内容");
        }
        store.table("udc_comments").removeIf(c -> mine(c, r));
        store.table("udc_comments").add(obj("id", String.valueOf(store.nextId()), "user_id", s(r.user, "user_id"), "item_id", r.str("stu_id"), "hearts", hearts,
                "content", r.str("content"), "create_time", now()));
        return ok(obj("stu_id", r.str("stu_id")));
    }

    private static Object barcode(StandInServer.Request r) {
        String code = r.str("barcode");
        if (code == null || code.trim().isEmpty()) {
            return error(10007, "条码无效");
        }
        JsonObject b = store.find("barcodes", "barcode", code.trim());
        JsonObject p = b == null ? null : store.find("products", "item_id", s(b, "item_id"));
        if (p == null) {
            return ok(obj("survey_url", WEB + "to_test?barcode=" + code.trim()));
        }
        // the projects that test its kind: its own category and the related ones that have a test
        List<JsonObject> projects = new ArrayList<>();
        JsonObject own = obj("category_id", s(p, "category_id"));
        List<JsonObject> kinds = related(s(p, "category_id"));
        kinds.add(0, own);
        for (JsonObject k : kinds) {
            JsonObject test = store.find("tests", "category_id", s(k, "category_id"));
            if (test != null) {
                projects.add(obj("category_id", s(k, "category_id"), "category_name", s(store.find("categories", "id", s(k, "category_id")), "name"),
                        "image_url", s(test, "image_url")));
            }
        }
        return ok(obj("brand_name", s(p, "brand_name"), "name", s(p, "name"), "image_url", s(p, "image_url"), "related_projects", projects));
    }

    private static boolean mine(JsonObject comment, StandInServer.Request r) {
        return s(comment, "item_id").equals(r.str("stu_id")) && s(comment, "user_id").equals(s(r.user, "user_id"));
    }

    /** A product as the lists send it: the record with its page, price, spec, mark and test state. */
    private static JsonObject product(JsonObject p) {
        JsonObject o = p.deepCopy();
        o.addProperty("detail_info_url", WEB + "item/" + s(p, "item_id"));
        o.addProperty("reference_price", new BigDecimal(s(p, "price")).stripTrailingZeros().toPlainString());
        o.addProperty("current_unit", s(p, "unit"));
        if (p.get("score").getAsFloat() > 0) {
            o.addProperty("total_mark", s(p, "score"));
        }
        for (JsonObject t : store.table("tests")) {
            JsonObject status = t.getAsJsonObject("status");
            if (s(p, "item_id").equals(s(t, "item_id")) && status.get("code").getAsInt() == 1) {
                o.addProperty("is_evaluating", true);
                o.addProperty("item_status_text", s(status, "desc"));
            }
        }
        return o;
    }

    private static JsonObject article(JsonObject a) {
        JsonObject o = a.deepCopy();
        o.addProperty("detail_url", WEB + "article/" + s(a, "id"));
        return o;
    }

    /** Whether the product carries every tag of scene_tag_ids (a JSON array of ids, or absent / "null"). */
    private static boolean tagged(JsonObject p, String tagIds) {
        JsonElement ids = tagIds == null || tagIds.isEmpty() ? null : new JsonParser().parse(tagIds);
        if (ids == null || !ids.isJsonArray()) {
            return true;
        }
        for (JsonElement id : ids.getAsJsonArray()) {
            boolean has = false;
            for (JsonObject g : store.table("sceneGroups")) {
                for (JsonElement t : g.getAsJsonArray("scene_tags")) {
                    has |= s(t.getAsJsonObject(), "id").equals(id.getAsString()) && t.getAsJsonObject().getAsJsonArray("item_ids").contains(p.get("item_id"));
                }
            }
            if (!has) {
                return false;
            }
        }
        return true;
    }

    private static List<JsonObject> groups(String cat) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject g : store.table("sceneGroups")) {
            if (s(g, "category_id").equals(cat)) {
                list.add(g);
            }
        }
        return list;
    }

    /** The other categories under the same parent; status 1 when it has products, 4 when only a test (survey_id). */
    private static List<JsonObject> related(String cat) {
        JsonObject c = store.find("categories", "id", String.valueOf(cat));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : store.table("categories")) {
            if (c != null && s(o, "parent_id").equals(s(c, "parent_id")) && !s(o, "id").equals(cat)) {
                JsonObject p = store.find("products", "category_id", s(o, "id"));
                JsonObject t = store.find("tests", "category_id", s(o, "id"));
                list.add(obj("category_id", s(o, "id"), "category_name", s(o, "name"), "image_url", p != null ? s(p, "image_url") : t != null ? s(t, "image_url") : null,
                        "status", p != null ? 1 : t != null ? 4 : 0, "survey_id", t == null ? null : s(t, "survey_id")));
            }
        }
        return list;
    }
}
