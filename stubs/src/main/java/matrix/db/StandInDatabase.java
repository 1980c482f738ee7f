// Stand-in for the PLM server (see README): the data of one JSON file, named by the system property
// matrix.standin.data and read once per JVM, and the MQL forms the crawler sends, answered from that data
// and changing it in memory.
package matrix.db;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import matrix.util.MatrixException;

/**
 * Reads one JSON data file per path into users, inivars and objects, and keeps it cached for the
 * whole JVM, so every context shares it. It then answers a few MQL forms from that data. Each
 * lookup goes through visible, which shows a context the objects of its own tenant and also the
 * global ones, unless tenantonly is asked. Unlike the PLM server, add, modify, delete and set
 * change only this shared copy, and nothing is ever written back to the file.
 */
public final class StandInDatabase {

    public static final String DATA_PROPERTY = "matrix.standin.data";

    private static final Map<String, StandInDatabase> OPENED = new HashMap<>();

    /** The line that starts the block of an object of each kind in a 'list … select' answer. */
    private static final Map<String, String> HEADERS = new HashMap<>();

    static {
        for (String kind : Arrays.asList("tenant", "eventmonitor", "vault", "program", "businessobject", "connection",
                "path", "type", "relationship", "interface", "pathtype", "attribute", "dimension", "format",
                "accesslist", "group", "person", "association", "policy", "role", "package")) {
            HEADERS.put(kind, kind);
        }
        HEADERS.put("type", "business type");
        HEADERS.put("pathtype", "Path type");
        HEADERS.put("dimension", "business dimension");
        HEADERS.put("businessobject", "business object");
    }

    private static final Pattern PARAMETER = Pattern.compile("\\$(\\d+)");
    private static final Pattern COMPARISON = Pattern.compile("\\s*(\\S+)\\s*(==|!=)\\s*'(.*)'\\s*");

    private final Map<String, String> users = new HashMap<>();
    private final Map<String, String> inivars = new HashMap<>();
    private final List<StandInObject> objects = new ArrayList<>();
    private final String dateFormat;

    /** An object of the data: its kind, name or id, type, tenant ("" = global) and selectable values. */
    public static final class StandInObject {
        private final String kind;
        private final String name;
        private final String id;
        private final String type;
        private final String tenant;
        private final Map<String, List<String>> values;

        StandInObject(String kind, String name, String id, String type, String tenant, Map<String, List<String>> values) {
            this.kind = kind;
            this.name = name;
            this.id = id;
            this.type = type;
            this.tenant = tenant;
            this.values = values;
        }

        public String getType() {
            return type;
        }

        /**
         * @return the values of every key that the selectable names: "x[]…" matches every key
         *         "x[K]…", "x.*" every key under x
         */
        public Map<String, List<String>> select(String selectable) {
            final Map<String, List<String>> all = new LinkedHashMap<>();
            for (String[] field : new String[][] { { "name", name }, { "id", id }, { "type", type } }) {
                if (field[1] != null) {
                    all.put(field[0], Collections.singletonList(field[1]));
                }
            }
            all.putAll(values);

            final Pattern pattern = selectablePattern(selectable);
            final Map<String, List<String>> selected = new LinkedHashMap<>();
            all.forEach((key, keyValues) -> {
                if (pattern.matcher(key).matches()) {
                    selected.put(key, keyValues);
                }
            });
            return selected;
        }

        private List<String> selectValues(String selectable) {
            return select(selectable).values().stream().flatMap(List::stream).collect(Collectors.toList());
        }
    }

    private StandInDatabase(JsonNode root) {
        root.path("users").fields().forEachRemaining(user -> users.put(user.getKey(), user.getValue().asText()));
        root.path("inivars").fields().forEachRemaining(inivar -> inivars.put(inivar.getKey(), inivar.getValue().asText()));
        dateFormat = root.path("dateFormat").asText("yyyy/MM/dd HH:mm:ss");
        for (JsonNode object : root.path("objects")) {
            final Map<String, List<String>> values = new LinkedHashMap<>();
            object.path("values").fields().forEachRemaining(value -> {
                final List<String> list = new ArrayList<>();
                if (value.getValue().isArray()) {
                    value.getValue().forEach(v -> list.add(v.asText()));
                } else {
                    list.add(value.getValue().asText());
                }
                values.put(value.getKey(), list);
            });
            objects.add(new StandInObject(object.path("kind").asText(), text(object, "name"), text(object, "id"),
                    text(object, "type"), object.path("tenant").asText(""), values));
        }
    }

