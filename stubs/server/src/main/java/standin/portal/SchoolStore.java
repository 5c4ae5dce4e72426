/*
 * The portal stand-in's store, school part: classes, teachers, timetables, attendance, fees,
 * tutorials, policies, course feedback forms, the learning plan (ILP), complaints, certificates,
 * assessment requests and the portfolio figures, computed from what is stored.
 */
package standin.portal;

import static standin.portal.PortalServer.fail;
import static standin.portal.PortalServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

class SchoolStore extends PracticeStore {

    static final Set<String> FEEDBACK_TYPES = Set.of("init", "mid", "end", "facilities_feedback", "teacher_evaluation_by_student");

    List<JsonObject> classesOf(JsonObject s) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : table("classes")) {
            if (c.getAsJsonArray("students").contains(s.get("student_id"))) list.add(c);
        }
        return list;
    }

    boolean inClasses(JsonObject s, String key, String value) {
        for (JsonObject c : classesOf(s)) {
            if (str(c, key).equals(value)) return true;
        }
        return false;
    }

    JsonObject classes(JsonObject p) {
        JsonArray result = new JsonArray();
        for (JsonObject c : classesOf(student(p))) {
            JsonObject row = new JsonObject();
            for (String k : new String[]{"id", "class_name", "course_id", "level_id"}) row.add(k, c.get(k));
            result.add(row);
        }
        return ok(result);
    }

    JsonObject teachers(JsonObject p) {
        JsonObject s = student(p);
        JsonArray result = new JsonArray();
        for (JsonObject t : table("teachers")) {
            if (inClasses(s, "teacher_id", str(t, "_id"))) result.add(t);
        }
        return ok(result);
    }

    JsonObject timetables(JsonObject p) {
        JsonObject s = student(p);
        JsonArray result = new JsonArray();
        for (JsonObject t : table("timetables")) {
            if (inClasses(s, "id", str(t, "class_id"))) result.add(t);
        }
        return ok(result);
    }

    /** Per class: the lessons recorded, present (1), authorised absence (2), absent (3) and late (4). */
    JsonObject attendanceRatios(JsonObject p) {
        JsonObject s = student(p);
        JsonArray result = new JsonArray();
        for (JsonObject c : classesOf(s)) {
            int[] count = new int[5];
            for (JsonObject a : rows("attendance", s)) {
                if (str(a, "class_id").equals(id(c)) && num(a, "attendance") > 0 && num(a, "attendance") < 5) {
                    count[0]++;
                    count[num(a, "attendance")]++;
                }
            }
            JsonObject row = new JsonObject();
            row.add("course_id", c.get("course_id"));
            row.add("level_id", c.get("level_id"));
            row.add("class_name", c.get("class_name"));
            row.add("class_id", c.get("id"));
            row.addProperty("total", String.valueOf(count[0]));
            row.addProperty("P", String.valueOf(count[1]));
            row.addProperty("AAB", String.valueOf(count[2]));
            row.addProperty("AB", String.valueOf(count[3]));
            row.addProperty("L", String.valueOf(count[4]));
            result.add(row);
        }
        return ok(result);
    }

    /** Invoices with what is paid (the sum of their transactions) and what is due. */
    JsonObject invoices(JsonObject p) {
        JsonArray result = new JsonArray();
        for (JsonObject invoice : rows("invoices", student(p))) {
            JsonObject row = invoice.deepCopy();
            int paid = 0;
            for (JsonObject t : each(invoice, "transactions")) paid += num(t, "amount");
            row.addProperty("paid_fee", String.valueOf(paid));
            row.addProperty("due_fee", String.valueOf(num(invoice, "total_fee") - paid));
            result.add(row);
        }
        return ok(result);
    }

    JsonObject policies(JsonObject p) {
        student(p);
        JsonArray result = new JsonArray();
        for (JsonObject policy : table("policies")) {
            if (str(policy, "franchisecode").equalsIgnoreCase(str(p, "franchise_code"))
                    && (str(p, "policy_type").isEmpty() || str(policy, "policy_type").equals(str(p, "policy_type")))) {
                result.add(policy);
            }
        }
        return ok(result);
    }

    JsonObject courseInfo(JsonObject p) {
        student(p);
        JsonArray result = new JsonArray();
        for (JsonObject info : table("course_info")) {
            if (str(info, "course_id").equals(str(p, "course_id"))) result.add(info);
        }
        if (result.size() == 0) throw refused("No course information found.");
        return ok(result);
    }

    JsonObject functionalLanguage(JsonObject p) {
        student(p);
        JsonArray result = new JsonArray();
        for (JsonObject row : table("functional_language")) {
            JsonObject r = row.deepCopy();
            r.addProperty("topicName", str(row, "topic_name"));
            result.add(r);
        }
        return ok(result);
    }

    // ---- course feedback forms ----

    JsonObject courseFeedback(JsonObject p) {
        JsonArray result = new JsonArray();
        for (JsonObject row : rows("course_feedback", student(p))) {
            boolean match = true;
            for (String k : new String[]{"course_id", "level_id", "topic_id"}) {
                match &= str(p, k).isEmpty() || str(row, k).equals(str(p, k));
            }
            if (match) result.add(row);
        }
        return ok(result);
    }

    JsonObject addCourseFeedback(JsonObject p) {
        JsonObject s = student(p);
        if (!FEEDBACK_TYPES.contains(str(p, "type"))) throw invalid("type", "The selected type is invalid.");
        if (str(p, "feedback").isBlank()) throw invalid("feedback", "The feedback field is required.");
        if (!str(p, "teacher_id").isEmpty() && !inClasses(s, "teacher_id", str(p, "teacher_id"))) {
            throw invalid("teacher_id", "The selected teacher is invalid.");
        }
        JsonObject row = newRow("course_feedback", "_id", s);
        for (String k : new String[]{"teacher_id", "course_id", "level_id", "topic_id", "feedback", "type"}) row.addProperty(k, str(p, k));
        row.addProperty("academy_feedback", "");
        row.addProperty("created_at", now());
        row.addProperty("updated_at", now());
        return ok("Thank you for your feedback.", null);
    }

    // ---- individual learning plan ----

    JsonObject ilps(JsonObject p) {
        JsonObject s = student(p), answer = ok(mine("ilps", s));
        answer.add("teacher_ilps", mine("teacher_ilps", s));
        return answer;
    }

    /** Adds a learning-plan row, edits it (ilp_id) or deletes it (is_delete). */
    JsonObject addIlp(JsonObject p) {
        JsonObject s = student(p);
        String ilpId = str(p, "ilp_id");
        if (yes(p, "is_delete")) {
            table("ilps").remove(own("ilps", "id", ilpId, s));
            return ok("The record has been deleted.", null);
        }
        if (str(p, "skill_area").isBlank()) throw invalid("skill_area", "The skill area field is required.");
        JsonObject row = ilpId.isEmpty() ? newRow("ilps", "id", s) : own("ilps", "id", ilpId, s);
        for (String k : new String[]{"skill_area", "what_did_you_do", "how_did_this_help", "comments", "score", "total_score"}) {
            row.addProperty(k, str(p, k));
        }
        if (p.has("record_date")) row.addProperty("record_date", str(p, "record_date"));
        else if (!row.has("record_date")) row.addProperty("record_date", LocalDate.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy")));
        return ok(ilpId.isEmpty() ? "The record has been added." : "The record has been updated.", null);
    }

    // ---- complaints ----

    JsonObject complaints(JsonObject p) {
        JsonArray result = new JsonArray();
        for (JsonObject c : rows("complaints", student(p))) {
            if (str(p, "complaint_id").isEmpty() || str(c, "_id").equals(str(p, "complaint_id"))) result.add(c);
        }
        return ok(result);
    }

    /** Opens a complaint, or (complaint_id) updates its seen flags and status; status 3 closes it. */
    JsonObject addComplaint(JsonObject p) {
        JsonObject s = student(p), c;
        String complaintId = str(p, "complaint_id");
        if (complaintId.isEmpty()) {
            if (str(p, "title").isBlank() || str(p, "description").isBlank()) throw refused("Please give a title and a description.");
            c = newRow("complaints", "_id", s);
            c.addProperty("title", str(p, "title"));
            c.addProperty("description", str(p, "description"));
            c.addProperty("status", 1);
            c.add("comments", new JsonArray());
        } else {
            c = own("complaints", "_id", complaintId, s);
        }
        for (String k : new String[]{"updated_time", "is_userseen", "is_academyseen", "status", "close_by"}) {
            if (p.has(k)) c.add(k, p.get(k));
        }
        if (!c.has("updated_time")) c.addProperty("updated_time", System.currentTimeMillis());
        return ok(complaintId.isEmpty() ? "Your complaint has been sent." : num(c, "status") == 3
                ? "Your complaint has been closed." : "Your complaint has been updated.", null);
    }

    JsonObject addComment(JsonObject p) {
        JsonObject c = own("complaints", "_id", str(p, "complaint_id"), student(p)), comment = new JsonObject();
        if (num(c, "status") == 3) throw refused("This complaint is closed.");
        if (str(p, "comments").isBlank()) throw refused("Please write a message.");
        comment.addProperty("comment", str(p, "comments"));
        comment.addProperty("is_submitted_by", str(p, "is_submitted_by").isEmpty() ? "person" : str(p, "is_submitted_by"));
        comment.addProperty("updated_time", str(p, "updated_time").isEmpty() ? String.valueOf(System.currentTimeMillis()) : str(p, "updated_time"));
        c.getAsJsonArray("comments").add(comment);
        c.add("updated_time", comment.get("updated_time"));
        c.addProperty("is_userseen", true);
        c.addProperty("is_academyseen", false);
        return ok("Your message has been sent.", null);
    }

    // ---- certificates and assessment ----

    /** The student's latest certificate and how far its checks have gone. */
    JsonObject certificate(JsonObject p) {
        JsonObject s = student(p);
        List<JsonObject> list = rows("certificates", s);
        if (list.isEmpty()) return ok(null);
        JsonObject c = list.get(list.size() - 1), r = new JsonObject();
        r.addProperty("course_title", str(c, "course_title"));
        r.addProperty("student_name", str(s, "firstname") + " " + str(s, "lastname"));
        r.addProperty("pending_status", true);
        for (String k : new String[]{"academy_verification", "ieuk_verification", "certificate_number", "certificate_url", "certificate_type"}) {
            if (c.has(k)) r.add(k, c.get(k));
        }
        return ok(r);
    }

    List<JsonObject> assessments(String levelId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject practise : practisesWhere("level_id", levelId)) {
            if (isAssessment(tasks.get(str(practise, "task_id")))) list.add(practise);
        }
        return list;
    }

    JsonObject levelCertificate(JsonObject p) {
        JsonObject s = student(p), c = issued(s, str(p, "level_id"));
        if (c == null) {
            List<JsonObject> tests = assessments(str(p, "level_id"));
            int[] m = marks(s, tests);
            JsonObject answer = fail("Please contact your Academy to generate your certificate.");
            answer.addProperty("ispass", !tests.isEmpty() && m[2] == tests.size() && percent(m[0], m[1]) >= 50);
            return answer;
        }
        JsonObject r = new JsonObject(), level = levels.get(str(c, "level_id"));
        r.addProperty("student_name", str(s, "firstname") + " " + str(s, "lastname"));
        r.addProperty("student_id", str(s, "student_id"));
        r.addProperty("course", str(courses.get(str(c, "course_id")), "title"));
        r.addProperty("level", level == null ? "" : str(level, "title"));
        r.addProperty("certificate_number", str(c, "certificate_number"));
        r.addProperty("ieuk_online_verification_link", str(c, "certificate_url"));
        return ok(r);
    }

    /**
     * The level's assessment: approved for a student enrolled at that level, handed in when every
     * written (and every spoken) part is submitted, marked when every part is marked.
     */
    JsonObject checkStatus(JsonObject p) {
        JsonObject s = student(p);
        String levelId = str(p, "level_id");
        boolean enrolled = false, written = true, spoken = true, speakingRequest = false;
        for (JsonObject e : each(s, "courses")) enrolled |= str(e, "level_id").equals(levelId);
        List<JsonObject> tests = assessments(levelId);
        for (JsonObject practise : tests) {
            if (str(practise, "type").contains("speaking")) spoken &= done(s, practise);
            else written &= done(s, practise);
        }
        for (JsonObject r : rows("requests", s)) {
            speakingRequest |= str(r, "level_id").equals(levelId) && str(r, "request_type").equals("speaking");
        }
        JsonObject answer = ok(null);
        answer.addProperty("approved", enrolled);
        answer.addProperty("is_submited", written);
        answer.addProperty("speaking_assessment_approved", speakingRequest);
        answer.addProperty("is_speaking_submited", spoken);
        answer.addProperty("is_marked", written && spoken && marks(s, tests)[2] == tests.size());
        return answer;
    }

    JsonObject addRequest(JsonObject p) {
        JsonObject s = student(p);
        if (str(p, "request_type").isBlank()) throw refused("The request type field is required.");
        for (JsonObject r : rows("requests", s)) {
            if (str(r, "level_id").equals(str(p, "level_id")) && str(r, "request_type").equals(str(p, "request_type"))) {
                throw refused("Your request has already been sent.");
            }
        }
        JsonObject row = newRow("requests", "id", s);
        for (String k : new String[]{"course_id", "level_id", "request_type"}) row.addProperty(k, str(p, k));
        row.addProperty("created_at", now());
        return ok("Your request has been sent to your academy.", null);
    }

    // ---- portfolio ----

    /** Per course: practices submitted against the minimum, and marks gained against the minimum. */
    JsonObject portfolioProgress(JsonObject p) {
        JsonObject s = student(p);
        JsonArray result = new JsonArray();
        for (JsonObject e : each(s, "courses")) {
            JsonObject course = courses.get(str(e, "course_id")), r = new JsonObject();
            List<JsonObject> all = practisesWhere("level_id", str(e, "level_id"));
            int done = doneCount(s, all);
            int[] m = marks(s, all);
            r.addProperty("course_title", str(course, "title"));
            r.addProperty("progress_result", String.valueOf(percent(done, all.size())));
            r.addProperty("progress_minimum", str(course, "progress_minimum"));
            r.addProperty("total_progress_count", String.valueOf(all.size()));
            r.addProperty("total_progress_completed", String.valueOf(done));
            r.addProperty("achivment_result", String.valueOf(percent(m[0], m[1])));
            r.addProperty("achivment_minimum", str(course, "achivment_minimum"));
            r.addProperty("achivment_total_marks", String.valueOf(m[1]));
            r.addProperty("achivment_gained_marks", String.valueOf(m[0]));
            result.add(r);
        }
        return ok(result);
    }

    /** Marks gained and possible, their percentage and Pass/Fail against the course's minimum (Pending: nothing marked). */
    void score(JsonObject into, int[] m, String gainedKey, String originalKey, String levelId) {
        int minimum = num(courses.get(str(levels.get(levelId), "course_id")), "achivment_minimum");
        into.addProperty(gainedKey, String.valueOf(m[0]));
        into.addProperty(originalKey, String.valueOf(m[1]));
        into.addProperty("marks", String.valueOf(percent(m[0], m[1])));
        into.addProperty("result", m[2] == 0 ? "Pending" : percent(m[0], m[1]) >= minimum ? "Pass" : "Fail");
    }

    List<JsonObject> outcomes(JsonObject p) {
        if (!levels.containsKey(str(p, "level_id"))) throw refused("The selected level is invalid.");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : each(catalogue, "outcomes")) {
            if (str(o, "level_id").equals(str(p, "level_id"))) list.add(o);
        }
        return list;
    }

    /** Each learning sub-outcome with the marks of its tasks. */
    JsonObject portfolioList(JsonObject p) {
        JsonObject s = student(p);
        String levelId = str(p, "level_id");
        JsonArray result = new JsonArray();
        for (JsonObject outcome : outcomes(p)) {
            for (JsonObject sub : each(outcome, "sub_outcome")) {
                JsonObject r = new JsonObject();
                JsonArray list = new JsonArray();
                r.add("suboutcome_id", sub.get("suboutcome_id"));
                r.add("suboutcome_name", sub.get("suboutcome_name"));
                for (JsonElement taskId : sub.getAsJsonArray("tasks")) {
                    JsonObject task = tasks.get(taskId.getAsString()), t = new JsonObject();
                    t.addProperty("topic_id", str(task, "topic_id"));
                    t.addProperty("task_id", id(task));
                    score(t, marks(s, each(task, "practise")), "marks_gained", "original_marks", levelId);
                    list.add(t);
                }
                r.add("task", list);
                result.add(r);
            }
        }
        return ok(result);
    }

    /** Each main learning outcome with its sub-outcomes' marks. */
    JsonObject outcomeProgress(JsonObject p) {
        JsonObject s = student(p);
        String levelId = str(p, "level_id");
        JsonArray result = new JsonArray();
        for (JsonObject outcome : outcomes(p)) {
            JsonObject r = new JsonObject();
            JsonArray subs = new JsonArray();
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject sub : each(outcome, "sub_outcome")) {
                List<JsonObject> practises = new ArrayList<>();
                for (JsonElement taskId : sub.getAsJsonArray("tasks")) practises.addAll(each(tasks.get(taskId.getAsString()), "practise"));
                JsonObject o = new JsonObject();
                o.add("suboutcome_id", sub.get("suboutcome_id"));
                o.add("suboutcome_name", sub.get("suboutcome_name"));
                score(o, marks(s, practises), "mark_gained", "orignal_marks", levelId);
                subs.add(o);
                all.addAll(practises);
            }
            r.add("id", outcome.get("id"));
            r.add("main_outcome", outcome.get("main_outcome"));
            score(r, marks(s, all), "mark_gained", "orignal_marks", levelId);
            r.add("sub_outcome", subs);
            result.add(r);
        }
        return ok(result);
    }
}
