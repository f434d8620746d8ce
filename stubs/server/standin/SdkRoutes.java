/* Part of the stand-in server (see StandInServer): the paths of the mini-game SDK's services (the host that
 * BaoQuUtils gives CmGameAppInfo, and the ad-config, recommend and play-time hosts of GameDataRequest). Logins
 * issue accounts kept in memory; later calls must send one of their tokens back. Games come from data/sdk_games.json;
 * registered mobiles (and which are members) from data/sdk_members.json, the search from the games, pop-ups from
 * data/sdk_popups.json, their pictures from data/icons and data/popups. A code for a mobile goes through the SMS
 * stand-in (Sms) and is the one bind and login accept. */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

class SdkRoutes {
    /** One account: its uid, current token and restore payload. */
    static class Account {
        long uid;
        String token;
        String payload;
        String mobile;
        boolean vip;
    }

    static void register(StandInServer server) {
        final Map<String, Account> byToken = new ConcurrentHashMap<>();
        final Map<String, Account> byPayload = new ConcurrentHashMap<>();
        final AtomicLong uids = new AtomicLong(10000);
        final Map<String, Account> byMobile = new ConcurrentHashMap<>();
        try {
            for (JsonElement m : json(StandInServer.data("sdk_members.json")).getAsJsonArray("members")) {
                Account a = new Account();
                a.uid = uids.incrementAndGet();
                a.payload = UUID.randomUUID().toString();
                a.mobile = m.getAsJsonObject().get("mobile").getAsString();
                a.vip = m.getAsJsonObject().get("vip").getAsBoolean();
                byPayload.put(a.payload, a);
                byMobile.put(a.mobile, a);
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }

        server.handle("/xyx_sdk/user/tourist_login", r -> {
            if (!signed(r)) {
                return common(1, "bad sign");
            }
            Account a = new Account();
            a.uid = uids.incrementAndGet();
            a.payload = UUID.randomUUID().toString();
            byPayload.put(a.payload, a);
            return login(a, byToken);
        });
        server.handle("/xyx_sdk/user/auth_login", r -> {
            Account a = r.header("restore_payload") == null ? null : byPayload.get(r.header("restore_payload"));
            if (!signed(r) || a == null) {
                return common(2, "unknown account");
            }
            return login(a, byToken);
        });
        server.handle("/xyx_sdk/user/refresh_token", r -> {
            Account a = account(r.header("token"), byToken);
            if (!signed(r) || a == null || a.uid != Long.parseLong(r.header("uid"))) {
                return common(3, "invalid token");
            }
            a.token = UUID.randomUUID().toString();
            byToken.put(a.token, a);
            JsonObject o = json(common(0, "ok"));
            o.addProperty("refresh_token", a.token);
            o.addProperty("restore_payload", a.payload);
            return o.toString();
        });
        server.handle("/xyx_sdk/token/get", r -> {
            JsonObject req = json(r.body());
            Account a = account(req.get("token").getAsString(), byToken);
            JsonObject o = new JsonObject();
            if (a == null) {
                o.addProperty("code", 401);
                o.addProperty("msg", "invalid token");
                return o.toString();
            }
            JsonObject data = new JsonObject();
            for (JsonElement channel : req.getAsJsonArray("channel_id")) {
                JsonObject t = new JsonObject();
                t.addProperty("game_token", channel.getAsString() + "-" + a.uid + "-" + UUID.randomUUID());
                t.addProperty("expire_time", System.currentTimeMillis() / 1000 + 7200);
                data.add(channel.getAsString(), t);
            }
            o.addProperty("code", 0);
            o.add("data", data);
            return o.toString();
        });
        server.handle("/xyx_sdk/member/info", r -> {
            Account a = account(json(r.body()).getAsJsonObject("common").get("token").getAsString(), byToken);
            JsonObject o = json(common(a == null ? 3 : 0, a == null ? "invalid token" : "ok"));
            o.addProperty("is_vip", a != null && a.vip);
            return o.toString();
        });
        server.handle("/xyx_sdk/user/check_mobile", r -> {
            if (!signed(r)) {
                return common(1, "bad sign");
            }
            JsonObject o = json(common(0, "ok"));
            o.addProperty("is_register", byMobile.containsKey(json(r.body()).get("mobile").getAsString()) ? 1 : 0);
            return o.toString();
        });
        server.handle("/xyx_sdk/user/send_verify_code", r -> {
            if (!signed(r)) {
                return common(1, "bad sign");
            }
            Sms.send(json(r.body()).get("mobile").getAsString(), String.format("%06d", new java.util.Random().nextInt(1000000)));
            return common(0, "ok");
        });
        StandInServer.Handler phone = r -> {
            JsonObject req = json(r.body());
            String mobile = req.get("mobile").getAsString();
            String code = Sms.lastCode(mobile);
            if (!signed(r) || code == null) {
                return common(4901002, "code expired");
            }
            if (!code.equals(req.get("code").getAsString())) {
                return common(4901003, "wrong code");
            }
            Sms.used(mobile);
            Account a = r.path.endsWith("/bind") ? account(req.getAsJsonObject("common").get("token").getAsString(), byToken)
                    : byMobile.get(mobile);
            if (a == null) {
                return common(4901004, "no account");
            }
            a.mobile = mobile;
            byMobile.put(mobile, a);
            return login(a, byToken);
        };
        server.handle("/xyx_sdk/user/bind", phone);
        server.handle("/xyx_sdk/user/login", phone);
        server.handle("/xyxgamesearch/games/search", r -> {
            JsonArray found = new JsonArray();
            for (JsonElement e : json(StandInServer.data("sdk_games.json")).getAsJsonArray("games")) {
                JsonObject g = e.getAsJsonObject();
                if (g.get("name").getAsString().contains(r.param("search_phrase"))) {
                    JsonObject hit = new JsonObject();
                    hit.add("id", g.get("game_id"));
                    hit.add("name", g.get("name"));
                    hit.add("icon", g.get("icon_url_square"));
                    hit.add("slogan", g.get("slogan"));
                    hit.add("tags", g.get("type_tag_list"));
                    found.add(hit);
                }
            }
            JsonObject o = new JsonObject();
            o.add("games", found);
            return o.toString();
        });
        // The pictures the data names: data/icons/gNN.png serves both icon forms of a game, data/popups/ each pop-up.
        StandInServer.Handler picture = r -> {
            java.nio.file.Path file = Paths.get("stubs/server/standin/data", r.path.replace("_square", ""));
            return Files.exists(file) ? Files.readAllBytes(file) : null;
        };
        server.handle("/icons/*", picture);
        server.handle("/popups/*", picture);
        server.handle("/operate/yunying/popups/list", r -> json(r.body()).has("app_id") ? StandInServer.data("sdk_popups.json") : null);
        server.handle("/xyx_sdk/game/startup_params", r -> {
            JsonObject req = json(r.body());
            Account a = account(req.getAsJsonObject("common").get("token").getAsString(), byToken);
            if (a == null) {
                return common(3, "invalid token");
            }
            JsonObject data = new JsonObject();
            data.addProperty("startup_params", "uid=" + a.uid + "&game_id_server=" + req.get("game_id_server").getAsString());
            JsonObject o = json(common(0, "ok"));
            o.add("data", data);
            return o.toString();
        });
        server.handle("/xyx_sdk/config/cloud", r -> StandInServer.data("sdk_cloud_config.json"));
        server.handle("/xyx_sdk/config/support", r -> {
            JsonObject o = json(common(0, "ok"));
            o.addProperty("h5pay_url", server.url() + "/h5pay/" + r.param("app_id") + "?uid=" + r.param("uid"));
            return o.toString();
        });
        server.handle("/operate/layout/config", r -> {
            JsonObject req = json(r.body());
            JsonObject scene = scene(req);
            if (scene == null) {
                return common(1, "unknown scene");
            }
            JsonArray views = new JsonArray();
            for (JsonElement v : req.getAsJsonArray("views")) {
                views.add(v.getAsJsonObject().get("view"));
            }
            JsonArray layout = new JsonArray();
            for (JsonElement card : scene.getAsJsonArray("layout")) {
                if (views.contains(card.getAsJsonObject().get("view"))) {
                    layout.add(card);
                }
            }
            scene.add("layout", layout);
            return scene.toString();
        });
        server.handle("/operate/layout/config/part", r -> {
            // A game card's next page: as many games as it shows, after the ones its cursor has shown.
            JsonObject req = json(r.body());
            JsonObject scene = scene(req);
            if (scene == null) {
                return common(1, "unknown scene");
            }
            JsonArray games = json(StandInServer.data("sdk_games.json")).getAsJsonArray("games");
            JsonArray layout = new JsonArray();
            for (JsonElement v : req.getAsJsonArray("views")) {
                JsonObject want = v.getAsJsonObject();
                for (JsonElement c : scene.getAsJsonArray("layout")) {
                    JsonObject card = c.getAsJsonObject();
                    if (!card.get("id").equals(want.get("id"))) {
                        continue;
                    }
                    JsonObject desc = card.getAsJsonObject("desc");
                    int count = desc.getAsJsonArray("data").size();
                    int cursor = Integer.parseInt(want.getAsJsonObject("extend").get("cursor").getAsString()) + 1;
                    JsonArray ids = new JsonArray();
                    for (int i = 0; i < count; i++) {
                        ids.add(games.get((cursor * count + i) % games.size()).getAsJsonObject().get("game_id"));
                    }
                    desc.add("data", ids);
                    desc.addProperty("cursor", String.valueOf(cursor));
                    layout.add(card);
                }
            }
            JsonObject o = json(common(0, "ok"));
            o.add("layout", layout);
            o.add("order_version", scene.get("order_version"));
            return o.toString();
        });
        server.handle("/operate/layout/games", r -> {
            JsonObject games = json(StandInServer.data("sdk_games.json"));
            JsonArray data = new JsonArray();
            for (JsonElement id : json(r.body()).getAsJsonArray("game_ids")) {
                for (JsonElement g : games.getAsJsonArray("games")) {
                    if (g.getAsJsonObject().get("game_id").equals(id)) {
                        JsonObject wrapper = new JsonObject();
                        wrapper.add("info", g);
                        data.add(wrapper);
                    }
                }
            }
            JsonObject o = json(common(0, "ok"));
            o.add("data", data);
            return o.toString();
        });
        server.handle("/xyx-personalize/recommend/related_games", r -> {
            JsonObject req = json(r.body());
            String last = req.has("scene_params") ? req.getAsJsonObject("scene_params").get("last_played_game").getAsString() : "";
            int count = req.get("count").getAsInt();
            JsonArray related = new JsonArray();
            for (JsonElement g : json(StandInServer.data("sdk_games.json")).getAsJsonArray("games")) {
                String id = g.getAsJsonObject().get("game_id").getAsString();
                if (!id.equals(last) && related.size() < count) {
                    JsonObject bean = new JsonObject();
                    bean.addProperty("game_id", id);
                    related.add(bean);
                }
            }
            JsonObject o = json(common(0, "ok"));
            o.add("related_games", related);
            return o.toString();
        });
        StandInServer.Handler play = r -> {
            JsonObject common = json(r.body()).getAsJsonObject("common");
            Account a = account(common.get("token").getAsString(), byToken);
            return a == null ? common(3, "invalid token") : common(0, "ok");
        };
        server.handle("/xyxjili/gametime_report", play);
        server.handle("/xyxjili/gamedata/report", play);
        server.handle("/gamesdk/*", r -> r.path.endsWith("/cmgamesdk_ad_config.json") ? StandInServer.data("sdk_ad_config.json") : null);
        server.handle("/xyx_sdk/report", r -> common(0, "ok"));
        server.handle("/xyx_sdk/files/*", r -> StandInServer.data(r.path.substring("/xyx_sdk/files/".length())));
    }

    /** The scene file the request's scene id names (data/scene_<id>.json), or null. */
    private static JsonObject scene(JsonObject req) throws Exception {
        String id = req.get("scene_id").getAsString();
        return id.matches("\\w+") && Files.exists(Paths.get("stubs/server/standin/data", "scene_" + id + ".json"))
                ? json(StandInServer.data("scene_" + id + ".json")) : null;
    }

    private static Account account(String token, Map<String, Account> byToken) {
        return token == null ? null : byToken.get(token);
    }

    private static String login(Account a, Map<String, Account> byToken) {
        a.token = UUID.randomUUID().toString();
        byToken.put(a.token, a);
        JsonObject user = new JsonObject();
        user.addProperty("uid", a.uid);
        user.addProperty("token", a.token);
        user.addProperty("restore_payload", a.payload);
        if (a.mobile != null) {
            JsonObject mobile = new JsonObject();
            mobile.addProperty("masked_mobile", a.mobile.substring(0, 3) + "****" + a.mobile.substring(7));
            user.add("mobile", mobile);
        }
        JsonObject o = json(common(0, "ok"));
        o.add("user_info", user);
        return o.toString();
    }

    /** Whether the body's signature is the HMAC-SHA256 of the body keyed with the app id, as the SDK signs. */
    private static boolean signed(StandInServer.Request r) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(String.valueOf(r.header("app_id")).getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(r.body)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString().equals(r.header("sig"));
    }

    private static String common(int ret, String msg) {
        JsonObject c = new JsonObject();
        c.addProperty("ret", ret);
        c.addProperty("msg", msg);
        JsonObject o = new JsonObject();
        o.add("resp_common", c);
        return o.toString();
    }

    private static JsonObject json(String text) {
        return new JsonParser().parse(text).getAsJsonObject();
    }
}
