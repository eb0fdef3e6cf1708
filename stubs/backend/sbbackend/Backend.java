// Stand-in for the app's backend server, used by tests and runs: answers every path of ApiService from memory and data.json.
package sbbackend;

import com.google.gson.*;
import com.sun.net.httpserver.*;

import java.io.*;
import java.net.*;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.regex.*;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class Backend {
    private final JsonObject data;
    private final Random random = new Random();
    private final Map<String, String> smsCodes = new HashMap<>(), tokens = new HashMap<>(); // token -> phone
    private final Map<String, JsonObject> users = new HashMap<>(), applicants = new LinkedHashMap<>(), orders = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private int nextId = 1;
    private HttpServer server;

    /** An answer with a code other than 200. */
    private static class Fail extends RuntimeException {
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    /** One request: query, form and multipart text fields in params, file parts in files, a JSON body in json. */
    private static class Req {
        String token;
        Map<String, String> params = new HashMap<>();
        Map<String, byte[]> files = new LinkedHashMap<>();
        JsonObject json;
    }

    public Backend() {
        try (Reader r = new InputStreamReader(Backend.class.getResourceAsStream("data.json"), UTF_8)) {
            data = JsonParser.parseReader(r).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() { return "http://127.0.0.1:" + server.getAddress().getPort() + "/"; }

    public void stop() { server.stop(0); }

    /** The "SMS inbox": the code last issued for the phone, or null. */
    public synchronized String lastSmsCode(String phone) { return smsCodes.get(phone); }

    /** Stores an applicant as api/applicant/add does and returns its id. */
    public synchronized String addApplicant(JsonObject applicant) { return str(saveApplicant(applicant, true, false), "id"); }

    /** Stores an order (replacing the one with the same "id", if given) with its classes and applicant; returns its id. */
    public synchronized String addOrder(JsonObject order, JsonObject intelligent, String applicantId) {
        JsonObject o = order.deepCopy();
        if (str(o, "id").isEmpty()) o.addProperty("id", String.valueOf(nextId++));
        orders.put(str(o, "id"), obj("order", o, "intelligent", intelligent, "applicant", applicantId));
        return str(o, "id");
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            byte[] bytes = files.get(path.replaceAll("^files/(.*)\\.jpg$", "$1"));
            String type = "image/jpeg";
            if (!path.startsWith("files/")) {
                JsonObject out;
                try {
                    out = obj("code", 200, "msg", "成功", "data", route(path, parse(ex)));
                } catch (Fail f) {
                    out = obj("code", f.code, "msg", f.getMessage());
                } catch (RuntimeException e) {
                    out = obj("code", 500, "msg", "服务器错误: " + e);
                }
                bytes = out.toString().getBytes(UTF_8);
                type = "application/json; charset=utf-8";
            }
            ex.getResponseHeaders().add("Content-Type", type);
            ex.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null ? -1 : bytes.length);
            if (bytes != null) ex.getResponseBody().write(bytes);
        } finally {
            ex.close();
        }
    }

    private JsonElement route(String path, Req q) {
        Map<String, String> p = q.params;
        switch (path) {
            case "api/trademark/type": {
                String pid = p.getOrDefault("pid", "0");
                JsonArray types = data.getAsJsonArray("types"), found = pid.isEmpty() || pid.equals("0") ? types : children(types, pid);
                return found == null ? new JsonArray() : found;
            }
            case "api/trademark/recommend":
                return match(data.getAsJsonArray("types"), p.getOrDefault("keyword", "").trim().split("\\s+"));
            case "api/trademark/industry":
                return data.get("industries");
            case "api/upload/image": {
                String id = storeFile(q);
                JsonObject pic = obj("id", id, "apply_id", p.get("apply_id"), "url", url() + "files/" + id + ".jpg", "rank", p.get("rank"),
                        "type", Integer.parseInt(p.getOrDefault("type", "0")), "created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                JsonObject a = applicants.get(p.get("apply_id"));
                if (a != null) a.add("img", mergeImg(a.get("img"), pic));
                return pic;
            }
            case "api/user/sms": {
                if (p.getOrDefault("phone", "").isEmpty()) throw new Fail(400, "请输入手机号");
                smsCodes.put(p.get("phone"), String.format("%06d", random.nextInt(1000000)));
                return new JsonObject();
            }
            case "api/user/login": {
                String phone = p.get("phone"), code = smsCodes.get(phone), token = UUID.randomUUID().toString();
                if (code == null || !code.equals(p.get("code"))) throw new Fail(400, "验证码错误");
                smsCodes.remove(phone);
                if (!users.containsKey(phone)) users.put(phone, obj("id", String.valueOf(nextId++), "mobile", phone,
                        "nickname", "用户" + phone.substring(Math.max(0, phone.length() - 4)), "avatar", ""));
                tokens.put(token, phone);
                q.token = token;
                return withToken(users.get(phone), q);
            }
            case "api/user/logout":
                user(q);
                tokens.remove(q.token);
                return new JsonObject();
            case "api/user/update": {
                JsonObject u = user(q);
                if (p.containsKey("nickname")) u.addProperty("nickname", p.get("nickname"));
                if (!q.files.isEmpty()) u.addProperty("avatar", url() + "files/" + storeFile(q) + ".jpg");
                return withToken(u, q);
            }
            case "api/user/info":
                return withToken(user(q), q);
            case "api/ads": {
                String lid = p.getOrDefault("lid", "0");
                JsonElement list = data.getAsJsonObject("ads").get(lid);
                return obj("lid", Integer.parseInt(lid), "list", list == null ? new JsonArray() : list);
            }
            case "api/price":
                return obj("list", data.get("prices"));
            case "api/applicant/add":
                return saveApplicant(q.json, true, false);
            case "api/applicant/update":
                return saveApplicant(q.json, false, true);
            case "api/applicant/list":
                return new Gson().toJsonTree(applicants.values());
            case "api/order/info": {
                JsonObject o = order(q);
                return obj("order", o.get("order"), "intelligent", o.get("intelligent"), "apply_info", applicants.get(str(o, "applicant")));
            }
            case "api/order/applicant": {
                JsonObject o = order(q), a = saveApplicant(q.json, false, false);
                o.addProperty("applicant", str(a, "id"));
                return a;
            }
            default:
                throw new Fail(404, "接口不存在");
        }
    }

    private JsonObject user(Req q) {
        String phone = tokens.get(q.token);
        if (phone == null) throw new Fail(401, "请先登录");
        return users.get(phone);
    }

    private static JsonObject withToken(JsonObject user, Req q) {
        JsonObject u = user.deepCopy();
        u.addProperty("token", q.token);
        return u;
    }

    private JsonObject order(Req q) {
        JsonObject o = orders.get(q.params.get("order_id"));
        if (o == null) throw new Fail(400, "订单不存在");
        return o;
    }

    /** Keeps the first file part, served at files/ID.jpg, and returns its ID. */
    private String storeFile(Req q) {
        if (q.files.isEmpty()) throw new Fail(400, "请选择图片");
        String id = String.valueOf(nextId++);
        files.put(id, q.files.values().iterator().next());
        return id;
    }

    /**
     * add: always a new id; mustExist: the id must name a stored applicant; else a known id is replaced,
     * an unknown one added. The bean's idimg/personimg/companyimg join the stored img list by rank.
     */
    private JsonObject saveApplicant(JsonObject bean, boolean add, boolean mustExist) {
        if (bean == null) throw new Fail(400, "缺少申请人");
        JsonObject a = bean.deepCopy(), old = add ? null : applicants.get(str(a, "id"));
        if (old == null && mustExist) throw new Fail(400, "申请人不存在");
        String id = old == null ? String.valueOf(nextId++) : str(a, "id");
        a.addProperty("id", id);
        a.add("img", mergeImg(old == null ? null : old.get("img"), a.remove("idimg"), a.remove("personimg"), a.remove("companyimg")));
        applicants.put(id, a);
        return a;
    }

    private static JsonArray mergeImg(JsonElement base, JsonElement... pics) {
        Map<String, JsonElement> byRank = new TreeMap<>();
        List<JsonElement> all = new ArrayList<>(base != null && base.isJsonArray() ? base.getAsJsonArray().asList() : List.of());
        all.addAll(Arrays.asList(pics));
        for (JsonElement pic : all) if (pic != null && pic.isJsonObject()) byRank.put(str(pic.getAsJsonObject(), "rank"), pic);
        JsonArray out = new JsonArray();
        byRank.values().forEach(out::add);
        return out;
    }

    /** The child list of the node with this id anywhere in the tree, or null. */
    private static JsonArray children(JsonArray list, String id) {
        for (JsonElement e : list) {
            JsonArray child = e.getAsJsonObject().has("child") ? e.getAsJsonObject().getAsJsonArray("child") : new JsonArray();
            JsonArray found = id.equals(str(e.getAsJsonObject(), "id")) ? child : children(child, id);
            if (found != null) return found;
        }
        return null;
    }

    /** Nodes whose name holds one of the words, whole; others kept with only their matching descendants. */
    private static JsonArray match(JsonArray list, String[] words) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (Arrays.stream(words).anyMatch(w -> !w.isEmpty() && str(o, "name").contains(w))) {
                out.add(o);
            } else if (o.has("child")) {
                JsonArray child = match(o.getAsJsonArray("child"), words);
                if (child.isEmpty()) continue;
                JsonObject copy = o.deepCopy();
                copy.add("child", child);
                out.add(copy);
            }
        }
        return out;
    }

    /** A JSON object from name, value pairs. */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : v instanceof Number ? new JsonPrimitive((Number) v) : v == null ? null : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    private static String str(JsonObject o, String key) {
        return o.get(key) == null || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req q = new Req();
        Headers h = ex.getRequestHeaders();
        q.token = Objects.toString(h.getFirst("Authorization"), "");
        parseForm(ex.getRequestURI().getRawQuery(), q.params);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = Objects.toString(h.getFirst("Content-Type"), "");
        if (type.startsWith("application/x-www-form-urlencoded")) parseForm(new String(body, UTF_8), q.params);
        if (type.startsWith("application/json")) q.json = JsonParser.parseString(new String(body, UTF_8)).getAsJsonObject();
        if (type.startsWith("multipart/form-data")) {
            // Read as ISO-8859-1, one char per byte, split on the boundary; text parts are then decoded as UTF-8.
            for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + type.replaceAll(".*boundary=", "")))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) continue;
                String head = part.substring(0, split), lower = head.toLowerCase(), name = attr(head, "name");
                byte[] content = part.substring(split + 4, Math.max(split + 4, part.length() - 2)).getBytes(ISO_8859_1);
                if (attr(head, "filename") != null || (lower.contains("content-type:") && !lower.contains("content-type: text/"))) {
                    q.files.put(name, content);
                } else {
                    q.params.put(name, new String(content, UTF_8));
                }
            }
        }
        return q;
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            String[] kv = pair.split("=", 2);
            into.put(URLDecoder.decode(kv[0], UTF_8), kv.length < 2 ? "" : URLDecoder.decode(kv[1], UTF_8));
        }
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }
}
