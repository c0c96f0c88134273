/*
 * The stand-in server's state (see StandInServer): in memory, seeded from seed.json.
 * Each section of the seed is a table of records; a record is a map whose keys are the
 * capitalised keys the app's beans hold (StuId, SubjectName, ...) plus the server's own.
 */
package quickscore.standin;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Store {

    private static final ObjectMapper JSON = new ObjectMapper();

    private Map<String, Object> data;
    private final Map<String, byte[]> files = new HashMap<>();
    private int lastId;

    public Store() {
        reset();
    }

    /** Back to the seed: everything the app or a test changed is forgotten. */
    public synchronized void reset() {
        try (InputStream in = Store.class.getResourceAsStream("/seed.json")) {
            data = JSON.readValue(in, new TypeReference<Map<String, Object>>() {});
        } catch (IOException e) {
            throw new IllegalStateException("stubs/server/seed.json", e);
        }
        files.clear();
        // files the server offers from the start (section "Files": Path, Content)
        for (Map<String, Object> file : table("Files")) {
            files.put(String.valueOf(file.get("Path")), String.valueOf(file.get("Content")).getBytes(StandardCharsets.UTF_8));
        }
        lastId = 1000;
    }

    @SuppressWarnings("unchecked")
    public List<Map<String, Object>> table(String name) {
        return (List<Map<String, Object>>) data.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** A single value of the seed, such as VersionName. */
    public String value(String name) {
        return String.valueOf(data.get(name));
    }

    /** The first record of the table whose key holds the value, or null. */
    public Map<String, Object> find(String table, String key, String value) {
        for (Map<String, Object> record : table(table)) {
            if (value != null && value.equals(String.valueOf(record.get(key)))) {
                return record;
            }
        }
        return null;
    }

    /** A new id, unique within the server's lifetime since the last reset. */
    public String nextId() {
        return String.valueOf(++lastId);
    }

    public byte[] file(String path) {
        return files.get(path);
    }

    public void putFile(String path, byte[] content) {
        files.put(path, content);
    }
}
