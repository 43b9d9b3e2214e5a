/*
 * Serves a push REST service from in-memory state: applications are loaded from the
 * "push_applications" array by app_id, each application keeps its registered device tokens with
 * their subscribed categories, and it keeps a list of messages recorded by send(). handle() splits
 * the path after PREFIX into a service name and arguments and decodes the query. It runs call()
 * under the object's lock and turns an HttpError into that status with the message as the body.
 * Most services check an "appId.key" argument against the lowercase hex SHA-256 of app_id plus
 * secret_key. setAllowedCategory and unsetAllowedCategory never throw; they always answer 200 with
 * an "R"-prefixed resultCode. getMessageHistory returns entries page*size up to (page+1)*size.
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the push server the push SDK calls under /rest/api/. It knows the applications of
 * stubs/data.json (id, secret key, categories), keeps the devices registered to each, their
 * category subscriptions and the messages sent, and checks the key sha256(appId + secretKey) where
 * the SDK sends one. Messages are sent with send(), as the application's back office would.
 */
public class PushServer {

    static final String PREFIX = "/rest/api/";

    private final Map<String, JsonObject> applications = new HashMap<>();
    /** app id -> registration id -> subscribed categories */
    private final Map<String, Map<String, Set<String>>> devices = new HashMap<>();
    private final Map<String, List<JsonObject>> messages = new HashMap<>();
    private int nextMessageId = 1;

    PushServer(JsonObject data) {
        for (JsonElement a : data.getAsJsonArray("push_applications"))
            applications.put(a.getAsJsonObject().get("app_id").getAsString(), a.getAsJsonObject());
    }

    /**
     * Records a message for the application's history, addressed to one device.
     */
    public synchronized void send(String appId, String registrationId, String content, Map<String, String> params) {
        JsonObject message = new JsonObject();
        message.addProperty("id", Integer.toString(nextMessageId++));
        message.addProperty("content", content);
        message.addProperty("createdDate", LocalDateTime.now().withNano(0).toString());
        message.addProperty("token", registrationId);
        JsonObject payload = new JsonObject();
        params.forEach(payload::addProperty);
        message.add("params", payload);
        messages.computeIfAbsent(appId, id -> new ArrayList<>()).add(message);
    }

    void handle(HttpExchange exchange) throws java.io.IOException {
        String[] path = exchange.getRequestURI().getRawPath().substring(PREFIX.length()).split("/", -1);
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        int status = 200;
        String reply;
        synchronized (this) {
            try {
                reply = call(path, query);
            } catch (HttpError e) {
                status = e.status;
                reply = e.getMessage();
            }
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String call(String[] path, Map<String, String> query) {
        String service = path[0];
        switch (service) {
        case "registerdeviceGcm": {
            String appId = decode(path[1]), token = decode(path[2]);
            if (!applications.containsKey(appId))
                return "ERROR:invalid AppId";
            Map<String, Set<String>> registered = devices.computeIfAbsent(appId, id -> new LinkedHashMap<>());
            if (registered.containsKey(token))
                return "ERROR:TOKEN EXISTS";
            registered.put(token, new LinkedHashSet<>());
            return "OK";
        }
        case "unregisterdeviceGcm": {
            String appId = decode(path[1]), token = decode(path[2]);
            if (!applications.containsKey(appId))
                return "ERROR:invalid AppId";
            if (devices.getOrDefault(appId, new HashMap<>()).remove(token) == null)
                return "ERROR:no registration found!";
            return "OK";
        }
        case "getCategoryList":
            return categories(application(path[1])).toString();
        case "getAllowedCategories": {
            JsonObject application = application(path[1]);
            Set<String> subscribed = device(application, query.get("token"));
            if (subscribed == null)
                throw new HttpError(404, "no registration found!");
            JsonArray list = new JsonArray();
            subscribed.forEach(list::add);
            return list.toString();
        }
        case "setAllowedCategory":
        case "unsetAllowedCategory": {
            String[] appAndKey = decode(path[1]).split("\\.", 2);
            JsonObject application = applications.get(appAndKey[0]);
            String code;
            if (application == null)
                code = "2001";
            else if (appAndKey.length < 2 || !appAndKey[1].equals(key(application)))
                code = "2002";
            else {
                Set<String> subscribed = device(application, query.get("token"));
                String category = query.get("categoryName");
                if (subscribed == null)
                    code = "2008";
                else if (!categories(application).contains(new com.google.gson.JsonPrimitive(String.valueOf(category))))
                    code = "2009";
                else if (service.equals("setAllowedCategory"))
                    code = subscribed.add(category) ? "0000" : "2010";
                else
                    code = subscribed.remove(category) ? "0000" : "2009";
            }
            JsonObject result = new JsonObject();
            result.addProperty("resultCode", "R" + code);
            return result.toString();
        }
        case "getMessageHistory": {
            String appId = application(path[1]).get("app_id").getAsString();
            String[] pageAndSize = path[2].split("\\.");
            int page = Integer.parseInt(pageAndSize[0]), size = Integer.parseInt(pageAndSize[1]);
            List<JsonObject> sent = messages.getOrDefault(appId, new ArrayList<>());
            JsonArray history = new JsonArray();
            for (int i = page * size; i < sent.size() && i < (page + 1) * size; i++)
                history.add(sent.get(i));
            JsonObject result = new JsonObject();
            result.add("messageHistories", history);
            return result.toString();
        }
        default:
            throw new HttpError(404, "unknown service " + service);
        }
    }

    /** "appId.key" of the path: 404 for an unknown application, 403 for a wrong key. */
    private JsonObject application(String appAndKey) {
        String[] parts = decode(appAndKey).split("\\.", 2);
        JsonObject application = applications.get(parts[0]);
        if (application == null)
            throw new HttpError(404, "invalid AppId");
        if (parts.length < 2 || !parts[1].equals(key(application)))
            throw new HttpError(403, "invalid KEY");
        return application;
    }

    private Set<String> device(JsonObject application, String token) {
        return devices.getOrDefault(application.get("app_id").getAsString(), new HashMap<>()).get(token);
    }

    private static JsonArray categories(JsonObject application) {
        return application.getAsJsonArray("categories");
    }

    private static String key(JsonObject application) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest((application.get("app_id").getAsString()
                    + application.get("secret_key").getAsString()).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest)
                hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null)
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0)
                    query.put(decode(pair.substring(0, equals)), decode(pair.substring(equals + 1)));
            }
        return query;
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    private static class HttpError extends RuntimeException {
        final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }
}
