/*
 * Local replacement of the app's backend, for runs and tests (it stands in for the real service,
 * which can't be had here). This part loads the sample data under stubs/server/data, fills in what
 * the data leaves out, turns it into the JSON the app reads and builds the sync / patch zips.
 */
package localserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class SampleData {

    /** Keys the app reads as JSON text; the data files hold them as plain JSON. */
    static final Set<String> TEXT_KEYS = new HashSet<>(Arrays.asList("contacts", "ids", "content",
            "channel", "module", "permissions", "language", "currency", "tags", "icon", "properties",
            "components", "profile", "custom_info", "state", "metadata", "search_keywords", "filters"));

    /** available_* list of a full project and the published_*_ids list made from it. */
    static final String[][] LISTS = {
            {"available_pages", "published_page_ids"},
            {"available_files", "published_file_ids"},
            {"available_bookmarks", "published_bookmark_ids"},
            {"available_project_tags", "published_project_tag_ids"},
            {"available_project_addresses", "published_project_address_ids"},
            {"available_skus", "published_sku_ids"},
            {"available_project_forms", "published_project_form_ids"},
            {"available_project_maps", "published_project_map_ids"},
            {"available_project_map_connector_groups", "published_project_map_connector_group_ids"}};

    /** Key of the patch request's data, the available_* list it picks from, key in the patch JSON. */
    static final String[][] PATCH_LISTS = {
            {"pages", "available_pages", "pages"},
            {"files", "available_files", "files"},
            {"bookmarks", "available_bookmarks", "bookmarks"},
            {"tags", "available_project_tags", "project_tags"},
            {"project_addresses", "available_project_addresses", "project_addresses"},
            {"skus", "available_skus", "skus"},
            {"project_forms", "available_project_forms", "project_forms"}};

    /** Full projects (with their available_* lists) by id, in file order. */
    final Map<Integer, JSONObject> projects = new LinkedHashMap<>();
    final Map<Integer, String> codes = new HashMap<>();
    final Map<Integer, JSONArray> broadcasts = new HashMap<>();
    /** The users each project authorises when it is private: the ids its data lists, then its seeded project users. */
    final Map<Integer, Set<Integer>> members = new HashMap<>();
    final JSONArray countries;
    final JSONArray users;
    /** Served files by path below the image base URL, with and without the extension. */
    final Map<String, byte[]> files = new HashMap<>();
    /** Built sync and patch zips by hash key. */
    final Map<String, CloudFile> cloudFiles = new HashMap<>();
    private final Map<Integer, CloudFile> syncZips = new HashMap<>();
    private int nextCloudFileId = 7001;

    static class CloudFile {
        int id;
        int projectId;
        String hashKey;
        byte[] zip;
        JSONObject metadata;
    }

    SampleData(Path dir, String baseUrl) throws IOException, JSONException {
        List<Path> projectFiles = new ArrayList<>();
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(dir, "project-*.json")) {
            for (Path p : stream) projectFiles.add(p);
        }
        projectFiles.sort(null);
        for (Path p : projectFiles) {
            JSONObject wrapper = read(p);
            JSONObject project = wrapper.getJSONObject("project");
            fill(dir, project, baseUrl);
            int id = project.getInt("id");
            projects.put(id, project);
            codes.put(id, wrapper.optString("code", ""));
            broadcasts.put(id, wrapper.has("broadcasts") ? wrapper.getJSONArray("broadcasts") : new JSONArray());
            members.put(id, new HashSet<>());
            JSONArray memberIds = wrapper.optJSONArray("member_user_ids");
            for (int i = 0; memberIds != null && i < memberIds.length(); i++) members.get(id).add(memberIds.getInt(i));
        }
        countries = read(dir.resolve("countries.json")).getJSONArray("countries");
        for (int i = 0; i < countries.length(); i++) {
            JSONObject country = countries.getJSONObject(i);
            JSONArray states = country.getJSONArray("states");
            for (int j = 0; j < states.length(); j++) states.getJSONObject(j).put("country_id", country.getInt("id"));
        }
        users = read(dir.resolve("users.json")).getJSONArray("users");
    }

    private static JSONObject read(Path p) throws IOException, JSONException {
        return new JSONObject(new String(Files.readAllBytes(p), StandardCharsets.UTF_8));
    }

    /** Fills ids, parent ids, times, file sizes and hashes, published id lists and virtuweb. */
    private void fill(Path dir, JSONObject project, String baseUrl) throws IOException, JSONException {
        int projectId = project.getInt("id");
        project.put("virtuweb", baseUrl + "/web");
        for (String[] list : LISTS) {
            JSONArray items = project.optJSONArray(list[0]);
            if (items == null) {
                items = new JSONArray();
                project.put(list[0], items);
            }
            JSONArray published = new JSONArray();
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                item.put("project_id", projectId);
                times(project, item);
                published.put(item.getInt("id"));
            }
            project.put(list[1], published);
        }
        JSONArray fileList = project.getJSONArray("available_files");
        for (int i = 0; i < fileList.length(); i++) {
            JSONObject file = fileList.getJSONObject(i);
            String uri = file.getString("uri");
            String ext = file.optString("ext", "");
            String name = ext.isEmpty() ? uri : uri + "." + ext;
            byte[] bytes = Files.readAllBytes(dir.resolve(name));
            file.put("byte", bytes.length);
            file.put("sha256", sha256(bytes));
            if (!file.has("hash_key")) file.put("hash_key", "f" + file.getInt("id"));
            files.put(name, bytes);
            files.put(uri, bytes);
        }
        JSONArray maps = project.getJSONArray("available_project_maps");
        for (int i = 0; i < maps.length(); i++) {
            JSONObject map = maps.getJSONObject(i);
            for (JSONObject point : children(map, "project_map_points")) {
                point.put("project_map_id", map.getInt("id"));
                times(project, point);
                for (JSONObject pointPage : children(point, "project_map_point_pages")) {
                    pointPage.put("project_map_point_id", point.getInt("id"));
                    times(project, pointPage);
                }
            }
            for (JSONObject track : children(map, "project_map_tracks")) {
                track.put("project_map_id", map.getInt("id"));
                times(project, track);
            }
        }
        JSONArray groups = project.getJSONArray("available_project_map_connector_groups");
        for (int i = 0; i < groups.length(); i++) {
            JSONObject group = groups.getJSONObject(i);
            for (JSONObject connector : children(group, "published_project_map_connectors")) {
                connector.put("project_map_connector_group_id", group.getInt("id"));
                times(project, connector);
                for (JSONObject point : children(connector, "project_map_connector_points")) {
                    point.put("project_map_connector_id", connector.getInt("id"));
                    times(project, point);
                }
            }
        }
    }

    private static List<JSONObject> children(JSONObject parent, String key) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        JSONArray array = parent.optJSONArray(key);
        if (array != null) {
            for (int i = 0; i < array.length(); i++) list.add(array.getJSONObject(i));
        }
        return list;
    }

    private static void times(JSONObject project, JSONObject item) throws JSONException {
        for (String key : new String[]{"created_at", "updated_at", "published_at"}) {
            if (!item.has(key)) item.put(key, project.getString(key));
        }
    }

    /** Copy in the app's form: the keys in TEXT_KEYS become JSON text, nothing below them changes. */
    static Object toApp(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject in = (JSONObject) value;
            JSONObject out = new JSONObject();
            for (Iterator<String> it = in.keys(); it.hasNext(); ) {
                String key = it.next();
                Object v = in.get(key);
                if (TEXT_KEYS.contains(key) && (v instanceof JSONObject || v instanceof JSONArray)) {
                    out.put(key, v.toString());
                } else {
                    out.put(key, toApp(v));
                }
            }
            return out;
        }
        if (value instanceof JSONArray) {
            JSONArray in = (JSONArray) value;
            JSONArray out = new JSONArray();
            for (int i = 0; i < in.length(); i++) out.put(toApp(in.get(i)));
            return out;
        }
        return value;
    }

    /** The project without its content lists, with the files it shows before a sync. */
    JSONObject summary(int projectId) throws JSONException {
        JSONObject project = projects.get(projectId);
        JSONObject out = new JSONObject();
        for (Iterator<String> it = project.keys(); it.hasNext(); ) {
            String key = it.next();
            if (!key.startsWith("available_") && !key.endsWith("_ids")) out.put(key, project.get(key));
        }
        Set<Integer> linked = new HashSet<>();
        linked.add(project.optInt("icon_file_id"));
        JSONObject app = project.has("channel") ? project.getJSONObject("channel").optJSONObject("app") : null;
        JSONArray onboarding = app == null ? null : app.optJSONArray("onboarding_file_ids");
        for (int i = 0; onboarding != null && i < onboarding.length(); i++) linked.add(onboarding.getInt(i));
        JSONArray linkedFiles = new JSONArray();
        JSONArray fileList = project.getJSONArray("available_files");
        for (int i = 0; i < fileList.length(); i++) {
            if (linked.contains(fileList.getJSONObject(i).getInt("id"))) linkedFiles.put(fileList.get(i));
        }
        out.put("linked_published_files", linkedFiles);
        return (JSONObject) toApp(out);
    }

    JSONObject item(int projectId, String list, int id) throws JSONException {
        JSONArray items = projects.get(projectId).getJSONArray(list);
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).getInt("id") == id) return items.getJSONObject(i);
        }
        return null;
    }

    JSONObject state(int stateId) throws JSONException {
        for (int i = 0; i < countries.length(); i++) {
            JSONArray states = countries.getJSONObject(i).getJSONArray("states");
            for (int j = 0; j < states.length(); j++) {
                if (states.getJSONObject(j).getInt("id") == stateId) return states.getJSONObject(j);
            }
        }
        return null;
    }

    JSONObject country(int countryId) throws JSONException {
        for (int i = 0; i < countries.length(); i++) {
            if (countries.getJSONObject(i).getInt("id") == countryId) return countries.getJSONObject(i);
        }
        return null;
    }

    /** The zip of the project's full JSON, built once. */
    synchronized CloudFile syncZip(int projectId) throws JSONException, IOException {
        CloudFile file = syncZips.get(projectId);
        if (file == null) {
            JSONObject json = new JSONObject().put("project", toApp(projects.get(projectId)));
            file = zip(projectId, "sync-" + projectId, json);
            syncZips.put(projectId, file);
        }
        return file;
    }

    /** The zip of the flat patch JSON holding the items asked for. */
    synchronized CloudFile patchZip(int projectId, JSONObject data) throws JSONException, IOException {
        JSONObject json = new JSONObject().put("status", "success");
        for (String[] list : PATCH_LISTS) {
            Set<Integer> wanted = new HashSet<>(LocalBackend.ids(data == null ? null : data.opt(list[0])));
            JSONArray items = projects.get(projectId).getJSONArray(list[1]);
            JSONArray picked = new JSONArray();
            for (int i = 0; i < items.length(); i++) {
                if (wanted.contains(items.getJSONObject(i).getInt("id"))) picked.put(toApp(items.get(i)));
            }
            json.put(list[2], picked);
        }
        return zip(projectId, "patch-" + projectId, json);
    }

    private CloudFile zip(int projectId, String prefix, JSONObject json) throws JSONException, IOException {
        byte[] raw = json.toString().getBytes(StandardCharsets.UTF_8);
        String hashKey = prefix + "-" + sha256(raw).substring(0, 12);
        CloudFile known = cloudFiles.get(hashKey);
        if (known != null) return known;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(hashKey + ".json"));
            zip.write(raw);
            zip.closeEntry();
        }
        CloudFile file = new CloudFile();
        file.id = nextCloudFileId++;
        file.projectId = projectId;
        file.hashKey = hashKey;
        file.zip = bytes.toByteArray();
        file.metadata = new JSONObject()
                .put("file", hashKey + ".zip")
                .put("json", new JSONObject().put("file", hashKey + ".json").put("byte", raw.length).put("sha256", sha256(raw)))
                .put("zip", new JSONObject().put("file", hashKey + ".zip").put("byte", file.zip.length).put("sha256", sha256(file.zip)));
        cloudFiles.put(hashKey, file);
        files.put("cloud/" + hashKey + ".zip", file.zip);
        files.put("cloud/" + hashKey, file.zip);
        return file;
    }

    static String sha256(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(bytes)) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
