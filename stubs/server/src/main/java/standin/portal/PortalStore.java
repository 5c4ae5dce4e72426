/*
 * The portal stand-in's store: one per run, in memory, seeded from the data files in this package
 * (catalogue.json: courses, levels, topics, tasks, practices, skills, learning outcomes;
 * school.json: the academy, the student, teachers, classes and the school's records). Here: the
 * shared helpers, the catalogue, the accounts and profiles. The other areas are in PracticeStore
 * (courses, practice answers and feedback, notes, summaries, vocabulary) and SchoolStore (the
 * school's records, certificates and the portfolio), which extend this class in that order.
 */
package standin.portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public class PortalStore {

    /** A refused request: its message is a text or field errors {"field": ["error"]}. */
    static final class Refused extends RuntimeException {
        final JsonElement message;

        Refused(JsonElement message) {
            super(message.toString(), null, false, false);
            this.message = message;
        }
    }

    /** The profile keys a student edits; the subscription keys are the academy's. */
    static final String[] EDITABLE = {"title", "firstname", "lastname", "gender", "age", "date_of_birth", "country_code",
            "phone", "address", "post_code", "city", "country", "ethnicity", "employment_status", "ability_status",
            "medical_record", "emmergency_contact_name1", "emmergency_contact_relationshipstatus1", "emmergency_mobile1",
            "emmergency_contact_email1", "emmergency_contact_name2", "emmergency_contact_relationshipstatus2",
            "emmergency_mobile2", "emmergency_contact_email2"};
    static final String[] ACADEMY_KEYS = {"subscription_id", "subscription_course", "subscription_activation_date",
            "subscription_level", "ieuk_notification", "course_notification", "academy_notification", "student_image"};

    final JsonObject catalogue = seed("catalogue.json");
    final JsonObject school = seed("school.json");
    final Map<String, JsonObject> courses = new LinkedHashMap<>(), levels = new LinkedHashMap<>(),
            topics = new LinkedHashMap<>(), tasks = new LinkedHashMap<>(), practises = new LinkedHashMap<>();
    /** The store's rows by table name: the seed's lists and what the app adds. */
    final Map<String, List<JsonObject>> tables = new HashMap<>();
    /** Uploaded files (profile photos, recordings) by name, served under /files/. */
    final Map<String, byte[]> uploads = new HashMap<>();
    private final Set<String> subscribed = new HashSet<>(), unexpired = new HashSet<>();
    private final Map<String, String> outbox = new HashMap<>();
    private final Random random = new Random();
    private int lastId = 10000;

    PortalStore() {
        for (Map.Entry<String, JsonElement> list : school.entrySet()) {
            if (!list.getValue().isJsonArray()) continue;
            for (JsonElement row : list.getValue().getAsJsonArray()) table(list.getKey()).add(row.getAsJsonObject());
        }
        for (JsonObject answer : table("answers")) answer.addProperty("id", newId());
        for (JsonElement c : catalogue.getAsJsonArray("courses")) {
            JsonObject course = c.getAsJsonObject();
            courses.put(id(course), course);
            for (JsonObject level : each(course, "levels")) {
                stamp(level, course, "course_id", levels);
                for (JsonObject topic : each(level, "topics")) {
                    stamp(topic, level, "level_id", topics);
                    for (JsonObject task : each(topic, "tasks")) {
                        stamp(task, topic, "topic_id", tasks);
                        int n = 0;
                        for (JsonObject practise : each(task, "practise")) {
                            stamp(practise, task, "task_id", practises);
                            practise.addProperty("sorting", String.valueOf(++n));
                        }
                    }
                }
            }
        }
    }

    /** Files each part of the catalogue under its id, with its parents' ids. */
    private static void stamp(JsonObject child, JsonObject parent, String key, Map<String, JsonObject> index) {
        for (String k : new String[]{"course_id", "level_id", "topic_id"}) {
            if (parent.has(k)) child.add(k, parent.get(k));
        }
        child.addProperty(key, id(parent));
        index.put(id(child), child);
    }

    // ---- for test code only: nothing in the stand-in's routes, settings or seed calls these ----

    /** Turns a student's subscription on or off (off for every student unless a test turns it on). */
    public synchronized void setSubscription(String studentId, boolean active) {
        if (active) subscribed.add(studentId);
        else subscribed.remove(studentId);
    }

    /** Turns a student's course expiry off or on (expired for every student unless a test lifts it). */
    public synchronized void setCourseExpired(String studentId, String courseId, boolean expired) {
        if (expired) unexpired.remove(studentId + "/" + courseId);
        else unexpired.add(studentId + "/" + courseId);
    }

    /** The last mail sent to an address (a verification code, a new password): there is no mail here. */
    public synchronized String lastMail(String email) {
        return outbox.get(email.toLowerCase());
    }

    boolean expired(String studentId, String courseId) {
        return !unexpired.contains(studentId + "/" + courseId);
    }

    // ---- helpers ----

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static String id(JsonObject o) {
        return str(o, "id");
    }

    static boolean yes(JsonObject o, String key) {
        return str(o, key).equalsIgnoreCase("true");
    }

    static int num(JsonObject o, String key) {
        try {
            return (int) Double.parseDouble(str(o, key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static int percent(int part, int whole) {
        return whole == 0 ? 0 : part * 100 / whole;
    }

    static List<JsonObject> each(JsonObject o, String key) {
        List<JsonObject> list = new ArrayList<>();
        if (o.has(key) && o.get(key).isJsonArray()) {
            for (JsonElement e : o.getAsJsonArray(key)) list.add(e.getAsJsonObject());
        }
        return list;
    }

    static JsonArray array(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        rows.forEach(array::add);
        return array;
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    static Refused refused(String text) {
        return new Refused(new JsonPrimitive(text));
    }

    static Refused invalid(String field, String text) {
        JsonObject errors = new JsonObject();
        errors.add(field, texts(text));
        return new Refused(errors);
    }

    static JsonArray texts(String text) {
        JsonArray list = new JsonArray();
        list.add(text);
        return list;
    }

    String newId() {
        return String.valueOf(++lastId);
    }

    List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    List<JsonObject> rows(String table, JsonObject student) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : table(table)) {
            if (str(row, "student_id").equals(str(student, "student_id"))) rows.add(row);
        }
        return rows;
    }

    JsonArray mine(String table, JsonObject student) {
        return array(rows(table, student));
    }

    /** One of the student's rows, by its id key. */
    JsonObject own(String table, String idKey, String id, JsonObject student) {
        for (JsonObject row : rows(table, student)) {
            if (str(row, idKey).equals(id)) return row;
        }
        throw refused("The record was not found.");
    }

    JsonObject newRow(String table, String idKey, JsonObject student) {
        JsonObject row = new JsonObject();
        row.addProperty(idKey, newId());
        row.addProperty("student_id", str(student, "student_id"));
        table(table).add(row);
        return row;
    }

    JsonObject student(JsonObject params) {
        for (JsonObject s : table("students")) {
            if (str(s, "student_id").equals(str(params, "student_id"))) return s;
        }
        throw invalid("student_id", "The selected student id is invalid.");
    }

    private JsonObject byEmail(String email) {
        for (JsonObject s : table("students")) {
            if (str(s, "email").equalsIgnoreCase(email.trim())) return s;
        }
        return null;
    }

    private JsonObject academy(String code) {
        for (JsonObject a : table("academies")) {
            if (str(a, "franchisecode").equalsIgnoreCase(code.trim())) return a;
        }
        return null;
    }

    private void mail(JsonObject student, String text) {
        outbox.put(str(student, "email").toLowerCase(), text);
        System.out.println("Mail to " + str(student, "email") + ": " + text);
    }

    static byte[] resource(String name) {
        try (InputStream in = PortalStore.class.getResourceAsStream(name)) {
            return in == null ? null : in.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static JsonObject seed(String name) {
        try (InputStream in = PortalStore.class.getResourceAsStream(name)) {
            if (in == null) throw new IllegalStateException("Missing seed " + name);
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ---- catalogue ----

    /**
     * The catalogue as the app's course cache loads it: courses, levels, topics and tasks with
     * their practice counts, without the practices themselves.
     */
    synchronized JsonArray catalogue() {
        JsonArray courses = catalogue.getAsJsonArray("courses").deepCopy();
        for (JsonElement course : courses) {
            for (JsonElement level : course.getAsJsonObject().getAsJsonArray("levels")) {
                for (JsonElement topic : level.getAsJsonObject().getAsJsonArray("topics")) {
                    for (JsonElement task : topic.getAsJsonObject().getAsJsonArray("tasks")) {
                        JsonObject t = task.getAsJsonObject();
                        JsonElement practise = t.remove("practise");
                        t.addProperty("total_practise", String.valueOf(practise == null ? 0 : practise.getAsJsonArray().size()));
                    }
                }
            }
        }
        return courses;
    }

    List<JsonObject> practisesWhere(String key, String value) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : practises.values()) {
            if (str(p, key).equals(value)) list.add(p);
        }
        return list;
    }

    // ---- accounts ----

    JsonObject login(JsonObject p) {
        String id = str(p, "id").trim();
        JsonObject student = byEmail(id);
        for (JsonObject s : table("students")) {
            if (str(s, "student_id").equals(id)) student = s;
        }
        if (student == null || !str(student, "password").equals(str(p, "password"))) {
            throw refused("These login details do not match our records.");
        }
        student.addProperty("token_ieuk", UUID.randomUUID().toString());
        student.addProperty("token_ieuk_time", now());
        student.addProperty("app_device_token", str(p, "app_device_token"));
        return PortalServer.ok(account(student));
    }

    private JsonObject account(JsonObject s) {
        JsonObject r = new JsonObject();
        for (String k : new String[]{"student_id", "firstname", "lastname", "gender", "age", "email", "phone", "address",
                "city", "country", "franchisecode", "ethnicity", "token_ieuk", "token_ieuk_time"}) {
            r.addProperty(k, str(s, k));
        }
        r.addProperty("prefix", str(s, "title"));
        r.addProperty("temp_code", "");
        r.addProperty("student_profile", str(s, "student_image"));
        r.addProperty("emmergency_contact", String.valueOf(!str(s, "emmergency_contact_name1").isBlank()));
        r.addProperty("is_subscription_activation", subscribed.contains(str(s, "student_id")));
        return r;
    }

    JsonObject register(JsonObject p) {
        JsonObject errors = new JsonObject();
        for (String k : new String[]{"email", "password", "franchisecode", "firstname", "lastname", "phone"}) {
            if (str(p, k).isBlank()) errors.add(k, texts("The " + k + " field is required."));
        }
        String email = str(p, "email").trim();
        if (!email.isEmpty() && !email.contains("@")) errors.add("email", texts("The email must be a valid email address."));
        else if (!email.isEmpty() && byEmail(email) != null) errors.add("email", texts("The email has already been taken."));
        if (errors.size() > 0) throw new Refused(errors);
        JsonObject academy = academy(str(p, "franchisecode"));
        if (academy == null) throw refused("Invalid Academy ID.");
        JsonObject s = new JsonObject();
        s.addProperty("student_id", newId());
        for (String k : EDITABLE) s.addProperty(k, str(p, k).trim());
        for (String k : ACADEMY_KEYS) s.addProperty(k, "");
        s.addProperty("email", email);
        s.addProperty("password", str(p, "password"));
        s.addProperty("franchisecode", str(academy, "franchisecode"));
        s.addProperty("verified", false);
        JsonArray enrolments = new JsonArray();
        for (JsonObject course : courses.values()) {
            JsonObject level = each(course, "levels").get(0), e = new JsonObject();
            int hours = 0;
            for (JsonObject topic : each(level, "topics")) hours += num(topic, "hours");
            e.addProperty("course_id", id(course));
            e.addProperty("level_id", id(level));
            e.addProperty("hours", String.valueOf(hours));
            e.addProperty("duration", "12 months");
            e.addProperty("start_date", LocalDate.now().toString());
            e.addProperty("end_date", LocalDate.now().plusYears(1).toString());
            enrolments.add(e);
        }
        s.add("courses", enrolments);
        s.addProperty("token_ieuk", UUID.randomUUID().toString());
        s.addProperty("token_ieuk_time", now());
        table("students").add(s);
        sendCode(s);
        return PortalServer.ok("Your account has been created. Enter the code we sent to your email.", account(s));
    }

    private void sendCode(JsonObject student) {
        String code = String.format("%04d", random.nextInt(10000));
        student.addProperty("verification_code", code);
        mail(student, "Your verification code is " + code + ".");
    }

    /** The student named by student_id, else by email. */
    private JsonObject who(JsonObject p) {
        for (JsonObject s : table("students")) {
            if (str(s, "student_id").equals(str(p, "student_id"))) return s;
        }
        JsonObject s = byEmail(str(p, "email"));
        if (s == null) throw invalid("email", "No student has this email address.");
        return s;
    }

    JsonObject verifyEmail(JsonObject p) {
        JsonObject s = who(p);
        if (!s.has("verification_code") || !str(s, "verification_code").equals(str(p, "verification_code").trim())) {
            throw invalid("verification_code", "The verification code is incorrect.");
        }
        s.remove("verification_code");
        s.addProperty("verified", true);
        return PortalServer.ok("Your email has been verified.", null);
    }

    JsonObject resendCode(JsonObject p) {
        JsonObject s = who(p);
        if (yes(s, "verified")) throw invalid("email", "This email is already verified.");
        sendCode(s);
        return PortalServer.ok("A new verification code has been sent to " + str(s, "email") + ".", null);
    }

    JsonObject forgotPassword(JsonObject p) {
        JsonObject s = byEmail(str(p, "email"));
        if (s == null) throw refused("No student has this email address.");
        StringBuilder password = new StringBuilder();
        for (int i = 0; i < 10; i++) password.append("abcdefghjkmnpqrstuvwxyz23456789".charAt(random.nextInt(31)));
        s.addProperty("password", password.toString());
        mail(s, "Your new password is " + password + ".");
        return PortalServer.ok("A new password has been sent to your email.", null);
    }

    JsonObject updatePassword(JsonObject p) {
        JsonObject s = student(p);
        if (!str(s, "password").equals(str(p, "old_password"))) throw invalid("old_password", "The old password is incorrect.");
        if (str(p, "new_password").isBlank()) throw invalid("new_password", "The new password field is required.");
        s.addProperty("password", str(p, "new_password"));
        return PortalServer.ok("Your password has been changed.", null);
    }

    JsonObject details(JsonObject p) {
        JsonObject s = student(p), r = new JsonObject();
        r.addProperty("id", str(s, "student_id"));
        for (String k : EDITABLE) r.addProperty(k, str(s, k));
        for (String k : ACADEMY_KEYS) r.addProperty(k, str(s, k));
        r.addProperty("email", str(s, "email"));
        JsonObject academy = academy(str(s, "franchisecode"));
        if (academy != null) academy.entrySet().forEach(e -> r.add(e.getKey(), e.getValue()));
        return PortalServer.ok(r);
    }

    /** Merges the keys sent; a new photo (base64) is stored and served under /files/. */
    JsonObject updateStudent(JsonObject p) {
        JsonObject s = student(p);
        for (String k : EDITABLE) {
            if (p.has(k)) s.addProperty(k, str(p, k).trim());
        }
        String image = str(p, "student_image").trim();
        if (!image.isEmpty() && !image.equals("-") && !image.startsWith("http") && !image.startsWith("/files/")) {
            s.addProperty("student_image", upload(image, "student-" + str(s, "student_id"), ".jpg", "The photo could not be read."));
        }
        return PortalServer.ok("Your profile has been updated.", null);
    }

    /** Keeps an uploaded file (base64) under a new name and returns its path under /files/. */
    String upload(String base64, String prefix, String ext, String unreadable) {
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(base64);
        } catch (IllegalArgumentException e) {
            throw refused(unreadable);
        }
        String name = prefix + "-" + newId() + ext;
        uploads.put(name, bytes);
        return "/files/" + name;
    }
}
