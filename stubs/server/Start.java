// Stand-in for the app's start-up API: the splash ad the start screen shows.
package server;

import static server.Account.obj;
import static server.StandInServer.ok;
import static server.StandInServer.route;
import static server.StandInServer.store;

import com.google.gson.JsonObject;

/**
 * Table "splashAds" (id, image_url, detail_url, begin_time and end_time in ms, limit_show): fxx/home/splash answers
 * {"splash": the last ad whose time window holds now}, or {} when none does.
 */
class Start {

    static void register() {
        route("fxx/home/splash", r -> {
            long now = System.currentTimeMillis();
            JsonObject splash = null;
            for (JsonObject ad : store.table("splashAds")) {
                if (ad.get("begin_time").getAsLong() <= now && now < ad.get("end_time").getAsLong()) {
                    splash = ad;
                }
            }
            return ok(splash == null ? new JsonObject() : obj("splash", splash));
        });
    }
}
