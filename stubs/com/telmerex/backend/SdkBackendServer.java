package com.telmerex.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the reader SDK's backend: a small HTTP server on 127.0.0.1 speaking JSON (POST).
 * It knows one mobile app (id, name, password) and a catalogue of files; it starts a device's
 * registration with a confirmation token (handed back for confirmation NONE, else put in the
 * outbox that stands for e-mail and SMS), confirms it with that token, returns a registered
 * device's files on sync, applies add and remove requests to them, and stores the LC messages that
 * devices hand over.
 */
public class SdkBackendServer {
    private final long appId;
    private final String appName;
    private final String appPassword;
    private final Map<String, JSONObject> catalogue = new LinkedHashMap<>();
    private final Map<String, Device> devices = new HashMap<>();
    private final Map<String, String> outbox = new HashMap<>();
    private final List<JSONObject> lcMessages = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;

    private static class Device {
        String token;
        boolean registered;
        String pushToken;
        final Map<String, String> states = new HashMap<>();
        final Map<String, JSONObject> parameters = new HashMap<>();
    }

    public SdkBackendServer(long appId, String appName, String appPassword) {
        this.appId = appId;
        this.appName = appName;
        this.appPassword = appPassword;
    }

    /** Adds a file that every registered device sees as available. */
    public synchronized String addCatalogueFile(long lcProjectId, Long fileId, String name) throws JSONException {
        String key = "p" + lcProjectId + "-" + (fileId != null ? "f" + fileId : name);
        catalogue.put(key, new JSONObject().put("lcProjectId", lcProjectId).put("fileId", fileId).put("name", name).put("key", key));
        return key;
    }

    /** Starts listening on 127.0.0.1 at the given port (0 = a free one) and returns the base URL. */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The token last sent to a device by e-mail or SMS. */
    public synchronized String outbox(String deviceId) {
        return outbox.get(deviceId);
    }

    public synchronized List<JSONObject> lcMessages() {
        return new ArrayList<>(lcMessages);
    }

    public synchronized String pushToken(String deviceId) {
        return devices.get(deviceId).pushToken;
    }

    public synchronized JSONObject parameters(String deviceId, String fileKey) {
        return devices.get(deviceId).parameters.get(fileKey);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String reply;
        try {
            JSONObject body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            synchronized (this) {
                reply = answer(exchange.getRequestURI().getPath(), body).toString();
            }
        } catch (Failure f) {
            status = f.status;
            reply = "{\"error\":" + JSONObject.quote(f.getMessage()) + "}";
        } catch (JSONException e) {
            status = 400;
            reply = "{\"error\":" + JSONObject.quote("Bad request: " + e.getMessage()) + "}";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static class Failure extends Exception {
        final int status;

        Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private JSONObject answer(String path, JSONObject body) throws Failure, JSONException {
        if (body.optLong("appId") != appId || !appName.equals(body.optString("appName")) || !appPassword.equals(body.optString("appPassword"))) {
            throw new Failure(401, "Unknown mobile app");
        }
        String deviceId = body.optString("deviceId");
        if (deviceId.isEmpty()) {
            throw new Failure(400, "Device id missing");
        }
        if (path.equals("/registration/initiate")) {
            Device device = new Device();
            device.token = String.format("%06d", random.nextInt(1000000));
            device.pushToken = body.optString("pushToken", null);
            devices.put(deviceId, device);
            if (body.optString("confirmation").equals("NONE")) {
                return new JSONObject().put("token", device.token);
            }
            outbox.put(deviceId, device.token);
            return new JSONObject();
        }
        Device device = devices.get(deviceId);
        if (path.equals("/registration/confirm")) {
            if (device == null || !device.token.equals(body.optString("token"))) {
                throw new Failure(403, "Token not valid");
            }
            device.registered = true;
            return new JSONObject();
        }
        if (device == null || !device.registered) {
            throw new Failure(403, "Device not registered");
        }
        switch (path) {
            case "/registration/remove":
                devices.remove(deviceId);
                return new JSONObject();
            case "/device/push":
                device.pushToken = body.optString("pushToken", null);
                return new JSONObject();
            case "/sync":
                JSONArray messages = body.optJSONArray("lcMessages");
                for (int i = 0; messages != null && i < messages.length(); i++) {
                    lcMessages.add(messages.getJSONObject(i).put("deviceId", deviceId));
                }
                JSONArray files = new JSONArray();
                for (String key : catalogue.keySet()) {
                    files.put(file(device, key));
                }
                return new JSONObject().put("files", files);
            case "/files/add":
            case "/files/remove":
                String key = body.optString("fileKey");
                if (!catalogue.containsKey(key)) {
                    throw new Failure(404, "Unknown file " + key);
                }
                device.states.put(key, path.equals("/files/add") ? "deployed" : "removed");
                if (body.has("parameters")) {
                    device.parameters.put(key, body.getJSONObject("parameters"));
                }
                return new JSONObject().put("file", file(device, key));
            default:
                throw new Failure(404, "Unknown path " + path);
        }
    }

    private JSONObject file(Device device, String key) throws JSONException {
        String state = device.states.containsKey(key) ? device.states.get(key) : "available";
        return new JSONObject(catalogue.get(key).toString()).put("state", state);
    }
}
