/*
 * Stand-in for the servers the app talks to, run on this machine at the address of the one setting
 * Constant.SERVER_URL (system property "xgplayer.server"): the config mirrors of utils/AppConfig,
 * the sign-in and pay server of the pay package, and the FM directory of fm/FmGetData.
 * Data files lie beside it in stubs/stubserver/data, read relative to the project root. Sign-in
 * succeeds for anyone; orders stay PENDING, as nothing here pays (only test code may, through
 * orders()). Endpoints and JSON: README, section "The stand-in server".
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melnodex.xgplayer.pay.constants.Constant;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

public class StubServer {
    static final Path DATA = Paths.get("stubs", "stubserver", "data");
    private static final Gson GSON = new GsonBuilder().setDateFormat(Constant.DATE_FORMAT).create();
    /** token -> the user it signs in ("appCode/userName"). */
    private static final Map<String, String> USERS_BY_TOKEN = new ConcurrentHashMap<>();
    /** orderNo -> order: orderNo, user, sku, price, vipDays, extra, payStatus (a PayStatusEnum name), createTime. */
    private static final Map<String, Map<String, Object>> ORDERS = new ConcurrentHashMap<>();
    private static final AtomicLong ORDER_COUNT = new AtomicLong();
    private static HttpServer server;

    public static void main(String[] args) throws IOException {
        ensureStarted();
        System.out.println("stand-in server listening at " + Constant.SERVER_URL);
    }

    /**
     * Starts the server once; a server already listening on the port (e.g. one started by the
     * README's command) is left to answer instead.
     */
    public static synchronized void ensureStarted() throws IOException {
        if (server != null) {
            return;
        }
        try {
            HttpServer httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(Constant.SERVER_URL).getPort()), 0);
            httpServer.createContext("/videoapp1/", handler(StubServer::file));
            httpServer.createContext("/img/", handler(StubServer::image));
            httpServer.createContext("/fm/", handler(StubServer::fm));
            httpServer.createContext("/api/", handler(StubServer::api));
            httpServer.setExecutor(Executors.newCachedThreadPool());
            httpServer.start();
            server = httpServer;
        } catch (BindException alreadyListening) {
            System.out.println("stand-in server: port taken, using the server already there: " + alreadyListening);
        }
    }

    /**
     * The order store, for tests only: a test may set an order's "payStatus" to "PAID".
     */
    public static Map<String, Map<String, Object>> orders() {
        return ORDERS;
    }

    private static HttpHandler handler(HttpHandler handler) {
        return exchange -> {
            try {
                handler.handle(exchange);
            } catch (RuntimeException e) {
                send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        };
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void sendJson(HttpExchange exchange, int status, Object body) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    /** A data file's text, with "${server}" replaced by the server's address. */
    private static String readText(String path) throws IOException {
        return new String(Files.readAllBytes(DATA.resolve(path)), StandardCharsets.UTF_8).replace("${server}", Constant.SERVER_URL);
    }

    private static JsonElement readJson(String path) throws IOException {
        return JsonParser.parseString(readText(path));
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    private static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement element : array) {
            if (element.getAsJsonObject().get(key).getAsString().equals(value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    // ----------------------------------------------------------------- config mirrors

    /** GET /videoapp1/...: the file under data/videoapp1. */
    private static void file(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Path file = DATA.resolve(path).normalize();
        if (!file.startsWith(DATA) || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", new byte[0]);
        } else if (path.endsWith(".json")) {
            send(exchange, 200, "application/json; charset=utf-8", readText(path).getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, path.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream", Files.readAllBytes(file));
        }
    }

    /** GET /img/NAME.jpg: a plain placeholder picture, one solid colour per name. */
    private static void image(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath();
        BufferedImage picture = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        Color colour = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
        for (int x = 0; x < picture.getWidth(); x++) {
            for (int y = 0; y < picture.getHeight(); y++) {
                picture.setRGB(x, y, colour.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(picture, "jpg", out);
        send(exchange, 200, "image/jpeg", out.toByteArray());
    }

    // ----------------------------------------------------------------- FM directory

    /**
     * GET /fm/categories, /fm/channels?categoryId=, /fm/schedule?channelId=&date=yyyy-MM-dd, and
     * the audio of /fm/live/ID.wav and /fm/replay/ID/DATE/HHmmss.wav.
     */
    private static void fm(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange);
        JsonArray categories = readJson("fm/fm.json").getAsJsonObject().getAsJsonArray("categories");
        if (path.equals("/fm/categories")) {
            List<Map<String, Object>> result = new ArrayList<>();
            for (JsonElement category : categories) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("categoryId", category.getAsJsonObject().get("categoryId").getAsString());
                item.put("name", category.getAsJsonObject().get("name").getAsString());
                result.add(item);
            }
            sendJson(exchange, 200, result);
        } else if (path.equals("/fm/channels")) {
            JsonObject category = find(categories, "categoryId", String.valueOf(query.get("categoryId")));
            if (category == null) {
                sendJson(exchange, 404, new ArrayList<>());
                return;
            }
            List<Map<String, Object>> result = new ArrayList<>();
            LocalTime now = LocalTime.now();
            for (JsonElement channel : category.getAsJsonArray("channels")) {
                JsonObject current = null;
                for (JsonElement programme : channel.getAsJsonObject().getAsJsonArray("programmes")) {
                    if (current == null || !LocalTime.parse(programme.getAsJsonObject().get("start_time").getAsString()).isAfter(now)) {
                        current = programme.getAsJsonObject();
                    }
                }
                result.add(fmNode(channel.getAsJsonObject(), current, LocalDate.now()));
            }
            sendJson(exchange, 200, result);
        } else if (path.equals("/fm/schedule")) {
            JsonObject channel = findChannel(categories, String.valueOf(query.get("channelId")));
            LocalDate date;
            try {
                date = LocalDate.parse(String.valueOf(query.get("date")));
            } catch (DateTimeParseException e) {
                sendJson(exchange, 400, new ArrayList<>());
                return;
            }
            if (channel == null) {
                sendJson(exchange, 404, new ArrayList<>());
                return;
            }
            List<Map<String, Object>> result = new ArrayList<>();
            for (JsonElement programme : channel.getAsJsonArray("programmes")) {
                result.add(fmNode(channel, programme.getAsJsonObject(), date));
            }
            sendJson(exchange, 200, result);
        } else if ((path.startsWith("/fm/live/") || path.startsWith("/fm/replay/")) && path.endsWith(".wav")
                && findChannel(categories, path.split("/")[3].replace(".wav", "")) != null) {
            send(exchange, 200, "audio/wav", tone(path.startsWith("/fm/live/") ? 440 : 330));
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private static JsonObject findChannel(JsonArray categories, String channelId) {
        for (JsonElement category : categories) {
            JsonObject channel = find(category.getAsJsonObject().getAsJsonArray("channels"), "channelId", channelId);
            if (channel != null) {
                return channel;
            }
        }
        return null;
    }

    /** A station or programme as FMNodesBean reads it: the programme on the station on that date. */
    private static Map<String, Object> fmNode(JsonObject channel, JsonObject programme, LocalDate date) {
        String channelId = channel.get("channelId").getAsString();
        String startTime = programme.get("start_time").getAsString();
        Map<String, Object> node = new LinkedHashMap<>();
        node.put("channelId", channelId);
        node.put("name", channel.get("name").getAsString());
        node.put("title", programme.get("title").getAsString());
        node.put("dayofweek", date.getDayOfWeek().getValue());
        node.put("start_time", startTime);
        node.put("duration", programme.get("duration").getAsInt());
        node.put("liveUrl", Constant.SERVER_URL + "fm/live/" + channelId + ".wav");
        node.put("replayUrl", Constant.SERVER_URL + "fm/replay/" + channelId + "/" + date + "/" + startTime.replace(":", "") + ".wav");
        return node;
    }

    /** One second of a sine tone: 8 kHz, 16-bit mono WAV. */
    private static byte[] tone(int frequency) {
        int rate = 8000;
        ByteBuffer wav = ByteBuffer.allocate(44 + rate * 2).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + rate * 2).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        wav.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16);
        wav.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(rate * 2);
        for (int i = 0; i < rate; i++) {
            wav.putShort((short) (Math.sin(2 * Math.PI * frequency * i / rate) * 8000));
        }
        return wav.array();
    }

    // ----------------------------------------------------------------- sign-in and pay

    /**
     * POST /api/NAME with the request as JSON; answers {"success":..,"message":..,"data":..}.
     */
    private static void api(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/api/".length());
        JsonObject body;
        try {
            body = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            sendJson(exchange, 200, answer(false, "请求无效", null));
            return;
        }
        String user = USERS_BY_TOKEN.get(text(body, "token"));
        switch (name) {
            case "registerLogin":
                if (text(body, "userName").isEmpty()) {
                    sendJson(exchange, 200, answer(false, "用户名不能为空", null));
                    return;
                }
                String token = UUID.randomUUID().toString();
                USERS_BY_TOKEN.put(token, text(body, "appCode") + "/" + text(body, "userName"));
                Map<String, Object> login = new LinkedHashMap<>();
                login.put("appCode", text(body, "appCode"));
                login.put("token", token);
                login.put("userFeatures", features(USERS_BY_TOKEN.get(token)));
                sendJson(exchange, 200, answer(true, "", login));
                return;
            case "productList":
                sendJson(exchange, 200, answer(true, "", products()));
                return;
            case "orderStatus":
                Map<String, Object> order = ORDERS.get(text(body, "orderNo"));
                sendJson(exchange, 200, order == null ? answer(false, "订单不存在", null) : answer(true, "", orderView(order)));
                return;
            case "dashangList":
                sendJson(exchange, 200, answer(true, "", dashangList()));
                return;
            case "userFeatures":
            case "createOrder":
                if (user == null) {
                    sendJson(exchange, 200, answer(false, "请先登录", null));
                } else if (name.equals("userFeatures")) {
                    sendJson(exchange, 200, answer(true, "", features(user)));
                } else {
                    sendJson(exchange, 200, createOrder(user, body));
                }
                return;
            default:
                send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private static String text(JsonObject body, String key) {
        JsonElement value = body.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static Map<String, Object> answer(boolean success, String message, Object data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("success", success);
        answer.put("message", message);
        answer.put("data", data);
        return answer;
    }

    /** The products on sale, as ProductVO reads them (without the plan's vipDays). */
    private static JsonArray products() throws IOException {
        JsonArray products = readJson("pay/products.json").getAsJsonArray();
        for (JsonElement product : products) {
            product.getAsJsonObject().remove("vipDays");
        }
        return products;
    }

    /**
     * A new PENDING order. The money must be the product's price; a product priced 0 (the "其他"
     * item) takes any amount above 0.
     */
    private static Map<String, Object> createOrder(String user, JsonObject body) throws IOException {
        JsonObject product = find(readJson("pay/products.json").getAsJsonArray(), "sku", text(body, "sku"));
        if (product == null) {
            return answer(false, "没有这个商品", null);
        }
        BigDecimal price = product.get("price").getAsBigDecimal();
        BigDecimal money = text(body, "money").isEmpty() ? BigDecimal.ZERO : body.get("money").getAsBigDecimal();
        if (price.signum() > 0 ? money.compareTo(price) != 0 : money.signum() <= 0) {
            return answer(false, "金额不对", null);
        }
        Map<String, Object> order = new ConcurrentHashMap<>();
        order.put("orderNo", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ORDER_COUNT.incrementAndGet());
        order.put("user", user);
        order.put("sku", product.get("sku").getAsString());
        order.put("price", money);
        order.put("vipDays", product.get("vipDays").getAsInt());
        order.put("extra", text(body, "extra"));
        order.put("payStatus", "PENDING");
        order.put("createTime", new Date());
        ORDERS.put((String) order.get("orderNo"), order);
        return answer(true, "", orderView(order));
    }

    private static Map<String, Object> orderView(Map<String, Object> order) {
        Map<String, Object> view = new LinkedHashMap<>();
        for (String key : new String[]{"orderNo", "sku", "price", "payStatus", "createTime"}) {
            view.put(key, order.get(key));
        }
        return view;
    }

    /**
     * The user's features: "VIP" while paid plans last; each paid plan adds its days, counted from
     * its order or from the end of the plans before it.
     */
    private static List<Map<String, Object>> features(String user) {
        List<Map<String, Object>> paid = new ArrayList<>();
        for (Map<String, Object> order : ORDERS.values()) {
            if (user.equals(order.get("user")) && "PAID".equals(order.get("payStatus")) && (Integer) order.get("vipDays") > 0) {
                paid.add(order);
            }
        }
        paid.sort((first, second) -> ((Date) first.get("createTime")).compareTo((Date) second.get("createTime")));
        Date expireTime = null;
        for (Map<String, Object> order : paid) {
            Calendar end = Calendar.getInstance();
            Date start = (Date) order.get("createTime");
            end.setTime(expireTime != null && expireTime.after(start) ? expireTime : start);
            end.add(Calendar.DAY_OF_MONTH, (Integer) order.get("vipDays"));
            expireTime = end.getTime();
        }
        List<Map<String, Object>> features = new ArrayList<>();
        if (expireTime != null) {
            Map<String, Object> feature = new LinkedHashMap<>();
            feature.put("feature", "VIP");
            feature.put("expireTime", expireTime);
            features.add(feature);
        }
        return features;
    }

    /** Rewards given, newest first: those of data/pay/dashang.json and the paid reward orders. */
    private static JsonArray dashangList() throws IOException {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement row : readJson("pay/dashang.json").getAsJsonArray()) {
            rows.add(row.getAsJsonObject());
        }
        for (Map<String, Object> order : ORDERS.values()) {
            if ("PAID".equals(order.get("payStatus")) && (Integer) order.get("vipDays") == 0) {
                JsonElement extra = JsonParser.parseString((String) order.get("extra"));
                JsonObject giver = extra.isJsonObject() ? extra.getAsJsonObject() : new JsonObject();
                JsonObject row = new JsonObject();
                row.addProperty("nickName", text(giver, "nickName").isEmpty() ? "匿名" : text(giver, "nickName"));
                row.addProperty("remark", text(giver, "remark"));
                row.addProperty("price", (BigDecimal) order.get("price"));
                row.addProperty("createTime", new SimpleDateFormat(Constant.DATE_FORMAT).format((Date) order.get("createTime")));
                rows.add(row);
            }
        }
        rows.sort((first, second) -> text(second, "createTime").compareTo(text(first, "createTime")));
        JsonArray result = new JsonArray();
        for (JsonObject row : rows) {
            result.add(row);
        }
        return result;
    }
}
