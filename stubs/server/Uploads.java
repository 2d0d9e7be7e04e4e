// Stand-in for the app's image upload server: block uploads of service/image, and serving the stored images.
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

class Uploads {

    /** seq_id -> blocks received so far by cur_idx. */
    private static final Map<String, Map<Integer, byte[]>> parts = new ConcurrentHashMap<>();

    static void register() {
        StandInServer.Handler upload = Uploads::upload;
        StandInServer.route("image", upload);
        StandInServer.route("img/upload_split", upload);
        StandInServer.route("img/*", Uploads::image);
    }

    /** Form: img (file part: whole file or one block) and param {seq_id, split_num, cur_idx, md5_all, md5_cur, extend}. */
    private static Object upload(StandInServer.Request r) throws Exception {
        JsonObject result = new JsonObject();
        byte[] data = r.files.get("img");
        if (data == null || r.form.get("param") == null) {
            result.addProperty("ret_code", "1");
            result.addProperty("ret_msg", "缺少参数");
            return StandInServer.ok(result);
        }
        JsonObject p = new JsonParser().parse(r.form.get("param")).getAsJsonObject();
        String seq = p.get("seq_id").getAsString();
        if (!md5(data).equalsIgnoreCase(p.get("md5_cur").getAsString())) {
            result.addProperty("ret_code", "2");
            result.addProperty("ret_msg", "分块校验失败");
            return StandInServer.ok(result);
        }
        Map<Integer, byte[]> blocks = parts.computeIfAbsent(seq, k -> new TreeMap<>());
        int count;
        synchronized (blocks) {
            result.addProperty("ret_code", blocks.put(p.get("cur_idx").getAsInt(), data) == null ? "0" : "4");
            count = blocks.size();
        }
        result.addProperty("ret_msg", "");
        if (count == p.get("split_num").getAsInt() && parts.remove(seq) != null) {
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            for (byte[] b : blocks.values()) {
                all.write(b);
            }
            String md5 = md5(all.toByteArray());
            if (!md5.equalsIgnoreCase(p.get("md5_all").getAsString())) {
                result.addProperty("all_succuss", "3");
                return StandInServer.ok(result);
            }
            String name = md5 + (p.has("extend") ? p.get("extend").getAsString() : ".jpg");
            StandInServer.store.files.put(name, all.toByteArray());
            int[] size = size(all.toByteArray());
            String url = r.scheme + "://" + r.host + "/img/" + name + "?w=" + size[0] + "&h=" + size[1];
            result.addProperty("all_succuss", "2");
            result.addProperty("big", url);
            result.addProperty("small", url);
        }
        return StandInServer.ok(result);
    }

    /** GET /img/name: the stored file; a name the store lacks (the seed's pictures) gets a grey PNG of ?w=&h=. */
    private static Object image(StandInServer.Request r) throws Exception {
        byte[] file = StandInServer.store.files.get(r.path.substring(r.path.lastIndexOf('/') + 1));
        return file != null || r.form.get("w") == null ? file : png(r.num("w", 1), r.num("h", 1));
    }

    static String md5(byte[] data) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }

    /** Width and height from a PNG, JPEG or WebP header; 0, 0 if unknown. */
    static int[] size(byte[] d) {
        if (d.length > 24 && d[0] == (byte) 0x89 && d[1] == 'P') {
            return new int[]{be(d, 16, 4), be(d, 20, 4)};
        }
        if (d.length > 30 && d[0] == 'R' && d[8] == 'W') {
            if (d[15] == 'X') {
                return new int[]{le(d, 24, 3) + 1, le(d, 27, 3) + 1};
            }
            if (d[15] == 'L') {
                int bits = le(d, 21, 4);
                return new int[]{(bits & 0x3fff) + 1, (bits >> 14 & 0x3fff) + 1};
            }
            return new int[]{le(d, 26, 2) & 0x3fff, le(d, 28, 2) & 0x3fff};
        }
        for (int i = 2; d.length > 1 && d[0] == (byte) 0xff && d[1] == (byte) 0xd8 && i + 9 < d.length; i += 2 + be(d, i + 2, 2)) {
            int m = d[i + 1] & 0xff;
            if (m >= 0xc0 && m <= 0xcf && m != 0xc4 && m != 0xc8 && m != 0xcc) {
                return new int[]{be(d, i + 7, 2), be(d, i + 5, 2)};
            }
        }
        return new int[]{0, 0};
    }

    private static int be(byte[] d, int at, int n) {
        int v = 0;
        for (int i = 0; i < n; i++) {
            v = v << 8 | d[at + i] & 0xff;
        }
        return v;
    }

    private static int le(byte[] d, int at, int n) {
        int v = 0;
        for (int i = n - 1; i >= 0; i--) {
            v = v << 8 | d[at + i] & 0xff;
        }
        return v;
    }

    /** A plain grey grayscale PNG of w x h. */
    static byte[] png(int w, int h) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        new DataOutputStream(ihdr).writeInt(w);
        new DataOutputStream(ihdr).writeInt(h);
        ihdr.write(new byte[]{8, 0, 0, 0, 0});
        chunk(out, "IHDR", ihdr.toByteArray());
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) {
            byte[] row = new byte[w + 1];
            java.util.Arrays.fill(row, 1, row.length, (byte) 0xcc);
            for (int y = 0; y < h; y++) {
                z.write(row);
            }
        }
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws Exception {
        DataOutputStream o = new DataOutputStream(out);
        CRC32 crc = new CRC32();
        crc.update(type.getBytes("ISO-8859-1"));
        crc.update(data);
        o.writeInt(data.length);
        o.writeBytes(type);
        o.write(data);
        o.writeInt((int) crc.getValue());
    }
}
