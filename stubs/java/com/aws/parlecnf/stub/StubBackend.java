/*
 * STAND-IN BACKEND, not the real one. The app's order backend (Constants.LIVE_URL) can't be had
 * here, so this small HTTP server on the loopback address answers every endpoint that ServiceAPI
 * calls, as form-encoded POSTs with JSON replies, from the seed data in stubs/data/seed.json. It
 * keeps users, sessions, stock, orders and notifications in memory, prints each one-time password
 * on the console in place of the SMS, and serves the placeholder images in stubs/data/images.
 * start() runs one per JVM and points the app at it through the system property parlecnf.backend.
 */
package com.aws.parlecnf.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class StubBackend {

    private static final DateTimeFormatter CREATED = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("dd MMM yyyy'\t'hh:mm a", Locale.ENGLISH);
    private static final String[] STATUS_WORDS = {"", "placed", "confirmed", "dispatched", "delivered", "cancelled"};
    private static StubBackend running;

    private final Path data;
    private final String base;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, String> otps = new HashMap<>();
    private final JSONArray categories;
    private final Map<String, JSONObject> items = new LinkedHashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<JSONObject> notes = new ArrayList<>();
    private final String aboutUs;
    private LocalDateTime lastStamp = LocalDateTime.MIN;
    private int nextOrderId = 1001;

    private static class Order {
        String id, user;
        int status = 1;
        LocalDateTime created, updated;
        Map<String, Integer> lines = new LinkedHashMap<>();
    }

    /** Starts the backend once per JVM and returns it. */
    public static synchronized StubBackend start() throws IOException, JSONException {
        if (running == null) {
            running = new StubBackend(Paths.get("stubs", "data"));
        }
        return running;
    }

    private StubBackend(Path data) throws IOException, JSONException {
        this.data = data;
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(data.resolve("seed.json")), StandardCharsets.UTF_8));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        JSONArray seedUsers = seed.getJSONArray("users");
        for (int i = 0; i < seedUsers.length(); i++) {
            users.put(seedUsers.getJSONObject(i).getString("user_name"), seedUsers.getJSONObject(i));
        }
        categories = seed.getJSONArray("categories");
        JSONArray seedItems = seed.getJSONArray("items");
        for (int i = 0; i < seedItems.length(); i++) {
            items.put(seedItems.getJSONObject(i).getString("id"), seedItems.getJSONObject(i));
        }
        JSONArray messages = seed.getJSONArray("messages");
        for (int i = 0; i < messages.length(); i++) {
            JSONObject m = messages.getJSONObject(i);
            addNote(m.getString("to"), m.getString("title"), m.getString("description"), "2", "",
                    LocalDateTime.parse(m.getString("time_created"), CREATED));
        }
        aboutUs = seed.getString("about_us");
        server.createContext("/api/", this::api);
        server.createContext("/images/", this::image);
        server.start();
        System.setProperty("parlecnf.backend", base + "api/");
        System.out.println("Stand-in backend at " + base + "api/");
    }

    /** The last one-time password sent to this user, as its SMS would show it. */
    public synchronized String otpOf(String userName) {
        return otps.get(userName);
    }

    private void image(HttpExchange exchange) throws IOException {
        Path file = data.resolve("images").resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName());
        byte[] body = Files.isRegularFile(file) ? Files.readAllBytes(file) : new byte[0];
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        send(exchange, body.length == 0 ? 404 : 200, body);
    }

    private void api(HttpExchange exchange) throws IOException {
        String endpoint = exchange.getRequestURI().getPath().substring("/api/".length());
        Map<String, String> params = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        JSONObject reply;
        try {
            synchronized (this) {
                reply = handle(endpoint, params);
            }
        } catch (JSONException | RuntimeException e) {
            reply = fail("Bad request: " + e.getMessage());
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        send(exchange, reply == null ? 404 : 200, reply == null ? new byte[0] : reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    private JSONObject handle(String endpoint, Map<String, String> p) throws JSONException {
        switch (endpoint) {
            case "generateLoginOtp":
                return generateLoginOtp(p.get("user_name"));
            case "verifyLoginOtp":
                return verifyLoginOtp(p.get("user_name"), p.get("login_otp"));
        }
        String userName = sessions.get(p.get("user_token"));
        if (userName == null) {
            return fail("Invalid user token, please login again");
        }
        JSONObject user = users.get(userName);
        boolean admin = user.getString("login_type").equals("admin");
        switch (endpoint) {
            case "appLogout":
                sessions.remove(p.get("user_token"));
                return ok("Logout Successfully");
            case "getItemCategory":
                return ok("Categories").put("data", categoryList());
            case "getItemCategoryArray":
                return ok("Items").put("data", itemList(p.get("category")));
            case "checkAvailableItemQuantity":
                return checkQuantity(p.get("item_id"), p.get("item_quantity"));
            case "itemCheckout":
                return checkout(userName, new JSONArray(p.get("item_detail")));
            case "itemUpdateCheckout":
                return updateCheckout(userName, p.get("order_id"), new JSONArray(p.get("item_detail")));
            case "getItemOrderDetails":
                return ordersOf(userName, p.get("user_token"), "dist_delivered".equals(p.get("order_type")));
            case "getSingleOrderDetail":
                return singleOrder(userName, admin, p.get("user_token"), p.get("order_id"));
            case "cancelDistributorOrder":
                return cancel(userName, p.get("order_id"));
            case "getNotificationDetail":
                return notesFor(user, p.get("user_token"), p.get("last_id"));
            case "updateNotificationControlStatus":
                return notificationSwitch(user, p.get("notification_status"));
            case "getAboutUsDetail":
                return ok("About us").put("data", new JSONObject().put("description", aboutUs));
        }
        if (!admin) {
            return fail("Only the admin can do this");
        }
        switch (endpoint) {
            case "getDistributorList":
                return distributors();
            case "getAllOrderList":
                return allOrders(p.get("user_token"));
            case "updateOrderStatus":
                return moveOrder(p.get("order_id"), p.get("status"));
        }
        return null;
    }

    private static JSONObject ok(String message) throws JSONException {
        return new JSONObject().put("success", true).put("message", message);
    }

    private static JSONObject fail(String message) {
        try {
            return new JSONObject().put("success", false).put("message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private LocalDateTime stamp() {
        LocalDateTime now = LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS);
        lastStamp = now.isAfter(lastStamp) ? now : lastStamp.plusSeconds(1);
        return lastStamp;
    }

    private String url(String image) {
        return base + "images/" + image;
    }

    private JSONObject generateLoginOtp(String userName) throws JSONException {
        if (userName == null || !users.containsKey(userName)) {
            return fail("This username is not registered");
        }
        String otp = String.valueOf(1000 + random.nextInt(9000));
        otps.put(userName, otp);
        System.out.println("SMS to " + userName + ": your one-time password is " + otp);
        return ok("OTP sent to your registered mobile number");
    }

    private JSONObject verifyLoginOtp(String userName, String otp) throws JSONException {
        if (otp == null || !otp.equals(otps.get(userName))) {
            return fail("Invalid OTP");
        }
        otps.remove(userName);
        JSONObject user = users.get(userName);
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        sessions.put(token, userName);
        LocalDateTime now = stamp();
        return ok("Login Successfully").put("data", new JSONObject()
                .put("company_name", user.getString("company_name"))
                .put("login_type", user.getString("login_type"))
                .put("user_token", token)
                .put("user_name", userName)
                .put("image_thumb", url("category.png"))
                .put("time", now.format(SHOWN))
                .put("notification_status", user.getString("notification_status")));
    }

    private JSONArray categoryList() throws JSONException {
        JSONArray list = new JSONArray();
        for (int i = 0; i < categories.length(); i++) {
            JSONObject c = categories.getJSONObject(i);
            list.put(new JSONObject().put("id", c.getString("id")).put("category_name", c.getString("category_name"))
                    .put("description", c.getString("description")).put("image", url(c.getString("image")))
                    .put("image_thumb", url(c.getString("image"))).put("time_created", "2026-12-01 09:00:00")
                    .put("status", "1").put("time", "01 Dec 2026\t09:00 AM"));
        }
        return list;
    }

    private JSONArray itemList(String categoryId) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject item : items.values()) {
            if (item.getString("category_id").equals(categoryId)) {
                list.put(itemJson(item));
            }
        }
        return list;
    }

    private JSONObject itemJson(JSONObject item) throws JSONException {
        String title = "";
        for (int i = 0; i < categories.length(); i++) {
            if (categories.getJSONObject(i).getString("id").equals(item.getString("category_id"))) {
                title = categories.getJSONObject(i).getString("category_name");
            }
        }
        return new JSONObject().put("id", item.getString("id")).put("item_name", item.getString("item_name"))
                .put("item_sku", item.getString("item_sku")).put("quantity", String.valueOf(item.getInt("stock")))
                .put("item_alis", item.getString("item_alis")).put("category_id", item.getString("category_id"))
                .put("description", item.getString("description")).put("image", url(item.getString("image")))
                .put("image_thumb", url(item.getString("image"))).put("item_price", item.getString("item_price"))
                .put("time_created", "2026-12-01 09:00:00").put("status", "1")
                .put("category_title", title).put("time", "01 Dec 2026\t09:00 AM");
    }

    private JSONObject checkQuantity(String itemId, String quantity) throws JSONException {
        JSONObject item = items.get(itemId);
        int stock = item == null ? 0 : item.getInt("stock");
        if (item != null && Integer.parseInt(quantity) <= stock) {
            return ok("Quantity available");
        }
        return fail("Requested quantity is not available")
                .put("data", new JSONObject().put("quantity_available", String.valueOf(stock)));
    }

    /**
     * Checks every line against the stock, counting what the order already holds, and returns
     * the short ones; an empty list means all of them can be had.
     */
    private JSONArray shortLines(JSONArray lines, Map<String, Integer> held) throws JSONException {
        JSONArray missing = new JSONArray();
        for (int i = 0; i < lines.length(); i++) {
            String itemId = lines.getJSONObject(i).getString("item_id");
            int wanted = Integer.parseInt(lines.getJSONObject(i).getString("item_quantity"));
            JSONObject item = items.get(itemId);
            int available = item == null ? 0 : item.getInt("stock") + held.getOrDefault(itemId, 0);
            if (wanted < 1 || wanted > available) {
                missing.put(new JSONObject().put("item_id", itemId).put("available_quantity", String.valueOf(available)));
            }
        }
        return missing;
    }

    private static JSONObject refusal(JSONArray missing) throws JSONException {
        return fail("Some items are not available in the requested quantity").put("data", missing);
    }

    private void take(Order order, JSONArray lines) throws JSONException {
        for (int i = 0; i < lines.length(); i++) {
            String itemId = lines.getJSONObject(i).getString("item_id");
            int wanted = Integer.parseInt(lines.getJSONObject(i).getString("item_quantity"));
            JSONObject item = items.get(itemId);
            item.put("stock", item.getInt("stock") + order.lines.getOrDefault(itemId, 0) - wanted);
            order.lines.put(itemId, wanted);
        }
    }

    private JSONObject checkout(String userName, JSONArray lines) throws JSONException {
        JSONArray missing = shortLines(lines, new HashMap<>());
        if (lines.length() == 0 || missing.length() > 0) {
            return refusal(missing);
        }
        Order order = new Order();
        order.id = String.valueOf(nextOrderId++);
        order.user = userName;
        order.created = order.updated = stamp();
        take(order, lines);
        orders.put(order.id, order);
        noteToAdmin(order, "New order #" + order.id, " placed order #" + order.id + " of " + total(order));
        return ok("Order placed successfully").put("data", new JSONObject().put("order_id", order.id));
    }

    private JSONObject updateCheckout(String userName, String orderId, JSONArray lines) throws JSONException {
        Order order = orders.get(orderId);
        if (order == null || !order.user.equals(userName) || order.status != 1) {
            return fail("Only a pending order can be edited");
        }
        JSONArray missing = shortLines(lines, order.lines);
        if (missing.length() > 0) {
            return refusal(missing);
        }
        take(order, lines);
        order.updated = stamp();
        noteToAdmin(order, "Order #" + order.id + " edited", " changed order #" + order.id + " to " + total(order));
        return ok("Order updated successfully");
    }

    private JSONObject cancel(String userName, String orderId) throws JSONException {
        Order order = orders.get(orderId);
        if (order == null || !order.user.equals(userName) || order.status != 1) {
            return fail("Only a pending order can be cancelled");
        }
        for (Map.Entry<String, Integer> line : order.lines.entrySet()) {
            JSONObject item = items.get(line.getKey());
            item.put("stock", item.getInt("stock") + line.getValue());
        }
        order.status = 5;
        order.updated = stamp();
        noteToAdmin(order, "Order #" + order.id + " cancelled", " cancelled order #" + order.id);
        return ok("Order cancelled successfully");
    }

    private JSONObject moveOrder(String orderId, String word) throws JSONException {
        Order order = orders.get(orderId);
        int from = "confirm".equals(word) ? 1 : "dispatch".equals(word) ? 2 : "delivered".equals(word) ? 3 : 0;
        if (order == null || from == 0 || order.status != from) {
            return fail("Order #" + orderId + " can not be moved to " + word);
        }
        order.status = from + 1;
        order.updated = stamp();
        addNote(order.user, "Order #" + order.id + " " + STATUS_WORDS[order.status],
                "Your order #" + order.id + " has been " + STATUS_WORDS[order.status] + ".", "1", order.id, order.updated);
        return ok("Order " + STATUS_WORDS[order.status] + " successfully");
    }

    private int total(Order order) throws JSONException {
        int total = 0;
        for (Map.Entry<String, Integer> line : order.lines.entrySet()) {
            total += Integer.parseInt(items.get(line.getKey()).getString("item_price")) * line.getValue();
        }
        return total;
    }

    private JSONObject orderJson(Order order, String token) throws JSONException {
        JSONObject owner = users.get(order.user);
        return new JSONObject().put("user_token", token).put("order_id", order.id)
                .put("total_amount", String.valueOf(total(order))).put("order_place_uid", order.user)
                .put("status", "1").put("order_status", String.valueOf(order.status))
                .put("time_created", order.created.format(CREATED)).put("time", order.created.format(SHOWN))
                .put("updated_time", order.updated.format(SHOWN)).put("company_name", owner.getString("company_name"))
                .put("wholesaler_code", owner.getString("wholesaler_code")).put("order_place_name", owner.getString("company_name"));
    }

    /** Upcoming orders are pending, confirmed or dispatched; previous ones delivered or cancelled. */
    private JSONObject ordersOf(String userName, String token, boolean previous) throws JSONException {
        JSONArray list = new JSONArray();
        for (Order order : orders.values()) {
            if (order.user.equals(userName) && (order.status >= 4) == previous) {
                list.put(orderJson(order, token));
            }
        }
        return ok("Orders").put("data", list);
    }

    private JSONObject allOrders(String token) throws JSONException {
        JSONArray list = new JSONArray();
        for (Order order : orders.values()) {
            list.put(orderJson(order, token));
        }
        return ok("Orders").put("data", list);
    }

    private JSONObject singleOrder(String userName, boolean admin, String token, String orderId) throws JSONException {
        Order order = orders.get(orderId);
        if (order == null || !(admin || order.user.equals(userName))) {
            return fail("Order not found");
        }
        JSONArray itemArray = new JSONArray();
        for (Map.Entry<String, Integer> line : order.lines.entrySet()) {
            JSONObject item = items.get(line.getKey());
            int price = Integer.parseInt(item.getString("item_price"));
            itemArray.put(new JSONObject().put("id", order.id + "-" + line.getKey()).put("user_token", token)
                    .put("order_id", order.id).put("item_id", line.getKey()).put("item_price", String.valueOf(price))
                    .put("quantity", String.valueOf(line.getValue())).put("item_name", item.getString("item_name"))
                    .put("time_created", order.created.format(CREATED)).put("ip_address", "127.0.0.1").put("status", "1")
                    .put("total_item_price", String.valueOf(price * line.getValue()))
                    .put("image", url(item.getString("image"))).put("image_thumb", url(item.getString("image")))
                    .put("item_sku", item.getString("item_sku")));
        }
        return ok("Order details").put("data", new JSONObject()
                .put("orderArray", new JSONArray().put(orderJson(order, token))).put("itemArray", itemArray));
    }

    private void noteToAdmin(Order order, String title, String what) throws JSONException {
        addNote("admin", title, users.get(order.user).getString("company_name") + what, "1", order.id, order.updated);
    }

    /** to is a user name, a login type (every user of it) or "all". */
    private void addNote(String to, String title, String description, String type, String orderId, LocalDateTime created) {
        try {
            notes.add(new JSONObject().put("to", to).put("id", String.valueOf(notes.size() + 1)).put("title", title)
                    .put("description", description).put("type", type).put("order_id", orderId)
                    .put("time_created", created.format(CREATED)).put("time", created.format(SHOWN)));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user's notifications whose id is above last_id, oldest first. */
    private JSONObject notesFor(JSONObject user, String token, String lastId) throws JSONException {
        int after = lastId == null || !lastId.matches("\\d+") ? 0 : Integer.parseInt(lastId);
        JSONArray list = new JSONArray();
        for (JSONObject note : notes) {
            String to = note.getString("to");
            boolean mine = to.equals("all") || to.equals(user.getString("user_name")) || to.equals(user.getString("login_type"));
            if (mine && Integer.parseInt(note.getString("id")) > after) {
                list.put(new JSONObject().put("id", note.getString("id")).put("user_token", token)
                        .put("title", note.getString("title")).put("description", note.getString("description"))
                        .put("type", note.getString("type")).put("status", "1").put("sent_status", "1")
                        .put("order_id", note.getString("order_id")).put("time_created", note.getString("time_created"))
                        .put("image", url("notification.png")).put("time", note.getString("time")));
            }
        }
        return ok("Notifications").put("data", list);
    }

    private JSONObject notificationSwitch(JSONObject user, String status) throws JSONException {
        if (!"1".equals(status) && !"2".equals(status)) {
            return fail("Unknown notification status");
        }
        user.put("notification_status", status);
        return ok("Push notifications turned " + ("1".equals(status) ? "on" : "off"));
    }

    private JSONObject distributors() throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject user : users.values()) {
            if (user.getString("login_type").equals("distributor")) {
                list.put(new JSONObject().put("wholesaler_code", user.getString("wholesaler_code"))
                        .put("company_name", user.getString("company_name")));
            }
        }
        return ok("Distributors").put("data", list);
    }
}
