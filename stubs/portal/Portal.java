// Stand-in for the app's servers (api.portal.example, api.guidebox.example, db.example, ...): one HTTP
// server that the app reaches through the JVM's HTTP proxy setting. Its data are the files in data/.
// Alone: java stubs/portal/Portal.java [port]   (then point http.proxyHost/http.proxyPort at it)
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.*;

public class Portal {
    static final Path DATA = Paths.get("stubs/portal/data");
    static HttpServer server;
    /** Feedback received, each as its form fields. */
    public static final List<Map<String, String>> feedback = Collections.synchronizedList(new ArrayList<>());
    /** Every request's URI, in order. */
    public static final List<String> asked = Collections.synchronizedList(new ArrayList<>());
    /** Cards handed out: gift aid -> (uid -> card number). */
    static final Map<Integer, Map<String, String>> grabbed = new HashMap<>();

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("portal on 127.0.0.1:" + server.getAddress().getPort());
    }

    /** Starts the portal once on the port (0: any free one) and points this JVM's HTTP proxy at it. */
    public static synchronized int start(int port) throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", Portal::handle);
            server.start();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
        return server.getAddress().getPort();
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            asked.add(ex.getRequestURI().toString());
            String path = ex.getRequestURI().getPath();
            byte[] body;
            String type = "application/json; charset=utf-8";
            if (path.equals("/index.php")) {
                Map<String, String> p = form(ex.getRequestURI().getRawQuery());
                p.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                String host = ex.getRequestHeaders().getFirst("Host");
                body = json(answer(p, host != null && host.startsWith("api.guidebox.example"))).getBytes(StandardCharsets.UTF_8);
            } else {
                Path file = DATA.resolve("static").resolve(path.substring(1)).normalize();
                if (!file.startsWith(DATA.resolve("static")) || !Files.isRegularFile(file)) {
                    ex.sendResponseHeaders(404, -1);
                    return;
                }
                body = Files.readAllBytes(file);
                type = path.endsWith(".json") ? type : path.endsWith(".png") ? "image/png" : "application/octet-stream";
            }
            ex.getResponseHeaders().add("Content-Type", type);
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        if (s != null && !s.isEmpty()) {
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) {
                    m.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return m;
    }

    /** Rows of a tab-separated data file, named by its first line. */
    static List<Map<String, String>> rows(String name) throws IOException {
        List<String> lines = Files.readAllLines(DATA.resolve(name));
        String[] head = lines.get(0).split("\t");
        List<Map<String, String>> rows = new ArrayList<>();
        for (String line : lines.subList(1, lines.size())) {
            String[] cells = line.split("\t", -1);
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < head.length; i++) {
                row.put(head[i], cells[i]);
            }
            rows.add(row);
        }
        return rows;
    }

    static Object answer(Map<String, String> p, boolean guidebox) throws IOException {
        String action = p.get("m") + "." + p.get("a");
        switch (action) {
            case "Article.lists": {
                List<Map<String, String>> found = new ArrayList<>();
                for (Map<String, String> a : rows("articles.tsv")) {
                    if (has(a.get("typeid"), p.get("typeid")) && has(a.get("flag"), p.get("flag"))
                            && (p.get("keyword") == null || a.get("title").contains(p.get("keyword")))) {
                        found.add(article(a, guidebox, false));
                    }
                }
                found.sort((x, y) -> Long.compare(Long.parseLong(y.get("pubdate")), Long.parseLong(x.get("pubdate"))));
                return page(found, p);
            }
            case "Article.detail":
                for (Map<String, String> a : rows("articles.tsv")) {
                    if (a.get("aid").equals(p.get("aid"))) {
                        return article(a, guidebox, true);
                    }
                }
                return Map.of("status", -1, "msg", "文章不存在");
            case "Feedback.add":
                feedback.add(p);
                return Map.of("status", 0);
            case "User.login":
                for (Map<String, String> u : rows("users.tsv")) {
                    if (u.get("username").equals(p.get("username")) && u.get("password").equals(p.get("password"))) {
                        return Map.of("status", 0, "uid", Integer.parseInt(u.get("uid")), "userName", u.get("username"));
                    }
                }
                return Map.of("status", -1, "msg", "用户名或密码错误");
            case "Gift.lists":
            case "Gift.mylists": {
                List<Map<String, Object>> found = new ArrayList<>();
                for (Map<String, String> g : rows("gifts.tsv")) {
                    Map<String, Object> gift = gift(g, p.get("uid"));
                    if (action.equals("Gift.lists") || gift.containsKey("cardno")) {
                        found.add(gift);
                    }
                }
                return page(found, p);
            }
            case "Gift.detail":
            case "Gift.grab":
                for (Map<String, String> g : rows("gifts.tsv")) {
                    if (g.get("aid").equals(p.get("aid"))) {
                        return action.equals("Gift.detail") ? gift(g, null) : grab(g, p.get("uid"));
                    }
                }
                return Map.of("status", -1, "msg", "礼包不存在");
            default:
                return Map.of("status", -1, "msg", "unknown action " + action);
        }
    }

    /** Whether the comma-separated values hold one of the wanted ones; no wanted value holds for all. */
    static boolean has(String values, String wanted) {
        if (wanted == null) {
            return true;
        }
        List<String> own = Arrays.asList(values.split(","));
        for (String w : wanted.split(",")) {
            if (own.contains(w)) {
                return true;
            }
        }
        return false;
    }

    static Map<String, String> article(Map<String, String> a, boolean guidebox, boolean body) {
        Map<String, String> m = new LinkedHashMap<>(a);
        m.remove("flag");
        m.put("litpic", guidebox ? a.get("litpic") : "http://db.example/" + a.get("litpic"));
        if (!body) {
            m.remove("body");
        }
        return m;
    }

    static Map<String, Object> page(List<?> all, Map<String, String> p) {
        int size = Integer.parseInt(p.getOrDefault("pageSize", "20"));
        int from = Math.min(all.size(), (Integer.parseInt(p.getOrDefault("page", "1")) - 1) * size);
        int to = Math.min(all.size(), from + size);
        return Map.of("data", all.subList(from, to), "next", to < all.size());
    }

    /** 0 open, -2 all taken, -3 expired, 1 not started. */
    static synchronized int status(Map<String, String> g) {
        LocalDate today = LocalDate.now();
        if (today.isAfter(LocalDate.parse(g.get("endtime")))) {
            return -3;
        }
        if (today.isBefore(LocalDate.parse(g.get("starttime")))) {
            return 1;
        }
        int taken = grabbed.getOrDefault(Integer.parseInt(g.get("aid")), Collections.emptyMap()).size();
        return taken < g.get("cards").split(",").length ? 0 : -2;
    }

    static synchronized Map<String, Object> gift(Map<String, String> g, String uid) {
        Map<String, Object> m = new LinkedHashMap<>(g);
        m.remove("cards");
        m.put("aid", Integer.parseInt(g.get("aid")));
        m.put("type", Integer.parseInt(g.get("type")));
        m.put("status", status(g));
        String card = grabbed.getOrDefault(Integer.parseInt(g.get("aid")), Collections.emptyMap()).get(uid);
        if (card != null) {
            m.put("cardno", card);
        }
        return m;
    }

    static synchronized Map<String, Object> grab(Map<String, String> g, String uid) {
        Map<String, String> users = grabbed.computeIfAbsent(Integer.parseInt(g.get("aid")), k -> new LinkedHashMap<>());
        if (users.containsKey(uid)) {
            return Map.of("status", 0, "cardno", users.get(uid));
        }
        int status = status(g);
        if (status != 0) {
            return Map.of("status", status, "msg", status == -2 ? "礼包已被领完" : status == -3 ? "礼包已过期" : "活动尚未开始");
        }
        String card = g.get("cards").split(",")[users.size()];
        users.put(uid, card);
        return Map.of("status", 0, "cardno", card);
    }

    static String json(Object o) {
        if (o instanceof Map) {
            StringJoiner j = new StringJoiner(",", "{", "}");
            ((Map<?, ?>) o).forEach((k, v) -> j.add(json(k) + ":" + json(v)));
            return j.toString();
        }
        if (o instanceof List) {
            StringJoiner j = new StringJoiner(",", "[", "]");
            ((List<?>) o).forEach(v -> j.add(json(v)));
            return j.toString();
        }
        if (o instanceof Number || o instanceof Boolean) {
            return o.toString();
        }
        StringBuilder s = new StringBuilder("\"");
        for (char c : String.valueOf(o).toCharArray()) {
            s.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return s.append('"').toString();
    }
}
