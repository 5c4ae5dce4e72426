/*
 * The portal stand-in's store, study part: the student's courses and topics with their progress,
 * practice answers and marks, task feedback, notes, summaries and vocabulary, all computed from
 * what is stored.
 */
package standin.portal;

import static standin.portal.PortalServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

class PracticeStore extends PortalStore {

    static final String[] SUMMARIES = {"listening_summary", "reading_summary", "writing_summary", "speaking_summary",
            "grammar_summary", "vocabulary_summary"};
    static final String[] WORD = {"word", "wordtype", "copytheword", "phonetictranscription", "translationmeaning",
            "sentence1", "sentence2", "sentence3", "sentence4"};

    JsonObject answer(JsonObject student, String practiseId) {
        for (JsonObject a : rows("answers", student)) {
            if (str(a, "practise_id").equals(practiseId)) return a;
        }
        return null;
    }

    boolean done(JsonObject student, JsonObject practise) {
        JsonObject a = answer(student, id(practise));
        return a != null && yes(a, "submitted");
    }

    int doneCount(JsonObject student, List<JsonObject> practises) {
        int done = 0;
        for (JsonObject p : practises) {
            if (done(student, p)) done++;
        }
        return done;
    }

    /** {marks gained, marks possible, answers marked} over the marked answers to the practices. */
    int[] marks(JsonObject student, List<JsonObject> practises) {
        int[] m = new int[3];
        for (JsonObject p : practises) {
            JsonObject a = answer(student, id(p));
            if (a == null || !yes(a, "is_marked") || str(a, "is_marked_by").equals("no_marking")) continue;
            m[0] += num(a, "marks_gained");
            m[1] += num(p, "mark");
            m[2]++;
        }
        return m;
    }

    static boolean isAssessment(JsonObject task) {
        return str(task, "title").toLowerCase().contains("assessment");
    }

    // ---- courses and topics ----

    JsonObject courseList(JsonObject p) {
        JsonObject s = student(p);
        JsonArray result = new JsonArray();
        for (JsonObject e : each(s, "courses")) {
            JsonObject course = courses.get(str(e, "course_id")), level = levels.get(str(e, "level_id"));
            JsonObject c = new JsonObject(), l = new JsonObject();
            c.addProperty("id", id(course));
            c.addProperty("title", str(course, "title"));
            c.addProperty("image", str(course, "image"));
            for (String k : new String[]{"hours", "duration", "start_date", "end_date"}) c.addProperty(k, str(e, k));
            c.addProperty("course_enrollment_latter", "/files/enrolment-" + str(s, "student_id") + "-" + id(course) + ".pdf");
            int hours = 0;
            for (JsonObject topic : each(level, "topics")) hours += num(topic, "hours");
            List<JsonObject> all = practisesWhere("level_id", id(level));
            l.addProperty("id", id(level));
            l.addProperty("title", str(level, "title"));
            l.addProperty("totalhours", String.valueOf(hours));
            l.addProperty("progress_Count", String.valueOf(percent(doneCount(s, all), all.size())));
            JsonArray list = new JsonArray();
            list.add(l);
            c.add("levels", list);
            result.add(c);
        }
        return ok(result);
    }

    /** A level's topics; with topic_id that topic's tasks with their practices; with type=assessment the assessments. */
    JsonObject topicList(JsonObject p) {
        JsonObject s = student(p), level = levels.get(str(p, "level_id"));
        if (level == null || !str(level, "course_id").equals(str(p, "course_id"))) {
            throw invalid("level_id", "The selected level is invalid.");
        }
        String topicId = str(p, "topic_id");
        boolean assessment = str(p, "type").equals("assessment");
        JsonArray result = new JsonArray();
        for (JsonObject topic : each(level, "topics")) {
            if (!topicId.isEmpty() && !id(topic).equals(topicId)) continue;
            JsonArray list = new JsonArray();
            int minutes = 0;
            for (JsonObject task : each(topic, "tasks")) {
                if (assessment && !isAssessment(task)) continue;
                list.add(task(s, topic, task, assessment || !topicId.isEmpty()));
                for (JsonObject practise : each(task, "practise")) minutes += num(practise, "hours");
            }
            if (assessment && list.size() == 0) continue;
            JsonObject t = new JsonObject();
            t.addProperty("id", id(topic));
            t.addProperty("title", str(topic, "title"));
            t.addProperty("total", String.valueOf(list.size()));
            t.addProperty("hours", assessment ? String.valueOf(minutes) : str(topic, "hours"));
            t.addProperty("image", "/files/topic-" + id(topic) + ".png");
            t.addProperty("aim", str(topic, "aim"));
            t.add("tasks", list);
            result.add(t);
        }
        return ok(result);
    }

