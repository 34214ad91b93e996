/*
 * Stand-in for the app's backend service (the real one can't be had): the question bank. Loads
 * issues.json (ability types, norms and the questions of each level) and answers GET /v1/issue/config
 * and GET /v1/issue/listing.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Issues {

    private static JsonObject sBank;
    private static final LinkedHashMap<Long, JsonObject> sIssues = new LinkedHashMap<Long, JsonObject>();

    private Issues() {
    }

    /**
     * Reads the bank once: from the file named by -Dbackend.issues, else issues.json beside this
     * class on the classpath, else stubs/backend/issues.json under the working directory.
     */
    private static synchronized JsonObject bank() {
        if (sBank != null) {
            return sBank;
        }
        InputStream in = null;
        try {
            String path = System.getProperty("backend.issues");
            if (path != null) {
                in = new FileInputStream(path);
            } else {
                in = Issues.class.getResourceAsStream("issues.json");
                if (in == null) {
                    in = new FileInputStream(new File("stubs/backend/issues.json"));
                }
            }
            JsonObject bank = new JsonParser().parse(new InputStreamReader(in, "UTF-8")).getAsJsonObject();
            for (JsonElement e : bank.getAsJsonArray("issues")) {
                JsonObject issue = e.getAsJsonObject();
                sIssues.put(issue.get("id").getAsLong(), issue);
            }
            sBank = bank;
            return bank;
        } catch (IOException e) {
            throw new IllegalStateException("question bank issues.json not found", e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    static void register(StubServer server) {
        server.route("GET", "/v1/issue/config", true, new Handler() {
            @Override
            public JsonObject handle(Request r) {
                return config();
            }
        });

        server.route("GET", "/v1/issue/listing", true, new Handler() {
            @Override
            public JsonObject handle(Request r) {
                return Views.list(listing(r.param("ids")));
            }
        });
    }

    /** GET /v1/issue/config: every norm and type, whatever ids asks for. */
    static JsonObject config() {
        JsonObject reply = new JsonObject();
        reply.add("norm", bank().get("norm"));
        reply.add("type", bank().get("type"));
        return reply;
    }

    /** GET /v1/issue/listing: the issues named by ids, in that order; unknown ids are skipped. */
    static JsonArray listing(String ids) {
        bank();
        JsonArray list = new JsonArray();
        for (Long id : parseIds(ids)) {
            JsonObject issue = sIssues.get(id);
            if (issue != null) {
                list.add(issue);
            }
        }
        return list;
    }

    /** Ids of the active questions for one level, ascending: the list a new round freezes. */
    static List<Long> idsForLevel(int level) {
        bank();
        List<Long> ids = new ArrayList<Long>();
        for (Map.Entry<Long, JsonObject> e : sIssues.entrySet()) {
            JsonObject issue = e.getValue();
            if (issue.get("level").getAsInt() == level && issue.get("status").getAsInt() == 0) {
                ids.add(e.getKey());
            }
        }
        Collections.sort(ids);
        return ids;
    }

    /** Type id of every question, keyed by the id as text. */
    static Map<String, Integer> typeOfIssue() {
        bank();
        Map<String, Integer> types = new LinkedHashMap<String, Integer>();
        for (Map.Entry<Long, JsonObject> e : sIssues.entrySet()) {
            types.put(String.valueOf(e.getKey()), e.getValue().get("type").getAsInt());
        }
        return types;
    }

    /** The type ids in ascending numeric order. */
    static List<String> typeIds() {
        List<Integer> ids = new ArrayList<Integer>();
        for (Map.Entry<String, JsonElement> e : bank().getAsJsonObject("type").entrySet()) {
            ids.add(Integer.valueOf(e.getKey()));
        }
        Collections.sort(ids);
        List<String> out = new ArrayList<String>();
        for (Integer id : ids) {
            out.add(String.valueOf(id));
        }
        return out;
    }

    /** Accepts a JSON array ("[3,1,2]") or a comma list ("3,1,2"); bad entries are skipped. */
    static List<Long> parseIds(String ids) {
        List<Long> out = new ArrayList<Long>();
        if (ids == null) {
            return out;
        }
        for (String part : ids.replace("[", "").replace("]", "").split(",")) {
            String s = part.replace("\"", "").trim();
            try {
                if (!s.isEmpty()) {
                    out.add((long) Double.parseDouble(s));
                }
            } catch (NumberFormatException ignored) {
            }
        }
        return out;
    }
}
