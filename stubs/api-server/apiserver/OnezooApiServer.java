/*
 * Stand-in for the app's back-end servers (content API, legacy API, recognition API and the static
 * CDN): an HTTP server on 127.0.0.1 that keeps its data in memory, seeded from onezoo-data.json.
 */
package apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanretix.android.ast.ASTaCore.SignInServer;
import com.lanretix.onezoo.model.remote_data_source.featre_remote.BaseApiClient;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

public final class OnezooApiServer {

    /** The seed data, read from the project directory (the working directory of runs and tests). */
    public static final String DATA_FILE = "stubs/api-server/onezoo-data.json";
    private static final String CONTENT = "content-api.example/production/";
    private static final String LEGACY = "api.example/production/";
    private static final String INDIVIDUAL = "individual-api.example/";
    private static final String STATIC = "static-cdn.example/";
    private static final String LOGIN_FAILED = "LOGIN_FAILED";

    private static OnezooApiServer instance;

    private final HttpServer server;
    private final String url;
    private final JsonObject data;
    private final Map<String, Integer> niceCounts = new HashMap<>();
    private final List<JsonObject> playLogs = new ArrayList<>();
    private int nextUserId = 1000;

    /**
     * Starts the server once per class loader on a free port of 127.0.0.1 and points the app's
     * clients at it (system property BaseApiClient.SERVER_URL_PROPERTY). Returns its URL.
     */
    public static synchronized String start() throws IOException {
        if (instance == null) {
            instance = new OnezooApiServer();
        }
        System.setProperty(BaseApiClient.SERVER_URL_PROPERTY, instance.url);
        return instance.url;
    }

    /** The data the back end holds now (the tables of the data file), for a run or test to change. */
    public static synchronized JsonObject data() {
        return instance.data;
    }

    /** The play logs (play and stop) the back end has taken, oldest first. */
    public static synchronized List<JsonObject> playLogs() {
        synchronized (instance) {
            return new ArrayList<>(instance.playLogs);
        }
    }

    /** While unreachable, each connection is closed unanswered, as with no network on the device. */
    public static volatile boolean unreachable;