    private static String text(JsonNode node, String field) {
        return node.hasNonNull(field) ? node.get(field).asText() : null;
    }

    /** @return the data of the file that the system property names, read once per JVM */
    static StandInDatabase open() throws MatrixException {
        final String path = System.getProperty(DATA_PROPERTY);
        if (path == null || path.isEmpty()) {
            throw new MatrixException("No server to connect to: the system property '" + DATA_PROPERTY + "' names no data file");
        }
        synchronized (OPENED) {
            StandInDatabase database = OPENED.get(path);
            if (database == null) {
                try {
                    database = new StandInDatabase(new ObjectMapper().readTree(new File(path)));
                } catch (IOException e) {
                    throw new MatrixException("Cannot read the server data '" + path + "': " + e.getMessage());
                }
                OPENED.put(path, database);
            }
            return database;
        }
    }

    synchronized void checkPassword(String user, String password) throws MatrixException {
        if (!users.containsKey(user) || !users.get(user).equals(password)) {
            throw new MatrixException("Authentication failed for user '" + user + "'");
        }
    }

    synchronized void checkTenant(String tenant) throws MatrixException {
        if (!tenant.isEmpty() && find("tenant", tenant) == null) {
            throw new MatrixException("Unknown tenant '" + tenant + "'");
        }
    }

    public String getDateFormat() {
        return dateFormat;
    }

    public synchronized String getInivar(String name) {
        return inivars.get(name);
    }

    /** @return the date, in seconds since the epoch, of the first value when all values are dates of the data's format */
    public Long parseDate(List<String> values) {
        final SimpleDateFormat format = new SimpleDateFormat(dateFormat);
        format.setLenient(false);
        Long first = null;
        for (String value : values) {
            final ParsePosition position = new ParsePosition(0);
            final Date date = format.parse(value, position);
            if (date == null || position.getIndex() != value.length()) {
                return null;
            }
            first = first == null ? date.getTime() / 1000 : first;
        }
        return first;
    }

    public synchronized StandInObject findById(Context context, String kind, String id) throws MatrixException {
        for (StandInObject object : visible(context, kind, false)) {
            if (id.equals(object.id)) {
                return object;
            }
        }
        throw new MatrixException("No " + kind + " with id '" + id + "'");
    }

    /** @return the answer of an MQL command, where a word "$N" stands for parameter N */
    synchronized String execute(Context context, String command, List<String> parameters) throws MatrixException {
        final List<String> words = words(command, parameters);
        switch (words.isEmpty() ? "" : words.get(0)) {
            case "list":
                return list(context, words, command);
            case "print":
                return printEventMonitor(context, words, command);
            case "query":
                return queryPaths(context, words, command);
            case "add":
            case "modify":
            case "delete":
                return change(context, words, command);
            case "set":
                if (words.size() == 6 && words.subList(0, 4).equals(Arrays.asList("set", "system", "inivar", "set"))) {
                    inivars.put(words.get(4), words.get(5));
                    return "";
                }
                throw unsupported(command);
            default:
                throw unsupported(command);
        }
    }