    private JsonObject task(JsonObject s, JsonObject topic, JsonObject task, boolean withPractise) {
        List<JsonObject> list = each(task, "practise");
        int done = doneCount(s, list), hours = 0;
        for (JsonObject practise : list) hours += num(practise, "hours");
        String title = str(task, "title"), lower = title.toLowerCase();
        JsonObject t = new JsonObject();
        t.addProperty("id", id(task));
        t.addProperty("name", title);
        t.addProperty("image", "/files/task-" + id(task) + ".png");
        t.addProperty("description", str(task, "description"));
        t.addProperty("progress_count", String.valueOf(list.isEmpty() ? 0 : percent(done, list.size())));
        t.addProperty("is_complete", done == list.size());
        t.addProperty("totalhours", String.valueOf(hours));
        t.addProperty("totalcoursehours", str(topic, "hours"));
        t.addProperty("totalpracticehours", String.valueOf(hours));
        t.addProperty("taskcategory", lower.contains("grammar practice") ? "grammar practice"
                : lower.contains("grammar key") ? "grammar key" : isAssessment(task) ? "assessment" : "practice");
        if (withPractise) {
            JsonArray practise = new JsonArray();
            for (JsonObject p : list) practise.add(practise(s, p));
            t.add("practise", practise);
        }
        return t;
    }

    /** A practice with the student's answer to it. */
    private JsonObject practise(JsonObject s, JsonObject practise) {
        JsonObject copy = practise.deepCopy(), a = answer(s, id(practise));
        copy.addProperty("is_complete", a != null && yes(a, "submitted"));
        if (a != null) {
            copy.add("user_answer", a.get("user_answer"));
            copy.addProperty("marks_gained", str(a, "marks_gained"));
            copy.addProperty("is_marked", yes(a, "is_marked"));
        }
        return copy;
    }

    JsonObject preview(JsonObject p) {
        JsonObject s = student(p), practise = practises.get(str(p, "practiseid"));
        if (practise == null) throw invalid("practiseid", "The selected practice is invalid.");
        JsonObject r = practise(s, practise);
        if (!r.has("markingmethod")) r.addProperty("markingmethod", "manual");
        if (!r.has("marks_gained")) r.addProperty("marks_gained", "");
        return ok(r);
    }

    /** Courses stay expired and certificates count as issued only where the store says so. */
    JsonObject accessStatus(JsonObject p) {
        JsonObject s = student(p), r = new JsonObject();
        for (JsonObject e : each(s, "courses")) {
            String title = str(courses.get(str(e, "course_id")), "title"), key = title.toLowerCase();
            boolean expired = expired(str(s, "student_id"), str(e, "course_id"));
            r.addProperty(key + "_course_expire", expired);
            r.addProperty(key + "_course_expire_message", expired ? "Your " + title + " course has expired. Please contact your academy." : "");
            r.addProperty(key + "_certificate_status", issued(s, str(e, "level_id")) != null);
        }
        return ok(r);
    }

    /** The student's issued certificate for a level, or null. */
    JsonObject issued(JsonObject s, String levelId) {
        for (JsonObject c : rows("certificates", s)) {
            if (str(c, "level_id").equals(levelId) && !str(c, "certificate_url").isEmpty()) return c;
        }
        return null;
    }

    // ---- answers, marks, task feedback ----

    JsonObject submit(JsonObject p) {
        JsonObject s = student(p), practise = practises.get(str(p, "practise_id"));
        if (practise == null) throw invalid("practise_id", "The selected practice is invalid.");
        JsonObject a = answer(s, id(practise));
        if (a == null) {
            a = newRow("answers", "id", s);
            a.addProperty("practise_id", id(practise));
            a.addProperty("submitted", false);
            a.addProperty("is_marked", false);
        }
        boolean roleplay = yes(p, "is_roleplay");
        if (!yes(p, "is_roleplay_submit")) {
            JsonElement given = p.has("user_answer") ? p.get("user_answer") : new JsonPrimitive(""), old = a.get("user_answer");
            JsonElement answer = roleplay && old != null ? mergeGroups(old, given) : given;
            if (old != null) keepRecordings(old, answer);
            if (!str(p, "audio_file").isEmpty()) addRecording(s, a, answer, p);
            a.add("user_answer", answer);
        }
        // Save keeps the answer open; Submit (is_save true, the final role-play submit, an assessment) hands it in.
        boolean handIn = roleplay ? yes(p, "is_roleplay_submit") : yes(p, "is_save") || str(p, "type").equals("assessment");
        a.addProperty("updated_at", now());
        if (handIn) {
            a.addProperty("submitted", true);
            markAutomated(practise, a);
        }
        return ok(handIn ? "Your answer has been submitted." : "Your answer has been saved.", null);
    }

