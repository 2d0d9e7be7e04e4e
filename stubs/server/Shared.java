// Stand-in for the app's API server: the endpoint of the shared list screens (one user's posts).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class Shared {

    static void register() {
        // one user's group posts (the store's topics), paged by off_set
        StandInServer.route("fxx/forum/ugc/article_user_list", r -> {
            String uid = String.valueOf(r.str("uid"));
            if (StandInServer.store.find("users", "user_id", uid) == null) {
                return StandInServer.error(420004, "用户不存在");
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject t : StandInServer.store.table("topics")) {
                if (uid.equals(t.get("user_id").getAsString())) {
                    rows.add(t);
                }
            }
            int from = Math.min(r.num("off_set", 0), rows.size());
            JsonArray list = new JsonArray();
            for (JsonObject t : rows.subList(from, Math.min(from + r.num("page_size", 20), rows.size()))) {
                JsonObject row = new JsonObject();
                for (String k : new String[]{"topic_id", "group_id", "title", "detail_url", "comment_num"}) {
                    row.add(k, t.get(k));
                }
                row.add("summary", t.get("content"));
                row.add("liked_num", t.get("like_num"));
                row.add("last_commented_time", t.get("create_time"));
                JsonArray images = new JsonArray();
                if (t.has("image_url")) {
                    images.add(t.get("image_url"));
                }
                row.add("image_urls", images);
                list.add(row);
            }
            JsonObject result = new JsonObject();
            result.add("list", list);
            return StandInServer.ok(result);
        });
    }
}
