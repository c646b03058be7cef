/*
 * Stand-in for the three outside HTTPS web APIs the app calls, which cannot be reached from here:
 *  - the courier back end  https://staging-api.courier.example/api/...
 *  - the Nexmo SMS API      https://rest.nexmo.com/sms/json
 *  - the Google geocoder    https://maps.googleapis.com/maps/api/geocode/json
 * One JDK HttpsServer on 127.0.0.1:443 (system property stubserver.port overrides) serves all three,
 * with the self-signed key stubs/server/server.p12 (password changeit). The app's JVM reaches it
 * through -Djdk.net.hosts.file=stubs/server/hosts and trusts it through
 * -Djavax.net.ssl.trustStore=stubs/server/truststore.p12 -Djavax.net.ssl.trustStorePassword=changeit.
 * State lives in memory, seeded from stubs/server/seed.json (system properties stubserver.dir and
 * stubserver.seed override the folder and the seed file). Paths are relative to the working
 * directory, which is the project root under Maven.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Provider;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {
    /** Task statuses that take a task off the route (getOrders and the summary leave it out). */
    private static final Set<String> OFF_ROUTE = Set.of("INCIDENT", "CANCELED");
    /** Order statuses after which an order is no longer anyone's current order. */
    private static final Set<String> CLOSED = Set.of("DONE", "CANCELED");
    private static final String API = "/api/mobile/delivery_boy/";

    private static StubServer instance;
    private static boolean verbose;

    private final File seedFile;
    private final HttpsServer server;

    private JSONObject seed;
    private final Map<String, JSONObject> couriers = new LinkedHashMap<>(); // lower-case email -> courier
    private final Map<String, JSONObject> tokens = new HashMap<>();         // token -> courier
    private final Map<Integer, JSONObject> orders = new LinkedHashMap<>();  // id -> order (with its tasks)
    private final Map<String, byte[]> signatures = new LinkedHashMap<>();   // order id -> image bytes
    private JSONArray incidents, addresses, sms, sentIncidents, orderEvents, logouts;
    private int nextTaskId, nextParcelId, nextOrderId;

    /** An HTTP error reply: {"error": message} with this status code. */
    private static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        Fail(int code, String message) { super(message); this.code = code; }
    }

    /**
     * Starts the server once per class loader and returns it; later calls return the same instance.
     * If the port is already bound (by a StubServer started from another class loader or process, or by
     * anything else) it prints a warning and returns null instead of throwing: the caller's HTTPS calls
     * then go to whatever holds the port, but this JVM has no accessors for its state.
     * A missing seed or key file is a set-up error and throws IllegalStateException.
     */
    public static synchronized StubServer start() {
        if (instance != null) return instance;
        int port = Integer.getInteger("stubserver.port", 443);
        try {
            instance = new StubServer(port);
        } catch (BindException e) {
            System.err.println("StubServer: 127.0.0.1:" + port + " is already in use (" + e.getMessage()
                    + "); assuming another stand-in server holds it, start() returns null");
            return null;
        } catch (IOException | GeneralSecurityException | InterruptedException e) {
            throw new IllegalStateException("StubServer could not start: " + e, e);
        }
        return instance;
    }

    /** Starts the server and keeps running until killed; prints the seeded logins. */
    public static void main(String[] args) throws Exception {
        verbose = true;
        StubServer s = start();
        if (s == null) System.exit(1);
        System.out.println("StubServer: stand-in for staging-api.courier.example, rest.nexmo.com and "
                + "maps.googleapis.com on https://127.0.0.1:" + s.port() + " (seed " + s.seedFile + ")");
        System.out.println("Seeded logins (email / password):");
        for (JSONObject c : s.couriers.values())
            System.out.println("  " + c.getString("email") + " / " + c.getString("password") + "   ("
                    + c.getString("firstName") + " " + c.getString("lastName")
                    + (c.has("currentOrderId") ? ", order " + c.get("currentOrderId") : ", no order") + ")");
        Thread.currentThread().join();
    }

    private StubServer(int port) throws IOException, GeneralSecurityException, InterruptedException {
        File dir = new File(System.getProperty("stubserver.dir", "stubs/server"));
        seedFile = new File(System.getProperty("stubserver.seed", new File(dir, "seed.json").getPath()));
        reset(); // a broken seed fails before the port is taken
        char[] pw = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(dir, "server.p12"))) { ks.load(in, pw); }
        // Conscrypt when it is on the class path (as under Robolectric), else the JDK's TLS: the JDK's
        // server side fails once Robolectric puts Conscrypt first among the security providers.
        SSLContext ssl;
        try {
            ssl = SSLContext.getInstance("TLS", (Provider) Class.forName("org.conscrypt.Conscrypt").getMethod("newProvider").invoke(null));
        } catch (ReflectiveOperationException | LinkageError e) {
            ssl = SSLContext.getInstance("TLS");
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        // A trust manager of its own (no client certificates are asked for): with null, Conscrypt would
        // build and keep a process-wide default one, which the app's HTTPS calls would then share.
        ssl.init(kmf.getKeyManagers(), new TrustManager[]{new X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] chain, String auth) throws CertificateException {
                throw new CertificateException("no client certificates");
            }
            public void checkServerTrusted(X509Certificate[] chain, String auth) throws CertificateException {
                throw new CertificateException("server side only");
            }
            public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
        }}, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByAddress(new byte[]{127, 0, 0, 1}), port), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
        // The server's dispatcher thread takes the daemon flag of the thread that starts it, so a test
        // JVM can exit while the server is still up.
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        starter.join();
    }

    // ---------------------------------------------------------------- public API for tests

    /** Re-reads the seed: couriers (all OFFLINE, no tokens), orders, incidents, addresses; clears records. */
    public synchronized void reset() {
        try {
            seed = new JSONObject(new String(Files.readAllBytes(seedFile.toPath()), UTF_8));
            couriers.clear(); tokens.clear(); orders.clear(); signatures.clear();
            sms = new JSONArray(); sentIncidents = new JSONArray(); orderEvents = new JSONArray(); logouts = new JSONArray();
            nextTaskId = nextParcelId = nextOrderId = 1;
            JSONArray cs = seed.getJSONArray("couriers");
            for (int i = 0; i < cs.length(); i++) {
                JSONObject c = copy(cs.getJSONObject(i)).put("status", "OFFLINE");
                couriers.put(c.getString("email").toLowerCase(Locale.ROOT), c);
            }
            JSONArray os = seed.getJSONArray("orders");
            for (int i = 0; i < os.length(); i++) {
                JSONObject o = copy(os.getJSONObject(i));
                int id = o.getInt("id");
                orders.put(id, o);
                nextOrderId = Math.max(nextOrderId, id + 1);
                JSONArray ts = o.getJSONArray("tasks");
                for (int k = 0; k < ts.length(); k++) {
                    JSONObject t = ts.getJSONObject(k).put("orderId", id);
                    nextTaskId = Math.max(nextTaskId, t.getInt("id") + 1);
                    nextParcelId = Math.max(nextParcelId, t.getInt("parcelId") + 1);
                }
                JSONObject c = owner(o) == null ? null : couriers.get(owner(o).toLowerCase(Locale.ROOT));
                if (c != null && !CLOSED.contains(o.optString("status"))) c.put("currentOrderId", id);
            }
            incidents = seed.getJSONArray("incidents");
            addresses = seed.getJSONArray("addresses");
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("StubServer: cannot read seed " + seedFile.getAbsolutePath() + ": " + e, e);
        }
    }

    public int port() { return server.getAddress().getPort(); }

    /** A copy of the courier: email, id, firstName, lastName, status, lat, lon, currentOrderId, pushToken; null if unknown. */
    public synchronized JSONObject courier(String email) {
        JSONObject c = couriers.get(email.toLowerCase(Locale.ROOT));
        if (c == null) return null;
        JSONObject r = copy(c);
        r.remove("password");
        return r;
    }

    /** A copy of the order: id, status, courier (email, absent when on offer), tasks (all, with status and position); null if unknown. */
    public synchronized JSONObject order(int id) { return orders.containsKey(id) ? copy(orders.get(id)) : null; }

    /** Every SMS request: {to, from, text, api_key, status} (status "0" sent, "2" missing field, "4" bad credentials). */
    public synchronized JSONArray smsMessages() { return copy(sms); }

    /** Every incident reported: {courier, orderId, taskId, parcelId, incidentId, code, nextTick, lat, lon}. */
    public synchronized JSONArray sentIncidents() { return copy(sentIncidents); }

    /** Order decisions in order: {courier, orderId, status ("ACCEPTED" or the newStatus sent, e.g. "CANCELED"), lat, lon}. */
    public synchronized JSONArray orderEvents() { return copy(orderEvents); }

    /** Calls of the logout URL: {courier}. */
    public synchronized JSONArray logouts() { return copy(logouts); }

    /** The image bytes last sent by sendSignature for this order id (empty if it carried no file part), or null. */
    public synchronized byte[] signature(String orderId) {
        byte[] b = signatures.get(orderId);
        return b == null ? null : b.clone();
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String reply;
        String path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            synchronized (this) { reply = String.valueOf(route(ex.getRequestMethod() + " " + path, ex, body)); }
        } catch (Fail f) {
            code = f.code;
            reply = "{\"error\":" + JSONObject.quote(f.getMessage()) + "}";
        } catch (JSONException e) {
            code = 400;
            reply = "{\"error\":" + JSONObject.quote("bad request: " + e.getMessage()) + "}";
        } catch (Exception e) {
            code = 500;
            reply = "{\"error\":" + JSONObject.quote(String.valueOf(e)) + "}";
            e.printStackTrace();
        }
        if (verbose) System.out.println(code + " " + ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Host") + path);
        byte[] out = reply.getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    private Object route(String call, HttpExchange ex, byte[] raw) throws Exception {
        if (call.endsWith(" /Logout")) return logout(ex);
        switch (call) {
            case "POST /api/app_users/mobile/login": return login(json(raw));
            case "PUT " + API + "updateStatus": return updateStatus(caller(ex), json(raw));
            case "PUT " + API + "updatePosition": return updatePosition(caller(ex), json(raw));
            case "GET " + API + "getOrders": { JSONObject o = current(caller(ex)); return o == null ? new JSONArray() : tasksOf(o); }
            case "POST " + API + "getBillableOrderSummary": caller(ex); return summary(orderFrom(json(raw)));
            case "PUT " + API + "acceptOrder": return acceptOrder(caller(ex), json(raw));
            case "PUT " + API + "updateOrderStatus": return updateOrderStatus(caller(ex), json(raw));
            case "PUT " + API + "UpdateTasks": return updateTasks(caller(ex), json(raw));
            case "POST " + API + "sendIncidents": return sendIncidents(caller(ex), json(raw));
            case "PUT " + API + "sendSignature": return sendSignature(caller(ex), ex, raw);
            case "POST /api/mobile/route_queue_mobile/updateTasks": return updateRoute(caller(ex), json(raw));
            case "POST /api/mobile/order/createBillableOrder": return createOrder(caller(ex), json(raw));
            case "GET /api/incidents_endpoint/getIncidents": return incidents; // the app sends no token here
            case "POST /sms/json": return sendSms(params(ex, raw));
            case "GET /maps/api/geocode/json": return geocode(form(ex.getRequestURI().getRawQuery()));
            default: throw new Fail(404, "no such endpoint: " + call);
        }
    }

    private static JSONObject json(byte[] raw) throws JSONException {
        String s = new String(raw, UTF_8).trim();
        return s.isEmpty() ? new JSONObject() : new JSONObject(s);
    }

    private String token(HttpExchange ex) {
        String a = ex.getRequestHeaders().getFirst("Authorization");
        return a == null ? "" : a.replaceFirst("^(?i)bearer\\s+", "").trim();
    }

    /** The courier whose token is in the Authorization header (401 otherwise). */
    private JSONObject caller(HttpExchange ex) {
        JSONObject c = tokens.get(token(ex));
        if (c == null) throw new Fail(401, "missing or unknown token in the Authorization header");
        return c;
    }

    // ---------------------------------------------------------------- courier back end

    private Object login(JSONObject j) throws JSONException {
        JSONObject c = couriers.get(j.optString("email", "").trim().toLowerCase(Locale.ROOT));
        if (c == null || !c.getString("password").equals(j.optString("password", null)))
            throw new Fail(401, "wrong email or password");
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, c);
        if (j.has("pushToken")) c.put("pushToken", j.get("pushToken"));
        return new JSONObject().put("id", token).put("userId", String.valueOf(c.get("id")))
                .put("user", new JSONObject().put("id", c.get("id")).put("email", c.getString("email"))
                        .put("firstName", c.getString("firstName")).put("lastName", c.getString("lastName")));
    }

    private Object logout(HttpExchange ex) throws JSONException {
        JSONObject c = caller(ex);
        tokens.remove(token(ex));
        c.put("status", "OFFLINE");
        logouts.put(new JSONObject().put("courier", c.getString("email")));
        return new JSONObject().put("status", "OFFLINE");
    }

    private static void moveTo(JSONObject c, JSONObject j) throws JSONException {
        if (j.has("lat") && j.has("lon")) c.put("lat", j.getDouble("lat")).put("lon", j.getDouble("lon"));
    }

    private Object updateStatus(JSONObject c, JSONObject j) throws JSONException {
        String s = j.optString("status", "");
        if (!s.equals("ONLINE") && !s.equals("OFFLINE")) throw new Fail(400, "status must be ONLINE or OFFLINE");
        c.put("status", s);
        moveTo(c, j);
        return new JSONObject().put("status", s);
    }

    private Object updatePosition(JSONObject c, JSONObject j) throws JSONException {
        if (!j.has("lat") || !j.has("lon")) throw new Fail(400, "lat and lon are required");
        moveTo(c, j);
        return new JSONObject().put("lat", c.getDouble("lat")).put("lon", c.getDouble("lon"));
    }

    private static String owner(JSONObject o) { return o.isNull("courier") ? null : o.optString("courier", null); }

    private static boolean mine(JSONObject c, JSONObject o) throws JSONException {
        return c.getString("email").equalsIgnoreCase(owner(o));
    }

    /** The caller's current order: the one last accepted or created, while it is not DONE or CANCELED. */
    private JSONObject current(JSONObject c) throws JSONException {
        JSONObject o = orders.get(c.optInt("currentOrderId", -1));
        return o != null && mine(c, o) && !CLOSED.contains(o.optString("status")) ? o : null;
    }

    /**
     * The order's tasks still on the route (not INCIDENT or CANCELED), by position: the app's task array.
     * Positions are 0-based route-queue indexes, so the queue closes up where tasks left it.
     */
    private static JSONArray tasksOf(JSONObject o) throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        JSONArray ts = o.getJSONArray("tasks");
        for (int i = 0; i < ts.length(); i++)
            if (!OFF_ROUTE.contains(ts.getJSONObject(i).optString("status"))) l.add(ts.getJSONObject(i));
        l.sort(Comparator.comparingInt((JSONObject t) -> t.optInt("position")).thenComparingInt(t -> t.optInt("id")));
        JSONArray a = new JSONArray();
        for (JSONObject t : l) a.put(copy(t.put("position", a.length())));
        return a;
    }

    /** The order named by "orderId" (a number or a numeric string); without one, the first order on offer. */
    private JSONObject orderFrom(JSONObject j) throws JSONException {
        if (j.has("orderId") && !j.isNull("orderId")) {
            JSONObject o = orders.get(j.getInt("orderId"));
            if (o == null) throw new Fail(404, "no order " + j.get("orderId"));
            return o;
        }
        for (JSONObject o : orders.values()) if ("OFFERED".equals(o.optString("status"))) return o;
        throw new Fail(404, "no orderId given and no order on offer");
    }

    /** Distance along the route's points (haversine), duration at the seed's speed, price from the seed's rate. */
    private Object summary(JSONObject o) throws JSONException {
        JSONArray ts = tasksOf(o), points = new JSONArray();
        Set<Integer> parcels = new HashSet<>();
        double m = 0;
        for (int i = 0; i < ts.length(); i++) {
            JSONObject t = ts.getJSONObject(i);
            if (i > 0) {
                JSONObject p = ts.getJSONObject(i - 1);
                m += meters(p.getDouble("lat"), p.getDouble("lon"), t.getDouble("lat"), t.getDouble("lon"));
            }
            parcels.add(t.getInt("parcelId"));
            points.put(new JSONObject().put("lat", t.getDouble("lat")).put("lon", t.getDouble("lon"))
                    .put("type", t.getString("type")).put("position", t.getInt("position")).put("taskId", t.getInt("id")));
        }
        JSONObject rate = seed.getJSONObject("pricing");
        return new JSONObject().put("orderId", o.getInt("id")).put("status", o.optString("status"))
                .put("distance", Math.round(m))
                .put("duration", Math.round(m / (rate.getDouble("speedKmh") / 3.6)))
                .put("pricing", Math.round(rate.getDouble("baseCents") + rate.getDouble("perKmCents") * m / 1000))
                .put("parcelQuantity", parcels.size()).put("points", points);
    }

    static double meters(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private void event(JSONObject c, JSONObject o, String status, JSONObject j) throws JSONException {
        orderEvents.put(new JSONObject().put("courier", c.getString("email")).put("orderId", o.getInt("id"))
                .put("status", status).put("lat", j.opt("lat")).put("lon", j.opt("lon")));
    }

    /** Assigns an order on offer (or already the caller's) to the caller and makes it the current order. */
    private Object acceptOrder(JSONObject c, JSONObject j) throws JSONException {
        JSONObject o = orderFrom(j);
        String status = o.optString("status");
        if (!"OFFERED".equals(status) && !(mine(c, o) && !CLOSED.contains(status)))
            throw new Fail(409, "order " + o.getInt("id") + " is " + status + (owner(o) != null && !mine(c, o) ? " by another courier" : ""));
        o.put("courier", c.getString("email")).put("status", "ASSIGNED");
        c.put("currentOrderId", o.getInt("id"));
        moveTo(c, j);
        event(c, o, "ACCEPTED", j);
        return new JSONObject().put("orderId", o.getInt("id")).put("status", "ASSIGNED").put("type", j.optString("type", ""));
    }

    /** Sets the status of an order on offer or of the caller's; CANCELED also cancels its open tasks. */
    private Object updateOrderStatus(JSONObject c, JSONObject j) throws JSONException {
        String ns = j.optString("newStatus", "");
        if (ns.isEmpty() || !j.has("orderId")) throw new Fail(400, "newStatus and orderId are required");
        JSONObject o = orderFrom(j);
        if (!mine(c, o) && !"OFFERED".equals(o.optString("status")))
            throw new Fail(403, "order " + o.getInt("id") + " is neither on offer nor yours");
        o.put("status", ns);
        JSONArray ts = o.getJSONArray("tasks");
        for (int i = 0; ns.equals("CANCELED") && i < ts.length(); i++)
            if (!"DONE".equals(ts.getJSONObject(i).optString("status"))) ts.getJSONObject(i).put("status", "CANCELED");
        if (CLOSED.contains(ns) && c.optInt("currentOrderId", -1) == o.getInt("id")) c.remove("currentOrderId");
        moveTo(c, j);
        event(c, o, ns, j);
        return new JSONObject().put("orderId", o.getInt("id")).put("status", ns);
    }

    /** The task with this id in one of the caller's orders, or null. */
    private JSONObject findTask(JSONObject c, int taskId) throws JSONException {
        for (JSONObject o : orders.values()) {
            if (!mine(c, o)) continue;
            JSONArray ts = o.getJSONArray("tasks");
            for (int i = 0; i < ts.length(); i++) if (ts.getJSONObject(i).getInt("id") == taskId) return ts.getJSONObject(i);
        }
        return null;
    }

    /** An order of the caller's whose tasks are all DONE, INCIDENT or CANCELED becomes DONE and stops being current. */
    private void closeFinished(JSONObject c) throws JSONException {
        for (JSONObject o : orders.values()) {
            if (!mine(c, o) || CLOSED.contains(o.optString("status"))) continue;
            JSONArray ts = o.getJSONArray("tasks");
            boolean open = ts.length() == 0;
            for (int i = 0; i < ts.length(); i++) {
                String s = ts.getJSONObject(i).optString("status");
                open |= !s.equals("DONE") && !OFF_ROUTE.contains(s);
            }
            if (open) continue;
            o.put("status", "DONE");
            if (c.optInt("currentOrderId", -1) == o.getInt("id")) c.remove("currentOrderId");
        }
    }

    /** PUT delivery_boy/UpdateTasks: newStatus per task id (e.g. REACHED, DONE); ids not in the caller's orders are ignored. */
    private Object updateTasks(JSONObject c, JSONObject j) throws JSONException {
        JSONArray u = j.getJSONArray("tasksUpdate"), updated = new JSONArray(), ignored = new JSONArray();
        for (int i = 0; i < u.length(); i++) {
            JSONObject x = u.getJSONObject(i);
            String ns = x.getString("newStatus");
            JSONObject t = findTask(c, x.getInt("taskId"));
            if (t == null) ignored.put(x.getInt("taskId"));
            else { t.put("status", ns); updated.put(x.getInt("taskId")); }
        }
        moveTo(c, j);
        closeFinished(c);
        return new JSONObject().put("orderId", j.opt("orderId")).put("updated", updated).put("ignored", ignored);
    }

    /** POST route_queue_mobile/updateTasks: the new position of each task (statuses change only through UpdateTasks). */
    private Object updateRoute(JSONObject c, JSONObject j) throws JSONException {
        JSONArray u = j.getJSONArray("tasks"), updated = new JSONArray(), ignored = new JSONArray();
        for (int i = 0; i < u.length(); i++) {
            JSONObject x = u.getJSONObject(i);
            JSONObject t = findTask(c, x.getInt("taskId"));
            if (t == null || !x.has("position")) ignored.put(x.getInt("taskId"));
            else { t.put("position", x.getInt("position")); updated.put(x.getInt("taskId")); }
        }
        return new JSONObject().put("updated", updated).put("ignored", ignored);
    }

    /** Incident codes against tasks: every task of the named task's parcel becomes INCIDENT (off the route, as the app drops the parcel). */
    private Object sendIncidents(JSONObject c, JSONObject j) throws JSONException {
        JSONArray in = j.getJSONArray("incidents"), rec = new JSONArray(), ignored = new JSONArray();
        Map<Integer, JSONObject> byId = new HashMap<>();
        for (int i = 0; i < incidents.length(); i++) byId.put(incidents.getJSONObject(i).getInt("id"), incidents.getJSONObject(i));
        for (int i = 0; i < in.length(); i++)
            if (!byId.containsKey(in.getJSONObject(i).getInt("id")))
                throw new Fail(400, "unknown incident id " + in.getJSONObject(i).get("id"));
        moveTo(c, j);
        for (int i = 0; i < in.length(); i++) {
            JSONObject x = in.getJSONObject(i), inc = byId.get(x.getInt("id"));
            JSONObject t = findTask(c, x.getInt("taskId"));
            if (t == null) { ignored.put(x.getInt("taskId")); continue; }
            JSONArray ts = orders.get(t.getInt("orderId")).getJSONArray("tasks");
            for (int k = 0; k < ts.length(); k++) {
                JSONObject s = ts.getJSONObject(k);
                if (s.getInt("parcelId") == t.getInt("parcelId")) s.put("status", "INCIDENT");
            }
            JSONObject r = new JSONObject().put("courier", c.getString("email")).put("orderId", t.getInt("orderId"))
                    .put("taskId", t.getInt("id")).put("parcelId", t.getInt("parcelId")).put("incidentId", inc.getInt("id"))
                    .put("code", inc.getString("code")).put("nextTick", inc.getString("nextTick"))
                    .put("lat", j.opt("lat")).put("lon", j.opt("lon"));
            sentIncidents.put(r);
            rec.put(r);
        }
        closeFinished(c);
        return new JSONObject().put("incidents", rec).put("ignored", ignored);
    }

    /** multipart/form-data: text part orderId, the first file part is the image. */
    private Object sendSignature(JSONObject c, HttpExchange ex, byte[] raw) throws JSONException {
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String orderId = null;
        byte[] image = new byte[0];
        JSONArray fields = new JSONArray();
        for (Map.Entry<String, Object> p : multipart(ct, raw).entrySet()) {
            fields.put(p.getKey());
            if (p.getValue() instanceof byte[]) { if (image.length == 0) image = (byte[]) p.getValue(); }
            else if (p.getKey().equals("orderId")) orderId = ((String) p.getValue()).trim();
        }
        if (orderId == null || orderId.isEmpty()) throw new Fail(400, "orderId is required");
        signatures.put(orderId, image);
        return new JSONObject().put("orderId", orderId).put("bytes", image.length).put("parts", fields)
                .put("courier", c.getString("email"));
    }

    /** Parts by name: String for a text part, byte[] for a part with a filename. */
    static Map<String, Object> multipart(String contentType, byte[] b) {
        Matcher bm = Pattern.compile("(?i)boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!bm.find()) throw new Fail(400, "multipart body without boundary");
        byte[] delim = ("--" + bm.group(1)).getBytes(ISO_8859_1), blank = "\r\n\r\n".getBytes(ISO_8859_1);
        Map<String, Object> parts = new LinkedHashMap<>();
        for (int i = indexOf(b, delim, 0); i >= 0; ) {
            int s = i + delim.length;
            if (s + 1 < b.length && b[s] == '-' && b[s + 1] == '-') break; // closing delimiter
            int next = indexOf(b, delim, s), h = indexOf(b, blank, s);
            if (next < 0 || h < 0 || h > next) throw new Fail(400, "malformed multipart body");
            String head = new String(b, s, h - s, UTF_8);
            int end = next >= 2 && b[next - 2] == '\r' && b[next - 1] == '\n' ? next - 2 : next;
            byte[] data = Arrays.copyOfRange(b, h + 4, Math.max(h + 4, end));
            Matcher nm = Pattern.compile("(?i)[;\\s]name=\"([^\"]*)\"").matcher(head);
            String name = nm.find() ? nm.group(1) : "part" + parts.size();
            parts.put(name, head.toLowerCase(Locale.ROOT).contains("filename=") ? data : new String(data, UTF_8));
            i = next;
        }
        return parts;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int k = 0; k < needle.length; k++) if (hay[i + k] != needle[k]) continue outer;
            return i;
        }
        return -1;
    }

    /**
     * Adds the posted parcels (a pickUp and a dropOff task each) to the order named by orderId if it is
     * the caller's and open, else to the caller's current order, else to a new order; the top-level
     * routeQueue entries (parcelId, type, position) move existing tasks. Answers the order's task array.
     */
    private Object createOrder(JSONObject c, JSONObject j) throws JSONException {
        JSONArray ps = j.getJSONArray("parcels");
        if (ps.length() == 0) throw new Fail(400, "parcels is empty");
        for (int i = 0; i < ps.length(); i++)
            for (String end : new String[]{"pickUp", "dropOff"}) {
                JSONObject e = ps.getJSONObject(i).getJSONObject(end);
                e.getDouble("lat");
                e.getDouble("lon");
            }
        JSONObject o = j.has("orderId") ? orders.get(j.getInt("orderId")) : null;
        if (o == null || !mine(c, o) || CLOSED.contains(o.optString("status"))) o = current(c);
        if (o == null) {
            o = new JSONObject().put("id", nextOrderId++).put("status", "ASSIGNED").put("courier", c.getString("email"))
                    .put("shopId", j.optInt("shopId", 1)).put("tasks", new JSONArray());
            orders.put(o.getInt("id"), o);
        }
        c.put("currentOrderId", o.getInt("id"));
        JSONArray ts = o.getJSONArray("tasks"), rq = j.optJSONArray("routeQueue");
        for (int i = 0; rq != null && i < rq.length(); i++) {
            JSONObject r = rq.getJSONObject(i);
            if (!r.has("parcelId") || !r.has("position")) continue;
            for (int k = 0; k < ts.length(); k++) {
                JSONObject t = ts.getJSONObject(k);
                if (t.getInt("parcelId") == r.getInt("parcelId") && t.getString("type").equalsIgnoreCase(r.optString("type")))
                    t.put("position", r.getInt("position"));
            }
        }
        int next = 0;
        for (int k = 0; k < ts.length(); k++) next = Math.max(next, ts.getJSONObject(k).optInt("position") + 1);
        JSONObject shop = seed.getJSONObject("shop");
        for (int i = 0; i < ps.length(); i++) {
            JSONObject p = ps.getJSONObject(i);
            int parcelId = nextParcelId++;
            for (String type : new String[]{"pickUp", "dropOff"}) {
                JSONObject e = p.getJSONObject(type), q = null;
                JSONArray prq = p.optJSONArray("routeQueue");
                for (int k = 0; prq != null && k < prq.length(); k++)
                    if (type.equalsIgnoreCase(prq.getJSONObject(k).optString("type"))) q = prq.getJSONObject(k);
                int pos = q != null && q.has("position") ? q.getInt("position") : next;
                next = Math.max(next, pos + 1);
                JSONObject g = e.optJSONObject("googleData");
                String full = g == null ? "" : g.optString("formatted_address", "");
                JSONObject geo = geocodedata(g);
                ts.put(new JSONObject().put("id", nextTaskId++).put("orderId", o.getInt("id")).put("type", type)
                        .put("status", q != null && q.has("status") ? q.getString("status") : "PENDING")
                        .put("parcelId", parcelId).put("lat", e.getDouble("lat")).put("lon", e.getDouble("lon")).put("position", pos)
                        .put("geocodedata", geo == null ? JSONObject.NULL : geo)
                        .put("clientAddress", full.isEmpty() ? "" : new JSONObject().put("fullAddress", full).toString())
                        .put("sender", new JSONObject().put("name", shop.getString("name")).put("phone", shop.getString("phone"))
                                .put("email", shop.getString("email")))
                        .put("recipient", new JSONObject().put("name", "N/A").put("phone", "N/A").put("email", "N/A")));
            }
        }
        return tasksOf(o);
    }

    /** {street, number, suburb, municipality} from Google address_components, or null without a route. */
    private static JSONObject geocodedata(JSONObject g) throws JSONException {
        JSONArray a = g == null ? null : g.optJSONArray("address_components");
        String street = component(a, "route");
        if (street == null) return null;
        String number = component(a, "street_number"), suburb = component(a, "sublocality_level_1", "sublocality", "neighborhood");
        String muni = component(a, "administrative_area_level_3", "locality");
        return new JSONObject().put("street", street).put("number", number == null ? "" : number)
                .put("suburb", suburb == null ? "" : suburb).put("municipality", muni == null ? "" : muni);
    }

    private static String component(JSONArray a, String... types) throws JSONException {
        for (String type : types)
            for (int i = 0; a != null && i < a.length(); i++) {
                JSONArray ts = a.getJSONObject(i).optJSONArray("types");
                for (int k = 0; ts != null && k < ts.length(); k++)
                    if (type.equals(ts.optString(k))) return a.getJSONObject(i).optString("long_name", null);
            }
        return null;
    }

    // ---------------------------------------------------------------- Nexmo SMS

    /** Query string, form body or JSON body, as the real API takes. */
    private static Map<String, String> params(HttpExchange ex, byte[] raw) throws JSONException {
        Map<String, String> p = form(ex.getRequestURI().getRawQuery());
        String body = new String(raw, UTF_8).trim();
        if (body.startsWith("{")) {
            JSONObject j = new JSONObject(body);
            for (java.util.Iterator<String> it = j.keys(); it.hasNext(); ) {
                String k = it.next();
                if (!j.isNull(k)) p.put(k, String.valueOf(j.get(k)));
            }
        } else {
            p.putAll(form(body));
        }
        return p;
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String kv : s.split("&")) {
            int e = kv.indexOf('=');
            if (e > 0) m.put(URLDecoder.decode(kv.substring(0, e), UTF_8), URLDecoder.decode(kv.substring(e + 1), UTF_8));
        }
        return m;
    }

    private Object sendSms(Map<String, String> p) throws JSONException {
        JSONObject cred = seed.getJSONObject("sms"), m;
        String missing = null;
        for (String k : new String[]{"api_key", "api_secret", "to", "from", "text"})
            if (missing == null && p.getOrDefault(k, "").trim().isEmpty()) missing = k;
        if (missing != null)
            m = new JSONObject().put("status", "2").put("error-text", "Missing " + missing);
        else if (!p.get("api_key").equals(cred.getString("apiKey")) || !p.get("api_secret").equals(cred.getString("apiSecret")))
            m = new JSONObject().put("status", "4").put("error-text", "Bad Credentials");
        else
            m = new JSONObject().put("to", p.get("to")).put("message-id", String.format("%016X", 0x0B00000000000000L + sms.length()))
                    .put("status", "0").put("message-price", "0.05000000").put("network", "33402");
        sms.put(new JSONObject().put("to", p.get("to")).put("from", p.get("from")).put("text", p.get("text"))
                .put("api_key", p.get("api_key")).put("status", m.getString("status")));
        return new JSONObject().put("message-count", "1").put("messages", new JSONArray().put(m));
    }

    // ---------------------------------------------------------------- Google geocoder

    private Object geocode(Map<String, String> q) throws JSONException {
        JSONObject r = new JSONObject().put("results", new JSONArray());
        if (q.getOrDefault("key", "").isEmpty())
            return r.put("status", "REQUEST_DENIED").put("error_message", "You must use an API key to authenticate each request.");
        List<JSONObject> hits = new ArrayList<>();
        if (q.containsKey("address")) {
            String want = norm(q.get("address"));
            if (want.isEmpty()) return r.put("status", "INVALID_REQUEST");
            for (int i = 0; i < addresses.length(); i++) {
                String have = " " + norm(addresses.getJSONObject(i).getString("formatted_address"));
                boolean all = true;
                for (String w : want.split(" ")) all &= have.contains(" " + w);
                if (all) hits.add(addresses.getJSONObject(i));
            }
        } else if (q.containsKey("latlng")) {
            String[] ll = q.get("latlng").split(",");
            double lat, lng;
            try { lat = Double.parseDouble(ll[0].trim()); lng = Double.parseDouble(ll[1].trim()); }
            catch (RuntimeException e) { return r.put("status", "INVALID_REQUEST"); }
            JSONObject best = null;
            double bestM = seed.optDouble("geocoderMaxKm", 50) * 1000;
            for (int i = 0; i < addresses.length(); i++) {
                JSONObject a = addresses.getJSONObject(i);
                double m = meters(lat, lng, a.getDouble("lat"), a.getDouble("lng"));
                if (m <= bestM) { bestM = m; best = a; }
            }
            if (best != null) hits.add(best);
        } else {
            return r.put("status", "INVALID_REQUEST");
        }
        JSONArray results = new JSONArray();
        for (JSONObject a : hits)
            results.put(new JSONObject().put("formatted_address", a.getString("formatted_address"))
                    .put("address_components", a.getJSONArray("address_components"))
                    .put("geometry", new JSONObject().put("location_type", "ROOFTOP")
                            .put("location", new JSONObject().put("lat", a.getDouble("lat")).put("lng", a.getDouble("lng"))))
                    .put("types", new JSONArray().put("street_address")));
        return r.put("status", hits.isEmpty() ? "ZERO_RESULTS" : "OK").put("results", results);
    }

    /** Lower case, no accents, words separated by single spaces. */
    private static String norm(String s) {
        return Normalizer.normalize(s.toLowerCase(Locale.ROOT), Normalizer.Form.NFD)
                .replaceAll("\\p{M}", "").replaceAll("[^a-z0-9]+", " ").trim();
    }

    private static JSONObject copy(JSONObject o) {
        try { return new JSONObject(o.toString()); } catch (JSONException e) { throw new IllegalStateException(e); }
    }

    private static JSONArray copy(JSONArray a) {
        try { return new JSONArray(a.toString()); } catch (JSONException e) { throw new IllegalStateException(e); }
    }
}
