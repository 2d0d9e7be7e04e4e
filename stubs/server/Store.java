// Stand-in for the app's servers: their in-memory data, seeded from store.json.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

/**
 * Tables of JSON records (users, categories, products, tests, articles, questions, groups, ...) by name;
 * a table that does not exist yet is made empty on first use. Records use the field names of the app's models.
 */
public class Store {

    public final Map<String, List<JsonObject>> tables = new ConcurrentHashMap<>();
    /** Log-in token (access_token, wduss, token, uss) -> user_id. */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** Phone -> the last code that would have gone out by SMS; for tests to read, never sent to the app. */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** Uploaded files by name, served under /img/ on the upload host. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger(100000);

    Store() {
        reset();
    }

    /** Drops all changes and reloads the seed: stubs/server/store*.json (or the folder of -Dstandin.store). */
    public synchronized void reset() {
        tables.clear();
        tokens.clear();
        smsCodes.clear();
        files.clear();
        File f = new File(System.getProperty("standin.store", "stubs/server/store.json"));
        // store.json and the store-<area>.json files beside it
        File[] seeds = f.getAbsoluteFile().getParentFile().listFiles((dir, name) -> name.startsWith("store") && name.endsWith(".json"));
        if (seeds == null || seeds.length == 0) {
            throw new IllegalStateException("stand-in store seed not found: " + f.getAbsolutePath());
        }
        for (File seedFile : seeds) {
            try (InputStream in = new FileInputStream(seedFile)) {
                JsonObject seed = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                if (seed.has("tokens")) {
                    for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("tokens").entrySet()) {
                        tokens.put(e.getKey(), e.getValue().getAsString());
                    }
                    seed.remove("tokens");
                }
                for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
                    for (JsonElement row : e.getValue().getAsJsonArray()) {
                        table(e.getKey()).add(row.getAsJsonObject());
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException("stand-in store seed unreadable: " + seedFile, e);
            }
        }
    }

    public List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new CopyOnWriteArrayList<>());
    }

    /** The first record of the table whose field key has the value id (compared as text), or null. */
    public JsonObject find(String table, String key, String id) {
        for (JsonObject row : table(table)) {
            if (row.has(key) && !row.get(key).isJsonNull() && row.get(key).getAsString().equals(id)) {
                return row;
            }
        }
        return null;
    }

    /** The records of the table that the predicate accepts, in table order. */
    public List<JsonObject> rows(String table, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : table(table)) {
            if (p.test(row)) {
                out.add(row);
            }
        }
        return out;
    }

    /** A fresh id, above every id of the seed. */
    public int nextId() {
        return ids.incrementAndGet();
    }
}
