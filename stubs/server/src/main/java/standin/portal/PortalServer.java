/*
 * Stand-in for the school portal's REST backend (webservice.API's MAIN), which can't be had here: a
 * small HTTP server on this machine that answers the app's requests from an in-memory store seeded
 * from the data files beside it. Every answer is HTTP 200 with the envelope the app reads:
 * {"success": ..., "message": ..., "result": ...}. It also serves the files that the answers point
 * to (/files/..., plain placeholders, uploaded photos and recordings) and the register screen's
 * two JSON lists (/api/countriesToCities.json, /api/CountryCodes.json).
 */
package standin.portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public class PortalServer {

    private final HttpServer server;
    final SchoolStore store = new SchoolStore();
    private final Map<String, Function<JsonObject, JsonObject>> routes = new HashMap<>();

    private PortalServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/", this::handle);
        server.createContext("/files/", this::file);
        SchoolStore s = store;
        routes.put("course_topic_list", p -> {
            JsonObject answer = ok(s.catalogue());
            answer.add("skills", s.catalogue.get("skills").deepCopy());
            return answer;
        });
        routes.put("app_version", p -> {
            JsonObject answer = ok(null);
            answer.addProperty("version", s.school.get("app_version").getAsString());
            return answer;
        });
        // account
        routes.put("student_login", s::login);
        routes.put("student_register", s::register);
        routes.put("verifyemail", s::verifyEmail);
        routes.put("verify_email_resend", s::resendCode);
        routes.put("forgot_password", s::forgotPassword);
        routes.put("update_student_password", s::updatePassword);
        routes.put("student_details", s::details);
        routes.put("updatestudent", s::updateStudent);
        // courses and practice
        routes.put("course_list", s::courseList);
        routes.put("topic_list", s::topicList);
        routes.put("preview", s::preview);
        routes.put("get-access-status", s::accessStatus);
        routes.put("practisesubmit", s::submit);
        routes.put("practisesubmitmarking", s::submitMark);
        routes.put("student-practice-delete", s::deleteAnswer);
        routes.put("feedbacklist", s::feedbackList);
        routes.put("addfeedback", s::addFeedback);
        routes.put("feedback_read", s::feedbackRead);
        // study tools
        routes.put("notelist", s::notes);
        routes.put("addnote", s::addNote);
        routes.put("notedelete", s::deleteNote);
        routes.put("getsummary", s::summaries);
        routes.put("addsummary", s::addSummary);
        routes.put("vocabtopiclist", s::vocabTopics);
        routes.put("vocablist", s::vocabList);
        routes.put("addtopic", s::addVocabTopic);
        routes.put("addvocabulary", s::addWord);
        routes.put("get-functional-language", s::functionalLanguage);
        // school records
        routes.put("get_course_info_book", s::courseInfo);
        routes.put("student_class_list", s::classes);
        routes.put("get_student_teacher", s::teachers);
        routes.put("get_course_feedback", s::courseFeedback);
        routes.put("add_course_feedback", s::addCourseFeedback);
        routes.put("student_ilps", s::ilps);
        routes.put("add_ilp", s::addIlp);
        routes.put("student_invoices", s::invoices);
        routes.put("student_tutorials", p -> ok(s.mine("tutorials", s.student(p))));
        routes.put("academy_policies", s::policies);
        routes.put("get_complaint", s::complaints);
        routes.put("addcomplaint", s::addComplaint);
        routes.put("add_comment", s::addComment);
        routes.put("get_attendance_ratios", s::attendanceRatios);
        routes.put("get_timetable", s::timetables);
        routes.put("get_attendance", p -> ok(s.mine("attendance", s.student(p))));
        // certificates, assessment and portfolio
        routes.put("get-student-assessment-certificate", s::certificate);
        routes.put("get_ieuk_certificate", s::levelCertificate);
        routes.put("check_status", s::checkStatus);
        routes.put("add_request", s::addRequest);
        routes.put("get-student-protfolio-progress", s::portfolioProgress);
        routes.put("get-student-protfolio-list", s::portfolioList);
        routes.put("get-student-outcome-progress", s::outcomeProgress);
        server.start();
    }

    /** Starts the stand-in on the port (0: a free one). */
    public static PortalServer start(int port) throws IOException {
        return new PortalServer(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The URL that the app's setting melsaro.portal takes. */
    public String apiUrl() {
        return "http://127.0.0.1:" + port() + "/api/";
    }

    public PortalStore store() {
        return store;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/api/".length());
        if (name.endsWith(".json")) {
            byte[] list = PortalStore.resource(name);
            send(exchange, list == null ? 404 : 200, "application/json; charset=utf-8", list == null ? new byte[0] : list);
            return;
        }
        JsonObject params = params(exchange);
        Function<JsonObject, JsonObject> route = routes.get(name);
        JsonObject answer;
        synchronized (store) {
            try {
                answer = route == null ? fail("Unknown endpoint " + name) : route.apply(params);
            } catch (PortalStore.Refused e) {
                answer = fail(e.message);
            } catch (RuntimeException e) {
                answer = fail(String.valueOf(e));
            }
        }
        // Stored file links are paths on this server: they go out as URLs on the host the app asked.
        String host = exchange.getRequestHeaders().getFirst("Host");
        String base = "http://" + (host == null ? "127.0.0.1:" + port() : host);
        String body = answer.toString().replace("\"/files/", "\"" + base + "/files/");
        send(exchange, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    /** A stored upload, or a placeholder of the name's kind: a small PNG, PDF or WAV. */
    private void file(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        byte[] bytes;
        synchronized (store) {
            bytes = store.uploads.get(name);
        }
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        if (bytes == null) bytes = PortalStore.resource("files/placeholder." + ext);
        String type = Map.of("png", "image/png", "jpg", "image/jpeg", "pdf", "application/pdf", "wav", "audio/wav", "mp3", "audio/mpeg")
                .getOrDefault(ext, "application/octet-stream");
        send(exchange, bytes == null ? 404 : 200, type, bytes == null ? new byte[0] : bytes);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The query string's parameters merged with a JSON body's keys. */
    private static JsonObject params(HttpExchange exchange) throws IOException {
        JsonObject params = new JsonObject();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.addProperty(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                }
            }
        }
        try (InputStream in = exchange.getRequestBody()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
            if (body.startsWith("{")) {
                for (Map.Entry<String, JsonElement> entry : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                    params.add(entry.getKey(), entry.getValue());
                }
            }
        }
        return params;
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return value;
        }
    }

    static JsonObject ok(JsonElement result) {
        return ok("", result);
    }

    static JsonObject ok(String message, JsonElement result) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.addProperty("message", message);
        if (result != null) answer.add("result", result);
        return answer;
    }

    static JsonObject fail(String message) {
        return fail(new JsonPrimitive(message));
    }

    /** A failure with a message: a text, or field errors {"field": ["error", ...]}. */
    static JsonObject fail(JsonElement message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", false);
        answer.add("message", message);
        return answer;
    }

    public static void main(String[] args) throws IOException {
        PortalServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Portal stand-in on " + server.apiUrl());
    }
}
