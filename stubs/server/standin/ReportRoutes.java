/*
 * Part of the stand-in server (see StandInServer): the report library's upload, POST /report. It splits the
 * body into its frames, unwraps and decrypts the encrypted packets with the private key that matches the
 * library's server key (data/report_key.txt), reads each row by the schema the app ships (kfmt.dat), and
 * answers the rows it read; a frame it can't read is an error (500).
 */
package standin;

import android.util.Base64;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talmetec.report.sdk.core.client.DatFileLoader;
import com.talmetec.report.sdk.core.crypto.CryptoHelper;
import com.talmetec.report.sdk.core.model.TableFormat;

import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;

public class ReportRoutes {
    static void register(StandInServer server) {
        server.handle("/report", request -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("code", 0);
            answer.add("rows", rows(request.body));
            return answer.toString();
        });
    }

    /** The rows of an upload body: each with its table, its fields, and whether it came encrypted. */
    public static JsonArray rows(byte[] body) throws Exception {
        JsonArray rows = new JsonArray();
        ByteBuffer frames = ByteBuffer.wrap(body);
        while (frames.hasRemaining()) {
            byte[] frame = new byte[frames.getInt()];
            frames.get(frame);
            boolean encrypted = frame.length > 8 && frame[0] == 1 && frame[1] == 1
                    && (frame[6] & 255 | (frame[7] & 255) << 8) == frame.length - 8;
            JsonObject row = row(encrypted ? decrypt(frame) : frame);
            row.addProperty("encrypted", encrypted);
            rows.add(row);
        }
        return rows;
    }

    private static byte[] decrypt(byte[] packet) throws Exception {
        int wrappedLength = packet[2] & 255 | (packet[3] & 255) << 8;
        int ivLength = packet[4];
        Cipher rsa = Cipher.getInstance(CryptoHelper.WRAP);
        rsa.init(Cipher.UNWRAP_MODE, KeyFactory.getInstance("RSA").generatePrivate(
                new PKCS8EncodedKeySpec(Base64.decode(StandInServer.data("report_key.txt"), Base64.DEFAULT))));
        Key key = rsa.unwrap(Arrays.copyOfRange(packet, 8, 8 + wrappedLength), "AES", Cipher.SECRET_KEY);
        Cipher aes = Cipher.getInstance("AES/GCM/NoPadding");
        aes.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(packet[5] * 8, packet, 8 + wrappedLength, ivLength));
        return aes.doFinal(packet, 8 + wrappedLength + ivLength, packet.length - 8 - wrappedLength - ivLength);
    }

    private static JsonObject row(byte[] bytes) throws Exception {
        ByteBuffer in = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        int id = in.getShort() & 0xffff;
        TableFormat format = null;
        try (FileInputStream schema = new FileInputStream("src/main/assets/kfmt.dat")) {
            for (TableFormat f : new DatFileLoader(null, schema).formatMap.values()) {
                format = f.id == id ? f : format;
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("table", format.name);
        for (int i = 0; i < format.fields.length; i++) {
            if ("string".equals(format.types[i])) {
                byte[] text = new byte[in.getShort() & 0xffff];
                in.get(text);
                row.addProperty(format.fields[i], new String(text, StandardCharsets.UTF_8));
            } else {
                row.addProperty(format.fields[i], "int".equals(format.types[i]) ? in.getInt() : in.getLong());
            }
        }
        if (in.hasRemaining()) {
            throw new IllegalArgumentException("row of " + format.name + " has " + in.remaining() + " bytes too many");
        }
        return row;
    }
}
