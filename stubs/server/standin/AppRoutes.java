/* Part of the stand-in server (see StandInServer): the paths of the app's API (HttpUrl.HOST). */
package standin;

import org.json.JSONObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class AppRoutes {
    static void register(final StandInServer server) {
        final Map<String, Integer> played = new ConcurrentHashMap<>();
        final Map<String, Integer> awards = new ConcurrentHashMap<>();
        // The newest version from data/app_version.json: optional above min_vercode, forced below it.
        server.handle("/version/check", r -> {
            JSONObject v = new JSONObject(StandInServer.data("app_version.json"));
            int vercode = Integer.parseInt(r.param("vercode"));
            JSONObject data = new JSONObject();
            data.put("is_update", vercode >= v.getInt("vercode") ? 0 : vercode < v.getInt("min_vercode") ? 2 : 1);
            byte[] apk = apk();
            data.put("vercode", v.getInt("vercode")).put("vername", v.getString("vername"))
                    .put("content", v.getString("content")).put("packname", v.getString("packname"))
                    .put("size", String.valueOf(apk.length)).put("filemd5", md5(apk))
                    .put("update_url", server.url() + "/download/" + v.getString("packname") + v.getString("vername") + ".apk");
            return ok(data);
        });
        server.handle("/download/*", r -> apk());
        // The customer-service robot's greeting (data/app_robot_welcome.json); it answers only a signed-in visitor.
        server.handle("/v1/webimplugin/tenants/robots/welcome", r -> r.param("token") == null ? fail("401", "unauthorized").toString()
                : new JSONObject().put("entity", new JSONObject(StandInServer.data("app_robot_welcome.json"))).toString());
        // A red bag opens once the game was played (videotime) for "countdown" seconds; each game id counts on its own.
        server.handle("/android_baoqu/countdown", r -> {
            if (r.param("token").isEmpty()) {
                return fail("-1", "请先登录").toString();
            }
            int need = new JSONObject(StandInServer.data("app_baoqu.json")).getInt("countdown");
            return ok(new JSONObject().put("difftime", Math.max(0, need - played.getOrDefault(key(r), 0))));
        });
        server.handle("/android_baoqu/videotime", r -> {
            if (r.param("token").isEmpty()) {
                return fail("-1", "请先登录").toString();
            }
            int total = played.merge(key(r), Integer.parseInt(r.param("times")), Integer::sum);
            return ok(new JSONObject().put("times", total));
        });
        server.handle("/android_baoqu/getaward", r -> {
            if (r.param("token").isEmpty()) {
                return fail("-1", "请先登录").toString();
            }
            JSONObject rule = new JSONObject(StandInServer.data("app_baoqu.json"));
            int left = rule.getInt("countdown") - played.getOrDefault(key(r), 0);
            if (awards.getOrDefault(r.param("token"), 0) >= rule.getInt("daily_awards")) {
                return fail("5", "今日红包已领完").toString();
            }
            if (left > 0) {
                return fail("4", "试玩时间未到").put("data", new JSONObject().put("difftime", left)).toString();
            }
            played.remove(key(r));
            awards.merge(r.param("token"), 1, Integer::sum);
            return ok(new JSONObject().put("award", rule.getString("award")));
        });
    }

    private static String key(StandInServer.Request r) {
        return r.param("token") + "/" + r.param("gameid");
    }

    /** The update's package: a real package archive, the one aapt makes in the build (target/resources.ap_). */
    private static byte[] apk() throws IOException {
        return Files.readAllBytes(Paths.get("target/resources.ap_"));
    }

    private static String md5(byte[] bytes) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static String ok(JSONObject data) throws Exception {
        return new JSONObject().put("code", "0").put("msg", "成功").put("data", data).toString();
    }

    private static JSONObject fail(String code, String msg) throws Exception {
        return new JSONObject().put("code", code).put("msg", msg);
    }
}
