// Stand-in for the app's backend: a small in-memory HTTP server seeded from seed.json.
package stubserver;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

public class BackendServer {
    public static final String PAYMENT_PATH = "/payment";
    static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final HttpServer http;
    private final ExecutorService pool;
    private final State state;

    /** In-memory data; tests read it to check server-side effects. */
    public static class State {
        public final JsonObject seed;
        public final JsonArray accounts, giftCards, coupons;
        public final JsonArray orders = new JsonArray(), bookings = new JsonArray();
        public final List<String> resetLinks = new ArrayList<>();
        /** Every API call received, as "METHOD path body". */
        public final List<String> calls = new ArrayList<>();
        /** tokens: bearer token to e-mail; resetTokens: in-app reset token to e-mail; resetCodes: e-mail to the code mailed to it. */
        public final Map<String, String> tokens = new HashMap<>(), resetTokens = new HashMap<>(), resetCodes = new HashMap<>();
        int nextId = 1000;

        State(JsonObject seed) {
            this.seed = seed;
            accounts = seed.getAsJsonArray("accounts");
            giftCards = seed.getAsJsonArray("giftCards");
            coupons = seed.getAsJsonArray("coupons");
        }

        public JsonObject account(String email) {
            for (JsonElement e : accounts) if (s(e.getAsJsonObject(), "email").equalsIgnoreCase(email.trim())) return e.getAsJsonObject();
            return null;
        }

        public JsonObject giftCard(String code) {
            for (JsonElement e : giftCards) if (s(e.getAsJsonObject(), "productCode").equalsIgnoreCase(code.trim())) return e.getAsJsonObject();
            return null;
        }

        /** An order by batch number or order id. */
        public JsonObject order(String key) {
            for (JsonElement e : orders) {
                JsonObject o = e.getAsJsonObject();
                if (s(o, "batchNumber").equals(key) || s(o, "id").equals(key)) return o;
            }
            return null;
        }

        /** What the hosted payment page calls once a batch is paid. */
        public synchronized void markPaid(String batchNumber) {
            JsonObject o = order(batchNumber);
            if (o != null) { o.addProperty("paid", true); o.getAsJsonObject("view").getAsJsonObject("billing").addProperty("paymentType", 2); }
        }

        JsonObject outlet(int id) {
            for (JsonElement e : seed.getAsJsonArray("outlets")) if (i(e.getAsJsonObject(), "id") == id) return e.getAsJsonObject();
            return null;
        }

        JsonObject perOutlet(String table, int id) {
            JsonElement e = seed.getAsJsonObject(table).get(String.valueOf(id));
            return e == null ? null : e.getAsJsonObject();
        }
    }

    record Reply(int code, JsonElement body) {}

    private BackendServer(int port) throws IOException {
        state = new State(loadSeed());
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.createContext(PAYMENT_PATH, this::paymentPage);
        http.start();
    }

    public static BackendServer start(int port) {
        try { return new BackendServer(port); } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    public int port() { return http.getAddress().getPort(); }
    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }
    public HttpServer http() { return http; }
    public State state() { return state; }
    public void stop() { http.stop(0); pool.shutdownNow(); }

    public static void main(String[] a) throws InterruptedException {
        BackendServer s = start(Integer.getInteger("stub.port", 8089));
        System.out.println("Stand-in server at " + s.baseUrl());
        Thread.currentThread().join();
    }

