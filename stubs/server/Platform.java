// Stand-in for the push, update and analytics servers: push tokens and tags, the version check with its apk, analytics config and uploads.
package server;

import static server.Account.obj;
import static server.Account.s;
import static server.StandInServer.GSON;
import static server.StandInServer.ok;
import static server.StandInServer.route;
import static server.StandInServer.store;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

/**
 * Tables: "pushTokens" (one row per token and push_type: user_id, push_status, refrushed, notify_closed,
 * user_status), "pushTags" (tag, and user_id for a user's own), "versions" (the last row is the newest:
 * version_name, update_type, description, optional min_version; filemd5, unless the row has one, and sizeof
 * are set once its apk is offered), "updateChecks" (the version of each check), "analyticsConf" (the conf.do
 * reply), "suids" (the device ids suid.do handed out), "analytics" (each upload as path, header, body; log
 * files also in store.files).
 */
class Platform {

    static void register() {
        route("fxx/udc/push/token_upload", Platform::pushTokens);
        route("app/*", r -> r.path.endsWith("/get_pushtag") ? pushTags(r) : r.path.endsWith("/appVersionUpdate") ? update(r) : null);
        route("apk/*", r -> {
            for (JsonObject v : store.table("versions")) {
                if (r.path.endsWith("/" + apkName(v))) {
                    return apk(v);
                }
            }
            return null;
        });
        route("system/conf.do", r -> ok(store.table("analyticsConf").get(0)));
        route("system/suid.do", r -> {
            JsonObject suid = obj("suid", "S" + store.nextId());
            store.table("suids").add(suid);
            return ok(suid);
        });
        route("uas/*", r -> {
            store.table("analytics").add(obj("path", r.path, "header", r.header, "body", r.body));
            return ok(new JsonObject());
        });
        route("log_file/upload.do", r -> {
            String name = "log_file/" + store.nextId();
            store.files.put(name, r.files.get("file"));
            store.table("analytics").add(obj("path", r.path, "file", name));
            return ("a(" + GSON.toJson(ok(new JsonObject())) + ")").getBytes(StandardCharsets.UTF_8);
        });
    }

    private static Object pushTokens(StandInServer.Request r) {
        for (JsonElement e : new JsonParser().parse(r.str("push_types")).getAsJsonArray()) {
            JsonObject t = e.getAsJsonObject();
            store.table("pushTokens").removeIf(o -> o.get("token").equals(t.get("token")) && o.get("push_type").equals(t.get("push_type")));
            t.addProperty("user_id", r.user == null ? "" : s(r.user, "user_id"));
            t.addProperty("notify_closed", r.str("notify_closed"));
            t.addProperty("user_status", r.str("user_status"));
            store.table("pushTokens").add(t);
        }
        return ok(new JsonObject());
    }

    /** The tags for everyone (no user_id) and those of the request's user. */
    private static Object pushTags(StandInServer.Request r) {
        JsonArray tags = new JsonArray();
        for (JsonObject t : store.table("pushTags")) {
            if (!t.has("user_id") || r.user != null && s(t, "user_id").equals(s(r.user, "user_id"))) {
                tags.add(t.get("tag"));
            }
        }
        return ok(obj("pushTag", tags));
    }

    /** An update when the newest version is above the app's (edata header "version"), else updateType 0. */
    private static Object update(StandInServer.Request r) throws Exception {
        List<JsonObject> versions = store.table("versions");
        JsonObject v = versions.get(versions.size() - 1);
        store.table("updateChecks").add(obj("version", s(r.header, "version")));
        if (compare(s(v, "version_name"), s(r.header, "version")) <= 0) {
            return ok(obj("updateType", 0));
        }
        byte[] apk = apk(v);
        if (!v.has("filemd5")) {
            v.addProperty("filemd5", Uploads.md5(apk));
        }
        v.addProperty("sizeof", apk.length);
        return ok(obj("version_name", s(v, "version_name"), "updateType", v.get("update_type"), "description", s(v, "description"),
                "url", r.scheme + "://" + r.host + "/apk/" + apkName(v), "sizeof", apk.length, "filemd5", s(v, "filemd5")));
    }

    /** 21011 for a call to the API host from a version below the newest version's min_version, else null. */
    static Object tooOld(StandInServer.Request r) {
        List<JsonObject> versions = store.table("versions");
        JsonObject v = versions.get(versions.size() - 1);
        if (v.has("min_version") && String.valueOf(r.host).startsWith("gwapp") && compare(s(v, "min_version"), s(r.header, "version")) > 0) {
            return StandInServer.error(21011, "当前版本过低，请升级到最新版本");
        }
        return null;
    }

    /** Above 0 when version a is above b, compared part by part ("1.10.0" above "1.9.2"). */
    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = String.valueOf(b).split("\\.");
        int diff = 0;
        for (int i = 0; diff == 0 && i < Math.max(x.length, y.length); i++) {
            diff = part(x, i) - part(y, i);
        }
        return diff;
    }

    private static int part(String[] parts, int i) {
        return i < parts.length && parts[i].matches("\\d+") ? Integer.parseInt(parts[i]) : 0;
    }

    private static String apkName(JsonObject v) {
        return "fangxinxuan-" + s(v, "version_name") + ".apk";
    }

    /** The bytes the server makes for a version's apk. */
    private static byte[] apk(JsonObject v) {
        return String.join("", Collections.nCopies(4096, "stand-in apk " + s(v, "version_name") + "\n")).getBytes(StandardCharsets.UTF_8);
    }
}
