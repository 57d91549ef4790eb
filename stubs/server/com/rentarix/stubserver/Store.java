// Backend stand-in: the in-memory store of stubs/server, collections of JSON records seeded from seed.json.
package com.rentarix.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Named collections of records; each collection has a version that grows on every change. */
class Store {

	/** One collection: records by id, the version each id last changed at (deleted ids keep theirs). */
	static class Coll {
		final String idKey;
		final Map<String, JsonObject> rows = new LinkedHashMap<>();
		final Map<String, Integer> changedAt = new LinkedHashMap<>();
		/** the last content of deleted records */
		final Map<String, JsonObject> gone = new HashMap<>();
		int version = 1;
		int nextId = 1000;

		Coll(String idKey) {
			this.idKey = idKey;
		}
	}

	final JsonObject seed;
	private final Map<String, Coll> colls = new HashMap<>();
	final Map<String, byte[]> files = new HashMap<>();

	Store() {
		seed = load();
		JsonObject keys = seed.getAsJsonObject("idKeys");
		JsonObject data = seed.getAsJsonObject("collections");
		for (Map.Entry<String, JsonElement> e : data.entrySet()) {
			Coll c = coll(e.getKey(), keys.has(e.getKey()) ? keys.get(e.getKey()).getAsString() : "id");
			for (JsonElement row : e.getValue().getAsJsonArray()) {
				JsonObject r = row.getAsJsonObject();
				c.rows.put(str(r, c.idKey), r);
				c.changedAt.put(str(r, c.idKey), 1);
			}
		}
	}

	private static JsonObject load() {
		try {
			InputStream in = Store.class.getResourceAsStream("seed.json");
			if (in == null) {
				Path p = Paths.get("stubs/server/com/rentarix/stubserver/seed.json");
				in = Files.newInputStream(Files.exists(p) ? p : Paths.get(System.getProperty("stub.seed", "seed.json")));
			}
			try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
				return new JsonParser().parse(r).getAsJsonObject();
			}
		} catch (Exception e) {
			throw new IllegalStateException("stub server: cannot read seed.json", e);
		}
	}

	synchronized Coll coll(String name, String idKey) {
		Coll c = colls.get(name);
		if (c == null) {
			c = new Coll(idKey);
			colls.put(name, c);
		}
		return c;
	}

	Coll coll(String name) {
		JsonObject keys = seed.getAsJsonObject("idKeys");
		return coll(name, keys.has(name) ? keys.get(name).getAsString() : "id");
	}

	synchronized JsonObject get(String name, String id) {
		return id == null ? null : coll(name).rows.get(id);
	}

	/** A deleted record's last content, or null. */
	synchronized JsonObject gone(String name, String id) {
		return coll(name).gone.get(id);
	}

	synchronized List<JsonObject> all(String name) {
		return new ArrayList<>(coll(name).rows.values());
	}

	/** Stores the fields of rec into the record with the same id (new id when none), returns the stored record. */
	synchronized JsonObject save(String name, JsonObject rec) {
		Coll c = coll(name);
		String id = str(rec, c.idKey);
		if (id.isEmpty()) {
			while (c.rows.containsKey(String.valueOf(c.nextId))) c.nextId++;
			id = String.valueOf(c.nextId++);
			rec.addProperty(c.idKey, id);
		}
		c.gone.remove(id);
		JsonObject old = c.rows.get(id);
		if (old == null) {
			old = new JsonObject();
			c.rows.put(id, old);
		}
		for (Map.Entry<String, JsonElement> e : rec.entrySet()) old.add(e.getKey(), e.getValue());
		c.changedAt.put(id, ++c.version);
		return old;
	}

	synchronized boolean delete(String name, String id) {
		Coll c = coll(name);
		JsonObject old = c.rows.remove(id);
		if (old == null) return false;
		c.gone.put(id, old);
		c.changedAt.put(id, ++c.version);
		return true;
	}

	/** The version of a collection, or the sum for names joined by "+". */
	synchronized int version(String names) {
		int v = 0;
		for (String name : names.split("\\+")) v += coll(name).version;
		return v;
	}

	/** Ids changed (stored or deleted) after the given version. */
	synchronized List<String> changedSince(String name, int since) {
		List<String> ids = new ArrayList<>();
		for (Map.Entry<String, Integer> e : coll(name).changedAt.entrySet()) {
			if (e.getValue() > since) ids.add(e.getKey());
		}
		return ids;
	}

	static String str(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}
}
