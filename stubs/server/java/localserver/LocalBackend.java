/*
 * Local replacement of the app's backend, for runs and tests (it stands in for the real service,
 * which can't be had here). It answers every endpoint that api/client/APICall calls, on the JDK's
 * own HTTP server, keeping devices, sessions, users, project users, addresses, orders and form
 * responses in memory, and serves the project files and the sync zips below /media.
 *
 * Run alone: java -cp <classes>:<android-all jar> localserver.LocalBackend [port] [enterprise_app|mini_app]
 * In tests: LocalBackend.start(0, true) ... stop().
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class LocalBackend {

    static final String API = "/api/v3/app";
    static final String MEDIA = "/media";
    static final Set<String> CALLS = new HashSet<>(Arrays.asList("POST environment", "PUT session",
            "POST enterprise", "PUT register", "PUT auth/login", "PATCH auth/logout", "POST countries",
            "POST user", "PATCH user", "POST project/user", "PATCH project/user", "DELETE project/user",
            "PUT project/user/address", "PATCH project/user/address", "DELETE project/user/address",
            "POST projects", "POST projects/search", "PUT project/sync", "PUT project/patch",
            "POST project/cloud-file", "PUT project/user/add", "PATCH project/user/remove",
            "POST project/broadcasts", "POST project/orders", "POST project/order/precheck",
            "PUT project/order", "POST project/form/response"));

    private final boolean enterprise;
    private final HttpServer server;
    private final String baseUrl;
    private final SampleData data;
    private boolean log;

    private final Map<Integer, JSONObject> appSessions = new LinkedHashMap<>();
    private final Map<String, JSONObject> devices = new LinkedHashMap<>();
    private final Map<Integer, JSONObject> users = new LinkedHashMap<>();
    private final Map<Integer, JSONObject> loginSessions = new LinkedHashMap<>();
    private final Map<Integer, JSONObject> projectUsers = new LinkedHashMap<>();
    private final Map<Integer, JSONObject> addresses = new LinkedHashMap<>();
    private final Map<Integer, JSONObject> orders = new LinkedHashMap<>();
    private final List<JSONObject> formResponses = new ArrayList<>();
    private int nextDeviceId = 1, nextUserId = 1, nextLoginSessionId = 1, nextProjectUserId = 501,
            nextAddressId = 9001, nextOrderId = 8001, nextStatusId = 1;
    private final SecureRandom random = new SecureRandom();
    private volatile boolean appVersionRetired;

    private LocalBackend(int port, boolean enterprise, Path dataDir) throws IOException, JSONException {
        this.enterprise = enterprise;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        data = new SampleData(dataDir, baseUrl);
        for (int i = 0; i < data.users.length(); i++) {
            JSONObject seed = data.users.getJSONObject(i);
            JSONObject user = newUser(seed.getString("mobile"), seed.getInt("id"));
            user.put("first_name", seed.optString("first_name")).put("last_name", seed.optString("last_name"))
                    .put("email", seed.optString("email"));
            JSONArray memberships = seed.optJSONArray("project_users");
            for (int j = 0; memberships != null && j < memberships.length(); j++) {
                JSONObject membership = memberships.getJSONObject(j);
                JSONObject profile = membership.optJSONObject("profile");
                JSONObject projectUser = newProjectUser(user.getInt("id"), membership.getInt("project_id"))
                        .put("profile", profile == null ? new JSONObject() : profile);
                data.members.get(membership.getInt("project_id")).add(user.getInt("id"));
                JSONArray saved = membership.optJSONArray("addresses");
                for (int k = 0; saved != null && k < saved.length(); k++) {
                    JSONObject address = new JSONObject(saved.getJSONObject(k).toString()).put("id", nextAddressId++)
                            .put("project_user_id", projectUser.getInt("id")).put("created_at", now()).put("updated_at", now());
                    addresses.put(address.getInt("id"), address);
                }
            }
        }
        server.createContext("/", this::handle);
    }

    /**
     * Starts a server on 127.0.0.1 (port 0 takes a free port). The data comes from the folder in
     * the system property localserver.data, by default stubs/server/data below the working folder.
     */
    public static LocalBackend start(int port, boolean enterprise) throws IOException {
        Path dir = Paths.get(System.getProperty("localserver.data", "stubs/server/data"));
        if (!Files.isDirectory(dir)) {
            throw new IOException("No sample data at " + dir.toAbsolutePath() + " (set -Dlocalserver.data)");
        }
        try {
            LocalBackend backend = new LocalBackend(port, enterprise, dir);
            backend.server.start();
            return backend;
        } catch (JSONException e) {
            throw new IOException("Bad sample data in " + dir.toAbsolutePath(), e);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String mode = args.length > 1 ? args[1] : "enterprise_app";
        if (!mode.equals("enterprise_app") && !mode.equals("mini_app")) {
            System.err.println("usage: LocalBackend [port] [enterprise_app|mini_app]");
            System.exit(2);
        }
        LocalBackend backend = start(port, mode.equals("enterprise_app"));
        backend.log = true;
        System.out.println("Local backend (" + mode + ") on " + backend.baseUrl()
                + "; environment URL " + backend.environmentUrl());
    }

    /** From now on the session reply serves no release for the app's version, as after a withdrawn release. */
    public void retireAppVersion() {
        appVersionRetired = true;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return baseUrl;
    }

    /** The URL to give SettingHelper.setEnvironmentUrl. */
    public String environmentUrl() {
        return baseUrl + API + "/environment";
    }

    public void stop() {
        server.stop(0);
    }

    // region read accessors for tests (copies)
    public synchronized List<JSONObject> devices() {
        return copies(devices.values());
    }

    public synchronized List<JSONObject> users() {
        return copies(users.values());
    }

    public synchronized List<JSONObject> loginSessions() {
        return copies(loginSessions.values());
    }

    public synchronized List<JSONObject> projectUsers() {
        return copies(projectUsers.values());
    }

    public synchronized List<JSONObject> addresses() {
        return copies(addresses.values());
    }

    public synchronized List<JSONObject> orders() {
        return copies(orders.values());
    }

    public synchronized List<JSONObject> formResponses() {
        return copies(formResponses);
    }

    private static List<JSONObject> copies(Iterable<JSONObject> items) {
        List<JSONObject> list = new ArrayList<>();
        try {
            for (JSONObject item : items) list.add(new JSONObject(item.toString()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return list;
    }
    // endregion

    // region HTTP
    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            String method = ex.getRequestMethod();
            String override = ex.getRequestHeaders().getFirst("X-HTTP-Method-Override");
            if (override != null && !override.isEmpty()) method = override.toUpperCase(Locale.ROOT);
            if (log) System.out.println(method + " " + path);
            if (path.startsWith(MEDIA + "/")) {
                byte[] file = data.files.get(path.substring(MEDIA.length() + 1));
                if (file == null) {
                    send(ex, 404, "text/plain", new byte[0]);
                } else {
                    sendFile(ex, file, path);
                }
            } else if (path.startsWith("/web")) {
                send(ex, 200, "text/html; charset=utf-8", web(path).getBytes(StandardCharsets.UTF_8));
            } else {
                JSONObject reply;
                if (!path.startsWith(API + "/")) {
                    reply = error(404, "Unknown path " + path);
                } else {
                    synchronized (this) {
                        reply = api(method, path.substring(API.length() + 1),
                                ex.getRequestHeaders().getFirst("Content-Type"), body);
                    }
                }
                send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 200, "application/json; charset=utf-8",
                        error(500, String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8));
            } catch (JSONException ignored) {
                send(ex, 500, "text/plain", new byte[0]);
            }
        } finally {
            ex.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** Whole file (200) or the part a "Range: bytes=a-b" header asks for (206). */
    private static void sendFile(HttpExchange ex, byte[] file, String path) throws IOException {
        String type = path.endsWith(".png") ? "image/png" : path.endsWith(".mp4") ? "video/mp4"
                : path.endsWith(".pdf") ? "application/pdf" : path.endsWith(".zip") ? "application/zip"
                : "application/octet-stream";
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range == null || !range.startsWith("bytes=")) {
            send(ex, 200, type, file);
            return;
        }
        String[] bounds = range.substring(6).split(",")[0].trim().split("-", 2);
        int start, end;
        try {
            if (bounds[0].isEmpty()) {
                start = Math.max(0, file.length - Integer.parseInt(bounds[1]));
                end = file.length - 1;
            } else {
                start = Integer.parseInt(bounds[0]);
                end = bounds.length < 2 || bounds[1].isEmpty() ? file.length - 1
                        : (int) Math.min(Long.parseLong(bounds[1]), file.length - 1);
            }
        } catch (NumberFormatException e) {
            start = -1;
            end = -1;
        }
        if (start < 0 || start > end) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + file.length);
            send(ex, 416, type, new byte[0]);
            return;
        }
        ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + file.length);
        byte[] part = new byte[end - start + 1];
        System.arraycopy(file, start, part, 0, part.length);
        send(ex, 206, type, part);
    }

    /** The payment pages the order screen opens (project virtuweb + custom_info.pay_uri). */
    private synchronized String web(String path) throws JSONException {
        String[] parts = path.split("/");
        if (parts.length >= 4 && parts[2].equals("pay")) {
            JSONObject order = orders.get(toInt(parts[3]));
            if (order != null) {
                if (parts.length >= 5 && parts[4].equals("done")) {
                    if (!hasStatus(order, "Paid")) addStatus(order, "Paid");
                    return "<html><body><h1>Order " + order.getInt("id") + " paid</h1></body></html>";
                }
                return "<html><body><h1>Order " + order.getInt("id") + "</h1><p>Total "
                        + order.getLong("total_price") + "</p><a href=\"/web/pay/" + order.getInt("id")
                        + "/done\">Pay</a></body></html>";
            }
        }
        return "<html><body><h1>Sample website</h1></body></html>";
    }
    // endregion

    // region API
    private JSONObject api(String method, String route, String contentType, byte[] body) throws Exception {
        JSONObject req;
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            req = new JSONObject();
            for (Map.Entry<String, String> field : Multipart.parse(contentType, body).entrySet()) {
                req.put(field.getKey(), field.getValue());
            }
        } else {
            try {
                req = body.length == 0 ? new JSONObject() : new JSONObject(new String(body, StandardCharsets.UTF_8));
            } catch (JSONException e) {
                return error(400, "The body is not a JSON object");
            }
        }
        String call = method + " " + route;
        if (!CALLS.contains(call)) {
            return error(404, "No endpoint " + call);
        }
        switch (call) {
            case "POST environment":
                return environment(req);
            case "PUT session":
                return session(req);
            case "POST enterprise":
                return ok().put("package", data(req).optString("package")).put("project", data.summary(1));
        }
        if (!appSessions.containsKey(toInt(req.opt("app_session")))) {
            return error(401, "Unknown app session");
        }
        switch (call) {
            case "PUT register":
                return register(req);
            case "PUT auth/login":
                return login(req);
            case "POST countries":
                return countries();
            case "POST projects/search":
                return search(req);
            case "PUT project/sync":
                return sync(req);
            case "PUT project/patch":
                return patch(req);
            case "POST project/cloud-file":
                return cloudFile(req);
            case "POST project/order/precheck":
                return precheck(req);
            case "POST project/orders":
                return orders(req);
            case "POST project/form/response":
                return formResponse(req);
        }
        JSONObject user = loginUser(req);
        if (user == null) {
            return error(401, "Invalid login session");
        }
        switch (call) {
            case "PATCH auth/logout":
                loginSessions.get(toInt(req.opt("login_session"))).put("active", false);
                return ok();
            case "POST user":
                return ok().put("user", userJson(user));
            case "PATCH user":
                for (String key : new String[]{"first_name", "last_name"}) {
                    if (data(req).has(key)) user.put(key, data(req).getString(key));
                }
                user.put("updated_at", now());
                return ok().put("user", userJson(user));
            case "PUT project/user/add":
                return projectUserAdd(req, user);
            case "POST projects":
                return projects(user);
        }
        JSONObject projectUser = projectUser(user.getInt("id"), toInt(req.opt("project_id")));
        if (projectUser == null) {
            return error(404, "Not a user of this project");
        }
        switch (call) {
            case "POST project/user":
                return ok().put("project_user", projectUserJson(projectUser));
            case "PATCH project/user":
                JSONObject answers = data(req);
                JSONObject profile = projectUser.getJSONObject("profile");
                for (Iterator<String> it = answers.keys(); it.hasNext(); ) {
                    String key = it.next();
                    profile.put(key, answers.getString(key));
                }
                projectUser.put("updated_at", now());
                return ok().put("project_user", projectUserJson(projectUser));
            case "DELETE project/user":
            case "PATCH project/user/remove":
                projectUsers.remove(projectUser.getInt("id"));
                addresses.values().removeIf(a -> a.optInt("project_user_id") == projectUser.optInt("id"));
                return ok();
            case "PUT project/user/address":
            case "PATCH project/user/address":
            case "DELETE project/user/address":
                return address(method, req, projectUser);
            case "POST project/broadcasts":
                return broadcasts(projectUser);
            case "PUT project/order":
                return createOrder(req, projectUser);
        }
        return error(404, "No endpoint " + call);
    }

    private JSONObject environment(JSONObject req) throws JSONException {
        String[][] urls = {{"api_base_url", baseUrl}, {"image_base_url", baseUrl + MEDIA},
                {"shortlink_base_url", baseUrl + "/s"}, {"website_base_url", baseUrl + "/web"}};
        JSONArray configs = new JSONArray();
        for (int i = 0; i < urls.length; i++) {
            configs.put(new JSONObject().put("id", i + 1).put("environment_id", 1)
                    .put("title", urls[i][0]).put("config", urls[i][1]));
        }
        return ok().put("package", data(req).optString("package"))
                .put("source", enterprise ? "enterprise_app" : "mini_app")
                .put("environment", new JSONObject().put("id", 1).put("title", "local")
                        .put("description", "Local replacement backend").put("environment_configs", configs));
    }

    private JSONObject session(JSONObject req) throws JSONException {
        JSONObject d = data(req);
        int id = appSessions.size() + 1;
        JSONObject session = new JSONObject().put("id", id).put("app_version_id", 1)
                .put("tag", d.optString("version")).put("version", d.optString("version"))
                .put("uid", d.optString("uid")).put("package", d.optString("package"))
                .put("platform", d.optString("platform", "android"));
        appSessions.put(id, session);
        JSONObject version = new JSONObject().put("id", 1).put("platform", session.getString("platform"))
                .put("tag", d.optString("version")).put("version", 1).put("change_log", "Local build");
        return ok().put("app_version", appVersionRetired ? JSONObject.NULL : version).put("app_session", session);
    }

    private JSONObject register(JSONObject req) throws JSONException {
        JSONObject device = data(req).optJSONObject("device");
        if (device == null || device.optString("device_udid").isEmpty()) {
            return error(422, "device.device_udid is required");
        }
        JSONObject stored = devices.get(device.getString("device_udid"));
        if (stored == null) {
            stored = new JSONObject().put("id", nextDeviceId++);
            devices.put(device.getString("device_udid"), stored);
        }
        JSONObject country = data.countries.getJSONObject(0);
        stored.put("device_udid", device.getString("device_udid"))
                .put("bundle_package", device.optString("package"))
                .put("version_code", device.optString("version_code"))
                .put("version_name", device.optString("version_name"))
                .put("push_token", device.optString("push_token"))
                .put("user_id", device.optInt("user_id"))
                .put("project_id", device.optInt("catalog_id"))
                .put("system_info", device.optJSONObject("system_info"))
                .put("online_at", now())
                .put("country_info_id", country.getInt("id"));
        JSONObject reply = new JSONObject(stored.toString());
        reply.remove("system_info");
        reply.remove("push_token");
        reply.put("country_info", new JSONObject().put("id", country.getInt("id")).put("title", country.getString("title"))
                .put("country_codes_iso2", country.getString("country_codes_iso2"))
                .put("country_codes_iso3", country.getString("country_codes_iso3"))
                .put("dial_code", country.getString("dial_code")));
        return ok().put("device", reply).put("fallback", "");
    }

    private JSONObject login(JSONObject req) throws JSONException {
        String phone = data(req).optString("phone").trim();
        if (phone.isEmpty()) {
            return error(422, "phone is required");
        }
        JSONObject user = null;
        for (JSONObject u : users.values()) {
            if (u.getString("mobile").equals(phone)) user = u;
        }
        if (user == null) user = newUser(phone, 0);
        byte[] token = new byte[16];
        random.nextBytes(token);
        StringBuilder hex = new StringBuilder();
        for (byte b : token) hex.append(String.format("%02x", b));
        JSONObject session = new JSONObject().put("id", nextLoginSessionId++).put("user_id", user.getInt("id"))
                .put("api_token", hex.toString()).put("active", true);
        loginSessions.put(session.getInt("id"), session);
        JSONObject device = data(req).optJSONObject("device");
        JSONObject stored = device == null ? null : devices.get(device.optString("device_udid"));
        if (stored != null) stored.put("user_id", user.getInt("id"));
        JSONObject reply = ok().put("login_session", new JSONObject().put("id", session.getInt("id"))
                .put("user_id", user.getInt("id")).put("api_token", session.getString("api_token")))
                .put("user", userJson(user));
        if (stored != null) reply.put("device", new JSONObject().put("id", stored.getInt("id")).put("user_id", user.getInt("id")));
        return reply;
    }

    private JSONObject countries() throws JSONException {
        return ok().put("countries", data.countries);
    }

    private JSONObject search(JSONObject req) throws JSONException {
        String query = data(req).optString("query").trim();
        JSONArray found = new JSONArray();
        JSONArray ids = new JSONArray();
        for (JSONObject project : data.projects.values()) {
            int id = project.getInt("id");
            boolean byCode = !query.isEmpty() && data.codes.get(id).equalsIgnoreCase(query);
            boolean byTitle = !query.isEmpty() && project.optBoolean("is_searchable")
                    && project.getString("title").toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT));
            if (byCode || byTitle) {
                found.put(data.summary(id));
                ids.put(id);
            }
        }
        return ok().put("query", query).put("projects", found).put("project_ids", ids);
    }

    private JSONObject sync(JSONObject req) throws Exception {
        int projectId = toInt(req.opt("project_id"));
        JSONObject project = data.projects.get(projectId);
        if (project == null) {
            return error(404, "Unknown project");
        }
        if (!authorized(req, projectId)) {
            return unauthorized(projectId);
        }
        String updatedAt = project.getString("updated_at");
        JSONObject reply = ok().put("project_id", projectId).put("is_authorized", true)
                .put("project_updated_at", updatedAt).put("project_last_updated_at", updatedAt);
        if (!updatedAt.equals(data(req).optString("project_updated_at"))) {
            reply.put("cloud_file", cloudFileJson(data.syncZip(projectId)));
        }
        return reply;
    }

    private JSONObject patch(JSONObject req) throws Exception {
        int projectId = toInt(req.opt("project_id"));
        JSONObject project = data.projects.get(projectId);
        if (project == null) {
            return error(404, "Unknown project");
        }
        if (!authorized(req, projectId)) {
            return unauthorized(projectId);
        }
        String updatedAt = project.getString("updated_at");
        return ok().put("project_id", projectId).put("is_authorized", true).put("project_updated_at", updatedAt)
                .put("cloud_file", cloudFileJson(data.patchZip(projectId, req.optJSONObject("data"))));
    }

    private JSONObject cloudFile(JSONObject req) throws JSONException {
        int projectId = toInt(req.opt("project_id"));
        SampleData.CloudFile file = data.cloudFiles.get(req.optString("cloud_file_hash_key"));
        if (file == null || file.projectId != projectId) {
            return error(404, "Unknown cloud file");
        }
        if (!authorized(req, projectId)) {
            return unauthorized(projectId);
        }
        return ok().put("project_id", projectId).put("is_authorized", true)
                .put("project_updated_at", data.projects.get(projectId).getString("updated_at"))
                .put("cloud_file", cloudFileJson(file));
    }

    /**
     * A public project authorises everybody; a private one only the signed-in users it lists as
     * members. Joining through project/user/add makes a project user, not a member.
     */
    private boolean authorized(JSONObject req, int projectId) throws JSONException {
        JSONObject user = loginUser(req);
        return !data.projects.get(projectId).optBoolean("is_private")
                || (user != null && data.members.get(projectId).contains(user.getInt("id")));
    }

    /** The sync, patch and cloud-file reply for a user the private project doesn't authorise. */
    private static JSONObject unauthorized(int projectId) throws JSONException {
        return error(403, "Not authorized for this project").put("project_id", projectId).put("is_authorized", false);
    }

    private static JSONObject cloudFileJson(SampleData.CloudFile file) throws JSONException {
        return new JSONObject().put("id", file.id).put("project_id", file.projectId).put("hash_key", file.hashKey)
                .put("uri", "cloud/" + file.hashKey).put("ext", "zip").put("byte", file.zip.length)
                .put("status", "ready").put("metadata", file.metadata.toString());
    }

    private JSONObject precheck(JSONObject req) throws JSONException {
        int projectId = toInt(req.opt("project_id"));
        if (!data.projects.containsKey(projectId)) {
            return error(404, "Unknown project");
        }
        JSONArray skus = new JSONArray();
        for (int id : ids(data(req).opt("skus"))) {
            JSONObject sku = data.item(projectId, "available_skus", id);
            if (sku != null) skus.put(SampleData.toApp(sku));
        }
        return ok().put("skus", skus);
    }

    private JSONObject orders(JSONObject req) throws JSONException {
        JSONArray list = new JSONArray();
        JSONObject user = loginUser(req);
        JSONObject projectUser = user == null ? null : projectUser(user.getInt("id"), toInt(req.opt("project_id")));
        for (JSONObject order : orders.values()) {
            if (projectUser != null && order.getInt("project_user_id") == projectUser.getInt("id")) {
                list.put(SampleData.toApp(order));
            }
        }
        return ok().put("order_status", orderStatuses()).put("project_orders", list);
    }

    private JSONObject formResponse(JSONObject req) throws JSONException {
        int projectId = toInt(req.opt("project_id"));
        int versionId = toInt(req.opt("project_form_version_id"));
        JSONObject version = null;
        JSONArray forms = data.projects.containsKey(projectId)
                ? data.projects.get(projectId).getJSONArray("available_project_forms") : new JSONArray();
        for (int i = 0; i < forms.length(); i++) {
            JSONObject v = forms.getJSONObject(i).getJSONObject("project_form_version");
            if (v.getInt("id") == versionId) version = v;
        }
        if (version == null) {
            return error(404, "Unknown form");
        }
        JSONArray pages = version.getJSONObject("content").getJSONObject("data").getJSONArray("pages");
        for (int p = 0; p < pages.length(); p++) {
            JSONArray questions = pages.getJSONObject(p).getJSONArray("questions");
            for (int q = 0; q < questions.length(); q++) {
                JSONObject question = questions.getJSONObject(q);
                if (question.optBoolean("is_required") && !answered(req, "data[response][responses][" + p + "-" + q + "]")) {
                    return new JSONObject().put("status", "fail").put("status_code", 422)
                            .put("message", question.getJSONObject("header").optString("title") + " is required");
                }
            }
        }
        JSONObject fields = new JSONObject();
        for (Iterator<String> it = req.keys(); it.hasNext(); ) {
            String key = it.next();
            if (key.startsWith("data[") || key.equals("file")) fields.put(key, req.get(key));
        }
        formResponses.add(new JSONObject().put("id", formResponses.size() + 1).put("project_id", projectId)
                .put("project_form_version_id", versionId).put("fields", fields).put("received_at", now()));
        return ok().put("message", "");
    }

    private static boolean answered(JSONObject req, String name) {
        for (Iterator<String> it = req.keys(); it.hasNext(); ) {
            String key = it.next();
            if ((key.equals(name) || key.startsWith(name + "[")) && !req.optString(key).trim().isEmpty()) return true;
        }
        return false;
    }

    private JSONObject projectUserAdd(JSONObject req, JSONObject user) throws JSONException {
        int projectId = toInt(req.opt("project_id"));
        if (!data.projects.containsKey(projectId)) {
            return error(404, "Unknown project");
        }
        JSONObject projectUser = projectUser(user.getInt("id"), projectId);
        if (projectUser == null) projectUser = newProjectUser(user.getInt("id"), projectId);
        return ok().put("project_user", projectUserJson(projectUser));
    }

    private JSONObject projects(JSONObject user) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject projectUser : projectUsers.values()) {
            if (projectUser.getInt("user_id") == user.getInt("id")) list.put(projectUserJson(projectUser));
        }
        return ok().put("user", userJson(user)).put("project_users", list);
    }

    private JSONObject address(String method, JSONObject req, JSONObject projectUser) throws JSONException {
        JSONObject address = null;
        if (!method.equals("PUT")) {
            address = addresses.get(toInt(req.opt("project_user_address_id")));
            if (address == null || address.getInt("project_user_id") != projectUser.getInt("id")) {
                return error(404, "Unknown address");
            }
        }
        if (method.equals("DELETE")) {
            addresses.remove(address.getInt("id"));
            return ok();
        }
        JSONObject in = data(req).optJSONObject("address");
        if (in == null) {
            return error(422, "address is required");
        }
        int stateId = toInt(in.opt("state_id"));
        if (stateId != 0 && data.state(stateId) == null) {
            return error(422, "Unknown state");
        }
        if (address == null) {
            address = new JSONObject().put("id", nextAddressId++).put("project_user_id", projectUser.getInt("id"))
                    .put("created_at", now());
            addresses.put(address.getInt("id"), address);
        }
        for (String key : new String[]{"name", "phone", "line1", "line2", "city", "pin"}) {
            address.put(key, in.optString(key));
        }
        address.put("state_id", stateId).put("updated_at", now());
        return ok().put("project_user_address", addressJson(address));
    }

    private JSONObject broadcasts(JSONObject projectUser) throws JSONException {
        JSONArray list = new JSONArray();
        JSONArray broadcasts = data.broadcasts.get(projectUser.getInt("project_id"));
        for (int i = 0; i < broadcasts.length(); i++) {
            JSONObject broadcast = new JSONObject(broadcasts.getJSONObject(i).toString());
            broadcast.put("project_id", projectUser.getInt("project_id"));
            if (!broadcast.has("updated_at")) broadcast.put("updated_at", broadcast.optString("created_at"));
            list.put(SampleData.toApp(new JSONObject()
                    .put("id", broadcast.getInt("id") * 1000 + projectUser.getInt("id"))
                    .put("created_at", broadcast.optString("created_at"))
                    .put("updated_at", broadcast.optString("updated_at"))
                    .put("project_user_id", projectUser.getInt("id"))
                    .put("message_broadcast_id", broadcast.getInt("id"))
                    .put("project_broadcast", broadcast)));
        }
        return ok().put("project_broadcast_users", list);
    }

    private JSONObject createOrder(JSONObject req, JSONObject projectUser) throws JSONException {
        int projectId = projectUser.getInt("project_id");
        JSONObject project = data.projects.get(projectId);
        JSONObject in = data(req).optJSONObject("order");
        JSONArray items = in == null ? null : in.optJSONArray("items");
        // A client-side JSONArray added with accumulate may arrive wrapped in one more array.
        if (items != null && items.length() == 1 && items.opt(0) instanceof JSONArray) items = items.getJSONArray(0);
        if (items == null || items.length() == 0) {
            return error(400, "The cart is empty");
        }
        JSONObject shipping = addresses.get(toInt(in.opt("shipping_address")));
        JSONObject billing = in.optString("billing_address").isEmpty() ? shipping : addresses.get(toInt(in.opt("billing_address")));
        if (shipping == null || shipping.getInt("project_user_id") != projectUser.getInt("id")
                || billing == null || billing.getInt("project_user_id") != projectUser.getInt("id")) {
            return error(400, "Choose a shipping and billing address");
        }
        int orderId = nextOrderId;
        JSONArray orderItems = new JSONArray();
        long total = 0;
        int quantity = 0;
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            JSONObject sku = data.item(projectId, "available_skus", toInt(item.opt("sku")));
            if (sku == null) {
                return error(400, "Unknown item " + item.opt("sku"));
            }
            int count = toInt(item.opt("quantity"));
            if (count < Math.max(1, sku.optInt("derived_min_quantity")) || count > sku.optInt("stock_quantity")
                    || (sku.optInt("derived_max_quantity") > 0 && count > sku.optInt("derived_max_quantity"))) {
                return error(400, sku.getString("title") + ": quantity " + count + " is not available");
            }
            long price = price(sku);
            if (item.optLong("price") != price) {
                return error(400, sku.getString("title") + ": the price is now " + price);
            }
            total += price * count;
            quantity += count;
            orderItems.put(new JSONObject().put("id", orderId * 100 + i + 1).put("project_order_id", orderId)
                    .put("sku_id", sku.getInt("id")).put("title", sku.getString("title"))
                    .put("subtitle", sku.optString("subtitle")).put("price", price).put("quantity", count)
                    .put("note", item.optString("note")).put("updated_at", now())
                    .put("project_order_item_statuses", new JSONArray().put(new JSONObject().put("id", nextStatusId++)
                            .put("created_at", now()).put("project_order_item_id", orderId * 100 + i + 1)
                            .put("title", "Placed").put("icon", "").put("note", ""))));
        }
        JSONObject orderModule = project.has("module") ? project.getJSONObject("module").optJSONObject("order") : null;
        long minPrice = orderModule == null ? 0 : orderModule.optLong("min_price");
        if (total < minPrice) {
            return error(400, "The minimum order amount is " + minPrice);
        }
        nextOrderId++;
        JSONObject order = new JSONObject().put("id", orderId).put("project_id", projectId)
                .put("project_user_id", projectUser.getInt("id")).put("total_items", orderItems.length())
                .put("total_price", total).put("total_quantity", quantity)
                .put("business_note", in.optString("business_note"))
                .put("created_at", now()).put("updated_at", now()).put("hash_key", "order-" + orderId)
                .put("custom_info", new JSONObject().put("pay_uri", "/pay/" + orderId).put("pay_uri_done", "/pay/" + orderId + "/done"))
                .put("shipping_address", orderAddress(shipping)).put("billing_address", orderAddress(billing))
                .put("project_order_statuses", new JSONArray())
                .put("project_order_items", orderItems);
        addStatus(order, "Placed");
        orders.put(orderId, order);
        return ok().put("project_order", SampleData.toApp(order)).put("order_status", orderStatuses());
    }

    /** The sale price while the sale runs, else the regular price. */
    private static long price(JSONObject sku) {
        String now = now();
        if (sku.optLong("sale_price") > 0 && now.compareTo(sku.optString("sale_start_at", "")) >= 0
                && now.compareTo(sku.optString("sale_end_at", "9999")) <= 0) {
            return sku.optLong("sale_price");
        }
        return sku.optLong("regular_price");
    }

    private JSONObject orderAddress(JSONObject address) throws JSONException {
        JSONObject state = data.state(address.optInt("state_id"));
        JSONObject country = state == null ? null : data.country(state.getInt("country_id"));
        return new JSONObject()
                .put("contact", new JSONObject().put("name", address.optString("name")).put("phone", address.optString("phone")))
                .put("address", new JSONObject().put("line1", address.optString("line1")).put("line2", address.optString("line2"))
                        .put("city", address.optString("city")).put("pin", address.optString("pin"))
                        .put("state", state == null ? "" : state.getString("title"))
                        .put("country", country == null ? "" : country.getString("title"))
                        .put("iso2", country == null ? "" : country.getString("country_codes_iso2"))
                        .put("iso3", country == null ? "" : country.getString("country_codes_iso3")))
                .put("xinfo", new JSONObject().put("state_id", address.optInt("state_id"))
                        .put("country_id", country == null ? 0 : country.getInt("id")));
    }

    private static boolean hasStatus(JSONObject order, String title) throws JSONException {
        JSONArray statuses = order.getJSONArray("project_order_statuses");
        for (int i = 0; i < statuses.length(); i++) {
            if (statuses.getJSONObject(i).getString("title").equals(title)) return true;
        }
        return false;
    }

    private void addStatus(JSONObject order, String title) throws JSONException {
        order.getJSONArray("project_order_statuses").put(new JSONObject().put("id", nextStatusId++)
                .put("created_at", now()).put("project_order_id", order.getInt("id"))
                .put("title", title).put("icon", "").put("note", ""));
        order.put("updated_at", now());
    }

    private static JSONArray orderStatuses() throws JSONException {
        return new JSONArray()
                .put(new JSONObject().put("id", 1).put("title", "Placed").put("description", "The order is received"))
                .put(new JSONObject().put("id", 2).put("title", "Paid").put("description", "The payment is received"));
    }
    // endregion

    // region state helpers
    private JSONObject newUser(String mobile, int id) throws JSONException {
        if (id <= 0) id = nextUserId;
        nextUserId = Math.max(nextUserId, id + 1);
        JSONObject user = new JSONObject().put("id", id).put("mobile", mobile).put("first_name", "")
                .put("last_name", "").put("email", "").put("created_at", now()).put("updated_at", now())
                .put("activated_at", now());
        users.put(id, user);
        return user;
    }

    private JSONObject newProjectUser(int userId, int projectId) throws JSONException {
        JSONObject projectUser = new JSONObject().put("id", nextProjectUserId++).put("user_id", userId)
                .put("project_id", projectId).put("activated_at", now()).put("profile", new JSONObject())
                .put("created_at", now()).put("updated_at", now());
        projectUsers.put(projectUser.getInt("id"), projectUser);
        return projectUser;
    }

    private JSONObject projectUser(int userId, int projectId) throws JSONException {
        for (JSONObject projectUser : projectUsers.values()) {
            if (projectUser.getInt("user_id") == userId && projectUser.getInt("project_id") == projectId) return projectUser;
        }
        return null;
    }

    /** The user of an active login session whose api_token matches, else null. */
    private JSONObject loginUser(JSONObject req) throws JSONException {
        JSONObject session = loginSessions.get(toInt(req.opt("login_session")));
        if (session == null || !session.getBoolean("active")
                || !session.getString("api_token").equals(req.optString("api_token"))) {
            return null;
        }
        return users.get(session.getInt("user_id"));
    }

    private static JSONObject userJson(JSONObject user) throws JSONException {
        return new JSONObject().put("id", user.getInt("id")).put("created_at", user.getString("created_at"))
                .put("updated_at", user.getString("updated_at")).put("activated_at", user.getString("activated_at"))
                .put("prefix_name", "").put("first_name", user.getString("first_name")).put("middle_name", "")
                .put("last_name", user.getString("last_name")).put("email", user.getString("email"))
                .put("mobile", user.getString("mobile")).put("is_enabled", true).put("is_email_verified", false)
                .put("is_mobile_verified", true)
                .put("name", (user.getString("first_name") + " " + user.getString("last_name")).trim())
                .put("projects", new JSONArray());
    }

    private JSONObject projectUserJson(JSONObject projectUser) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject address : addresses.values()) {
            if (address.getInt("project_user_id") == projectUser.getInt("id")) list.put(addressJson(address));
        }
        JSONObject profile = projectUser.getJSONObject("profile");
        return new JSONObject().put("id", projectUser.getInt("id")).put("created_at", projectUser.getString("created_at"))
                .put("updated_at", projectUser.getString("updated_at")).put("user_id", projectUser.getInt("user_id"))
                .put("project_id", projectUser.getInt("project_id")).put("activated_at", projectUser.getString("activated_at"))
                .put("profile", profile.length() == 0 ? "" : profile.toString())
                .put("project", data.summary(projectUser.getInt("project_id")))
                .put("project_user_addresses", list);
    }

    private JSONObject addressJson(JSONObject address) throws JSONException {
        JSONObject reply = new JSONObject(address.toString());
        JSONObject state = data.state(address.optInt("state_id"));
        if (state != null) {
            JSONObject country = new JSONObject(data.country(state.getInt("country_id")).toString());
            country.remove("states");
            reply.put("state", new JSONObject().put("id", state.getInt("id")).put("title", state.getString("title"))
                    .put("country", country).toString());
        } else {
            reply.put("state", "");
        }
        return reply;
    }
    // endregion

    // region JSON helpers
    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("status", "success").put("status_code", 200);
    }

    private static JSONObject error(int code, String message) throws JSONException {
        return new JSONObject().put("status", "error").put("status_code", code).put("error_code", code)
                .put("error", message).put("message", message);
    }

    private static JSONObject data(JSONObject req) {
        JSONObject d = req.optJSONObject("data");
        return d == null ? new JSONObject() : d;
    }

    /** Ints sent as numbers or as numeric text; anything else is 0. */
    static int toInt(Object value) {
        if (value instanceof Number) return ((Number) value).intValue();
        try {
            return value == null ? 0 : Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Positive ids from a JSON array (nested arrays flattened) or a single value. */
    static List<Integer> ids(Object value) {
        List<Integer> list = new ArrayList<>();
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) list.addAll(ids(array.opt(i)));
        } else if (toInt(value) > 0) {
            list.add(toInt(value));
        }
        return list;
    }

    static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date());
    }
    // endregion
}