    /**
     * A speaking answer sends one recording per request (base64 audio_file, its answer position
     * audio_position): it is kept under /files/ and its URL becomes that answer's path. A recording
     * added to another type (audio_slot "recording") is listed apart, in the row's "recordings".
     */
    private void addRecording(JsonObject s, JsonObject a, JsonElement answer, JsonObject p) {
        int at = num(p, "audio_position");
        boolean apart = str(p, "audio_slot").equals("recording");
        if (!apart && !(answer.isJsonArray() && at >= 0 && at < answer.getAsJsonArray().size()
                && answer.getAsJsonArray().get(at).isJsonObject())) {
            throw invalid("audio_position", "The recording has no answer at that position.");
        }
        String url = upload(str(p, "audio_file"), "recording-" + str(s, "student_id"), ".mp3", "The recording could not be read.");
        if (apart) {
            if (!a.has("recordings")) a.add("recordings", new JsonObject());
            a.getAsJsonObject("recordings").addProperty(String.valueOf(at), url);
        } else {
            answer.getAsJsonArray().get(at).getAsJsonObject().addProperty("path", url);
        }
    }

    /** Answers that still name a file on the device keep the recording already uploaded for them. */
    private static void keepRecordings(JsonElement old, JsonElement given) {
        if (!old.isJsonArray() || !given.isJsonArray()) return;
        for (int i = 0; i < Math.min(old.getAsJsonArray().size(), given.getAsJsonArray().size()); i++) {
            JsonElement o = old.getAsJsonArray().get(i), g = given.getAsJsonArray().get(i);
            if (!o.isJsonObject() || !g.isJsonObject()) continue;
            String was = str(o.getAsJsonObject(), "path"), now = str(g.getAsJsonObject(), "path");
            if (was.startsWith("/files/") && !now.isBlank() && !now.equalsIgnoreCase("blank") && !now.startsWith("http")) {
                g.getAsJsonObject().addProperty("path", was);
            }
        }
    }

    /** A role play sends one group's answer with the others blank: those keep what was stored. */
    private static JsonElement mergeGroups(JsonElement old, JsonElement given) {
        if (old.isJsonArray() && given.isJsonArray()) {
            JsonArray o = old.getAsJsonArray(), g = given.getAsJsonArray(), merged = new JsonArray();
            for (int i = 0; i < g.size(); i++) {
                boolean blank = g.get(i).isJsonPrimitive() && g.get(i).getAsString().isBlank();
                merged.add(blank && i < o.size() ? o.get(i) : g.get(i));
            }
            return merged;
        }
        if (old.isJsonPrimitive() && given.isJsonPrimitive()) {
            String[] o = old.getAsString().split("##", -1), g = given.getAsString().split("##", -1);
            for (int i = 0; i < g.length; i++) {
                if (g[i].isBlank() && i < o.length) g[i] = o[i];
            }
            return new JsonPrimitive(String.join("##", g));
        }
        return given;
    }

    /**
     * Automated marking: the share of answers equal to the correct ones, of the practice's mark.
     * Answers come as an array, or (blanks, tables) as a text joined by ";".
     */
    private static void markAutomated(JsonObject practise, JsonObject a) {
        List<String> r = parts(practise.get("correct_answer")), given = parts(a.get("user_answer"));
        if (!str(practise, "markingmethod").equals("automated") || r.isEmpty()) return;
        int hits = 0;
        for (int i = 0; i < Math.min(r.size(), given.size()); i++) {
            if (given.get(i).trim().equalsIgnoreCase(r.get(i).trim())) hits++;
        }
        a.addProperty("marks_gained", String.valueOf(num(practise, "mark") * hits / r.size()));
        a.addProperty("is_marked", true);
        a.addProperty("is_marked_by", "automated");
    }

    private static List<String> parts(JsonElement e) {
        List<String> out = new ArrayList<>();
        if (e == null || e.isJsonNull() || e.isJsonPrimitive() && e.getAsString().isEmpty()) return out;
        if (!e.isJsonArray()) return List.of(text(e).split(";", -1));
        for (JsonElement x : e.getAsJsonArray()) out.add(text(x));
        return out;
    }

