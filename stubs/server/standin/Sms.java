/* Stand-in for the SMS gateway behind the SDK's send-code path: keeps the last code sent to each mobile, for the
 * stand-in server to check and for a test to read as the user would from the message. */
package standin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Sms {
    private static final Map<String, String> codes = new ConcurrentHashMap<>();

    static void send(String mobile, String code) {
        codes.put(mobile, code);
        System.out.println("stand-in SMS to " + mobile + ": " + code);
    }

    /** The code last sent to the mobile and not used yet, or null. */
    public static String lastCode(String mobile) {
        return codes.get(mobile);
    }

    static void used(String mobile) {
        codes.remove(mobile);
    }
}
