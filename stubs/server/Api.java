// Stand-in for the app's API server: the group-tab calls that no built screen owns, used by the API stack's tests.
package server;

import static server.Account.obj;
import static server.Account.s;
import static server.StandInServer.error;
import static server.StandInServer.ok;
import static server.StandInServer.route;
import static server.StandInServer.store;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Tables: "groups" (id, name, image_url, members, member_num, topic_num), "points" (store-api.json: user_id,
 * points, a user's score; creating a group needs point_per_group of it).
 */
class Api {

    static final int POINT_PER_GROUP = 20;

    static void register() {
        route("fxx/forum/group/home_list", Api::homeList);
        route("fxx/forum/group/check_create_condition", r -> {
            if (needLogin(r) != null) {
                return needLogin(r);
            }
            JsonObject p = store.find("points", "user_id", s(r.user, "user_id"));
            int points = p == null ? 0 : p.get("points").getAsInt();
            return ok(obj("check_status", points >= POINT_PER_GROUP, "point_per_group", POINT_PER_GROUP));
        });
    }

    /** Null for a logged-in request; else 420011 when it carries a token the server no longer knows, 420010 without one. */
    static JsonObject needLogin(StandInServer.Request r) {
        if (r.user != null) {
            return null;
        }
        String token = s(r.header, "access_token");
        return token != null && !token.isEmpty() ? error(420011, "登录已过期，请重新登录") : error(420010, "请先登录");
    }

    /** All groups paged by off_set/page_size as "list"; on the first page the groups the user has not joined as "recommend". */
    private static Object homeList(StandInServer.Request r) {
        int offset = r.num("off_set", 0), size = r.num("page_size", 20);
        if (offset < 0 || size <= 0) {
            return error(30001, "参数错误：off_set/page_size");
        }
        List<JsonObject> groups = store.table("groups");
        JsonArray list = new JsonArray(), recommend = new JsonArray();
        for (JsonObject g : groups.subList(Math.min(offset, groups.size()), Math.min(offset + size, groups.size()))) {
            list.add(info(g));
        }
        for (JsonObject g : groups) {
            if (offset == 0 && (r.user == null || !g.getAsJsonArray("members").contains(r.user.get("user_id")))) {
                recommend.add(info(g));
            }
        }
        return ok(obj("recommend", recommend, "list", list));
    }

    private static JsonObject info(JsonObject g) {
        return obj("group_id", s(g, "id"), "name", s(g, "name"), "image_url", s(g, "image_url"),
                "topic_num", g.get("topic_num"), "member_num", g.get("member_num"));
    }
}