    static String text(JsonElement e) {
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    JsonObject submitMark(JsonObject p) {
        JsonObject s = student(p), practise = practises.get(str(p, "practise_id"));
        JsonObject a = practise == null ? null : answer(s, id(practise));
        if (a == null || !yes(a, "submitted")) throw invalid("practise_id", "Submit the practice before you mark it.");
        int marks;
        try {
            marks = Integer.parseInt(str(p, "marks_gained").trim());
        } catch (NumberFormatException e) {
            marks = -1;
        }
        if (marks < 0 || marks > num(practise, "mark")) {
            throw invalid("marks_gained", "Give a mark from 0 to " + num(practise, "mark") + ".");
        }
        a.addProperty("marks_gained", String.valueOf(marks));
        a.addProperty("is_marked", true);
        a.addProperty("is_marked_by", "student");
        return ok("Your marks have been saved.", null);
    }

    JsonObject deleteAnswer(JsonObject p) {
        JsonObject s = student(p);
        table("answers").remove(answer(s, str(p, "practise_id")));
        return ok("The practice has been cleared.", null);
    }

    /** The submitted answers with their marks, and the task feedback; or a level's assessment flags. */
    JsonObject feedbackList(JsonObject p) {
        JsonObject s = student(p), r = new JsonObject();
        if (str(p, "type").equals("assessment")) {
            List<JsonObject> tests = new ArrayList<>();
            for (JsonObject practise : practisesWhere("level_id", str(p, "level_id"))) {
                if (isAssessment(tasks.get(str(practise, "task_id")))) tests.add(practise);
            }
            int[] m = marks(s, tests);
            JsonObject cert = null, flags = new JsonObject();
            for (JsonObject c : rows("certificates", s)) {
                if (str(c, "level_id").equals(str(p, "level_id"))) cert = c;
            }
            flags.addProperty("pass_fail", tests.isEmpty() || m[2] < tests.size() ? "" : String.valueOf(percent(m[0], m[1]) >= 50));
            flags.addProperty("verification_status", cert == null ? "" : str(cert, "certificate_url").isEmpty() ? "1" : "2");
            r.add("assessment_flags", flags);
            return ok(r);
        }
        JsonArray answers = new JsonArray();
        for (JsonObject a : rows("answers", s)) {
            JsonObject practise = practises.get(str(a, "practise_id")), row = new JsonObject();
            if (!yes(a, "submitted") || practise == null) continue;
            row.addProperty("cource_id", str(practise, "course_id"));
            for (String k : new String[]{"level_id", "topic_id", "task_id", "sorting"}) row.addProperty(k, str(practise, k));
            row.addProperty("practise_id", id(practise));
            row.addProperty("original_marks", str(practise, "mark"));
            for (String k : new String[]{"marks_gained", "updated_at", "comment_image", "is_marked_by"}) row.addProperty(k, str(a, k));
            row.addProperty("is_marked", yes(a, "is_marked"));
            row.addProperty("is_extra", yes(a, "is_extra"));
            answers.add(row);
        }
        r.add("answers", answers);
        r.add("feedbacks", mine("feedbacks", s));
        return ok(r);
    }

    /** Adds the student's review of a task, or updates it (by feedbackid, else by task). */
    JsonObject addFeedback(JsonObject p) {
        JsonObject s = student(p), task = tasks.get(str(p, "taskid")), row = null;
        if (task == null) throw invalid("taskid", "The selected task is invalid.");
        String feedbackId = str(p, "feedbackid");
        for (JsonObject f : rows("feedbacks", s)) {
            if (feedbackId.isEmpty() ? str(f, "task_id").equals(id(task)) : id(f).equals(feedbackId)) row = f;
        }
        if (row == null) {
            if (!feedbackId.isEmpty()) throw invalid("feedbackid", "The selected feedback is invalid.");
            row = newRow("feedbacks", "id", s);
            for (String k : new String[]{"teacher_emoji", "teacher_comment", "teacher_audio"}) row.addProperty(k, "");
            row.addProperty("is_read", true);
        }
        row.addProperty("topic_id", str(task, "topic_id"));
        row.addProperty("task_id", id(task));
        for (String k : new String[]{"student_task_emoji", "task_emoji", "task_level", "student_task_comment", "task_comment"}) {
            if (p.has(k) || !row.has(k)) row.addProperty(k, str(p, k));
        }
        return ok("Thank you for your feedback.", null);
    }

    JsonObject feedbackRead(JsonObject p) {
        JsonObject row = own("feedbacks", "id", str(p, "feedbackid"), student(p));
        row.addProperty("is_read", yes(p, "is_read"));
        return ok(null);
    }

    // ---- notes, summaries, vocabulary ----

    JsonObject notes(JsonObject p) {
        return ok(mine("notes", student(p)));
    }

    JsonObject addNote(JsonObject p) {
        JsonObject s = student(p);
        if (str(p, "title").isBlank()) throw refused("The title field is required.");
        if (!topics.containsKey(str(p, "topicid"))) throw refused("The selected topic is invalid.");
        String noteId = str(p, "noteid");
        JsonObject note = noteId.isEmpty() ? newRow("notes", "id", s) : own("notes", "id", noteId, s);
        note.addProperty("studentid", str(s, "student_id"));
        for (String k : new String[]{"title", "description", "topicid", "taskid", "skillid"}) note.addProperty(k, str(p, k));
        return ok(noteId.isEmpty() ? "Note added successfully." : "Note updated successfully.", null);
    }

    JsonObject deleteNote(JsonObject p) {
        table("notes").remove(own("notes", "id", str(p, "noteid"), student(p)));
        return ok("Note deleted successfully.", null);
    }

    JsonObject summaries(JsonObject p) {
        JsonArray result = new JsonArray();
        for (JsonObject row : rows("summaries", student(p))) {
            if (str(p, "topic_id").isEmpty() || str(row, "topic_id").equals(str(p, "topic_id"))) result.add(row);
        }
        return ok(result);
    }

    /** One summary per topic: added, or updated with the keys sent. */
    JsonObject addSummary(JsonObject p) {
        JsonObject s = student(p), row = null;
        String topicId = str(p, "topic_id");
        if (!topics.containsKey(topicId)) throw refused("The selected topic is invalid.");
        for (JsonObject r : rows("summaries", s)) {
            if (str(r, "topic_id").equals(topicId)) row = r;
        }
        if (row == null) {
            row = newRow("summaries", "_id", s);
            row.addProperty("topic_id", topicId);
            row.addProperty("created_at", now());
        }
        for (String k : SUMMARIES) {
            if (p.has(k) || !row.has(k)) row.addProperty(k, str(p, k));
        }
        row.addProperty("updated_at", now());
        return ok("Summary saved successfully.", null);
    }

    JsonObject vocabTopics(JsonObject p) {
        return ok(mine("vocab_topics", student(p)));
    }

    JsonObject vocabList(JsonObject p) {
        JsonObject s = student(p);
        JsonArray result = new JsonArray();
        for (JsonObject topic : rows("vocab_topics", s)) {
            JsonObject t = topic.deepCopy();
            JsonArray words = new JsonArray();
            for (JsonObject w : rows("words", s)) {
                if (str(w, "topic_id").equals(id(topic))) words.add(w);
            }
            t.add("vocabs", words);
            result.add(t);
        }
        return ok(result);
    }

    /** Adds a vocabulary topic, renames it (topicid) or deletes it with its words (is_delete). */
    JsonObject addVocabTopic(JsonObject p) {
        JsonObject s = student(p);
        String topicId = str(p, "topicid"), name = str(p, "name").trim();
        if (yes(p, "is_delete")) {
            table("vocab_topics").remove(own("vocab_topics", "id", topicId, s));
            table("words").removeIf(w -> str(w, "topic_id").equals(topicId));
            return ok("Topic deleted successfully.", null);
        }
        if (name.isEmpty()) throw refused("The name field is required.");
        JsonObject topic = topicId.isEmpty() ? newRow("vocab_topics", "id", s) : own("vocab_topics", "id", topicId, s);
        topic.addProperty("name", name);
        return ok(topicId.isEmpty() ? "Topic added successfully." : "Topic updated successfully.", null);
    }

    /** Adds a word to a topic, edits it (wordid) or deletes it (is_delete). */
    JsonObject addWord(JsonObject p) {
        JsonObject s = student(p);
        String wordId = str(p, "wordid");
        if (yes(p, "is_delete")) {
            table("words").remove(own("words", "id", wordId, s));
            return ok("Word deleted successfully.", null);
        }
        JsonObject topic = own("vocab_topics", "id", str(p, "topicid"), s);
        if (str(p, "word").isBlank()) throw refused("The word field is required.");
        JsonObject word = wordId.isEmpty() ? newRow("words", "id", s) : own("words", "id", wordId, s);
        word.addProperty("topic_id", id(topic));
        for (String k : WORD) word.addProperty(k, str(p, k));
        return ok(wordId.isEmpty() ? "Word added successfully." : "Word updated successfully.", null);
    }
}