    static JsonObject loadSeed() throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream("/stubserver/seed.json");
        if (in == null) in = Files.newInputStream(Paths.get("stubs/server/seed.json"));
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) { return new JsonParser().parse(r).getAsJsonObject(); }
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            if (path.startsWith("img/")) { image(ex, path); return; }
            if (path.equals("terms")) { send(ex, 200, "text/html", "<html><body><h2>Terms and Conditions</h2><p>Orders are prepared as described on the menu. Prices include the listed add-ons.</p></body></html>"); return; }
            Reply r;
            synchronized (state) { state.calls.add(ex.getRequestMethod() + " " + path + " " + body); r = route(ex.getRequestMethod(), path, body, user(ex)); }
            send(ex, r.code(), "application/json; charset=utf-8", GSON.toJson(r.body()).replace("{base}", baseUrl()));
        } catch (RuntimeException e) {
            send(ex, 400, "application/json; charset=utf-8", GSON.toJson(obj("message", "The request is invalid.")));
        }
    }

    /** The hosted payment page. It is a billing service, so the stand-in always answers unpaid. */
    private void paymentPage(HttpExchange ex) throws IOException {
        String q = ex.getRequestURI().getRawQuery();
        if (ex.getRequestURI().getPath().contains("PaymentFailed")) {
            send(ex, 200, "text/html", "<html><body><h3>Payment failed</h3></body></html>");
            return;
        }
        ex.getResponseHeaders().add("Location", baseUrl() + "payment/PaymentFailed" + (q == null ? "" : "?" + q));
        ex.sendResponseHeaders(302, -1);
        ex.close();
    }

    static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(b); }
    }

    /** Placeholder art: one solid colour per file name. */
    static void image(HttpExchange ex, String path) throws IOException {
        BufferedImage img = new BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB);
        Color c = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 40; y++) img.setRGB(x, y, c.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, out.size());
        try (OutputStream o = ex.getResponseBody()) { o.write(out.toByteArray()); }
    }

    private JsonObject user(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Authorization");
        if (h == null || !h.startsWith("Bearer ")) return null;
        String email = state.tokens.get(h.substring(7).trim());
        JsonObject a = email == null ? null : state.account(email);
        return a != null && b(a, "active") ? a : null;
    }

    // ---- routing ----

    static final Set<String> AUTH = Set.of("GET api/user", "PUT api/user", "GET api/reward", "GET api/address", "POST api/address",
            "PUT api/address", "DELETE api/address/{}", "POST api/account/changePassword", "POST api/account/deactivate", "POST api/order/list");

    private Reply route(String m, String p, String body, JsonObject u) {
        JsonObject req = (m.equals("POST") || m.equals("PUT")) && !p.equals("token") && !body.isBlank()
                ? new JsonParser().parse(body).getAsJsonObject() : new JsonObject();
        String last = URLDecoder.decode(p.substring(p.lastIndexOf('/') + 1), StandardCharsets.UTF_8);
        Reply r = dispatch(m + " " + p, last, body, req, u);
        if (r == null) r = dispatch(m + " " + p.replaceAll("/[^/]+$", "/{}"), last, body, req, u);
        return r != null ? r : new Reply(404, obj("message", "No HTTP resource was found that matches the request URI."));
    }

    private Reply dispatch(String key, String last, String body, JsonObject req, JsonObject u) {
        if (AUTH.contains(key) && u == null) return new Reply(401, obj("message", "Authorization has been denied for this request."));
        switch (key) {
            case "POST token": return login(body);
            case "GET api/restaurant/{}": return ok(state.seed.get("restaurant"));
            case "GET api/restaurant/features/{}": return ok(state.seed.get("restaurantFeatures"));
            case "POST api/outlet": return ok(outlets(req));
            case "GET api/table/{}": return ok(outlets(null));
            case "POST api/menu": return ok(orEmpty(state.seed.getAsJsonObject("menus").get(s(req, "outletId"))));
            case "GET api/outlet/features/{}": return found(state.seed.getAsJsonObject("outletFeatures").get(last));
            case "GET api/payment/feeTaxes/{}": return found(state.seed.getAsJsonObject("feeTaxes").get(last));
            case "GET api/payment/tip/{}": return ok(orEmpty(state.seed.getAsJsonObject("tips").get(last)));
            case "GET api/event/{}": return ok(orEmpty(state.seed.getAsJsonObject("events").get(last)));
            case "GET api/notification/{}": return ok(state.seed.get("notifications"));
            case "GET api/coupon/{}": return ok(couponList(Integer.parseInt(last)));
            case "POST api/coupon": return couponCheck(req);
            case "POST api/address/distance": return distance(req);
            case "POST api/account": return signup(req);
            case "POST api/account/forgotPassword": return forgot(req);
            case "POST api/table": return bookTable(req);
            case "POST api/gift/balance": return giftBalance(req);
            case "POST api/merchant/giftcard/reedem": return giftRedeem(req);
            case "POST api/order/save": return saveOrder(req, u);
            case "GET api/order/lastOrder/{}":
            case "GET api/order/customerOrder/{}": {
                JsonObject o = state.order(last);
                return o == null ? new Reply(404, obj("message", "Order not found.")) : ok(o.get("view"));
            }
            case "GET api/user": return ok(profile(u));
            case "PUT api/user": return updateProfile(u, req);
            case "GET api/reward": return ok(obj("value", d(u, "reward")));
            case "GET api/address": return ok(u.get("addresses"));
            case "POST api/address":
            case "PUT api/address": return saveAddress(u, req, key.startsWith("POST"));
            case "DELETE api/address/{}": return deleteAddress(u, Integer.parseInt(last));
            case "POST api/account/changePassword": return changePassword(u, req);
            case "POST api/account/deactivate": return deactivate(u, req);
            case "POST api/order/list": return ok(orderList(u, req));
        }
        return null;
    }

    // ---- account ----

    private Reply login(String body) {
        Map<String, String> f = new HashMap<>();
        for (String kv : body.trim().split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0) f.put(URLDecoder.decode(kv.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
        }
        if (!"password".equals(f.get("grant_type"))) return new Reply(400, obj("error", "unsupported_grant_type", "error_description", "grant_type must be password"));
        JsonObject a = state.account(f.getOrDefault("userName", ""));
        if (a == null || !s(a, "password").equals(f.getOrDefault("password", "")))
            return new Reply(400, obj("error", "The user name or password is incorrect.", "error_description", "invalid_grant"));
        if (!b(a, "active"))
            return new Reply(400, obj("error", "This account has been deactivated.", "error_description", "invalid_grant"));
        String token = UUID.randomUUID().toString().replace("-", "");
        state.tokens.put(token, s(a, "email"));
        return ok(obj("access_token", token, "token_type", "bearer", "expires_in", 1209599, "userName", s(a, "email"),
                "fullName", s(a, "name"), "email", s(a, "email"), "mobile", s(a, "mobile"), "dob", a.get("dob")));
    }

    private Reply signup(JsonObject r) {
        if (state.account(s(r, "email")) != null) return ok(env("The email " + s(r, "email") + " is already taken.", null));
        if (!s(r, "password").equals(s(r, "password_confirmation"))) return ok(env("The password and confirmation password do not match.", null));
        state.accounts.add(obj("id", state.nextId++, "email", s(r, "email").trim(), "password", s(r, "password"), "name", s(r, "name"),
                "mobile", s(r, "mobile"), "dob", null, "reward", 0.0, "active", true, "addresses", new JsonArray()));
        return ok(env(null, null));
    }

    private Reply forgot(JsonObject r) {
        JsonObject a = state.account(s(r, "email"));
        if (a == null) return ok(env("No account is registered with this email address.", null));
        String email = s(a, "email"), token = UUID.randomUUID().toString().replace("-", "");
        switch (i(r, "type")) {
            case 1:
                state.resetLinks.add(email + " {base}account/reset?token=" + token);
                return ok(env(null, null));
            case 2:
                state.resetTokens.put(token, email);
                state.resetCodes.put(email, String.format("%06d", new Random().nextInt(1000000)));
                return ok(env(null, null, token));
            case 3:
                if (!email.equals(state.resetTokens.get(s(r, "token"))) || !s(r, "code").trim().equals(state.resetCodes.get(email)))
                    return ok(env("The verification code is invalid.", null));
                if (s(r, "password").isEmpty() || !s(r, "password").equals(s(r, "confirmPassword")))
                    return ok(env("The password and confirmation password do not match.", null));
                a.addProperty("password", s(r, "password"));
                state.resetTokens.remove(s(r, "token"));
                state.resetCodes.remove(email);
                return ok(env(null, null));
        }
        return ok(env("Invalid request type.", null));
    }

    private Reply changePassword(JsonObject u, JsonObject r) {
        if (!s(u, "password").equals(s(r, "oldPassword"))) return ok(env("The current password is incorrect.", null));
        if (!s(r, "newPassword").equals(s(r, "confirmPassword"))) return ok(env("The new password and confirmation password do not match.", null));
        u.addProperty("password", s(r, "newPassword"));
        return ok(env(null, null));
    }

    private Reply deactivate(JsonObject u, JsonObject r) {
        if (!s(r, "email").equalsIgnoreCase(s(u, "email"))) return ok(env("The email does not match this account.", null));
        u.addProperty("active", false);
        state.tokens.values().removeIf(e -> e.equalsIgnoreCase(s(u, "email")));
        return ok(env(null, null));
    }

    private JsonObject profile(JsonObject u) {
        return obj("id", i(u, "id"), "name", s(u, "name"), "email", s(u, "email"), "mobile", s(u, "mobile"), "dob", u.get("dob"));
    }

    private Reply updateProfile(JsonObject u, JsonObject r) {
        if (s(r, "name").isBlank()) return ok(env("Name is required.", null));
        String dob = s(r, "dob").trim();
        u.addProperty("name", s(r, "name"));
        u.addProperty("mobile", s(r, "mobile"));
        u.add("dob", dob.isEmpty() ? JsonNull.INSTANCE : new JsonPrimitive(dob.length() == 10 ? dob + "T00:00:00" : dob));
        return ok(env(null, profile(u)));
    }

    private Reply saveAddress(JsonObject u, JsonObject r, boolean add) {
        JsonArray list = u.getAsJsonArray("addresses");
        JsonObject a = null;
        if (add) { a = obj("id", state.nextId++, "city", "", "state", "", "country", ""); list.add(a); }
        else for (JsonElement e : list) if (i(e.getAsJsonObject(), "id") == i(r, "id")) a = e.getAsJsonObject();
        if (a == null) return ok(env("Address not found.", null));
        for (String k : new String[]{"title", "address", "zipCode", "latitude", "longitude"}) a.addProperty(k, s(r, k));
        return ok(env(null, null, String.valueOf(i(a, "id"))));
    }

    private Reply deleteAddress(JsonObject u, int id) {
        Iterator<JsonElement> it = u.getAsJsonArray("addresses").iterator();
        while (it.hasNext()) if (i(it.next().getAsJsonObject(), "id") == id) { it.remove(); return ok(env(null, null)); }
        return ok(env("Address not found.", null));
    }

    // ---- outlets ----

    private JsonArray outlets(JsonObject req) {
        boolean located = req != null && b(req, "isLocation") && (d(req, "latitude") != 0 || d(req, "longitude") != 0);
        JsonArray out = new JsonArray();
        for (JsonElement e : state.seed.getAsJsonArray("outlets")) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.addProperty("miles", located ? r2(miles(o, d(req, "latitude"), d(req, "longitude"))) : 0.0);
            o.add("workingDays", workingDays(state.perOutlet("outletRules", i(o, "id"))));
            out.add(o);
        }
        return out;
    }

    static double miles(JsonObject outlet, double lat, double lng) {
        String[] c = s(outlet, "outletCoordinates").split(",");
        double la = Math.toRadians(Double.parseDouble(c[0].trim())), lo = Math.toRadians(Double.parseDouble(c[1].trim()));
        double dLa = la - Math.toRadians(lat), dLo = lo - Math.toRadians(lng);
        double h = Math.pow(Math.sin(dLa / 2), 2) + Math.cos(la) * Math.cos(Math.toRadians(lat)) * Math.pow(Math.sin(dLo / 2), 2);
        return 2 * 3958.8 * Math.asin(Math.sqrt(h));
    }

    /** The next seven days the outlet opens, each with its remaining half-hour slots. */
    static JsonArray workingDays(JsonObject rules) {
        JsonArray days = new JsonArray();
        LocalDateTime now = LocalDateTime.now();
        LocalTime open = LocalTime.parse(s(rules, "open")), close = LocalTime.parse(s(rules, "close"));
        for (int n = 0; n < 7; n++) {
            LocalDate day = now.toLocalDate().plusDays(n);
            if (rules.getAsJsonArray("closedDays").contains(new JsonPrimitive(day.getDayOfWeek().name()))) continue;
            JsonArray slots = new JsonArray();
            for (LocalTime t = open; t.isBefore(close); t = t.plusMinutes(30))
                if (n > 0 || t.isAfter(now.toLocalTime().plusMinutes(30))) slots.add(t.format(DateTimeFormatter.ofPattern("hh:mm a", Locale.US)));
            if (slots.size() == 0) continue;
            days.add(obj("day", n == 0 ? "Today" : day.format(DateTimeFormatter.ofPattern("EEE, MMM dd", Locale.US)),
                    "date", day.toString(), "pickupTimeSlots", slots));
        }
        return days;
    }

    private Reply distance(JsonObject r) {
        int id = i(r, "outletId");
        JsonObject o = state.outlet(id), rules = state.perOutlet("outletRules", id);
        if (o == null) return ok(env("Outlet not found.", null));
        boolean delivery = i(r, "type") == 1;
        if (delivery && i(o, "deliveryOption") == 2) return ok(env("This outlet does not offer delivery.", null));
        if (!delivery && i(o, "deliveryOption") == 1) return ok(env("This outlet does not offer pickup.", null));
        double lat = d(r, "addressLatitude"), lng = d(r, "addressLongitude");
        double dist = lat == 0 && lng == 0 ? 0 : miles(o, lat, lng);
        if (delivery && dist > d(rules, "radius"))
            return ok(env(String.format(Locale.US, "Sorry, %s delivers within %.0f miles only. Your address is %.2f miles away.", s(o, "name"), d(rules, "radius"), dist), null));
        double free = d(rules, "freeDeliveryAbove");
        JsonObject res = obj("miles", r2(dist), "minDeliveryAmount", d(rules, "minDeliveryAmount"), "isFreeDelivery", free > 0,
                "minAmountForFreeDelivery", free, "deliveryCharges", delivery ? deliveryCharge(rules, d(r, "orderAmount")) : 0.0,
                "deliveryTime", o.get("deliveryTime"), "pickupTime", o.get("pickupTime"),
                "pickupInfo", delivery ? new JsonArray() : orEmpty(rules.get("pickupInfo")));
        return ok(env(null, res));
    }

    static double deliveryCharge(JsonObject rules, double orderAmount) {
        double free = d(rules, "freeDeliveryAbove");
        return free > 0 && orderAmount >= free ? 0.0 : d(rules, "deliveryCharge");
    }

    private Reply bookTable(JsonObject r) {
        for (String k : new String[]{"name", "email", "mobile", "date", "time", "numberOfPeople", "outletId"})
            if (s(r, k).isBlank()) return ok(env("The field " + k + " is required.", null));
        JsonObject o = state.outlet(Integer.parseInt(s(r, "outletId").trim()));
        if (o == null || !b(o, "isReservation")) return ok(env("This outlet does not take table bookings.", null));
        if (LocalDate.parse(s(r, "date").substring(0, 10)).isBefore(LocalDate.now())) return ok(env("The booking date cannot be in the past.", null));
        if (Integer.parseInt(s(r, "numberOfPeople").trim()) < 1) return ok(env("Number of people must be at least 1.", null));
        JsonObject bk = r.deepCopy();
        bk.addProperty("id", state.nextId++);
        bk.addProperty("status", "Requested");
        state.bookings.add(bk);
        return ok(env(null, null, String.valueOf(i(bk, "id"))));
    }

    // ---- coupons and gift cards ----

    private JsonArray couponList(int outletId) {
        JsonArray out = new JsonArray();
        LocalDateTime now = LocalDateTime.now();
        for (JsonElement e : state.coupons) {
            JsonObject c = e.getAsJsonObject();
            if ((i(c, "outletId") == 0 || i(c, "outletId") == outletId) && b(c, "isVisible") && b(c, "isActive")
                    && !now.isBefore(LocalDateTime.parse(s(c, "validFrom"))) && !now.isAfter(LocalDateTime.parse(s(c, "validTo")))) out.add(c);
        }
        return out;
    }

    /** Null when the coupon may be used, else the reason it may not. */
    private String couponError(JsonObject c, String email, String mobile) {
        LocalDateTime now = LocalDateTime.now();
        if (c == null) return "Invalid coupon code.";
        if (!b(c, "isActive")) return "This coupon is no longer active.";
        if (now.isBefore(LocalDateTime.parse(s(c, "validFrom")))) return "This coupon is not valid yet.";
        if (now.isAfter(LocalDateTime.parse(s(c, "validTo")))) return "This coupon has expired.";
        if (i(c, "memberType") == 2 && state.account(email) == null) return "This coupon is for registered members only.";
        if (i(c, "limitType") == 2) {
            int used = 0;
            for (JsonElement e : state.orders) {
                JsonObject o = e.getAsJsonObject();
                if (s(o, "couponCode").equalsIgnoreCase(s(c, "couponCode"))
                        && ((!email.isBlank() && s(o, "email").equalsIgnoreCase(email)) || (!mobile.isBlank() && s(o, "mobile").equals(mobile)))) used++;
            }
            if (used >= i(c, "couponLimit")) return "You have already used this coupon.";
        }
        return null;
    }

    private JsonObject coupon(int outletId, String code) {
        for (JsonElement e : state.coupons) {
            JsonObject c = e.getAsJsonObject();
            if (s(c, "couponCode").equalsIgnoreCase(code.trim()) && (i(c, "outletId") == 0 || i(c, "outletId") == outletId)) return c;
        }
        return null;
    }

    private Reply couponCheck(JsonObject r) {
        JsonObject c = coupon(i(r, "outletId"), s(r, "code"));
        String err = couponError(c, s(r, "email"), s(r, "mobile"));
        return ok(err != null ? env(err, null) : env(null, c));
    }

    private Reply giftBalance(JsonObject r) {
        JsonObject g = state.giftCard(s(r, "productCode"));
        if (g == null) return ok(env("Invalid gift card number.", null));
        if (d(g, "amount") <= 0) return ok(env("This gift card has no balance left.", null));
        return ok(env(null, g));
    }

    private Reply giftRedeem(JsonObject r) {
        JsonObject g = state.giftCard(s(r, "productCode"));
        double amt = d(r, "amount");
        if (g == null) return ok(env("Invalid gift card number.", false));
        if (amt <= 0 || amt > d(g, "amount") + 1e-9) return ok(env("Insufficient balance.", false));
        g.addProperty("amount", r2(d(g, "amount") - amt));
        return ok(env(null, true));
    }

    // ---- orders ----

    private Reply saveOrder(JsonObject r, JsonObject u) {
        boolean guest = b(r, "isGuestUser");
        if (!guest && u == null) return new Reply(401, obj("message", "Authorization has been denied for this request."));
        int outletId = i(r, "outletId");
        JsonObject outlet = state.outlet(outletId), rules = state.perOutlet("outletRules", outletId);
        JsonArray menu = state.seed.getAsJsonObject("menus").getAsJsonArray(String.valueOf(outletId));
        if (outlet == null || menu == null) return ok(env("Outlet not found.", null));
        if (!b(outlet, "isOrderingServices") || (b(r, "isScheduled") ? !b(outlet, "isScheduleOrder") : !b(outlet, "isOnlineServices")))
            return ok(env("This outlet is not taking orders right now.", null));
        if (b(r, "isScheduled") && (s(r, "scheduledDate").length() < 10 || LocalDate.parse(s(r, "scheduledDate").substring(0, 10)).isBefore(LocalDate.now())))
            return ok(env("Please choose a valid date for the scheduled order.", null));
        JsonArray cart = r.getAsJsonArray("cartItems");
        if (cart == null || cart.size() == 0) return ok(env("The cart is empty.", null));
        boolean delivery = i(r, "deliveryType") == 1;
        JsonObject addr = r.has("cartDeliveryAddress") && r.get("cartDeliveryAddress").isJsonObject() ? r.getAsJsonObject("cartDeliveryAddress") : null;
        JsonObject guestUser = r.has("guestUser") && r.get("guestUser").isJsonObject() ? r.getAsJsonObject("guestUser") : null;
        JsonObject features = state.seed.getAsJsonObject("outletFeatures").getAsJsonObject(String.valueOf(outletId));
        if (guest && (guestUser == null || !b(features, "guestUser"))) return ok(env("Please log in to place an order.", null));
        if (!b(features, i(r, "paymentType") == 2 ? "credit" : "cash")) return ok(env("This payment mode is not available.", null));

        // items, priced from the menu
        double subtotal = 0;
        JsonArray items = new JsonArray();
        for (JsonElement e : cart) {
            JsonObject line = e.getAsJsonObject(), item = menuItem(menu, i(line, "menuItemId"));
            int qty = i(line, "quantity");
            if (item == null || qty < 1) return ok(env("An item in the cart is no longer available.", null));
            double unit = d(item, "unitPrice");
            JsonArray addons = new JsonArray();
            for (JsonElement ae : orEmptyArr(line.get("menuAddons"))) {
                JsonObject addon = menuAddon(item, i(ae.getAsJsonObject(), "id"));
                if (addon == null) return ok(env("An add-on in the cart is no longer available.", null));
                unit += d(addon, "price");
                JsonObject ad = addon.deepCopy();
                ad.addProperty("isSelected", true);
                addons.add(ad);
            }
            subtotal += unit * qty;
            items.add(obj("menuItemId", i(item, "id"), "itemName", s(item, "itemName"), "quantity", qty, "unitPrice", r2(unit),
                    "note", s(line, "note"), "menuAddons", addons));
        }
        subtotal = r2(subtotal);

        // reward, coupon, delivery
        JsonObject restaurant = state.seed.getAsJsonObject("restaurant");
        double reward = !guest && b(r, "isRewardsApplied") ? r2(Math.min(Math.min(d(r, "rewardPointAmount"), d(u, "reward")), subtotal)) : 0;
        String email = guest ? s(guestUser, "email") : s(u, "email"), mobile = guest ? s(guestUser, "mobile") : s(u, "mobile");
        double couponDiscount = 0;
        JsonObject c = null;
        if (b(r, "isCouponApplied") && r.has("coupon") && r.get("coupon").isJsonObject()) {
            c = coupon(outletId, s(r.getAsJsonObject("coupon"), "couponCode"));
            String err = couponError(c, email, mobile);
            if (err == null && subtotal - reward < i(c, "minOrderAmount")) err = "After discount total should be of minimum " + i(c, "minOrderAmount");
            if (err != null) return ok(env(err, null));
            int mode = i(c, "discountMode");
            couponDiscount = r2(mode == 1 ? (subtotal - reward) * i(c, "discount") / 100 : mode == 3 ? Math.min(i(c, "discount"), subtotal - reward) : 0);
        }
        double discounted = r2(subtotal - couponDiscount - reward);
        double deliveryCharges = 0;
        if (delivery) {
            if (addr == null) return ok(env("Please select a delivery address.", null));
            double lat = d(addr, "latitude"), lng = d(addr, "longitude");
            if ((lat != 0 || lng != 0) && miles(outlet, lat, lng) > d(rules, "radius")) return ok(env("The address is outside the delivery area.", null));
            if (subtotal < d(rules, "minDeliveryAmount")) return ok(env("Delivery is available for orders above " + d(rules, "minDeliveryAmount"), null));
            deliveryCharges = deliveryCharge(rules, subtotal);
        }

        // taxes, tip, fees
        JsonObject feeTaxes = state.perOutlet("feeTaxes", outletId);
        JsonArray taxes = new JsonArray();
        double totalTaxes = 0;
        for (JsonElement e : feeTaxes.getAsJsonArray("taxes")) {
            JsonObject t = e.getAsJsonObject();
            double amt = r2((discounted + deliveryCharges) * d(t, "value") / 100);
            totalTaxes += amt;
            taxes.add(obj("name", s(t, "key"), "amount", amt, "rate", d(t, "value")));
        }
        double tip = 0;
        JsonObject tipReq = b(r, "isTipApplied") && r.has("tip") && r.get("tip").isJsonObject() ? r.getAsJsonObject("tip") : null;
        if (tipReq != null) {
            if (b(tipReq, "custom")) tip = Math.max(0, d(tipReq, "customValue"));
            else {
                JsonObject preset = null;
                for (JsonElement e : orEmptyArr(state.seed.getAsJsonObject("tips").get(String.valueOf(outletId))))
                    if (s(e.getAsJsonObject(), "id").equals(s(tipReq, "id"))) preset = e.getAsJsonObject();
                if (preset == null) return ok(env("The selected tip is not available.", null));
                tip = i(preset, "tipType") == 1 ? subtotal * d(preset, "tipAmount") / 100 : d(preset, "tipAmount");
            }
            tip = r2(tip);
        }
        boolean online = i(r, "paymentType") == 2;
        JsonArray fees = new JsonArray();
        double totalFees = 0, net = discounted + totalTaxes + deliveryCharges + tip;
        for (int pass = 0; pass < 2; pass++)  // fees on the net payable go last
            for (JsonElement e : feeTaxes.getAsJsonArray("fees")) {
                JsonObject f = e.getAsJsonObject();
                if (!b(f, delivery ? "isDelivery" : "isPickup") || !b(f, online ? "isCredit" : "isCash") || (i(f, "calculationType") == 3) != (pass == 1)) continue;
                int ct = i(f, "calculationType");
                double base = ct == 1 ? subtotal : ct == 2 ? discounted : net;
                double amt = r2(i(f, "feeType") == 1 ? base * d(f, "amount") / 100 : d(f, "amount"));
                totalFees += amt;
                fees.add(obj("name", s(f, "feeName"), "amount", amt));
                if (pass == 0) net += amt;
            }
        double total = r2(discounted + totalTaxes + deliveryCharges + totalFees + tip);

        // gift card
        double voucher = 0;
        JsonObject card = null;
        if (b(r, "isVoucherApplied") && r.has("voucher") && r.get("voucher").isJsonObject()) {
            JsonObject v = r.getAsJsonObject("voucher");
            card = state.giftCard(s(v, "code"));
            voucher = r2(d(v, "amount"));
            if (card == null) return ok(env("Invalid gift card number.", null));
            if (voucher <= 0 || voucher > d(card, "amount") + 1e-9) return ok(env("Insufficient gift card balance.", null));
            voucher = Math.min(voucher, total);
        }
        double payable = r2(Math.max(0, total - voucher));
        boolean paid = online && payable == 0;

        // store
        if (card != null) card.addProperty("amount", r2(d(card, "amount") - voucher));
        double earned = !guest && b(restaurant, "isRewardPoints") ? r2(discounted * d(restaurant, "rewardPointPerDollar") / 100) : 0;
        if (!guest) u.addProperty("reward", r2(d(u, "reward") - reward + earned));
        int id = state.nextId++;
        String batch = String.valueOf(500000 + id);
        JsonObject who = guest ? guestUser : obj("name", s(u, "name"), "email", s(u, "email"), "mobile", s(u, "mobile"),
                "address", addr == null ? "" : s(addr, "address"));
        JsonObject billing = obj("orderId", String.valueOf(id), "batchNumber", batch, "cartAmount", subtotal, "couponDiscount", couponDiscount,
                "rewardsDiscount", reward, "rewardsEarned", earned, "discountedAmount", discounted, "deliveryCharges", deliveryCharges,
                "deliveryType", delivery ? 1 : 2, "paymentType", paid ? 2 : 1, "paymentMode", online ? 2 : 1,
                "isScheduleOrder", b(r, "isScheduled"), "scheduledOrderDate", b(r, "isScheduled") ? s(r, "scheduledDate").substring(0, 10) + "T00:00:00" : null,
                "scheduledOrderTime", b(r, "isScheduled") ? s(r, "scheduledTime") : null, "taxes", taxes, "fees", fees,
                "tip", tipReq == null ? null : obj("id", s(tipReq, "id"), "name", s(tipReq, "name"), "type", i(tipReq, "type"), "amount", d(tipReq, "amount"), "custom", b(tipReq, "custom"), "customValue", d(tipReq, "customValue")),
                "tipAmount", tip, "totalTaxes", r2(totalTaxes), "totalFees", r2(totalFees),
                "voucher", card == null ? null : obj("code", s(card, "productCode"), "amount", voucher), "totalAmount", payable,
                "specialNote", s(r, "specialNote"), "coupon", c == null ? null : s(c, "couponCode"));
        JsonObject view = obj("outletName", s(outlet, "name"), "outletAddress", s(outlet, "address"), "orderDate", LocalDateTime.now().format(TS),
                "billing", billing, "user", who, "menuItems", items, "advancePickup", r.get("advancePickup"));
        state.orders.add(obj("id", id, "batchNumber", batch, "email", email, "mobile", mobile, "guest", guest,
                "couponCode", c == null ? "" : s(c, "couponCode"), "paid", paid, "view", view, "request", r));
        return ok(env(null, null, batch, String.valueOf(id), batch));
    }

    static JsonObject menuItem(JsonArray menu, int id) {
        for (JsonElement cat : menu) for (JsonElement sub : cat.getAsJsonObject().getAsJsonArray("subCategory"))
            for (JsonElement it : sub.getAsJsonObject().getAsJsonArray("menuItems")) if (i(it.getAsJsonObject(), "id") == id) return it.getAsJsonObject();
        return null;
    }

    static JsonObject menuAddon(JsonObject item, int id) {
        for (JsonElement g : item.getAsJsonArray("menuAddons")) for (JsonElement a : g.getAsJsonObject().getAsJsonArray("menuAddonItems"))
            if (i(a.getAsJsonObject(), "id") == id) return a.getAsJsonObject();
        return null;
    }

    private JsonArray orderList(JsonObject u, JsonObject r) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : state.orders) {
            JsonObject o = e.getAsJsonObject();
            if (!b(o, "guest") && s(o, "email").equalsIgnoreCase(s(u, "email"))) mine.add(0, o);
        }
        JsonArray out = new JsonArray();
        for (int n = Math.max(0, i(r, "offset")); n < mine.size() && out.size() < i(r, "count"); n++) {
            JsonObject o = mine.get(n), v = o.getAsJsonObject("view"), bl = v.getAsJsonObject("billing");
            out.add(obj("id", i(o, "id"), "orderId", s(bl, "orderId"), "outletName", s(v, "outletName"), "orderDate", s(v, "orderDate"),
                    "totalAmount", d(bl, "totalAmount")));
        }
        return out;
    }

    // ---- JSON helpers ----

    static Reply ok(JsonElement body) { return new Reply(200, body); }

    static Reply found(JsonElement body) { return body == null ? new Reply(404, obj("message", "Not found")) : ok(body); }

    static JsonElement orEmpty(JsonElement e) { return e == null || e.isJsonNull() ? new JsonArray() : e; }

    static JsonArray orEmptyArr(JsonElement e) { return e == null || !e.isJsonArray() ? new JsonArray() : e.getAsJsonArray(); }

    /** The common reply wrapper. */
    static JsonObject env(String error, Object result, String... responses) {
        JsonArray errs = new JsonArray(), resp = new JsonArray();
        if (error != null) errs.add(error);
        for (String x : responses) resp.add(x);
        return obj("errors", errs, "responses", resp, "isSuccess", error == null, "hasErrors", error != null,
                "timeStamp", LocalDateTime.now().format(TS), "result", result);
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int n = 0; n < kv.length; n += 2) o.add((String) kv[n], kv[n + 1] == null ? JsonNull.INSTANCE : GSON.toJsonTree(kv[n + 1]));
        return o;
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double d(JsonObject o, String k) { String v = s(o, k).trim(); return v.isEmpty() ? 0 : Double.parseDouble(v); }

    static int i(JsonObject o, String k) { return (int) Math.round(d(o, k)); }

    static boolean b(JsonObject o, String k) { return s(o, k).equals("true"); }

    static double r2(double x) { return Math.round(x * 100) / 100.0; }
}
