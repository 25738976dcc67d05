package stub.server;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the app's server: answers every XqApi endpoint under /xq/ and the static
 * /s_xq/x.json from a JSON data file (one city). Replies are FlatBuffers built with the real
 * FlatBufferBuilder in the vtable slots the app's table classes read; status 100 means OK.
 * Users, tokens, favourites and orders live in memory. A new user is neither permanent nor on
 * trial and an order stays unpaid: only a test's own call (markPaid, setTrial) changes that.
 */
public final class XqServer implements HttpHandler {
    private static final int OK = 100, BAD = 400, NOT_FOUND = 404, PAGE = 10, HOUSE_PAGE = 20;
    private static final Set<String> TOKEN_PATHS = Set.of("fav", "fav_schools", "fav_communities",
            "sch_extra", "asset", "order", "orders", "community_extra");

    private final HttpServer http;
    private final Data data;
    private final long loaded = System.currentTimeMillis() / 1000 * 1000;
    private final Map<String, User> byCode = new HashMap<>(), byToken = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private int userSeq, orderSeq;
    private boolean failing;

    private XqServer(int port, Data data) throws IOException {
        this.data = data;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this);
        http.start();
    }

    // ---- test-only controls ----

    public static XqServer start(int port, Path dataFile) throws IOException {
        try (Reader in = Files.newBufferedReader(dataFile, UTF_8)) {
            return new XqServer(port, new Gson().fromJson(in, Data.class));
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String origin() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized void markPaid(String orderId) {
        Order o = orders.get(orderId);
        o.paid = true;
        o.user.permanent = 1;
    }

    public synchronized void setTrial(String token, long untilMillis) {
        User u = byToken.get(token);
        u.time = untilMillis;
        u.trial = 1;
    }

    public synchronized void setShowRecruit(boolean show) {
        data.show_recruit = show;
    }

    public synchronized void setFailing(boolean failing) {
        this.failing = failing;
    }

    /** Moves a school; 0, 0 leaves it without coordinates. */
    public synchronized void setSchoolPosition(int id, double lng, double lat) {
        School s = school(id);
        s.lng = lng;
        s.lat = lat;
    }

    public static void main(String[] args) throws Exception {
        System.out.println(start(Integer.parseInt(args[0]), Path.of(args[1])).origin());
        Thread.currentThread().join();
    }

    // ---- HTTP ----

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        try {
            if (failing) {
                // The connection is dropped without a reply: the client sees a network failure.
                ex.close();
                return;
            }
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = form(ex.getRequestURI().getRawQuery());
            q.putAll(form(new String(ex.getRequestBody().readAllBytes(), UTF_8)));
            if (path.equals("/s_xq/x.json")) {
                JsonObject o = new JsonObject();
                o.addProperty("show_recruit", data.show_recruit);
                send(ex, 200, o.toString().getBytes(UTF_8), "application/json");
                return;
            }
            String name = path.startsWith("/xq/") ? path.substring(4) : "";
            User user = null;
            if (TOKEN_PATHS.contains(name)) {
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                user = auth != null && auth.startsWith("Bearer ") ? byToken.get(auth.substring(7)) : null;
                if (user == null) {
                    send(ex, 401, new byte[0], null);
                    return;
                }
            }
            FlatBufferBuilder b = new FlatBufferBuilder();
            Ref root = answer(b, name, q, user);
            if (root == null) {
                send(ex, 404, new byte[0], null);
                return;
            }
            b.finish(root.o);
            byte[] bytes = b.sizedByteArray();
            if (name.endsWith("_area_list") && notModified(ex, bytes)) {
                send(ex, 304, new byte[0], null);
                return;
            }
            send(ex, 200, bytes, "application/octet-stream");
        } catch (RuntimeException e) {
            send(ex, e instanceof NumberFormatException ? 400 : 500, new byte[0], null);
        } finally {
            ex.close();
        }
    }

    private Ref answer(FlatBufferBuilder b, String name, Map<String, String> q, User user) {
        int city = num(q, "city_id"), add = num(q, "add_id"), xqd = num(q, "xqd_id");
        switch (name) {
            case "add_list": // Section b8 -> Record {b4 id, b6 name}
                return t(b, 4, OK, 8, vec(b, data.districts.stream()
                        .filter(d -> city == 0 || city == data.city.id).map(d -> t(b, 4, d.id, 6, d.name)).toList()));
            case "xqd_list": // Group b8 -> Attribute {b4 id, b6 name}
                return t(b, 4, OK, 8, vec(b, data.xqds.stream()
                        .filter(x -> add == 0 || x.add == add).map(x -> t(b, 4, x.id, 6, x.name)).toList()));
            case "sch_list":
                return page(b, schools(s -> in(s.xqd, city, add, xqd)), num(q, "page_no"), s -> detail(b, s));
            case "community_list":
                return page(b, communities(c -> in(c.xqd, city, add, xqd)), num(q, "page_no"), c -> item(b, c, null));
            case "hot_sch":
                return page(b, schools(s -> s.hot && in(s.xqd, city, 0, 0)), -1, s -> detail(b, s));
            case "hot_communities":
                return page(b, communities(c -> c.hot && in(c.xqd, city, 0, 0)), -1, c -> item(b, c, null));
            case "fav_schools":
                return page(b, schools(s -> user.favSchools.contains(s.id)), -1, s -> detail(b, s));
            case "fav_communities":
                return page(b, communities(c -> user.favCommunities.contains(c.id)), -1, c -> item(b, c, null));
            case "sch_area_list":
            case "community_area_list": {
                boolean all = num(q, "all") == 1;
                float l = flo(q, "left"), r = flo(q, "right"), top = flo(q, "top"), bot = flo(q, "bottom");
                Predicate<double[]> inBox = p -> all || p[0] >= Math.min(l, r) && p[0] <= Math.max(l, r)
                        && p[1] >= Math.min(top, bot) && p[1] <= Math.max(top, bot);
                return name.startsWith("sch")
                        ? page(b, schools(s -> in(s.xqd, city, add, xqd) && inBox.test(new double[]{s.lng, s.lat})), -1, s -> detail(b, s))
                        : page(b, communities(c -> in(c.xqd, city, add, xqd) && inBox.test(new double[]{c.lng, c.lat})), -1, c -> item(b, c, null));
            }
            case "search": { // Counter b8 -> Detail (type 0), b10 -> Item (type 1)
                String k = q.getOrDefault("keyword", "").trim().toLowerCase(Locale.ROOT);
                Predicate<String> hit = s -> !k.isEmpty() && s != null && s.toLowerCase(Locale.ROOT).contains(k);
                int type = num(q, "type");
                if (type == 0) {
                    return t(b, 4, OK, 8, vec(b, schools(s -> in(s.xqd, city, 0, 0)
                            && (hit.test(s.name) || hit.test(s.alias) || hit.test(s.address))).stream().map(s -> detail(b, s)).toList()));
                }
                return type == 1 ? t(b, 4, OK, 10, vec(b, communities(c -> in(c.xqd, city, 0, 0)
                        && (hit.test(c.name) || hit.test(c.address))).stream().map(c -> item(b, c, null)).toList())) : t(b, 4, BAD);
            }
            case "sch_detail": { // Range b8 -> Profile
                School s = school(num(q, "sch_id"));
                return s == null ? t(b, 4, NOT_FOUND) : t(b, 4, OK, 8, profile(b, s));
            }
            case "community_detail": { // Badge b8 -> Flag {b14 ranges, b16 address, b20 schools}
                Community c = community(num(q, "community_id"));
                if (c == null) {
                    return t(b, 4, NOT_FOUND);
                }
                List<School> ss = schools(s -> c.schools.containsKey(s.id));
                return t(b, 4, OK, 8, t(b, 14, vec(b, ss.stream().map(s -> str(b, c.schools.get(s.id))).toList()),
                        16, c.address, 20, vec(b, ss.stream().map(s -> detail(b, s)).toList())));
            }
            case "houses": { // Option {b8 more, b10 total, b12 -> Note}
                int cid = num(q, "community_id"), sid = num(q, "sch_id");
                School s = school(sid);
                List<House> hs = data.houses.stream().filter(h -> cid > 0 ? h.community == cid
                        : sid <= 0 || s != null && s.communities(data).containsKey(h.community)).toList();
                int from = Math.max(0, num(q, "page_no")) * HOUSE_PAGE, to = Math.min(hs.size(), from + HOUSE_PAGE);
                return t(b, 4, OK, 8, to < hs.size(), 10, hs.size(), 12,
                        vec(b, hs.subList(Math.min(from, to), to).stream().map(h -> note(b, h)).toList()));
            }
            case "sch_extra": { // Span {b8 favourite, b10 favourite count}
                int id = num(q, "school_id");
                long count = byCode.values().stream().filter(u -> u.favSchools.contains(id)).count();
                return t(b, 4, OK, 8, user.favSchools.contains(id) ? 1 : 0, 10, (int) count);
            }
            case "community_extra": // Label {b8 favourite}
                return t(b, 4, OK, 8, user.favCommunities.contains(num(q, "community_id")) ? 1 : 0);
            case "fav": { // Link {b6 message, b8 favourite}
                boolean school = q.containsKey("school_id"), on = num(q, "fav") == 1;
                int id = num(q, school ? "school_id" : "community_id");
                if (school ? school(id) == null : community(id) == null) {
                    return t(b, 4, NOT_FOUND, 6, school ? "学校不存在" : "小区不存在");
                }
                Set<Integer> favs = school ? user.favSchools : user.favCommunities;
                if (on) {
                    favs.add(id);
                } else {
                    favs.remove(id);
                }
                return t(b, 4, OK, 6, on ? "收藏成功" : "已取消收藏", 8, on ? 1 : 0);
            }
            case "asset": // Header b8 -> Stats
                return t(b, 4, OK, 8, stats(b, user));
            case "confirm": {
                Order o = orders.get(q.getOrDefault("id", ""));
                return o == null ? t(b, 4, NOT_FOUND) : t(b, 4, OK, 8, stats(b, o.user));
            }
            case "orders": // Point b8 -> Color {b4 id, b6 amount (fen), b10 time, b12 subject}
                return t(b, 4, OK, 8, vec(b, orders.values().stream().filter(o -> o.user == user)
                        .sorted(Comparator.comparingLong((Order o) -> o.time).reversed())
                        .map(o -> t(b, 4, o.id, 6, o.item.price, 10, o.time, 12, o.item.title)).toList()));
            case "items": // Values b8 -> Value {b4 id, b6 subtitle, b8 title, b10 price in fen}
                return t(b, 4, OK, 8, vec(b, data.items.stream()
                        .map(i -> t(b, 4, i.id, 6, i.subtitle, 8, i.title, 10, i.price)).toList()));
            case "order": { // Shape {b6 order id, b8 pay info}
                long iid = Long.parseLong(q.getOrDefault("iid", "0"));
                Item item = data.items.stream().filter(i -> i.id == iid).findFirst().orElse(null);
                String method = q.get("method");
                if (item == null || item.price != num(q, "price") || !"alipay".equals(method) && !"wechat".equals(method)) {
                    return t(b, 4, BAD);
                }
                Order o = new Order();
                o.time = System.currentTimeMillis();
                o.id = String.format(Locale.ROOT, "XQ%d%04d", o.time, ++orderSeq);
                o.user = user;
                o.item = item;
                orders.put(o.id, o);
                // This pay info is not a real payment order: the Alipay string carries no
                // signature and the WeChat one is just the order id with a prefix, so real payment
                // clients cannot act on either.
                String pay = method.equals("wechat") ? "wx" + o.id
                        : "app_id=stand-in&method=alipay.trade.app.pay&out_trade_no=" + o.id + "&total_amount="
                        + String.format(Locale.ROOT, "%.2f", item.price / 100.0) + "&subject=" + URLEncoder.encode(item.title, UTF_8);
                return t(b, 4, OK, 6, o.id, 8, pay);
            }
            case "login": { // Token {b6 id, b8 name, b10 token, b12 avatar, b14 time, b16 permanent, b18 trial}
                String code = q.getOrDefault("code", "");
                if (code.isEmpty()) {
                    return t(b, 4, BAD);
                }
                User u = byCode.computeIfAbsent(code, c -> new User(++userSeq));
                String token = UUID.randomUUID().toString().replace("-", "");
                byToken.put(token, u);
                return t(b, 4, OK, 6, u.id, 8, u.name, 10, token, 12, u.avatar, 14, u.time, 16, u.permanent, 18, u.trial);
            }
            default:
                return null;
        }
    }

    // ---- tables ----

    /** Detail: b4 id, b6 name, b8 poi id, b10 xqd, b12 add, b14 xq name, b16 icon, b18 category, b20 owner, b22 ad name, b24 lng, b26 lat, b28 address, b30..b38 tag1..5, b40 tags. */
    private Ref detail(FlatBufferBuilder b, School s) {
        Xqd x = data.xqd(s.xqd);
        return t(b, 4, s.id, 6, s.name, 8, s.poi, 10, s.xqd, 12, x.add, 14, x.name, 16, s.icon, 18, s.category,
                20, s.owner, 22, data.district(x.add).name, 24, (float) s.lng, 26, (float) s.lat, 28, s.address,
                30, tag(s, 0), 32, tag(s, 1), 34, tag(s, 2), 36, tag(s, 3), 38, tag(s, 4), 40, String.join(",", s.tags));
    }

    /** Item (community): b4 id, b6 name, b8 poi id, b10 xqd, b12 add, b14 lng, b16 lat, b18 address, b20 range. */
    private Ref item(FlatBufferBuilder b, Community c, String range) {
        return t(b, 4, c.id, 6, c.name, 8, c.poi, 10, c.xqd, 12, data.xqd(c.xqd).add, 14, (float) c.lng,
                16, (float) c.lat, 18, c.address, 20, range);
    }

    /** Profile (school detail); b60 -> Event (sites), b62 -> Item (communities with their range). */
    private Ref profile(FlatBufferBuilder b, School s) {
        Xqd x = data.xqd(s.xqd);
        Map<Integer, String> served = s.communities(data);
        Ref sites = vec(b, s.sites.stream().map(e -> t(b, 4, e.id, 6, e.name, 8, e.alias, 12, (float) e.lng,
                14, (float) e.lat, 16, e.address)).toList());
        Ref comms = vec(b, communities(c -> served.containsKey(c.id)).stream().map(c -> item(b, c, served.get(c.id))).toList());
        return t(b, 4, s.id, 6, s.name, 10, s.alias, 12, x.name, 14, data.district(x.add).name, 16, s.icon,
                18, s.web, 20, s.category, 22, s.owner, 26, s.post, 28, s.tel, 30, s.intro, 34, s.recruitYear,
                36, s.recruit, 40, (float) s.lng, 42, (float) s.lat, 44, s.address, 46, tag(s, 0), 48, tag(s, 1),
                50, tag(s, 2), 52, tag(s, 3), 54, tag(s, 4), 60, sites, 62, comms);
    }

    /** Note (house): b4 id, b6 title, b8 image, b10 caption, b12 address, b14 info, b16 tags, b18 total price, b20 unit price, b22 url. */
    private Ref note(FlatBufferBuilder b, House h) {
        return t(b, 4, h.id, 6, h.title, 8, h.image, 10, h.caption, 12, h.address, 14, h.info, 16, h.tags,
                18, h.price, 20, h.unit, 22, h.url);
    }

    /** Stats: b4 trial, b6 permanent, b8 time (ms). */
    private Ref stats(FlatBufferBuilder b, User u) {
        return t(b, 4, u.trial, 6, u.permanent, 8, u.time);
    }

    /** Account / Config: b4 code, b8 has more, b10 -> rows; page -1 = no paging. */
    private <T> Ref page(FlatBufferBuilder b, List<T> rows, int page, Function<T, Ref> row) {
        int from = page < 0 ? 0 : page * PAGE, to = page < 0 ? rows.size() : Math.min(rows.size(), from + PAGE);
        return t(b, 4, OK, 8, to < rows.size(), 10, vec(b, rows.subList(Math.min(from, to), to).stream().map(row).toList()));
    }

    /** A table from (vtable offset, value) pairs; strings are written first, nulls left absent. */
    private static Ref t(FlatBufferBuilder b, Object... kv) {
        Object[] v = kv.clone();
        int fields = 0;
        for (int i = 0; i < v.length; i += 2) {
            fields = Math.max(fields, ((Integer) v[i] - 4) / 2 + 1);
            if (v[i + 1] instanceof String s) {
                v[i + 1] = str(b, s);
            }
        }
        b.startTable(fields);
        for (int i = 0; i < v.length; i += 2) {
            int slot = ((Integer) v[i] - 4) / 2;
            Object x = v[i + 1];
            if (x instanceof Ref r) b.addOffset(slot, r.o, 0);
            else if (x instanceof Integer n) b.addInt(slot, n, 0);
            else if (x instanceof Long n) b.addLong(slot, n, 0L);
            else if (x instanceof Float f) b.addFloat(slot, f, 0f);
            else if (x instanceof Boolean z) b.addBoolean(slot, z, false);
        }
        return new Ref(b.endTable());
    }

    private static Ref str(FlatBufferBuilder b, String s) {
        return s == null ? null : new Ref(b.createString(s));
    }

    private static Ref vec(FlatBufferBuilder b, List<Ref> refs) {
        return new Ref(b.createVectorOfTables(refs.stream().mapToInt(r -> r.o).toArray()));
    }

    private static String tag(School s, int i) {
        return i < s.tags.size() ? s.tags.get(i) : null;
    }

    // ---- helpers ----

    private boolean in(int xqdId, int city, int add, int xqd) {
        return (city == 0 || city == data.city.id) && (add == 0 || data.xqd(xqdId).add == add) && (xqd == 0 || xqdId == xqd);
    }

    private List<School> schools(Predicate<School> p) {
        return data.schools.stream().filter(p).toList();
    }

    private List<Community> communities(Predicate<Community> p) {
        return data.communities.stream().filter(p).toList();
    }

    private School school(int id) {
        return data.schools.stream().filter(s -> s.id == id).findFirst().orElse(null);
    }

    private Community community(int id) {
        return data.communities.stream().filter(c -> c.id == id).findFirst().orElse(null);
    }

    private static int num(Map<String, String> q, String k) {
        String v = q.get(k);
        return v == null || v.isEmpty() ? 0 : Integer.parseInt(v);
    }

    private static float flo(Map<String, String> q, String k) {
        String v = q.get(k);
        return v == null || v.isEmpty() ? 0f : Float.parseFloat(v);
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        for (String kv : s == null || s.isEmpty() ? new String[0] : s.split("&")) {
            int eq = kv.indexOf('=');
            m.put(URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), UTF_8), eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), UTF_8));
        }
        return m;
    }

    /** Area lists carry ETag and Last-Modified; a matching If-None-Match / If-Modified-Since gets 304. */
    private boolean notModified(HttpExchange ex, byte[] body) {
        String tag = "\"" + Integer.toHexString(Arrays.hashCode(body)) + "\"";
        Headers out = ex.getResponseHeaders(), in = ex.getRequestHeaders();
        out.set("ETag", tag);
        out.set("Last-Modified", DateTimeFormatter.RFC_1123_DATE_TIME.format(
                ZonedDateTime.ofInstant(java.time.Instant.ofEpochMilli(loaded), ZoneOffset.UTC)));
        String inm = in.getFirst("If-None-Match"), ims = in.getFirst("If-Modified-Since");
        try {
            return inm != null ? inm.equals(tag) : ims != null
                    && ZonedDateTime.parse(ims, DateTimeFormatter.RFC_1123_DATE_TIME).toInstant().toEpochMilli() >= loaded;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }

    // ---- data ----

    private record Ref(int o) {
    }

    static final class Data {
        boolean show_recruit;
        Named city;
        List<Named> districts;
        List<Xqd> xqds;
        List<School> schools;
        List<Community> communities;
        List<House> houses;
        List<Item> items;

        Xqd xqd(int id) {
            return xqds.stream().filter(x -> x.id == id).findFirst().orElseThrow();
        }

        Named district(int id) {
            return districts.stream().filter(d -> d.id == id).findFirst().orElseThrow();
        }
    }

    static class Named {
        int id;
        String name;
    }

    static final class Xqd extends Named {
        int add;
    }

    static final class School extends Named {
        int xqd, category, owner, recruitYear;
        String alias, icon, address, poi, post, tel, web, intro, recruit;
        double lng, lat;
        boolean hot;
        List<String> tags = List.of();
        List<Site> sites = List.of();

        /** The communities this school serves, with the range each belongs to it. */
        Map<Integer, String> communities(Data d) {
            Map<Integer, String> m = new LinkedHashMap<>();
            d.communities.stream().filter(c -> c.schools.containsKey(id)).forEach(c -> m.put(c.id, c.schools.get(id)));
            return m;
        }
    }

    static final class Site extends Named {
        String alias, address;
        double lng, lat;
    }

    static final class Community extends Named {
        int xqd;
        String address, poi;
        double lng, lat;
        boolean hot;
        Map<Integer, String> schools = Map.of();
    }

    static final class House {
        int id, community;
        String title, address, info, tags, caption, price, unit, image, url;
    }

    static final class Item {
        long id;
        String title, subtitle;
        int price;
    }

    static final class User {
        final int id;
        final String name, avatar;
        long time;
        int permanent, trial;
        final Set<Integer> favSchools = new LinkedHashSet<>(), favCommunities = new LinkedHashSet<>();

        User(int id) {
            this.id = id;
            name = "微信用户" + id;
            avatar = "https://static.service.example/avatar/" + id + ".png";
            // No trial: access ends at sign-up.
            time = System.currentTimeMillis();
        }
    }

    static final class Order {
        String id;
        User user;
        Item item;
        long time;
        boolean paid;
    }
}