    private OnezooApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // Links in the data that name the CDN are served here as well.
        final String text = new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8)
                .replace("https://" + STATIC, url + STATIC);
        data = JsonParser.parseString(text).getAsJsonObject();
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            final Thread thread = new Thread(r, "onezoo-api-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        if (unreachable) {
            exchange.close();
            return;
        }
        try {
            final String path = URLDecoder.decode(exchange.getRequestURI().getRawPath(), "UTF-8").substring(1);
            final JsonObject body = "POST".equals(exchange.getRequestMethod())
                    ? JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject()
                    : new JsonObject();
            if (path.startsWith(LEGACY) && !authorized(exchange)) {
                exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"onezoo\"");
                send(exchange, 401, null, null);
            } else if (path.startsWith(STATIC + "zoo/") || path.startsWith(STATIC + "img/")) {
                image(exchange, path.substring(STATIC.length()));
            } else {
                final Object reply;
                synchronized (this) {
                    reply = route(path, body);
                }
                if (reply instanceof Integer) {
                    send(exchange, (Integer) reply, null, null);
                } else {
                    send(exchange, 200, "application/json", new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 400, null, null);
        }
    }

    private boolean authorized(HttpExchange exchange) {
        final String header = exchange.getRequestHeaders().getFirst("Authorization");
        return header != null && header.equals("Basic " + Base64.getEncoder().encodeToString(
                data.get("basicAuth").getAsString().getBytes(StandardCharsets.UTF_8)));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        if (type != null) {
            exchange.getResponseHeaders().add("Content-Type", type);
        }
        exchange.sendResponseHeaders(code, bytes == null ? -1 : bytes.length);
        if (bytes != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    /** A map tile or an image of the data: one solid colour, picked from the path, so each differs. */
    private void image(HttpExchange exchange, String path) throws IOException {
        final boolean tile = path.startsWith("zoo/");
        if (tile && !data.getAsJsonObject("zooMaps").has(path.split("/")[1])) {
            send(exchange, 404, null, null);
            return;
        }
        final BufferedImage image = new BufferedImage(tile ? 256 : 64, tile ? 256 : 64, BufferedImage.TYPE_INT_RGB);
        final Color color = Color.getHSBColor((path.hashCode() & 0xff) / 255f, tile ? 0.2f : 0.6f, 0.9f);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        send(exchange, 200, "image/png", out.toByteArray());
    }

    /** The reply to one API call: a JSON value, or an HTTP status without a body. */
    private Object route(String path, JsonObject body) {
        if (path.startsWith(STATIC + "json/")) {
            return staticJson(path.substring((STATIC + "json/").length()));
        }
        if (path.startsWith(INDIVIDUAL)) {
            return path.equals(INDIVIDUAL + "individual/annotate") ? annotate(body) : 404;
        }
        final String endpoint = path.startsWith(CONTENT) ? path.substring(CONTENT.length())
                : path.startsWith(LEGACY) ? path.substring(LEGACY.length()) : "";
        final String id = str(body, "id");
        switch (endpoint) {
            case "zoo/list":
                return list("zoos", o -> true, this::zoo);
            case "animal/list":
                return animalTypeList();
            case "animal/type/zoo":
                return list("animalTypes", o -> str(zooOf(o), "zooName").equals(str(body, "zooName")), this::animalType);
            case "animal/type/type":
                return first(list("animalTypes", o -> str(zooOf(o), "zooName").equals(str(body, "zooName"))
                        && str(o, "animalType").equals(str(body, "animalType")), this::animalType));
            case "animal/type/detail":
                return first(list("animalTypes", o -> str(o, "animalTypeId").equals(str(body, "animalTypeId")), this::animalType));
            case "animal/name/list":
                return list("animals", o -> true, this::animal);
            case "animal/info/detail":
                return first(list("animals", o -> str(o, "animalNameId").equals(str(body, "animalNameId")), this::animal));
            case "animal/info/type":
                return list("animals", o -> str(o, "animalTypeId").equals(str(body, "animalTypeId")), this::animal);
            case "animal/movie/data":
                return first(list("movies", o -> str(o, "movieId").equals(str(body, "movieId")), this::movie));
            case "animal/nice/counter":
                if (find("movies", "movieId", str(body, "movieId")) == null) {
                    return JsonNull.INSTANCE;
                }
                niceCounts.merge(str(body, "movieId"), 1, Integer::sum);
                return new JsonObject();
            case "animal/nice/batch": {
                final JsonObject counts = new JsonObject();
                for (JsonElement movieId : body.getAsJsonArray("movies")) {
                    counts.addProperty(movieId.getAsString(), niceCounts.getOrDefault(movieId.getAsString(), 0));
                }
                return counts;
            }
            case "movies/category/list":
                return data.get("categories");
            case "comment/select/list":
                return list("comments", o -> o.get("type").getAsInt() == body.get("type").getAsInt()
                        && o.get("login").getAsInt() == body.get("login").getAsInt(), o -> o);
            case "movies/search/list":
                return list("movies", o -> matches(movie(o), body.getAsJsonArray("keywords")), this::movie);
            case "movies/recommend/list":
                return list("movies", o -> o.has("recommend") && o.get("recommend").getAsBoolean(), this::movie);
            case "movies/new/list":
                return newMovies();
            case "movies/animalname/list":
                return list("movies", o -> str(o, "animalNameId").equals(str(body, "animalNameId")), this::movie);
            case "tag/list":
                return tags();
            case "time": {
                final JsonObject time = new JsonObject();
                time.addProperty("time", System.currentTimeMillis());
                return time;
            }
            case "voiceguide/list":
                return list("voiceGuides", o -> str(voiceGuide(o), "zooId").equals(str(body, "zooId")), this::voiceGuide);
            case "voiceguide/detail":
                return first(list("voiceGuides", o -> {
                    final JsonObject guide = voiceGuide(o);
                    return (str(guide, "zooName").equals(str(body, "zooName")) || str(guide, "zooId").equals(str(body, "zooName")))
                            && (str(guide, "animalType").equals(str(body, "animalType")) || str(guide, "beaconId").equals(str(body, "animalType")));
                }, this::voiceGuide));
            case "voiceguide/beacon":
                return first(list("voiceGuides", o -> str(o, "beaconId").equals(str(body, "beaconId")), this::voiceGuide));
            case "beacon/list":
                return list("voiceGuides", o -> true, o -> copy(o, "beaconId", "zooId", "uuid", "major", "minor"));
            case "news/startup":
                return first(list("startUpNews", o -> o.get("startUpFlag").getAsBoolean(), o -> o));
            case "scope/data":
                return scopeData(body);
            case "map/directions":
                return directions(body);
            case "user":
                return playTime(id);
            case "usernew/login":
                return login(findUser("auId", signInId(str(body, "access"))));
            case "usernew/register/validate":
                return validate(signInId(str(body, "access")));
            case "usernew/register":
                return register(body);
            case "usernew/register/smartpassuser":
                return smartPassLogin(str(body, "smartPassUserId"));
            case "user/log":
                // A guest's play log names the device ("GUEST-" and its id), not a member.
                return id.startsWith("GUEST-") && playLogs.add(body) ? new Gson().toJsonTree(Map.of("result", true))
                        : sessionRoute(endpoint, findUser("id", id), body);
            default:
                return sessionRoute(endpoint, findUser("id", id), body);
        }
    }

    /** The calls of a signed-in member: an unknown user id ends the session (LOGIN_FAILED). */
    private Object sessionRoute(String endpoint, JsonObject user, JsonObject body) {
        final JsonObject reply = new JsonObject();
        reply.addProperty("result", user != null);
        if (user == null) {
            if (!endpoint.matches("animal/friendnew/.*|movies/favoritenew/.*|movies/friendnew/list|user/.*")) {
                return 404;
            }
            reply.addProperty("message", LOGIN_FAILED);
            return reply;
        }
        final JsonArray favorites = user.getAsJsonArray("favorites");
        final JsonArray friends = user.getAsJsonArray("friends");
        switch (endpoint) {
            case "animal/friendnew/list":
                reply.add("friends", list("animals", o -> friends.contains(o.get("animalNameId")), this::animal));
                return reply;
            case "animal/friendnew/register":
                return toggle(reply, friends, "animals", "animalNameId", str(body, "animalNameId"));
            case "animal/friendnew/verify":
                reply.addProperty("verification", friends.contains(body.get("animalNameId")));
                return reply;
            case "movies/favoritenew/list":
                reply.add("movies", list("movies", o -> favorites.contains(o.get("movieId")), this::movie));
                return reply;
            case "movies/favoritenew/register":
                return toggle(reply, favorites, "movies", "movieId", str(body, "movieId"));
            case "movies/favoritenew/status": {
                final JsonArray movies = new JsonArray();
                for (JsonElement movieId : body.getAsJsonArray("movies")) {
                    final JsonObject status = new JsonObject();
                    status.addProperty(movieId.getAsString(), favorites.contains(movieId));
                    movies.add(status);
                }
                reply.add("movies", movies);
                return reply;
            }
            case "movies/friendnew/list":
                reply.add("movies", list("movies", o -> friends.contains(o.get("animalNameId")), this::movie));
                return reply;
            case "user/payment/status":
                reply.add("userPaymentFlag", user.get("userPaymentFlag"));
                reply.addProperty("maxPlayTime", maxPlayTime(user));
                return reply;
            case "user/status":
                reply.addProperty("favoriteCount", favorites.size());
                reply.addProperty("friendCount", friends.size());
                return reply;
            case "user/log":
                playLogs.add(body);
                return reply;
            default:
                return 404;
        }
    }

    /** Registers the item for the user, or removes it when it is there already. */
    private Object toggle(JsonObject reply, JsonArray items, String table, String key, String value) {
        if (find(table, key, value) == null) {
            return JsonNull.INSTANCE;
        }
        final JsonElement item = JsonParser.parseString(new Gson().toJson(value));
        final boolean remove = items.contains(item);
        if (remove) {
            items.remove(item);
        } else {
            items.add(item);
        }
        reply.addProperty("mode", remove ? "delete" : "create");
        return reply;
    }

    private Object login(JsonObject user) {
        final JsonObject reply = user == null ? new JsonObject() : copy(user, "id", "userName", "userIcon");
        reply.addProperty("result", user != null);
        reply.addProperty("refresh", false);
        if (user == null) {
            reply.addProperty("message", LOGIN_FAILED);
        }
        return reply;
    }

    /** The sign-in ID a token was issued to, as the sign-in service tells it; null for a token it never issued. */
    private static String signInId(String access) {
        final String owner = access.isEmpty() ? null : SignInServer.get().tokenOwner(access);
        return owner == null ? null : owner.substring(0, owner.lastIndexOf('|'));
    }

    /** A valid sign-in token that no member has yet may register: the reply names its sign-in ID. */
    private Object validate(String signInId) {
        final JsonObject reply = new JsonObject();
        reply.addProperty("result", signInId != null && findUser("auId", signInId) == null);
        reply.addProperty("refresh", false);
        if (signInId != null) {
            reply.addProperty("id", signInId);
        }
        return reply;
    }

    /**
     * A new member for the sign-in ID of a valid token; a known member id, or the member of that
     * sign-in ID, gets the new name and icon. Neither: no member (result false).
     */
    private Object register(JsonObject body) {
        JsonObject user = findUser("id", str(body, "id"));
        final String signInId = signInId(str(body, "access"));
        if (user == null) {
            user = findUser("auId", signInId);
        }
        if (user == null && signInId != null) {
            user = newUser("auId", signInId);
        }
        if (user == null) {
            final JsonObject refused = new JsonObject();
            refused.addProperty("result", false);
            refused.addProperty("refresh", false);
            refused.addProperty("message", "INVALID_ACCESS");
            return refused;
        }
        user.add("userName", body.get("userName"));
        user.add("userIcon", body.get("userIcon"));
        final JsonObject reply = copy(user, "id", "userName", "userIcon", "userPaymentFlag");
        reply.addProperty("maxPlayTime", maxPlayTime(user));
        reply.addProperty("result", true);
        reply.addProperty("refresh", false);
        return reply;
    }

    private Object smartPassLogin(String smartPassUserId) {
        JsonObject user = findUser("smartPassUserId", smartPassUserId);
        if (user == null) {
            user = newUser("smartPassUserId", smartPassUserId);
        }
        final JsonObject reply = copy(user, "id", "smartPassUserId", "userName", "userIcon", "userPaymentFlag");
        reply.addProperty("maxPlayTime", maxPlayTime(user));
        reply.addProperty("result", true);
        return reply;
    }

    private JsonObject newUser(String key, String value) {
        final JsonObject user = new JsonObject();
        user.addProperty("id", "u" + nextUserId++);
        user.addProperty(key, value);
        user.addProperty("userPaymentFlag", 0);
        user.add("favorites", new JsonArray());
        user.add("friends", new JsonArray());
        data.getAsJsonArray("users").add(user);
        return user;
    }

    /** A guest (no id, or GUEST) gets the guest limit; an unknown id gets no data. */
    private Object playTime(String id) {
        final JsonObject user = findUser("id", id);
        if (!id.isEmpty() && !id.equals("GUEST") && user == null) {
            return JsonNull.INSTANCE;
        }
        final JsonObject reply = new JsonObject();
        reply.addProperty("maxPlayTime", user == null
                ? data.getAsJsonObject("playLimits").get("guest").getAsInt() : maxPlayTime(user));
        return reply;
    }

    private int maxPlayTime(JsonObject user) {
        return data.getAsJsonObject("playLimits").get(user.get("userPaymentFlag").getAsInt() == 1 ? "paid" : "free").getAsInt();
    }

    private JsonObject findUser(String key, String value) {
        return value == null || value.isEmpty() ? null : find("users", key, value);
    }

    private Object staticJson(String file) {
        switch (file) {
            case "recommend_movie.json":
                return list("movies", o -> o.has("recommend") && o.get("recommend").getAsBoolean(), this::movie);
            case "new_movie.json":
                return newMovies();
            case "zoo_geocode.json":
                return data.get("zooGeocodes");
            case "voice_guide.json":
                return zooTypeList("voiceGuideList", "voiceGuides");
            case "stamp_animal.json":
                return zooTypeList("stampList", "animalTypes");
            default:
                if (file.startsWith("zoo_map/") && file.endsWith("/map.json")) {
                    final JsonElement map = data.getAsJsonObject("zooMaps").get(file.split("/")[1]);
                    return map == null ? 404 : map;
                }
                final JsonElement json = data.getAsJsonObject("staticJson").get(file);
                return json == null ? 404 : json;
        }
    }

    /** Per zoo, the animal types that have a voice guide (or a stamp). */
    private JsonObject zooTypeList(String name, String table) {
        final JsonArray zoos = new JsonArray();
        for (JsonElement zoo : data.getAsJsonArray("zoos")) {
            final String zooId = str(zoo.getAsJsonObject(), "zooId");
            final JsonArray types = new JsonArray();
            for (JsonElement row : data.getAsJsonArray(table)) {
                final JsonObject type = find("animalTypes", "animalTypeId", str(row.getAsJsonObject(), "animalTypeId"));
                if (str(type, "zooId").equals(zooId) && (!table.equals("animalTypes") || type.has("stamp"))) {
                    // The stamp list names the species; the voice guide list gives their ids.
                    types.add(type.get(table.equals("animalTypes") ? "animalType" : "animalTypeId"));
                }
            }
            final JsonObject entry = new JsonObject();
            entry.addProperty("zooId", zooId);
            entry.add("typeId", types);
            zoos.add(entry);
        }
        final JsonObject reply = new JsonObject();
        reply.add(name, zoos);
        return reply;
    }

    /** The recognition engine is not rebuilt: it finds the individuals kept at the zoo of the request's spot. */
    private Object annotate(JsonObject body) {
        final String zooName = body.getAsJsonObject("context").getAsJsonObject("spot").get("name").getAsString();
        final int max = body.get("maxResults").getAsInt();
        final JsonArray annotations = new JsonArray();
        for (JsonElement found : list("animals", o -> str(animal(o), "zooName").equals(zooName), this::animal)) {
            if (annotations.size() == max) {
                break;
            }
            final JsonObject animal = found.getAsJsonObject();
            final JsonObject annotation = new JsonObject();
            annotation.add("name", animal.get("animalType"));
            annotation.add("individualName", animal.get("animalName"));
            annotation.addProperty("score", 0.9 - 0.1 * annotations.size());
            final JsonObject box = new JsonObject();
            final double left = 0.1 + 0.4 * (annotations.size() % 2);
            box.addProperty("left", left);
            box.addProperty("top", 0.2);
            box.addProperty("right", left + 0.35);
            box.addProperty("bottom", 0.7);
            annotation.add("boundingBox", box);
            annotations.add(annotation);
        }
        final JsonObject reply = new JsonObject();
        reply.add("annotations", annotations);
        return reply;
    }

    private Object scopeData(JsonObject body) {
        final JsonArray found = list("animals", o -> {
            final JsonObject animal = animal(o);
            return str(animal, "zooId").equals(str(body, "locationId")) && str(animal, "animalName").equals(str(body, "animalName"));
        }, this::animal);
        final JsonObject reply = new JsonObject();
        reply.addProperty("result", found.size() > 0);
        if (found.size() > 0) {
            final JsonObject animal = found.get(0).getAsJsonObject();
            final JsonObject user = findUser("id", str(body, "sessionId"));
            for (String key : new String[]{"animalType", "zooName", "animalName", "animalNameId"}) {
                reply.add(key, animal.get(key));
            }
            reply.addProperty("explanationType", "text");
            reply.add("explanationText", animal.get("animalNameExplanation"));
            reply.add("explanationImgUrl", animal.get("animalNameImg"));
            reply.addProperty("alreadyFriendFlag", user != null && user.getAsJsonArray("friends").contains(animal.get("animalNameId")));
            for (String image : new String[]{"familyTreeImg", "habitatMapImg", "extinctionRiskImg"}) {
                reply.addProperty(image, animal.has(image) ? animal.get(image).getAsString() : "");
            }
        }
        return reply;
    }

    /** A walking route in a straight line between the two "lat,lng" points, at 4.8 km/h. */
    private Object directions(JsonObject body) {
        final String[] from = str(body, "origin").split(",");
        final String[] to = str(body, "destination").split(",");
        final double lat1 = Math.toRadians(Double.parseDouble(from[0]));
        final double lat2 = Math.toRadians(Double.parseDouble(to[0]));
        final double dLng = Math.toRadians(Double.parseDouble(to[1]) - Double.parseDouble(from[1]));
        final double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        final long metres = Math.round(2 * 6371000 * Math.asin(Math.sqrt(a)));
        final long seconds = Math.round(metres / (4800.0 / 3600));
        final JsonObject legs = new JsonObject();
        legs.add("distance", textValue(metres + " m", metres));
        legs.add("duration", textValue(Math.max(1, Math.round(seconds / 60.0)) + " min", seconds));
        final JsonArray line = new JsonArray();
        for (String[] point : new String[][]{from, to}) {
            final JsonObject latLng = new JsonObject();
            latLng.addProperty("lat", Double.parseDouble(point[0]));
            latLng.addProperty("lng", Double.parseDouble(point[1]));
            line.add(latLng);
        }
        final JsonObject reply = new JsonObject();
        reply.addProperty("status", "OK");
        reply.add("legs", legs);
        reply.add("overview_polylines", line);
        return reply;
    }

    private static JsonObject textValue(String text, long value) {
        final JsonObject object = new JsonObject();
        object.addProperty("text", text);
        object.addProperty("value", value);
        return object;
    }

    private JsonArray animalTypeList() {
        final Map<String, JsonObject> byType = new java.util.LinkedHashMap<>();
        for (JsonElement row : list("animalTypes", o -> true, this::animalType)) {
            final JsonObject type = row.getAsJsonObject();
            final JsonObject entry = byType.computeIfAbsent(str(type, "animalType"), t -> copy(type, "animalType", "animalImg", "animalListId"));
            entry.addProperty("videoCount", (entry.has("videoCount") ? entry.get("videoCount").getAsInt() : 0) + type.get("videoCount").getAsInt());
        }
        final JsonArray reply = new JsonArray();
        byType.values().forEach(reply::add);
        return reply;
    }

    private JsonArray tags() {
        final Map<String, Integer> counts = new java.util.TreeMap<>();
        for (JsonElement movie : data.getAsJsonArray("movies")) {
            for (JsonElement tag : movie.getAsJsonObject().getAsJsonArray("tags")) {
                counts.merge(tag.getAsString(), 1, Integer::sum);
            }
        }
        final JsonArray reply = new JsonArray();
        counts.forEach((tag, count) -> {
            final JsonObject entry = new JsonObject();
            entry.addProperty("tagName", tag);
            entry.addProperty("videoCount", count);
            reply.add(entry);
        });
        return reply;
    }

    private JsonArray newMovies() {
        final List<JsonElement> movies = new ArrayList<>();
        list("movies", o -> true, this::movie).forEach(movies::add);
        movies.sort((a, b) -> Long.compare(b.getAsJsonObject().get("createdAt").getAsLong(), a.getAsJsonObject().get("createdAt").getAsLong()));
        final JsonArray reply = new JsonArray();
        movies.forEach(reply::add);
        return reply;
    }

    /** A movie matches when every keyword (one at least) is in its animal, animal type, zoo, title or tags. */
    private static boolean matches(JsonObject movie, JsonArray keywords) {
        final String text = String.join("\n", str(movie, "animalName"), str(movie, "animalType"), str(movie, "zooName"),
                str(movie, "title"), movie.getAsJsonArray("tags").toString()).toLowerCase(Locale.ROOT);
        boolean matched = false;
        for (JsonElement keyword : keywords) {
            if (!keyword.getAsString().isEmpty()) {
                if (!text.contains(keyword.getAsString().toLowerCase(Locale.ROOT))) {
                    return false;
                }
                matched = true;
            }
        }
        return matched;
    }

    // The records as the API hands them out: each joined with the zoo, animal type or animal it
    // belongs to, with counts computed from the current state.

    private JsonObject zoo(JsonObject zoo) {
        final JsonObject reply = zoo.deepCopy();
        reply.addProperty("videoCount", count(o -> str(typeOf(o), "zooId").equals(str(zoo, "zooId"))));
        return reply;
    }

    /** The animal type of a movie. */
    private JsonObject typeOf(JsonObject movie) {
        return find("animalTypes", "animalTypeId", str(find("animals", "animalNameId", str(movie, "animalNameId")), "animalTypeId"));
    }

    private JsonObject zooOf(JsonObject row) {
        return find("zoos", "zooId", str(row.has("zooId") ? row : find("animalTypes", "animalTypeId", str(row, "animalTypeId")), "zooId"));
    }

    private JsonObject animalType(JsonObject type) {
        final JsonObject reply = join(type.deepCopy(), zooOf(type), "zooName", "zooNameDetail", "zooNameRoman", "zooTopUrl");
        reply.addProperty("videoCount", count(o -> str(typeOf(o), "animalTypeId").equals(str(type, "animalTypeId"))));
        reply.addProperty("likeCount", 0);
        reply.addProperty("followCount", 0);
        return reply;
    }

    private JsonObject animal(JsonObject animal) {
        final JsonObject type = animalType(find("animalTypes", "animalTypeId", str(animal, "animalTypeId")));
        final JsonObject reply = join(animal.deepCopy(), type, "animalType", "animalFamily", "animalOrder", "animalListId",
                "zooId", "zooName", "zooNameDetail", "zooNameRoman", "zooTopUrl");
        int followers = 0;
        for (JsonElement user : data.getAsJsonArray("users")) {
            followers += user.getAsJsonObject().getAsJsonArray("friends").contains(animal.get("animalNameId")) ? 1 : 0;
        }
        reply.addProperty("followCount", followers);
        reply.addProperty("videoCount", data.getAsJsonArray("movies").asList().stream()
                .filter(o -> str(o.getAsJsonObject(), "animalNameId").equals(str(animal, "animalNameId"))).count());
        return reply;
    }

    private JsonObject movie(JsonObject movie) {
        final JsonObject reply = join(movie.deepCopy(), animal(find("animals", "animalNameId", str(movie, "animalNameId"))),
                "animalName", "animalIdentifyName", "sex", "birthday", "animalTypeId", "animalType", "animalListId",
                "zooId", "zooName", "zooNameDetail", "zooTopUrl");
        reply.addProperty("likeCount", niceCounts.getOrDefault(str(movie, "movieId"), 0));
        return reply;
    }

    private JsonObject voiceGuide(JsonObject guide) {
        final JsonObject type = animalType(find("animalTypes", "animalTypeId", str(guide, "animalTypeId")));
        return join(guide.deepCopy(), type, "zooId", "zooName", "animalType", "animalTypeExplanation", "animalFamily", "animalOrder");
    }

    // Helpers on the JSON records.

    private JsonArray list(String table, Predicate<JsonObject> filter, java.util.function.Function<JsonObject, JsonObject> view) {
        final JsonArray reply = new JsonArray();
        for (JsonElement row : data.getAsJsonArray(table)) {
            if (filter.test(row.getAsJsonObject())) {
                reply.add(view.apply(row.getAsJsonObject()));
            }
        }
        return reply;
    }

    private long count(Predicate<JsonObject> movieFilter) {
        return list("movies", movieFilter, o -> o).size();
    }

    /** The one record found, or no data (a JSON null, which the clients report as NoData) when the id is unknown. */
    private static Object first(JsonArray found) {
        return found.size() == 0 ? JsonNull.INSTANCE : found.get(0);
    }

    private JsonObject find(String table, String key, String value) {
        for (JsonElement row : data.getAsJsonArray(table)) {
            if (str(row.getAsJsonObject(), key).equals(value)) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject join(JsonObject target, JsonObject source, String... keys) {
        for (String key : keys) {
            if (!target.has(key) && source.has(key)) {
                target.add(key, source.get(key));
            }
        }
        return target;
    }

    private static JsonObject copy(JsonObject source, String... keys) {
        return join(new JsonObject(), source, keys);
    }

    private static String str(JsonObject object, String key) {
        return object == null || !object.has(key) || object.get(key).isJsonNull() ? "" : object.get(key).getAsString();
    }
}
