// Stand-in for the data server's database, which can't be had here: the classes, stored objects,
// database accounts, connected user and image store of one run, loaded from a plain line-based data
// file. The file's lines:
//   user NAME PASSWORD          the connected user
//   account NAME PASSWORD       a database account
//   images FOLDER               the image store
//   class NAME PARENT|- LABEL   a class and its parent
//   form CLASS FORM NAME        a named form of a class
//   prop CLASS NAME TYPE[:POINTED CLASS] [k][r]   a property: key (k), required (r)
//   object CLASS ID             a stored object, followed by indented lines "PROPERTY VALUE"
// Blank lines and lines that start with # are skipped.
package com.i2.explore.xdapi;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class XDDatabase {
	final Map<String, XDClass> classes = new LinkedHashMap<>();
	final TreeMap<Long, StoredObject> objects = new TreeMap<>();
	final Map<String, String> accounts = new HashMap<>();
	public String user;
	public String password;
	public File images = new File("images");
	private long lastID;

	static class StoredObject {
		final String id;
		final XDClass xdClass;
		final Map<String, String> values = new HashMap<>();
		final List<String> attachments = new ArrayList<>();

		StoredObject(String id, XDClass xdClass) {
			this.id = id;
			this.xdClass = xdClass;
		}
	}

	StoredObject object(String id) {
		return id == null ? null : objects.get(Long.valueOf(id));
	}

	StoredObject store(String id, XDClass xdClass) {
		lastID = Math.max(lastID, Long.parseLong(id));
		return objects.computeIfAbsent(Long.valueOf(id), k -> new StoredObject(id, xdClass));
	}

	String newID() {
		return String.valueOf(++lastID);
	}

	/** The id of the first object of the class, or of a subclass, whose key property has the value. */
	String findByKey(String className, String property, String value) {
		for (StoredObject o : objects.values())
			if (o.xdClass.isA(className) && value != null && value.equals(o.values.get(property)))
				return o.id;
		return null;
	}

	public static XDDatabase load(String file) throws IOException {
		XDDatabase db = new XDDatabase();
		StoredObject last = null;
		for (String line : Files.readAllLines(Paths.get(file))) {
			String[] w = line.trim().split(" +", 3);
			if (line.isBlank() || w[0].startsWith("#"))
				continue;
			if (Character.isWhitespace(line.charAt(0))) {
				last.values.put(w[0], line.trim().split(" +", 2)[1]);
				continue;
			}
			switch (w[0]) {
			case "user" -> {
				db.user = w[1];
				db.password = w[2];
			}
			case "account" -> db.accounts.put(w[1], w[2]);
			case "images" -> db.images = new File(w[1]);
			case "class" -> {
				String[] parentAndLabel = w[2].split(" ", 2);
				db.classes.put(w[1], new XDClass(db, w[1], parentAndLabel[1], db.classes.get(parentAndLabel[0])));
			}
			case "form" -> db.classes.get(w[1]).formNames.add(w[2]);
			case "prop" -> {
				String[] p = w[2].split(" +");
				String[] type = p[1].split(":");
				String flags = p.length > 2 ? p[2] : "";
				db.classes.get(w[1]).ownProperties.add(new XDProperty(p[0], XDDataTypeENC.valueOf(type[0]),
						type.length > 1 ? type[1] : null, flags.contains("k"), flags.contains("r")));
			}
			case "object" -> last = db.store(w[2], db.classes.get(w[1]));
			default -> throw new IOException("unknown line in " + file + ": " + line);
			}
		}
		return db;
	}

	/** Prints every stored object: class, id, values and attachments. */
	public void print(PrintStream out) {
		for (StoredObject o : objects.values()) {
			StringBuilder line = new StringBuilder(o.xdClass.dbName + " " + o.id);
			for (XDProperty p : o.xdClass.properties())
				if (o.values.get(p.dbName) != null)
					line.append(' ').append(p.dbName).append('=').append(o.values.get(p.dbName));
			if (!o.attachments.isEmpty())
				line.append(" attachments=").append(o.attachments);
			out.println(line);
		}
	}
}
