// Stand-in for the account host (kdaccount library): log-in, register, password reset, SMS and picture codes, WeChat binding, tokens.
package server;

import static server.StandInServer.GSON;
import static server.StandInServer.error;
import static server.StandInServer.ok;
import static server.StandInServer.route;
import static server.StandInServer.store;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.util.Base64;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Rows of "users" carry phone, country_code and password (the signed value the client sends; none: 44020 until
 * one is set). A user flagged "second_step" needs an SMS code at each log-in (91102); one flagged "captcha" needs
 * a picture code (430001, wrong: 430002) before each SMS code or bindcheck. wx_openid: the openid of the WeChat account
 * bound to the user (a WeChat stand-in's auth code is that openid, a dot and a fresh part). SMS codes go to store.smsCodes, picture
 * answers to "captchas", verify and WeChat bind sessions to "sessions"; tokens of a log-in to store.tokens.
 */
class Account {

    /** The digits 0-9 in a 3x5 pixel font: one octal digit per row. */
    private static final String FONT = "75557262277174771717557117471774757711117575775717";
    private static final Random RANDOM = new Random();

    static void register() {
        route("user/getconfigure", Account::configure);
        route("user/login", r -> logIn(r, user(r), false));
        route("user/vcode/getmsgvcode", Account::sendCode);
        route("user/vcode/getmediavcode", Account::sendCode);
        route("user/vcode/getpicturevcode", Account::picture);
        route("user/vcode/verify", Account::verify);
        route("user/regist", Account::regist);
        route("user/passwd/recover", Account::recover);
        route("user/bindcheck", r -> {
            JsonObject u = user(r), c = captcha(r, u);
            return c != null ? c : ok(obj("registed", u == null ? "0" : "1", "code", r.str("countryCode"), "phone", r.str("phone")));
        });
        route("user/oauth/wechat/callback", Account::wechat);
        route("user/oauth/bind", Account::bind);
        route("user/getinfo", Account::info);
        route("user/token/refresh", r -> {
            JsonObject u = r.str("refreshToken") != null ? store.find("users", "refresh_token", r.str("refreshToken")) : r.user;
            return u == null ? fail(r, 420010, "登录已失效，请重新登录") : ok(loginResult(r, u));
        });
        route("user/logout", r -> {
            if (r.user != null) {
                store.tokens.values().removeIf(s(r.user, "user_id")::equals);
            }
            return ok(new JsonObject());
        });
        route("user/device/uploadDeviceStatus", r -> {
            store.table("deviceStatus").add(obj("user_id", r.user == null ? null : s(r.user, "user_id"), "actionType", r.str("actionType"), "causeType", r.str("causeType")));
            return ok(new JsonObject());
        });
    }

    /** A JSON object of key, value pairs (null values left out). */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        }
        return o;
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static JsonObject user(StandInServer.Request r) {
        return store.find("users", "phone", String.valueOf(r.str("phone")));
    }

    private static JsonObject fail(StandInServer.Request r, int code, String reason) {
        return error(code, reason, obj("code", r.str("countryCode"), "phone", r.str("phone")));
    }

    private static JsonObject fail(JsonObject u, int code, String reason) {
        return error(code, reason, obj("code", s(u, "country_code"), "phone", s(u, "phone")));
    }

    /** The session row named by the request's session, used up; null if unknown. */
    private static JsonObject session(StandInServer.Request r) {
        JsonObject row = store.find("sessions", "session", String.valueOf(r.str("session")));
        store.table("sessions").remove(row);
        return row;
    }

    /** True if code is the phone's last SMS code, which is then used up. */
    private static boolean takeCode(String phone, String code) {
        return code != null && store.smsCodes.remove(String.valueOf(phone), code);
    }

    private static Object configure(StandInServer.Request r) throws Exception {
        JsonObject c = store.table("accountConf").get(0);
        JsonObject pwd = obj("passwordRegex", URLEncoder.encode(s(c, "passwordRegex"), "UTF-8"), "passwordTitle", s(c, "passwordTitle"), "passwordErrorCopy", s(c, "passwordErrorCopy"));
        return ok(obj("passwordConf", GSON.toJson(pwd), "pageUrlConf", obj("diyPage", s(c, "diyPage"))));
    }

    /** Password log-in (wx false) or WeChat log-in of a bound user. */
    private static Object logIn(StandInServer.Request r, JsonObject u, boolean wx) {
        String code = r.str("vcode") != null ? r.str("vcode") : r.str("mediaVcode");
        if (u == null) {
            return fail(r, 420009, "该手机号未注册");
        } else if (s(u, "password") == null) {
            return fail(u, 44020, "该账号未设置密码，请先设置密码");
        } else if (!wx && !s(u, "password").equals(r.str("password"))) {
            return fail(u, 44011, "手机号或密码错误");
        } else if (u.has("second_step") && u.get("second_step").getAsBoolean() && code == null) {
            return fail(u, 91102, "为了您的账号安全，请输入短信验证码");
        } else if (code != null && !takeCode(s(u, "phone"), code)) {
            return fail(u, 420005, "验证码错误");
        }
        return ok(loginResult(r, u));
    }

    /** The log-in result the client stores; its token and uss are recorded in store.tokens. */
    private static JsonObject loginResult(StandInServer.Request r, JsonObject u) {
        String id = s(u, "user_id"), token = "tok-" + UUID.randomUUID(), uss = "uss-" + UUID.randomUUID();
        store.tokens.put(token, id);
        store.tokens.put(uss, id);
        u.addProperty("refresh_token", "ref-" + UUID.randomUUID());
        JsonObject cookie = obj("domain", "." + r.host.replaceAll(":.*", ""), "name", "wduss", "value", uss, "path", "/");
        return obj("userId", id, "shopId", s(u, "member_id"), "token", token, "refreshToken", s(u, "refresh_token"), "uss", uss,
                "sid", s(u, "member_id"), "bid", id, "cookie", new JsonElement[]{cookie}, "expire", 7200,
                "code", s(u, "country_code"), "phone", s(u, "phone"), "registed", "1");
    }

    private static Object sendCode(StandInServer.Request r) {
        JsonObject u = user(r), c = captcha(r, u);
        if (u != null && "bind".equals(r.str("action")) && u.has("wx_openid")) {
            return fail(r, 420007, "该手机号已绑定其他微信");
        } else if (c != null) {
            return c;
        }
        store.smsCodes.put(r.str("phone"), String.format("%06d", RANDOM.nextInt(1000000)));
        return ok(new JsonObject());
    }

    /** For a user flagged "captcha": the failure to send unless the request answers a picture code, which is used up. */
    private static JsonObject captcha(StandInServer.Request r, JsonObject u) {
        if (u == null || !u.has("captcha") || !u.get("captcha").getAsBoolean()) {
            return null;
        }
        JsonObject c = store.find("captchas", "session_id", String.valueOf(r.str("captcha_session")));
        if (r.str("captcha_answer") == null) {
            return fail(r, 430001, "请输入图片验证码");
        } else if (c == null || !s(c, "answer").equals(r.str("captcha_answer"))) {
            return fail(r, 430002, "图片验证码错误");
        }
        store.table("captchas").remove(c);
        return null;
    }

    /** A new picture code for the session (a new session if none): its answer in "captchas", its PNG as Base64. */
    private static Object picture(StandInServer.Request r) throws Exception {
        String id = r.str("sessionId") == null || r.str("sessionId").isEmpty() ? "cap-" + UUID.randomUUID() : r.str("sessionId");
        String answer = String.format("%04d", RANDOM.nextInt(10000));
        store.table("captchas").removeIf(c -> id.equals(s(c, "session_id")));
        store.table("captchas").add(obj("session_id", id, "answer", answer));
        BufferedImage img = new BufferedImage(answer.length() * 24 + 6, 42, BufferedImage.TYPE_BYTE_GRAY);
        for (int x = 0; x < img.getWidth(); x++) {
            for (int y = 0; y < img.getHeight(); y++) {
                int col = x / 6 - 1, row = y / 6 - 1;
                boolean on = col >= 0 && col % 4 < 3 && col / 4 < answer.length() && row >= 0 && row < 5
                        && ((FONT.charAt((answer.charAt(col / 4) - '0') * 5 + row) - '0' >> 2 - col % 4 & 1) == 1);
                img.setRGB(x, y, on ? 0x333333 : 0xeeeeee);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        return ok(obj("session_id", id, "picture", Base64.getEncoder().encodeToString(png.toByteArray())));
    }

    /** An SMS code checked gives a session for the next step (bind: the WeChat bind session it carries). */
    private static Object verify(StandInServer.Request r) {
        if (!takeCode(r.str("phone"), r.str("vcode"))) {
            return fail(r, 420005, "验证码错误");
        }
        String session = "ses-" + UUID.randomUUID();
        store.table("sessions").add(obj("session", session, "phone", r.str("phone"), "action", r.str("action"), "bind", r.str("session")));
        return ok(obj("session", session));
    }

    private static JsonObject newUser(StandInServer.Request r, String password) {
        String id = String.valueOf(store.nextId()), phone = r.str("phone");
        JsonObject u = obj("user_id", id, "member_id", String.valueOf(store.nextId()), "nick_name", "用户" + phone.substring(Math.max(0, phone.length() - 4)),
                "phone", phone, "country_code", r.str("countryCode"), "password", password, "image_url", "https://upload.images.example/img/u" + id + ".png?w=120&h=120");
        store.table("users").add(u);
        return u;
    }

    private static Object regist(StandInServer.Request r) {
        JsonObject session = session(r);
        if (session == null || !s(session, "phone").equals(r.str("phone"))) {
            return fail(r, 420006, "验证已失效，请重新获取验证码");
        } else if (user(r) != null) {
            return fail(r, 420008, "该手机号已注册");
        }
        return ok(loginResult(r, newUser(r, r.str("password"))));
    }

    /** Sets the password of the session's phone; action=login (reset) logs in, else (modify) an empty result. */
    private static Object recover(StandInServer.Request r) {
        JsonObject session = session(r), u = session == null ? null : store.find("users", "phone", s(session, "phone"));
        if (u == null) {
            return fail(r, 420006, "验证已失效，请重新获取验证码");
        }
        u.addProperty("password", r.str("password"));
        return ok("login".equals(r.str("action")) ? loginResult(r, u) : new JsonObject());
    }

    private static Object wechat(StandInServer.Request r) {
        String openid = String.valueOf(r.str("code")).replaceAll("\\..*", "");
        JsonObject u = store.find("users", "wx_openid", openid);
        if (u != null) {
            return logIn(r, u, true);
        }
        String session = "bind-" + UUID.randomUUID();
        store.table("sessions").add(obj("session", session, "wx_openid", openid));
        return error(420017, "该微信尚未绑定手机号", obj("session", session));
    }

    /** Binds the WeChat of the verified bind session to the phone's user (made if new, without password) and logs in. */
    private static Object bind(StandInServer.Request r) {
        JsonObject session = session(r), bindSession = session == null ? null : store.find("sessions", "session", String.valueOf(s(session, "bind")));
        if (bindSession == null || !s(session, "phone").equals(r.str("phone"))) {
            return fail(r, 420024, "绑定已失效，请重新授权");
        }
        store.table("sessions").remove(bindSession);
        JsonObject u = user(r) != null ? user(r) : newUser(r, null);
        u.addProperty("wx_openid", s(bindSession, "wx_openid"));
        return ok(loginResult(r, u));
    }

    private static Object info(StandInServer.Request r) {
        JsonObject u = r.user;
        if (u == null) {
            return fail(r, 420010, "登录已失效，请重新登录");
        }
        return ok(obj("shopInfo", obj("bind_wechat", String.valueOf(u.has("wx_openid")), "user_wechat_name", u.has("wx_openid") ? s(u, "nick_name") : ""),
                "user", obj("code", s(u, "country_code"), "phone", s(u, "phone")),
                "info", obj("nickName", s(u, "nick_name"), "headImgUrl", s(u, "image_url"), "userID", s(u, "user_id"), "shopID", s(u, "member_id"))));
    }
}