    /** list KIND [tenantonly] [PATTERN] [where EXPR] [select S…] [dump D] */
    private String list(Context context, List<String> words, String command) throws MatrixException {
        if (words.size() < 2 || !HEADERS.containsKey(words.get(1))) {
            throw unsupported(command);
        }
        final String kind = words.get(1);
        int i = 2;
        final boolean tenantOnly = i < words.size() && words.get(i).equals("tenantonly");
        i += tenantOnly ? 1 : 0;
        String namePattern = "*";
        if (i < words.size() && !Arrays.asList("where", "select", "dump").contains(words.get(i))) {
            namePattern = words.get(i++);
        }
        String where = null;
        if (i + 1 < words.size() && words.get(i).equals("where")) {
            where = words.get(i + 1);
            i += 2;
        }
        final List<String> selects = new ArrayList<>();
        if (i < words.size() && words.get(i).equals("select")) {
            for (i++; i < words.size() && !words.get(i).equals("dump"); i++) {
                selects.add(words.get(i));
            }
        }
        final String dump = i + 1 < words.size() && words.get(i).equals("dump") ? words.get(i + 1) : null;
        if (i + (dump == null ? 0 : 2) != words.size()) {
            throw unsupported(command);
        }

        final List<String> lines = new ArrayList<>();
        for (StandInObject object : visible(context, kind, tenantOnly)) {
            if (!matchesName(namePattern, object) || (where != null && !matchesWhere(where, object, command))) {
                continue;
            }
            if (selects.isEmpty()) {
                lines.add(object.name);
            } else if (dump != null) {
                lines.add(dump(object, selects, dump));
            } else {
                lines.add(HEADERS.get(kind) + " " + object.name);
                for (String select : selects) {
                    object.select(select).forEach((key, values) -> values.forEach(value -> lines.add("    " + key + " = " + value)));
                }
            }
        }
        return String.join("\n", lines);
    }

    /** print eventmonitor NAME select S… dump D */
    private String printEventMonitor(Context context, List<String> words, String command) throws MatrixException {
        if (words.size() < 7 || !words.get(1).equals("eventmonitor") || !words.get(3).equals("select")
                || !words.get(words.size() - 2).equals("dump")) {
            throw unsupported(command);
        }
        for (StandInObject object : visible(context, "eventmonitor", false)) {
            if (words.get(2).equals(object.name)) {
                return dump(object, words.subList(4, words.size() - 2), words.get(words.size() - 1));
            }
        }
        throw new MatrixException("Event monitor '" + words.get(2) + "' does not exist");
    }

    /** query path type PATTERN dump D: the type and id of each path, a line a path */
    private String queryPaths(Context context, List<String> words, String command) throws MatrixException {
        if (words.size() != 6 || !words.subList(0, 3).equals(Arrays.asList("query", "path", "type")) || !words.get(4).equals("dump")) {
            throw unsupported(command);
        }
        final List<String> lines = new ArrayList<>();
        for (StandInObject path : visible(context, "path", false)) {
            if (path.type != null && glob(words.get(3)).matcher(path.type).matches()) {
                lines.add(path.type + words.get(5) + path.id);
            }
        }
        return String.join("\n", lines);
    }

    /** add tenant NAME active, modify tenant NAME active|inactive, delete tenant NAME, add|delete program NAME */
    private String change(Context context, List<String> words, String command) throws MatrixException {
        final String verb = words.get(0);
        final String kind = words.size() > 1 ? words.get(1) : "";
        final boolean tenant = kind.equals("tenant");
        final int size = verb.equals("delete") ? 3 : (tenant ? 4 : 3);
        if (words.size() != size || !(tenant || kind.equals("program")) || (verb.equals("modify") && !tenant)
                || (size == 4 && !Arrays.asList("active", "inactive").contains(words.get(3)))
                || (verb.equals("add") && tenant && !words.get(3).equals("active"))) {
            throw unsupported(command);
        }
        final String name = words.get(2);
        final String scope = tenant ? "" : context.getTenant();
        final StandInObject existing = find(kind, name, scope);
        if (verb.equals("add")) {
            if (existing != null) {
                throw new MatrixException(kind + " '" + name + "' already exists");
            }
            final Map<String, List<String>> values = new LinkedHashMap<>();
            if (tenant) {
                values.put("active", new ArrayList<>(Collections.singletonList("true")));
            }
            objects.add(new StandInObject(kind, name, null, null, scope, values));
            return "";
        }
        if (existing == null) {
            throw new MatrixException(kind + " '" + name + "' does not exist");
        }
        if (verb.equals("delete")) {
            objects.remove(existing);
        } else {
            existing.values.put("active", new ArrayList<>(Collections.singletonList(String.valueOf(words.get(3).equals("active")))));
        }
        return "";
    }

