/*
 * The stand-in back end's data, kept in memory: tables of rows (each row a map of the fields the
 * app reads), accounts and their SMS codes, seeded from stubs/seed.json.
 */
package stubs.backend;

import com.google.gson.reflect.TypeToken;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class Store {
    public static final String SEED = "stubs/seed.json";

    final Map<String, String> codes = new ConcurrentHashMap<>();
    final Map<String, List<Map<String, Object>>> tables = new ConcurrentHashMap<>();
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger(10000);

    Store() {
        try {
            String seed = new String(Files.readAllBytes(Path.of(SEED)), StandardCharsets.UTF_8);
            Map<String, List<Map<String, Object>>> data = Backend.GSON.fromJson(seed,
                    new TypeToken<Map<String, List<Map<String, Object>>>>() {}.getType());
            data.forEach((table, rows) -> rows.forEach(row -> insert(table, new LinkedHashMap<>(row))));
            // The version's download: a stand-in package file, served under /files/.
            for (Map<String, Object> version : select("version", row -> true)) {
                String url = String.valueOf(version.get("downloadUrl"));
                files.put(url.substring(url.lastIndexOf('/') + 1),
                        ("stand-in package " + version.get("version")).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + SEED, e);
        }
    }

    String nextId() {
        return String.valueOf(ids.incrementAndGet());
    }

    /** Adds a row, giving it an id when it has none. */
    synchronized Map<String, Object> insert(String table, Map<String, Object> row) {
        row.putIfAbsent("id", nextId());
        row.putIfAbsent("createTime", String.valueOf(System.currentTimeMillis()));
        tables.computeIfAbsent(table, t -> new ArrayList<>()).add(row);
        return row;
    }

    synchronized List<Map<String, Object>> select(String table, Predicate<Map<String, Object>> where) {
        return tables.getOrDefault(table, new ArrayList<>()).stream().filter(where).collect(Collectors.toList());
    }

    synchronized Map<String, Object> first(String table, Predicate<Map<String, Object>> where) {
        List<Map<String, Object>> rows = select(table, where);
        return rows.isEmpty() ? null : rows.get(0);
    }

    synchronized boolean delete(String table, Predicate<Map<String, Object>> where) {
        return tables.getOrDefault(table, new ArrayList<>()).removeIf(where);
    }

    /** A predicate: the row's field, as text, equals value. */
    static Predicate<Map<String, Object>> eq(String field, Object value) {
        return row -> String.valueOf(row.get(field)).equals(String.valueOf(value));
    }
}
