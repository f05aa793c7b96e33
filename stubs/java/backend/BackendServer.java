/*
 * A stand-in for the app's order back end (the REST server behind ApiService), for tests and local
 * runs. It serves the endpoints the app's services call under /api/v2/ on 127.0.0.1, from an
 * in-memory store loaded from stubs/backend-data.json (or the file named by the system property
 * "backend.data"). Replies are computed from the store and every PUT changes it; reset() reloads
 * the file. Only the JDK's HTTP server and Gson are used, not the app's model classes.
 *
 * Run: java -cp <classes>:<gson.jar> backend.BackendServer [port]   (default port 8089)
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoField;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class BackendServer {

    private static final String PREFIX = "/api/v2/";
    private static final DateTimeFormatter DATE_TIME = new DateTimeFormatterBuilder()
            .appendPattern("yyyy-MM-dd HH:mm[:ss]")
            .optionalStart().appendFraction(ChronoField.NANO_OF_SECOND, 0, 9, true).optionalEnd()
            .toFormatter();

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final Set<String> tokens = new HashSet<>();
    private final Path dataFile;
    private final HttpServer http;

    // The store. Products, options and services are held once (by id); menus, categories, option
    // groups and branches refer to the same objects, so an update shows everywhere.
    private Map<Integer, JsonObject> companies, branches, services, users, menus, categories, products,
            options, orders, versions;
    private List<JsonObject> optionGroups;

    private BackendServer(int port) throws IOException {
        dataFile = Paths.get(System.getProperty("backend.data", "stubs/backend-data.json"));
        reset();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext(PREFIX, this::handle);
        http.start();
    }

    /** Starts a server on the port (0 = any free port). */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in failed to start: " + e, e);
        }
    }

    /** "http://127.0.0.1:&lt;port&gt;/api/v2/", the Retrofit base URL. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + PREFIX;
    }

    /** Reloads the store from the data file. Issued tokens stay valid. */
    public synchronized void reset() {
        JsonObject data;
        try (Reader in = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            data = gson.fromJson(in, JsonObject.class);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + dataFile.toAbsolutePath() + ": " + e, e);
        }
        companies = index(data, "companies");
        branches = index(data, "branches");
        users = index(data, "users");
        menus = index(data, "menus");
        orders = index(data, "customerOrders");
        versions = index(data, "applicationVersions");
        services = new LinkedHashMap<>();
        for (JsonObject b : branches.values()) once(arr(b, "services"), services);
        categories = new LinkedHashMap<>();
        products = new LinkedHashMap<>();
        for (JsonObject m : menus.values())
            for (JsonObject c : once(arr(m, "categories"), categories)) once(arr(c, "products"), products);
        options = new LinkedHashMap<>();
        optionGroups = objects(arr(data, "optionGroups"));
        for (JsonObject g : optionGroups) indexOptions(g);
    }

    /** Publishes an application version (a JSON object with an id) until the next reset(). */
    public synchronized void addApplicationVersion(String json) {
        JsonObject version = json(json);
        versions.put(num(version, "id"), version);
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws InterruptedException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Backend stand-in serving " + server.baseUrl() + " from " + server.dataFile.toAbsolutePath());
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ request handling

    private static final class HttpError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String body;
        Map<String, String> headers = new HashMap<>();
        try (InputStream requestBody = ex.getRequestBody()) {
            String method = ex.getRequestMethod();
            List<String> p = new ArrayList<>(Arrays.asList(ex.getRequestURI().getPath().substring(PREFIX.length()).split("/")));
            p.removeIf(String::isEmpty);
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String text = new String(requestBody.readAllBytes(), StandardCharsets.UTF_8);
            synchronized (this) {
                if (p.equals(List.of("users", "authenticate")) && method.equals("POST")) {
                    body = authenticate(json(text), headers);
                } else {
                    String auth = ex.getRequestHeaders().getFirst("Authorization");
                    if (auth == null || !auth.startsWith("Bearer ") || !tokens.contains(auth.substring(7).trim()))
                        throw new HttpError(401, "missing or unknown token");
                    JsonElement out = route(method, p, q, text);
                    body = out == null ? null : gson.toJson(out);
                }
            }
        } catch (HttpError e) {
            status = e.status;
            body = error(status, e.getMessage());
        } catch (RuntimeException e) {
            status = 400;
            body = error(status, String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** Serves an authorised request; null means an empty 200 reply. */
    private JsonElement route(String method, List<String> p, Map<String, String> q, String text) {
        String first = p.isEmpty() ? "" : p.get(0), second = p.size() > 1 ? p.get(1) : null;
        boolean get = method.equals("GET");
        if (p.size() > 2) throw notFound();
        switch (first + (second == null ? "" : "/" + (second.matches("\\d+") ? "{id}" : second))) {
            case "companies/{id}":
                allow(get);
                return found(companies, second);
            case "branches/{id}":
                allow(get);
                return found(branches, second);
            case "customerorders":
                if (get) return listOrders(q);
                allow(method.equals("PUT"));
                return updateOrder(json(text));
            case "customerorders/{id}":
                allow(get);
                return found(orders, second);
            case "customerorders/count":
                allow(get);
                return new JsonPrimitive(String.valueOf(salesOrders(q).size()));
            case "customerorders/subtotal":
                allow(get);
                return new JsonPrimitive(subtotal(salesOrders(q)));
            case "customerorders/orderconfirmationstatus":
                allow(method.equals("PUT"));
                confirmOrder(json(text));
                return null;
            case "customerorders/drivertostorenotificationstatus":
                allow(method.equals("PUT"));
                return driverStatus(json(text));
            case "menus":
                allow(get);
                return page(filter(menus.values(), q, "companyID", "companyId", "branchID", "branchId"), q);
            case "menus/{id}":
                allow(get);
                return menu(found(menus, second), q);
            case "categories":
                allow(get);
                return listCategories(q);
            case "optiongroups/menu":
                allow(get);
                return listOptionGroups(q);
            case "products":
                allow(method.equals("PUT"));
                return updateCatalogue(products, json(text));
            case "options":
                allow(method.equals("PUT"));
                return updateCatalogue(options, json(text));
            case "services":
                if (get) return array(filter(services.values(), q, "branchID", "branchId"));
                allow(method.equals("PUT"));
                return updateService(json(text));
            case "applicationversions":
                allow(get);
                return listVersions(q);
            case "applicationversions/{id}":
                allow(get);
                return found(versions, second);
            default:
                throw notFound();
        }
    }

    private static void allow(boolean allowed) {
        if (!allowed) throw new HttpError(405, "method not allowed");
    }

    // ------------------------------------------------------------------ users

    private String authenticate(JsonObject dto, Map<String, String> headers) {
        String username = str(dto, "username"), password = str(dto, "password");
        for (JsonObject user : users.values()) {
            if (username != null && username.equals(str(user, "username")) && password != null
                    && password.equals(str(user, "password"))) {
                byte[] raw = new byte[24];
                random.nextBytes(raw);
                StringBuilder token = new StringBuilder();
                for (byte b : raw) token.append(String.format("%02x", b));
                tokens.add(token.toString());
                headers.put("Authorization", "Bearer " + token);
                JsonObject reply = user.deepCopy();
                reply.remove("password");
                return gson.toJson(reply);
            }
        }
        throw new HttpError(401, "wrong username or password");
    }

    // ------------------------------------------------------------------ customer orders

    private JsonArray listOrders(Map<String, String> q) {
        Set<Integer> userBranches = null;
        Integer userId = integer(q, "userID");
        if (userId != null) {
            userBranches = new HashSet<>();
            JsonObject user = users.get(userId);
            if (user != null) {
                for (JsonObject dto : objects(arr(user, "branchIDNameDTOs"))) userBranches.add(num(dto, "branchId"));
                for (JsonElement id : arr(user, "storeIds")) userBranches.add(id.getAsInt());
            }
        }
        Integer branchId = integer(q, "branchID");
        Boolean preOrdered = flag(q, "preOrdered");
        LocalDateTime from = date(q, "fromDate", false), to = date(q, "toDate", true);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : orders.values()) {
            if (branchId != null && !branchId.equals(num(o, "branchId"))) continue;
            if (userBranches != null && !userBranches.contains(num(o, "branchId"))) continue;
            if (preOrdered != null && preOrdered != bool(o, "preOrdered")) continue;
            if (!matches(q, "orderStatus", o, "orderStatus")
                    || !matches(q, "orderConfirmationStatus", o, "orderConfirmationStatus")
                    || !matches(q, "driverToStoreNotificationStatus", o, "driverToStoreNotificationStatus")
                    || !inRange(o, from, to)) continue;
            list.add(o);
        }
        Comparator<JsonObject> byDate = Comparator.comparing(BackendServer::orderDate);
        list.sort("ASC".equalsIgnoreCase(q.get("order")) ? byDate : byDate.reversed());
        return page(list, q);
    }

    /** Orders matching the filters of customerorders/count and customerorders/subtotal. */
    private List<JsonObject> salesOrders(Map<String, String> q) {
        Integer branchId = integer(q, "branchID"), companyId = integer(q, "companyId");
        LocalDateTime from = date(q, "fromDate", false), to = date(q, "toDate", true);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : orders.values()) {
            if (branchId != null && !branchId.equals(num(o, "branchId"))) continue;
            JsonObject branch = branches.get(num(o, "branchId"));
            if (companyId != null && (branch == null || !companyId.equals(num(branch, "companyId")))) continue;
            if (matches(q, "orderStatus", o, "orderStatus") && matches(q, "orderConfirmationStatus", o, "orderConfirmationStatus")
                    && matches(q, "orderType", o, "orderType") && matches(q, "paymentType", o, "paymentType")
                    && matches(q, "source", o, "sitePreference") && inRange(o, from, to)) list.add(o);
        }
        return list;
    }

    private static String subtotal(List<JsonObject> list) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject o : list)
            if (o.has("subTotal") && !o.get("subTotal").isJsonNull()) sum = sum.add(o.get("subTotal").getAsBigDecimal());
        return sum.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private void confirmOrder(JsonObject req) {
        JsonObject order = found(orders, str(req, "customerOrderId"));
        set(order, "orderConfirmationStatus", req.get("orderConfirmationStatus"));
        set(order, "orderConfirmationStatusMessage", req.get("orderConfirmationStatusMessage"));
        if (str(req, "orderTime") != null) set(order, "orderTime", req.get("orderTime"));
        if (str(req, "prepTime") != null) set(order, "prepTime", req.get("prepTime"));
    }

    private JsonObject driverStatus(JsonObject given) {
        JsonObject order = found(orders, str(given, "id"));
        set(order, "driverToStoreNotificationStatus", given.get("driverToStoreNotificationStatus"));
        return order;
    }

    /** PUT customerorders: body {"customerOrder": {...}}; the given fields replace the stored ones. */
    private JsonObject updateOrder(JsonObject request) {
        JsonElement given = request.get("customerOrder");
        if (given == null || !given.isJsonObject()) throw new HttpError(400, "expected {\"customerOrder\": {...}}");
        JsonObject order = found(orders, str(given.getAsJsonObject(), "id"));
        for (Map.Entry<String, JsonElement> e : given.getAsJsonObject().entrySet()) set(order, e.getKey(), e.getValue().deepCopy());
        return order;
    }

    // ------------------------------------------------------------------ menus and stock

    private JsonObject menu(JsonObject stored, Map<String, String> q) {
        Boolean archive = flag(q, "archive"), active = flag(q, "active");
        JsonObject menu = stored.deepCopy();
        if (archive == null && active == null) return menu;
        for (JsonObject category : objects(arr(menu, "categories"))) {
            JsonArray kept = new JsonArray();
            for (JsonObject product : objects(arr(category, "products")))
                if ((archive == null || archive == bool(product, "archive")) && (active == null || active == bool(product, "active")))
                    kept.add(product);
            category.add("products", kept);
        }
        return menu;
    }

    private JsonArray listCategories(Map<String, String> q) {
        Integer branchId = integer(q, "branchID"), menuId = integer(q, "menuID");
        JsonArray out = new JsonArray();
        for (JsonObject m : menus.values()) {
            if (branchId != null && !branchId.equals(num(m, "branchId"))) continue;
            if (menuId != null && !menuId.equals(num(m, "id"))) continue;
            for (JsonObject c : objects(arr(m, "categories"))) out.add(c);
        }
        return out;
    }

    private JsonArray listOptionGroups(Map<String, String> q) {
        Integer menuId = integer(q, "menuID");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject g : optionGroups)
            if ((menuId == null || menuId.equals(num(g, "menuId"))) && matches(q, "type", g, "type")) list.add(g);
        return array(list);
    }

    /** PUT products / PUT options: copies the given plain values onto the one stored object. */
    private static JsonObject updateCatalogue(Map<Integer, JsonObject> store, JsonObject given) {
        JsonObject stored = found(store, str(given, "id"));
        for (Map.Entry<String, JsonElement> e : given.entrySet())
            if (e.getValue().isJsonPrimitive()) stored.add(e.getKey(), e.getValue());
        return stored;
    }

    private JsonObject updateService(JsonObject given) {
        JsonObject stored = found(services, str(given, "id"));
        for (Map.Entry<String, JsonElement> e : given.entrySet()) set(stored, e.getKey(), e.getValue().deepCopy());
        return stored;
    }

    private JsonArray listVersions(Map<String, String> q) {
        Boolean force = flag(q, "isForceUpdate");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject v : filter(versions.values(), q, "applicationVersionType", "applicationVersionType",
                "applicationId", "applicationId"))
            if (force == null || force == bool(v, "forceUpdate")) list.add(v);
        list.sort(Comparator.comparing((JsonObject v) -> num(v, "id")).reversed()); // newest first
        return page(list, q);
    }

    // ------------------------------------------------------------------ store helpers

    private static Map<Integer, JsonObject> index(JsonObject data, String key) {
        Map<Integer, JsonObject> map = new LinkedHashMap<>();
        once(arr(data, key), map);
        return map;
    }

    /**
     * Registers each object of the array by id. An id seen before is replaced in the array by the
     * object already registered, so each one is held once.
     */
    private static List<JsonObject> once(JsonArray array, Map<Integer, JsonObject> map) {
        List<JsonObject> list = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            JsonObject o = array.get(i).getAsJsonObject();
            JsonObject known = map.putIfAbsent(num(o, "id"), o);
            if (known != null) array.set(i, o = known);
            list.add(o);
        }
        return list;
    }

    private void indexOptions(JsonObject group) {
        for (JsonObject option : once(arr(group, "options"), options)) {
            if (!option.has("optionGroups")) option.add("optionGroups", new JsonArray());
            for (JsonObject nested : objects(arr(option, "optionGroups"))) indexOptions(nested);
        }
    }

    private static JsonObject found(Map<Integer, JsonObject> map, String id) {
        try {
            JsonObject o = id == null ? null : map.get(Integer.valueOf(id));
            if (o != null) return o;
        } catch (NumberFormatException ignored) {
        }
        throw notFound();
    }

    /** Keeps the objects whose field equals the query value, for each (query key, field) pair. */
    private static List<JsonObject> filter(Iterable<JsonObject> all, Map<String, String> q, String... pairs) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : all) {
            boolean ok = true;
            for (int i = 0; i < pairs.length; i += 2) ok &= matches(q, pairs[i], o, pairs[i + 1]);
            if (ok) list.add(o);
        }
        return list;
    }

    /** True without that filter; otherwise the field must equal the value (or one of a comma list). */
    private static boolean matches(Map<String, String> q, String key, JsonObject o, String field) {
        String want = param(q, key);
        if (want == null) return true;
        String have = str(o, field);
        for (String w : want.split(","))
            if (w.trim().equalsIgnoreCase(have)) return true;
        return false;
    }

    private static JsonArray page(List<JsonObject> list, Map<String, String> q) {
        Integer offset = integer(q, "offset"), limit = integer(q, "limit");
        int from = Math.min(offset == null ? 0 : Math.max(offset, 0), list.size());
        int to = limit == null ? list.size() : Math.min(list.size(), from + Math.max(limit, 0));
        return array(list.subList(from, to));
    }

    private static JsonArray array(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) a.add(o);
        return a;
    }

    private static JsonArray arr(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array) list.add(e.getAsJsonObject());
        return list;
    }

    /** Sets the field, or removes it for a null value. */
    private static void set(JsonObject o, String key, JsonElement value) {
        if (value == null || value.isJsonNull()) o.remove(key);
        else o.add(key, value);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static Integer num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsInt();
    }

    private static boolean bool(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    // ------------------------------------------------------------------ query and dates

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    /** The query value, or null when absent, blank or the literal "null". */
    private static String param(Map<String, String> q, String key) {
        String v = q.get(key);
        return v == null || v.trim().isEmpty() || v.trim().equals("null") ? null : v.trim();
    }

    private static Integer integer(Map<String, String> q, String key) {
        String v = param(q, key);
        try {
            return v == null ? null : Integer.valueOf(v);
        } catch (NumberFormatException e) {
            throw new HttpError(400, key + " must be a number: " + v);
        }
    }

    /** 1/0 (or true/false) as a Boolean; null when absent. */
    private static Boolean flag(Map<String, String> q, String key) {
        String v = param(q, key);
        if (v == null) return null;
        if (v.equals("1") || v.equalsIgnoreCase("true")) return true;
        if (v.equals("0") || v.equalsIgnoreCase("false")) return false;
        throw new HttpError(400, key + " must be 1 or 0: " + v);
    }

    /** "yyyy-MM-dd" (start of day, or end of day for an upper bound) or "yyyy-MM-dd HH:mm[:ss[.S]]". */
    private static LocalDateTime parseDate(String v, boolean endOfDay) {
        v = v.trim().replace('T', ' ');
        if (v.length() == 10) {
            LocalDate d = LocalDate.parse(v);
            return endOfDay ? d.atTime(LocalTime.MAX) : d.atStartOfDay();
        }
        return LocalDateTime.parse(v, DATE_TIME);
    }

    private static LocalDateTime date(Map<String, String> q, String key, boolean endOfDay) {
        String v = param(q, key);
        try {
            return v == null ? null : parseDate(v, endOfDay);
        } catch (DateTimeParseException e) {
            throw new HttpError(400, key + " is not yyyy-MM-dd or yyyy-MM-dd HH:mm:ss: " + v);
        }
    }

    private static LocalDateTime orderDate(JsonObject o) {
        String v = str(o, "orderDate");
        try {
            return v == null ? LocalDateTime.MIN : parseDate(v, false);
        } catch (DateTimeParseException e) {
            return LocalDateTime.MIN;
        }
    }

    private static boolean inRange(JsonObject o, LocalDateTime from, LocalDateTime to) {
        LocalDateTime d = orderDate(o);
        return (from == null || !d.isBefore(from)) && (to == null || !d.isAfter(to));
    }

    // ------------------------------------------------------------------ plumbing

    private JsonObject json(String text) {
        try {
            JsonElement e = gson.fromJson(text, JsonElement.class);
            if (e != null && e.isJsonObject()) return e.getAsJsonObject();
        } catch (RuntimeException ignored) {
        }
        throw new HttpError(400, "expected a JSON object body");
    }

    private static HttpError notFound() {
        return new HttpError(404, "not found");
    }

    private String error(int status, String message) {
        JsonObject e = new JsonObject();
        e.addProperty("status", status);
        e.addProperty("message", message);
        return gson.toJson(e);
    }
}