    private static String dump(StandInObject object, List<String> selects, String delimiter) {
        return selects.stream().map(select -> String.join(delimiter, object.selectValues(select)))
                .collect(Collectors.joining(delimiter));
    }

    private List<StandInObject> visible(Context context, String kind, boolean tenantOnly) {
        final String tenant = context.getTenant();
        return objects.stream()
                .filter(o -> o.kind.equals(kind) && (o.tenant.equals(tenant) || (!tenantOnly && o.tenant.isEmpty())))
                .collect(Collectors.toList());
    }

    private StandInObject find(String kind, String name) {
        return find(kind, name, "");
    }

    private StandInObject find(String kind, String name, String tenant) {
        return objects.stream().filter(o -> o.kind.equals(kind) && name.equals(o.name) && o.tenant.equals(tenant))
                .findFirst().orElse(null);
    }

    /** A name pattern: '*', '?' and comma-separated lists; an owned object also answers to "owner.name". */
    private static boolean matchesName(String namePattern, StandInObject object) {
        final List<String> owners = object.values.getOrDefault("owner", Collections.emptyList());
        for (String alternative : namePattern.split(",")) {
            final Pattern pattern = glob(alternative.trim());
            if (object.name != null && pattern.matcher(object.name).matches()) {
                return true;
            }
            for (String owner : owners) {
                if (pattern.matcher(owner + "." + object.name).matches()) {
                    return true;
                }
            }
        }
        return false;
    }

    /** EXPR: comparisons "key == 'v'" or "key != 'v'" joined by "&&". */
    private static boolean matchesWhere(String where, StandInObject object, String command) throws MatrixException {
        for (String term : where.split("&&")) {
            final Matcher comparison = COMPARISON.matcher(term);
            if (!comparison.matches()) {
                throw unsupported(command);
            }
            final boolean equal = object.selectValues(comparison.group(1)).contains(comparison.group(3));
            if (equal != comparison.group(2).equals("==")) {
                return false;
            }
        }
        return true;
    }

    private static Pattern glob(String pattern) {
        final StringBuilder regex = new StringBuilder();
        for (char c : pattern.toCharArray()) {
            regex.append(c == '*' ? ".*" : c == '?' ? "." : Pattern.quote(String.valueOf(c)));
        }
        return Pattern.compile(regex.toString());
    }

    private static Pattern selectablePattern(String selectable) {
        final boolean under = selectable.endsWith(".*");
        final String[] parts = (under ? selectable.substring(0, selectable.length() - 2) : selectable).split("\\[\\]", -1);
        final StringBuilder regex = new StringBuilder(Pattern.quote(parts[0]));
        for (int i = 1; i < parts.length; i++) {
            regex.append("\\[[^\\]]*\\]").append(Pattern.quote(parts[i]));
        }
        return Pattern.compile(regex.append(under ? "\\..+" : "").toString());
    }

    /** Splits a command into words (quotes group and are dropped); a word "$N" becomes parameter N. */
    private static List<String> words(String command, List<String> parameters) throws MatrixException {
        final List<String> words = new ArrayList<>();
        StringBuilder word = null;
        char quote = 0;
        for (char c : command.toCharArray()) {
            if (quote != 0) {
                if (c == quote) {
                    quote = 0;
                } else {
                    word.append(c);
                }
            } else if (Character.isWhitespace(c)) {
                if (word != null) {
                    words.add(word.toString());
                    word = null;
                }
            } else {
                word = word == null ? new StringBuilder() : word;
                if (c == '\'' || c == '"') {
                    quote = c;
                } else {
                    word.append(c);
                }
            }
        }
        if (word != null) {
            words.add(word.toString());
        }
        for (int i = 0; i < words.size(); i++) {
            final Matcher parameter = PARAMETER.matcher(words.get(i));
            if (parameter.matches()) {
                final int index = Integer.parseInt(parameter.group(1)) - 1;
                if (parameters == null || index < 0 || index >= parameters.size()) {
                    throw new MatrixException("Missing parameter " + words.get(i) + " in '" + command + "'");
                }
                words.set(i, parameters.get(index));
            }
        }
        return words;
    }

    private static MatrixException unsupported(String command) {
        return new MatrixException("Unsupported MQL command: '" + command + "'");
    }
}
