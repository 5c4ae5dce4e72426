/*
 * The portal stand-in's store: one per run, in memory, seeded from the data files in this package.
 */
package standin.portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

public class PortalStore {

    /** Courses with their levels, topics, tasks and practices; and the skills. */
    final JsonObject catalogue = seed("catalogue.json");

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

    static JsonObject seed(String name) {
        try (InputStream in = PortalStore.class.getResourceAsStream(name)) {
            if (in == null) throw new IllegalStateException("Missing seed " + name);
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
