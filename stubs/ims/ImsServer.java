package ims;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A stand-in for the IMS REST service, which can't be had here: it answers the methods that
 * network.ImsRestClient posts (POST .../<Method> with a JSON body) from the users, apps, devices
 * and reasons of stubs/ims-data.json, keeps device links, replacement requests and FCM tokens
 * while it runs, and serves the APK and icon files of stubs/files at /files/<name>.
 */
public class ImsServer {

    private static final String SERVICE_PATH = "/WebXIMS/RESTService/IMSAndroidService.svc/";

    private final HttpServer server;
    private final JsonObject data;
    private final File filesDir;
    private final Map<String, String> userDevices = new HashMap<>();
    private final Set<String> queuedRequests = new HashSet<>();
    private final Map<String, String> fcmTokens = new HashMap<>();

    private ImsServer(int port, File stubsDir) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(new File(stubsDir, "ims-data.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        filesDir = new File(stubsDir, "files");
        for (Map.Entry<String, JsonElement> link : data.getAsJsonObject("devices").entrySet()) {
            userDevices.put(link.getKey(), link.getValue().getAsString());
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the service on the loopback port given (0: a free one), with the data in stubsDir. */
    public static ImsServer start(int port, File stubsDir) throws IOException {
        return new ImsServer(port, stubsDir);
    }

    /** The address to give the app's ims.service.url setting. */
    public String serviceUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + SERVICE_PATH;
    }

    public synchronized String fcmToken(String userId) {
        return fcmTokens.get(userId);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/files/")) {
            File file = new File(filesDir, new File(path).getName());
            send(exchange, file.isFile() ? 200 : 404, "application/octet-stream", file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0]);
            return;
        }
        JsonElement body = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
        JsonObject input = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/files/";
        JsonObject output;
        synchronized (this) {
            switch (path.substring(path.lastIndexOf('/') + 1)) {
                case "Authenticate": output = authenticate(input, base); break;
                case "XpressofficeForgotPwd": output = forgotPassword(input); break;
                case "XpressofficeRegisterDevice": output = registerDevice(input); break;
                case "XpressofficeUpdateDevice": output = updateDevice(input); break;
                case "GetRegisterDeviceReasonsList": output = reasons(); break;
                default: send(exchange, 404, "application/json", new byte[0]); return;
            }
        }
        send(exchange, 200, "application/json", new Gson().toJson(output).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String text(JsonObject input, String key) {
        JsonElement value = input.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString().trim();
    }

    private JsonObject findUser(String userId) {
        for (JsonElement user : data.getAsJsonArray("users")) {
            if (text(user.getAsJsonObject(), "UserId").equalsIgnoreCase(userId)) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject result(String successKey, boolean success, String messageKey, String message) {
        JsonObject output = new JsonObject();
        output.addProperty(successKey, success);
        output.addProperty(messageKey, message);
        return output;
    }

    private JsonObject authenticate(JsonObject input, String fileBase) {
        JsonObject user = findUser(text(input, "UserName"));
        if (user == null || !text(user, "Password").equals(text(input, "Password"))) {
            return result("IsSuccess", false, "Message", "Invalid username or password.");
        }
        String userId = text(user, "UserId");
        fcmTokens.put(userId, text(input, "FCMTokenId"));
        JsonObject output = result("IsSuccess", true, "Message", "Login successful.");
        for (String key : new String[]{"UserId", "EmpId", "UserName", "BranchCode", "BranchName", "EmpType", "Radius",
                "EnableTracking", "AllowedTimesheetBackDays", "AllowedMaxTimesheetHours"}) {
            output.add(key, user.get(key));
        }
        output.addProperty("DeviceId", userDevices.getOrDefault(userId, ""));
        output.add("LocationArray", new JsonArray());
        JsonArray apps = new JsonArray();
        for (JsonElement appPackage : user.getAsJsonArray("Apps")) {
            for (JsonElement app : data.getAsJsonArray("apps")) {
                JsonObject detail = app.getAsJsonObject().deepCopy();
                if (text(detail, "AppPackage").equals(appPackage.getAsString())) {
                    detail.addProperty("AppURL", fileBase + text(detail, "File"));
                    detail.addProperty("AppIconURL", fileBase + text(detail, "Icon"));
                    detail.remove("File");
                    detail.remove("Icon");
                    apps.add(detail);
                }
            }
        }
        output.add("ApplicationDetail", apps);
        return output;
    }

    private JsonObject forgotPassword(JsonObject input) {
        if (findUser(text(input, "userId")) == null) {
            return result("isSuccess", false, "message", "No user found with this user id.");
        }
        return result("isSuccess", true, "message", "The password reset link has been sent to your registered email.");
    }

    private JsonObject registerDevice(JsonObject input) {
        String userId = text(input, "userId");
        String deviceId = text(input, "deviceId");
        if (findUser(userId) == null) {
            return result("isSuccess", false, "message", "No user found with this user id.");
        }
        String userDevice = null;
        String deviceUser = null;
        for (Map.Entry<String, String> link : userDevices.entrySet()) {
            if (link.getKey().equalsIgnoreCase(userId)) {
                userDevice = link.getValue();
            }
            if (link.getValue().equalsIgnoreCase(deviceId)) {
                deviceUser = link.getKey();
            }
        }
        String replaceType;
        String message;
        if (userDevice == null && deviceUser == null) {
            userDevices.put(userId, deviceId);
            replaceType = "NUND";
            message = "This device is now registered to you.";
        } else if (deviceUser == null) {
            replaceType = "EUND";
            message = "This user is linked with another device.";
        } else if (userDevice == null) {
            replaceType = "NUED";
            message = "This device is linked with another user.";
        } else {
            replaceType = "EUED";
            message = "This user and this device are already linked.";
        }
        JsonObject output = result("isSuccess", true, "message", message);
        output.addProperty("userId", userId);
        output.addProperty("deviceId", userDevice == null ? deviceId : userDevice);
        output.addProperty("replaceType", replaceType);
        return output;
    }

    private JsonObject updateDevice(JsonObject input) {
        String request = text(input, "userId") + "|" + text(input, "deviceId") + "|" + text(input, "replaceType");
        if (!queuedRequests.add(request.toUpperCase())) {
            return result("isSuccess", false, "message", "Your request is already in queue.");
        }
        return result("isSuccess", true, "message", "Your request has been queued for approval.");
    }

    private JsonObject reasons() {
        JsonArray groups = new JsonArray();
        for (Map.Entry<String, JsonElement> type : data.getAsJsonObject("reasons").entrySet()) {
            JsonObject group = new JsonObject();
            group.addProperty("reasonType", type.getKey());
            group.add("reasonList", type.getValue());
            groups.add(group);
        }
        JsonObject output = result("IsSuccess", true, "Message", "");
        output.add("lstReasons", groups);
        return output;
    }

    public static void main(String[] args) throws Exception {
        ImsServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, new File("stubs"));
        System.out.println("IMS replacement at " + server.serviceUrl());
    }
}
