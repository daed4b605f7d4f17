// A small working stand-in for the app's backend, for local runs and tests.
// Serves the calls listed in shared/API.md from seed data (/backend/seed.json on the
// class path) copied into memory when an instance starts; nothing is kept on disk.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BackendServer {

    static class Cat { String id, name, parent; }
    static class Ex { String id, name, category; boolean top; }
    static class Opt { String id, text; boolean answer; int suggestions; }
    static class Q { String id, text, type, exam, category, author; List<Opt> options = new ArrayList<>(); }
    static class Cm { String id, question, author, text; int authenticity; }
    static class Usr {
        String id, email, tokenID, versionName;
        Map<String, String> profile = new HashMap<>();
        Set<String> favExams = new LinkedHashSet<>(), favCategories = new LinkedHashSet<>(),
                expertOf = new LinkedHashSet<>(), following = new LinkedHashSet<>();
    }
    static class Seed { List<Cat> categories; List<Ex> exams; List<Q> questions; List<Cm> comments; List<Usr> users; }

    static final List<String> PROFILE = Arrays.asList("userName", "userAuthenticity", "fName", "lName", "college",
            "profession", "country", "city", "hereFor", "highestQualification", "highestQualificationYear",
            "mobileNumber", "comment");
    static final String REGISTER = "RegisterUpdatedWithGCMandVersion";
    static final List<String> PATHS = Arrays.asList(REGISTER, "UserDetailByID", "UpdateUserDetailByID",
            "UserUniqueName", "CategoryInCategory", "ExamInCategory", "Examlist", "RecommendedExamForApp", "Exam",
            "question", "QuestionsByObjectQTTen", "AskQuestion", "SuggestAnswer", "GetSuggestion", "FollowQuestion",
            "Comments", "PostComment", "RateComment", "GetUserFavouriteExam", "GetUserFavouriteCategory",
            "AddExamFavourite", "RemoveExamFavourite", "AddCategoryFavourite", "RemoveCategoryFavourite",
            "CategoryForAskQuestion", "CategoryForSubjectExpert", "AddCategoryExpert");

    private final Gson gson = new Gson();
    private final Seed seed;
    private HttpServer server;

    private BackendServer() throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend/seed.json")) {
            if (in == null) throw new IOException("seed /backend/seed.json not on the class path");
            seed = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
        }
    }

    public static BackendServer start(int port) throws IOException {
        BackendServer b = new BackendServer();
        b.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        b.server.createContext("/", b::serve);
        b.server.start();
        return b;
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() { server.stop(0); }

    public static void main(String[] args) throws IOException {
        BackendServer b = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Backend on http://127.0.0.1:" + b.port() + "/");
    }

    // ---- read methods for tests ----

    public synchronized int suggestionCount(String optionId) {
        for (Q q : seed.questions) for (Opt o : q.options) if (o.id.equals(optionId)) return o.suggestions;
        return 0;
    }

    public synchronized boolean isFollowing(String userId, String questionId) {
        Usr u = user(userId);
        return u != null && u.following.contains(questionId);
    }

    public synchronized int commentAuthenticity(String commentId) {
        Cm c = comment(commentId);
        return c == null ? 0 : c.authenticity;
    }

    public synchronized String userIdOf(String email) {
        for (Usr u : seed.users) if (u.email.equals(email)) return u.id;
        return null;
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8", body;
        try {
            // the raw target: "//api/X" would parse as authority "api", path "/X"
            String path = ex.getRequestURI().toString().replaceFirst("^[a-z]+://[^/]*", "")
                    .replaceFirst("[?#].*$", "").replaceFirst("^/+", "");
            path = path.startsWith("api/") ? path.substring(4) : "";
            if (!PATHS.contains(path)) {
                status = 404; type = "text/plain; charset=utf-8"; body = "not found";
            } else {
                ByteArrayOutputStream in = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = ex.getRequestBody().read(buf)) > 0; ) in.write(buf, 0, n);
                Map<String, String> f = form(new String(in.toByteArray(), StandardCharsets.UTF_8));
                Object r = handle(path, f);
                if (r == null) {
                    status = 403; type = "text/plain; charset=utf-8"; body = "forbidden";
                } else if (r instanceof String) {
                    type = "text/plain; charset=utf-8"; body = (String) r;
                } else body = gson.toJson(r);
            }
        } catch (RuntimeException e) {
            status = 400; type = "text/plain; charset=utf-8"; body = "bad request";
        }
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    static Map<String, String> form(String body) throws IOException {
        Map<String, String> f = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            f.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return f;
    }

    static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) { throw new IllegalStateException(e); }
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    // ---- the calls: returns a String (plain text), a List/Map (JSON), or null (403) ----

    private synchronized Object handle(String path, Map<String, String> f) {
        String uid = f.getOrDefault("userID", ""), app = f.getOrDefault("appID", "");
        if (path.equals(REGISTER)) {
            if (uid.isEmpty() || !app.equals(md5(uid + "quhasa"))) return null;
            Usr u = null;
            for (Usr x : seed.users) if (x.email.equals(uid)) u = x;
            if (u == null) {
                u = new Usr();
                u.id = nextId(seed.users.stream().map(x -> x.id).toArray(String[]::new));
                u.email = uid;
                u.profile.put("userAuthenticity", "50");
                seed.users.add(u);
            }
            u.tokenID = f.get("tokenID");
            u.versionName = f.get("versionName");
            return u.id;
        }
        Usr u = user(uid);
        if (u == null || !app.equals(md5(uid + "quhasa"))) return null;
        String id = f.get("id");
        List<Object> list = new ArrayList<>();
        switch (path) {
            case "UserDetailByID": {
                Map<String, Object> m = new LinkedHashMap<>();
                for (String k : PROFILE) m.put(k, u.profile.getOrDefault(k, ""));
                return m;
            }
            case "UpdateUserDetailByID": {
                JsonObject j = gson.fromJson(f.get("user"), JsonObject.class);
                for (String k : PROFILE) {
                    JsonElement v = j.get(k);
                    if (!k.equals("userAuthenticity") && v != null && !v.isJsonNull()) u.profile.put(k, v.getAsString());
                }
                return "true";
            }
            case "UserUniqueName": {
                for (Usr x : seed.users)
                    if (x != u && f.getOrDefault("name", "").equals(x.profile.getOrDefault("userName", ""))) return "false";
                return "true";
            }
            case "CategoryInCategory":
                for (Cat c : seed.categories)
                    if (c.parent.equals(id))
                        list.add(obj("name", c.name, "categoryID", c.id, "isFav", String.valueOf(u.favCategories.contains(c.id))));
                return list;
            case "ExamInCategory":
                for (Ex e : seed.exams)
                    if (e.category.equals(id))
                        list.add(obj("examName", e.name, "examID", e.id, "isFav", String.valueOf(u.favExams.contains(e.id))));
                return list;
            case "Examlist":
                for (Ex e : seed.exams) if (e.top) list.add(obj("examName", e.name, "examID", e.id));
                return list;
            case "RecommendedExamForApp":
                for (Ex e : seed.exams) {
                    Cat c = category(e.category);
                    list.add(obj("examID", e.id, "examName", e.name, "isFav", u.favExams.contains(e.id) ? "1" : "0",
                            "parentObjectName", c == null ? "" : c.name));
                }
                return list;
            case "Exam":
                for (Q q : seed.questions) if (id.equals(q.exam)) list.add(shape(q));
                return list;
            case "question": {
                Q q = question(id);
                return q == null ? obj() : shape(q);
            }
            case "QuestionsByObjectQTTen": {
                List<Q> asked = new ArrayList<>();
                for (Q q : seed.questions) if ("QT10".equals(q.type) && id.equals(q.category)) asked.add(q);
                int qn = Integer.parseInt(f.getOrDefault("qn", "0"));
                for (int i = Math.max(qn, 0); i < Math.min(qn + 10, asked.size()); i++) {
                    Q q = asked.get(i);
                    List<Object> cs = new ArrayList<>();
                    for (Cm c : seed.comments)
                        if (c.question.equals(q.id))
                            cs.add(obj("commentID", c.id, "description", c.text, "userID", c.author,
                                    "authenticity", String.valueOf(c.authenticity)));
                    list.add(obj("questionID", q.id, "questionText", q.text, "questionNumber", String.valueOf(i + 1),
                            "comments", cs));
                }
                return list;
            }
            case "AskQuestion": {
                JsonObject j = gson.fromJson(f.get("question"), JsonObject.class);
                Q q = new Q();
                q.id = nextId(seed.questions.stream().map(x -> x.id).toArray(String[]::new));
                q.text = j.get("questionText").getAsString();
                q.category = j.get("questionParentObject").getAsString();
                q.type = "QT10";
                q.author = u.id;
                seed.questions.add(q);
                return shape(q);
            }
            case "CategoryForAskQuestion":
                for (Cat c : seed.categories) list.add(obj("categoryID", c.id, "name", c.name));
                return list;
            case "CategoryForSubjectExpert":
                for (Cat c : seed.categories)
                    list.add(obj("name", c.name, "categoryID", c.id, "isExpert", String.valueOf(u.expertOf.contains(c.id))));
                return list;
            case "AddCategoryExpert":
                toggle(u.expertOf, f.get("categoryID"), "1".equals(f.get("status")));
                return "true";
            case "Comments":
                for (Cm c : seed.comments)
                    if (c.question.equals(id)) {
                        Usr a = user(c.author);
                        list.add(obj("commentID", c.id, "description", c.text,
                                "author", obj("userName", a == null ? "" : a.profile.getOrDefault("userName", "")),
                                "authenticity", c.authenticity));
                    }
                return list;
            case "PostComment": {
                JsonObject j = gson.fromJson(f.get("Comment"), JsonObject.class);
                Cm c = new Cm();
                c.id = nextId(seed.comments.stream().map(x -> x.id).toArray(String[]::new));
                c.question = j.get("objectID").getAsString();
                c.text = j.get("CommentText").getAsString();
                c.author = u.id;
                seed.comments.add(c);
                return "true";
            }
            case "RateComment": {
                Cm c = comment(f.get("commentID"));
                if (c != null) c.authenticity += Integer.parseInt(f.get("point"));
                return "true";
            }
            case "GetSuggestion": {
                Q q = question(id);
                if (q != null)
                    for (Opt o : q.options)
                        list.add(obj("optionID", o.id, "optionText", o.text, "suggestionCount", String.valueOf(o.suggestions)));
                return list;
            }
            case "SuggestAnswer": {
                Q q = question(f.get("questionID"));
                if (q != null) for (Opt o : q.options) if (o.id.equals(f.get("optionID"))) o.suggestions++;
                return "true";
            }
            case "FollowQuestion":
                toggle(u.following, f.get("questionID"), "1".equals(f.get("status")));
                return "true";
            case "AddExamFavourite":
            case "RemoveExamFavourite":
                toggle(u.favExams, f.get("ID"), path.startsWith("Add"));
                return "true";
            case "AddCategoryFavourite":
            case "RemoveCategoryFavourite":
                toggle(u.favCategories, f.get("ID"), path.startsWith("Add"));
                return "true";
            case "GetUserFavouriteExam":
                for (Ex e : seed.exams) if (u.favExams.contains(e.id)) list.add(obj("examName", e.name, "examID", e.id));
                return list;
            case "GetUserFavouriteCategory":
                for (Cat c : seed.categories) if (u.favCategories.contains(c.id)) list.add(obj("name", c.name, "categoryID", c.id));
                return list;
        }
        throw new IllegalStateException(path);
    }

    private Map<String, Object> shape(Q q) {
        List<Object> opts = new ArrayList<>();
        for (Opt o : q.options) opts.add(obj("optionID", o.id, "optionText", o.text, "isAnswer", o.answer ? "1" : "0"));
        return obj("questionID", q.id, "questionText", q.text, "questionType", q.type, "options", opts);
    }

    private static void toggle(Set<String> set, String id, boolean add) {
        if (id == null) return;
        if (add) set.add(id); else set.remove(id);
    }

    private static String nextId(String[] ids) {
        long max = 0;
        for (String i : ids) max = Math.max(max, Long.parseLong(i));
        return String.valueOf(max + 1);
    }

    private Usr user(String id) {
        for (Usr u : seed.users) if (u.id.equals(id)) return u;
        return null;
    }

    private Cat category(String id) {
        for (Cat c : seed.categories) if (c.id.equals(id)) return c;
        return null;
    }

    private Q question(String id) {
        for (Q q : seed.questions) if (q.id.equals(id)) return q;
        return null;
    }

    private Cm comment(String id) {
        for (Cm c : seed.comments) if (c.id.equals(id)) return c;
        return null;
    }
}
