/*
 * Stand-in for the app's back office, which can't be had here.
 *
 * A small HTTP server answering the same POST/JSON endpoints the app calls, under both base URLs
 * http://localhost:8089/live/ and http://localhost:8089/uat/ (answered identically).
 * All state is kept in memory, seeded from stubs/server/seed.json; nothing is written back.
 * Tests start it in-process with start(port, seedPath); by hand:
 *   mvn -q test-compile exec:java -Dexec.mainClass=backoffice.BackOfficeServer -Dexec.classpathScope=test
 */
package backoffice;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackOfficeServer {
    private static final String EXPIRED = "Your session has expired. Please login again.";
    // response field <- seed lot field
    private static final String[] LOT_ROW_FIELDS = {"lotId", "lotId", "farmName", "farmName", "center", "center", "tacId", "tacId"};
    private static final String[] LOT_DETAIL_FIELDS = {"lotId", "lotId", "commodity", "commodity", "lotReffNo", "refNo",
            "lotStatus", "status", "quantity", "quantity", "actualQty", "actualQty", "price", "price", "tacId", "tacId",
            "farmName", "farmName", "center", "center", "tradeValue", "tradeValue", "manualReceiptNo", "receiptNo",
            "packgType", "packageType", "isDuplicateEntry", "duplicateEntry", "stateCode", "stateCode",
            "seasonId", "seasonId", "varietyCode", "varietyCode", "varietyName", "varietyName"};
    private static final String[] QR_DETAIL_FIELDS = {"market", "center", "season", "seasonId", "commodity", "commodity",
            "lotId", "lotId", "lotReffNo", "refNo", "farmerId", "tacId", "state", "stateCode"};
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    /** Every request as "<base>/<endpoint>", e.g. "live/login", in arrival order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final JsonArray users, commodities, dropdowns, lots;
    private final long qrMin, qrMax;
    private final Map<String, List<JsonObject>> saved = new LinkedHashMap<>(); // lotId -> saved codes
    private final Set<String> usedCodes = new HashSet<>();
    private final Map<String, String> tokens = new HashMap<>();              // mobileNo -> token

    private BackOfficeServer(int port, JsonObject seed) throws IOException {
        users = seed.getAsJsonArray("users");
        commodities = seed.getAsJsonArray("commodities");
        dropdowns = seed.getAsJsonArray("dropdowns");
        lots = seed.getAsJsonArray("lots");
        qrMin = seed.get("qrMin").getAsLong();
        qrMax = seed.get("qrMax").getAsLong();
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(executor);
    }

    public static BackOfficeServer start(int port, String seedPath) {
        try {
            String text = new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8);
            BackOfficeServer s = new BackOfficeServer(port, new JsonParser().parse(text).getAsJsonObject());
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("Back office stand-in could not start: " + e, e);
        }
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Forgets all issued tokens, so later calls get the stale-token answer. */
    public synchronized void expireTokens() {
        tokens.clear();
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        String seed = args.length > 1 ? args[1] : "stubs/server/seed.json";
        start(port, seed);
        System.out.println("Back office stand-in listening on http://localhost:" + port + "/live/ and /uat/ (seed " + seed + ")");
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String[] parts = path.replaceAll("^/+|/+$", "").split("/");
            requests.add(path.replaceAll("^/+", ""));
            if (parts.length != 2 || !(parts[0].equals("live") || parts[0].equals("uat"))) {
                send(ex, 404, "{\"error\":\"Not found\"}");
                return;
            }
            if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
                send(ex, 405, "{\"error\":\"POST only\"}");
                return;
            }
            JsonElement body;
            try (InputStream in = ex.getRequestBody()) {
                body = new JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            } catch (RuntimeException e) {
                send(ex, 400, "{\"error\":\"Bad JSON\"}");
                return;
            }
            JsonElement answer;
            synchronized (this) {
                answer = route(parts[1], body);
            }
            if (answer == null) send(ex, 404, "{\"error\":\"Not found\"}");
            else send(ex, 200, GSON.toJson(answer));
        } catch (RuntimeException e) {
            send(ex, 500, "{\"error\":" + GSON.toJson(String.valueOf(e)) + "}");
        }
    }

    private static void send(HttpExchange ex, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonElement route(String endpoint, JsonElement body) {
        if (endpoint.equals("saveQR") || endpoint.equals("saveQRRange")) return saveQR(arr(body), endpoint.equals("saveQRRange"));
        JsonObject req = obj(body);
        if (endpoint.equals("login")) return login(req);
        if (!List.of("master", "lots", "pendingLots", "lotDetails", "qrDetails").contains(endpoint)) return null;
        if (!tokenOk(req)) return status(2, EXPIRED);
        switch (endpoint) {
            case "master": return master(req);
            case "lots": return lots(req, false);
            case "pendingLots": return lots(req, true);
            case "lotDetails": return lotDetails(req);
            default: return qrDetails(req);
        }
    }

    // ---------------------------------------------------------------- endpoints

    private JsonObject login(JsonObject req) {
        JsonObject user = user(str(req, "mobileNo"));
        if (user == null) return status(0, "Mobile number is not registered.");
        if (user.has("blocked")) return status(2, str(user, "blocked"));
        String token = UUID.randomUUID().toString();
        tokens.put(str(user, "mobileNo"), token);
        JsonObject res = status(1, "Login successful.");
        res.addProperty("token", token);
        res.addProperty("market", str(user, "market"));
        res.addProperty("userId", str(user, "userId"));
        return res;
    }

    private JsonObject master(JsonObject req) {
        JsonObject user = user(str(req, "mobileNo"));
        String market = user == null ? null : str(user, "market");
        JsonArray comms = new JsonArray();
        for (JsonElement c : commodities) {
            if (market != null && market.equals(str(c.getAsJsonObject(), "centerCode"))) comms.add(c.deepCopy());
        }
        JsonObject res = status(1, "Master downloaded successfully.");
        res.add("dropDownBean", dropdowns.deepCopy());
        res.add("marketCommBean", comms);
        res.addProperty("qr_min_value", (int) qrMin);
        res.addProperty("qr_max_value", (int) qrMax);
        return res;
    }

    private JsonObject lots(JsonObject req, boolean pendingOnly) {
        String key = str(req, "key"), value = str(req, "value");
        int start = Math.max(1, num(req, "startRow")), end = num(req, "endRow");
        JsonArray page = new JsonArray();
        int count = 0;
        for (JsonElement e : lots) {
            JsonObject lot = e.getAsJsonObject();
            if (!eq(req, "commodity", lot, "commodity") || !eq(req, "seasonId", lot, "seasonId")
                    || !eq(req, "center", lot, "center") || !keyMatches(lot, key, value)) continue;
            int remaining = bags(lot) - savedOn(str(lot, "lotId")).size();
            if (pendingOnly && remaining <= 0) continue;
            count++;
            if (count < start || count > end) continue;
            JsonObject row = copy(lot, LOT_ROW_FIELDS);
            row.addProperty("noOfBags", String.valueOf(bags(lot)));
            row.addProperty("remaining_scan_bag", remaining);
            page.add(row);
        }
        JsonObject res = count == 0 ? status(0, "No lots found.") : status(1, "");
        res.addProperty("totalNoOfRows", String.valueOf(count));
        res.add("lotIdList", page);
        return res;
    }

    private static boolean keyMatches(JsonObject lot, String key, String value) {
        if (value == null || value.isEmpty()) return true;
        if (key == null) return false;
        switch (key) {
            case "DN": return value.equals(sha256(str(lot, "documentNo")));
            case "LOT": return value.equals(str(lot, "lotId"));
            case "FID": return value.equals(str(lot, "tacId"));
            case "REF": return value.equals(str(lot, "refNo"));
            default: return false;
        }
    }

    private JsonObject lotDetails(JsonObject req) {
        JsonObject lot = lot(str(req, "lotId"));
        if (lot == null) return status(0, "Lot not found.");
        JsonObject d = copy(lot, LOT_DETAIL_FIELDS);
        d.addProperty("qrStatus", savedOn(str(lot, "lotId")).size() >= bags(lot) ? "Y" : "N");
        d.addProperty("noOfBags", String.valueOf(bags(lot)));
        JsonObject res = status(1, "");
        JsonArray list = new JsonArray();
        list.add(d);
        res.add("lotIdList", list);
        return res;
    }

    private JsonObject qrDetails(JsonObject req) {
        JsonObject lot = lot(str(req, "lotId"));
        JsonArray list = new JsonArray();
        if (lot != null) {
            for (JsonObject s : savedOn(str(lot, "lotId"))) {
                JsonObject q = copy(lot, QR_DETAIL_FIELDS);
                q.addProperty("qrCode", str(s, "qrCode"));
                q.addProperty("status", "SAVED");
                q.addProperty("remark", "");
                q.addProperty("syncStatus", "SUCCESS");
                q.addProperty("timestamp", str(s, "timestamp"));
                q.addProperty("capture_mode", str(s, "capture_mode"));
                list.add(q);
            }
        }
        JsonObject res = list.size() == 0 ? status(0, "No QR data found.") : status(1, "");
        res.add("qrDetailsList", list);
        return res;
    }

    /** saveQR (one code per element) and saveQRRange (noOfBags codes from qrRange per element). */
    private JsonObject saveQR(JsonArray reqs, boolean range) {
        JsonObject res = new JsonObject();
        JsonArray results = new JsonArray();
        if (reqs.size() > 0 && !tokenOk(reqs.get(0).getAsJsonObject())) {
            res.addProperty("code", "401");
            res.addProperty("status", EXPIRED);
            res.add("qrstatusList", results);
            return res;
        }
        for (JsonElement e : reqs) {
            JsonObject req = e.getAsJsonObject();
            String lotId = str(req, "lotId"), mode = str(req, "capture_mode");
            if (!range) {
                results.add(saveOne(str(req, "qrCode"), lotId, mode));
                continue;
            }
            String first = str(req, "qrRange");
            if (!numeric(first)) {
                results.add(entry(first, 0, "QR code must be numeric."));
                continue;
            }
            int n;
            try {
                n = Integer.parseInt(String.valueOf(str(req, "noOfBags")).trim());
            } catch (NumberFormatException ex) {
                n = 0;
            }
            BigInteger startCode = new BigInteger(first);
            for (int i = 0; i < n; i++) {
                results.add(saveOne(startCode.add(BigInteger.valueOf(i)).toString(), lotId, mode));
            }
        }
        res.addProperty("code", "200");
        res.addProperty("status", "Success");
        res.add("qrstatusList", results);
        return res;
    }

    private JsonObject saveOne(String code, String lotId, String mode) {
        if (!numeric(code)) return entry(code, 0, "QR code must be numeric.");
        BigInteger v = new BigInteger(code);
        if (v.compareTo(BigInteger.valueOf(qrMin)) < 0 || v.compareTo(BigInteger.valueOf(qrMax)) > 0) {
            return entry(code, 0, "QR code is out of range.");
        }
        if (usedCodes.contains(code)) return entry(code, 0, "QR code already used.");
        if (lot(lotId) == null) return entry(code, 0, "Lot not found.");
        JsonObject s = new JsonObject();
        s.addProperty("qrCode", code);
        s.addProperty("capture_mode", mode);
        s.addProperty("timestamp", now());
        saved.computeIfAbsent(lotId, k -> new ArrayList<>()).add(s);
        usedCodes.add(code);
        return entry(code, 1, "QR code saved successfully.");
    }

    private static JsonObject entry(String code, int status, String text) {
        JsonObject o = new JsonObject();
        o.addProperty("qrCode", code);
        o.addProperty("responseStatus", status);
        o.addProperty("responseString", text);
        o.addProperty("responseTime", now());
        return o;
    }

    // ---------------------------------------------------------------- helpers

    private boolean tokenOk(JsonObject req) {
        String mobile = str(req, "mobileNo"), token = str(req, "tokenId");
        return mobile != null && token != null && token.equals(tokens.get(mobile));
    }

    private static JsonObject status(int status, String text) {
        JsonObject o = new JsonObject();
        o.addProperty("responseStatus", status);
        o.addProperty("responseString", text);
        return o;
    }

    private JsonObject user(String mobile) {
        for (JsonElement u : users) {
            if (mobile != null && mobile.equals(str(u.getAsJsonObject(), "mobileNo"))) return u.getAsJsonObject();
        }
        return null;
    }

    private JsonObject lot(String lotId) {
        for (JsonElement l : lots) {
            if (lotId != null && lotId.equals(str(l.getAsJsonObject(), "lotId"))) return l.getAsJsonObject();
        }
        return null;
    }

    private List<JsonObject> savedOn(String lotId) {
        return saved.getOrDefault(lotId, List.of());
    }

    private static JsonObject copy(JsonObject from, String[] pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) o.addProperty(pairs[i], str(from, pairs[i + 1]));
        return o;
    }

    private static int bags(JsonObject lot) {
        return lot.get("bags").getAsInt();
    }

    private static boolean eq(JsonObject req, String reqField, JsonObject lot, String lotField) {
        String a = str(req, reqField);
        return a != null && a.equals(str(lot, lotField));
    }

    private static String str(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int num(JsonObject o, String field) {
        try {
            String s = str(o, field);
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean numeric(String s) {
        return s != null && !s.isEmpty() && s.chars().allMatch(c -> c >= '0' && c <= '9');
    }

    private static JsonObject obj(JsonElement body) {
        if (body != null && body.isJsonObject()) return body.getAsJsonObject();
        if (body != null && body.isJsonArray() && body.getAsJsonArray().size() > 0) {
            return body.getAsJsonArray().get(0).getAsJsonObject();
        }
        return new JsonObject();
    }

    private static JsonArray arr(JsonElement body) {
        if (body != null && body.isJsonArray()) return body.getAsJsonArray();
        JsonArray a = new JsonArray();
        if (body != null && body.isJsonObject()) a.add(body);
        return a;
    }

    private static String sha256(String s) {
        if (s == null) return null;
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
