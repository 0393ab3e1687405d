// Stand-in for the app's API server, which can't be had here: one form-encoded POST endpoint on
// loopback, devices held in memory by Uniqueid. Texts and codes are printed on the console in
// place of real SMS. Run: java stubs/server/ApiServer.java PORT
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class ApiServer {
    static final int START_SCORE = 20, LIMIT = 100, VIEW_AD = 3, COST = 5, AD_REWARD = 10, REFER_REWARD = 20;
    static final Map<String, Device> devices = new HashMap<>();
    static final SecureRandom random = new SecureRandom();

    static class Device {
        int score = START_SCORE;
        boolean verified;
        String code;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ApiServer::handle);
        server.start();
        System.out.println("API server on http://127.0.0.1:" + port + "/");
    }

    static synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        int status = 200;
        String json;
        try {
            json = answer(fields);
        } catch (IllegalArgumentException e) {
            status = e.getMessage().startsWith("Unknown device") ? 404 : 400;
            json = "{\"status\":" + status + ",\"code\":" + status + ",\"message\":" + quote(e.getMessage())
                    + ",\"developerMessage\":" + quote(e.getMessage()) + "}";
        }
        System.out.println(exchange.getRequestMethod() + " " + fields + " -> " + status + " " + json);
        byte[] out = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    static String answer(Map<String, String> fields) {
        String id = fields.getOrDefault("Uniqueid", "");
        if (fields.containsKey("Manufacture") && !id.isEmpty()) {
            Device device = devices.computeIfAbsent(id, key -> new Device());
            return json(device, "<b>Welcome!</b><br>Each SMS costs " + COST + " score. Watch ads or refer friends to earn more.");
        }
        Device device = devices.get(id);
        if (device == null) {
            throw new IllegalArgumentException("Unknown device: " + id);
        }
        if (fields.containsKey("code")) {
            String phone = fields.get("Phonenumber");
            if ("0".equals(fields.get("code"))) {
                device.code = String.format("%04d", random.nextInt(10000));
                System.out.println("SMS to " + phone + ": your verification code is " + device.code);
                return json(device, "A code was sent to " + phone);
            }
            if (fields.get("code").equals(device.code)) {
                device.verified = true;
                device.code = null;
                return json(device, "Your number is verified");
            }
            return json(device, "Wrong code, please try again");
        }
        if (fields.containsKey("Data")) {
            String phone = decrypt(id, fields.get("Phonenumber"));
            if (device.score < COST) {
                return json(device, "Your score is too low: an SMS costs " + COST);
            }
            device.score -= COST;
            System.out.println("SMS to " + phone + ": " + fields.get("Data"));
            return json(device, "Sent");
        }
        if (fields.containsKey("Completed")) {
            if (Integer.parseInt(fields.get("Completed")) < VIEW_AD) {
                return json(device, "Watch " + VIEW_AD + " ads to earn the reward");
            }
            device.score += AD_REWARD;
            return json(device, "You earned " + AD_REWARD + " score");
        }
        throw new IllegalArgumentException("Unknown operation");
    }

    /** AES/CBC/PKCS5Padding, key and IV the first and last 16 characters of the unique id. */
    static String decrypt(String id, String encrypted) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE,
                    new SecretKeySpec(id.substring(0, 16).getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(id.substring(id.length() - 16).getBytes(StandardCharsets.UTF_8)));
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalArgumentException("Bad phone number: " + e.getMessage());
        }
    }

    static String json(Device device, String msg) {
        return "{\"score\":" + device.score + ",\"limit\":\"" + LIMIT + "\",\"viewad\":" + VIEW_AD
                + ",\"cost\":\"" + COST + "\",\"refreward\":\"" + REFER_REWARD + "\",\"msg\":" + quote(msg)
                + ",\"otp\":\"" + !device.verified + "\"}";
    }

    static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
