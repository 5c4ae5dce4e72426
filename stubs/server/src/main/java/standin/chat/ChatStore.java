/*
 * The chat stand-in's data for one run, in memory: applications, devices and their customers, tokens,
 * chats with their messages, uploads, and what the SDK tracked (events, auto and manual messages,
 * changes of a chat: "chat/3/rating").
 * Every entity is the JSON the SDK reads, kept as a Gson tree; ids count up from 1.
 */
package standin.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

public class ChatStore {

    /** A chat's status once closed. */
    static final int CLOSED = 5;

    final Map<Integer, JsonObject> applications = new HashMap<>();
    final Map<Integer, JsonObject> devices = new LinkedHashMap<>();
    final Map<Integer, JsonObject> customers = new LinkedHashMap<>();
    final Map<Integer, JsonObject> chats = new LinkedHashMap<>();
    final Map<String, Integer> accessTokens = new HashMap<>();
    final Map<String, Integer> refreshTokens = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    /** "auto-messages/opened/7" and the like, with how often each was tracked. */
    final Map<String, Integer> tracked = new HashMap<>();
    private int nextId = 1;

    synchronized int nextId() {
        return nextId++;
    }

    /**
     * The application, set up with the secret it first comes with; its organisation is set by the
     * first customer's authorisation.
     */
    public synchronized JsonObject application(int appId, String secret) {
        return applications.computeIfAbsent(appId, id -> {
            JsonObject app = new JsonObject();
            app.addProperty("id", id);
            app.addProperty("secret", secret);
            JsonObject attributes = new JsonObject();
            attributes.addProperty("team_name", "Melsaro");
            attributes.addProperty("rating_enabled", true);
            attributes.addProperty("sound_enabled", true);
            app.add("attributes", attributes);
            JsonObject agent = new JsonObject();
            agent.addProperty("id", 1);
            agent.addProperty("full_name", "Support agent");
            agent.addProperty("role", "agent");
            agent.addProperty("is_online", true);
            agent.addProperty("is_visible", true);
            JsonObject agents = new JsonObject();
            agents.add("1", agent);
            app.add("agents", agents);
            JsonArray departments = new JsonArray();
            JsonObject department = new JsonObject();
            department.addProperty("id", 1);
            department.addProperty("title", "General");
            departments.add(department);
            app.add("departments", departments);
            return app;
        });
    }

    public synchronized JsonObject customer(int id) {
        return customers.get(id);
    }

    public synchronized JsonObject device(int id) {
        return devices.get(id);
    }

    public synchronized JsonObject chat(int id) {
        return chats.get(id);
    }

    /** Whether the customer holds a valid access token. */
    public synchronized boolean isSignedIn(int customerId) {
        return accessTokens.containsValue(customerId);
    }

    public synchronized int tracked(String what) {
        return tracked.getOrDefault(what, 0);
    }

    synchronized JsonObject newCustomer(int appId) {
        JsonObject customer = new JsonObject();
        int id = nextId();
        customer.addProperty("id", id);
        customer.addProperty("appId", appId);
        customer.add("user", new JsonObject());
        customers.put(id, customer);
        return customer;
    }

    /** The user's fields that the SDK sent, laid over those known; custom data merges key by key. */
    static void mergeUser(JsonObject customer, JsonObject user) {
        JsonObject known = customer.getAsJsonObject("user");
        for (Map.Entry<String, JsonElement> field : user.entrySet()) {
            if (field.getValue().isJsonNull() || field.getKey().equals("server_id")) continue;
            if (field.getKey().equals("custom_data") && known.has("custom_data")) {
                field.getValue().getAsJsonObject().entrySet()
                        .forEach(data -> known.getAsJsonObject("custom_data").add(data.getKey(), data.getValue()));
            } else {
                known.add(field.getKey(), field.getValue().deepCopy());
            }
        }
    }

    synchronized JsonObject customerByUserKey(int appId, String userKey) {
        return customers.values().stream()
                .filter(c -> c.get("appId").getAsInt() == appId)
                .filter(c -> c.getAsJsonObject("user").has("user_id")
                        && userKey.equals(c.getAsJsonObject("user").get("user_id").getAsString()))
                .findFirst().orElse(null);
    }

    /** New tokens for the customer: {"token_type", "access_token", "refresh_token", "expires_in"}. */
    synchronized JsonObject issueTokens(int customerId) {
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        accessTokens.put(access, customerId);
        refreshTokens.put(refresh, customerId);
        JsonObject data = new JsonObject();
        data.addProperty("token_type", "Bearer");
        data.addProperty("access_token", access);
        data.addProperty("refresh_token", refresh);
        data.addProperty("expires_in", 3600);
        return data;
    }

    synchronized void revokeTokens(int customerId) {
        accessTokens.values().removeIf(id -> id == customerId);
        refreshTokens.values().removeIf(id -> id == customerId);
    }

    public synchronized List<JsonObject> devicesOf(int customerId) {
        return devices.values().stream()
                .filter(device -> device.get("customerId").getAsInt() == customerId)
                .collect(Collectors.toList());
    }

    public synchronized List<JsonObject> chatsOf(int customerId) {
        return chats.values().stream()
                .filter(chat -> chat.getAsJsonObject("customer").get("id").getAsInt() == customerId)
                .collect(Collectors.toList());
    }

    synchronized JsonObject newChat(JsonObject customer, String type) {
        JsonObject chat = new JsonObject();
        int id = nextId();
        chat.addProperty("id", id);
        chat.addProperty("type", type);
        chat.addProperty("status", 1);
        chat.add("createdAt", time(System.currentTimeMillis()));
        JsonObject owner = new JsonObject();
        owner.addProperty("id", customer.get("id").getAsInt());
        JsonObject user = customer.getAsJsonObject("user");
        if (user.has("name")) owner.add("name", user.get("name"));
        chat.add("customer", owner);
        chat.add("communicatedAgents", new JsonArray());
        chat.add("messages", new JsonArray());
        chats.put(id, chat);
        return chat;
    }

    /**
     * Adds a message to the chat: a customer's message or an agent's, which stays unread for the
     * customer until the chat is marked read.
     */
    synchronized JsonObject addMessage(JsonObject chat, String type, String userId, JsonObject body) {
        JsonObject message = new JsonObject();
        message.addProperty("id", nextId());
        message.addProperty("chatId", chat.get("id").getAsInt());
        message.addProperty("userId", userId);
        message.addProperty("type", type);
        for (String field : new String[] {"text", "code", "file"}) {
            if (body.has(field) && !body.get(field).isJsonNull()) message.add(field, body.get(field).deepCopy());
        }
        long now = System.currentTimeMillis();
        message.add("createdAt", time(now));
        message.addProperty("read", !type.equals("agent"));
        chat.getAsJsonArray("messages").add(message);
        chat.add("lastMessageAt", time(now));
        if (type.equals("agent")) {
            int agentId = Integer.parseInt(userId);
            chat.addProperty("agent", agentId);
            chat.addProperty("lastCommunicatedAgentId", agentId);
            JsonArray agents = chat.getAsJsonArray("communicatedAgents");
            if (!agents.contains(new JsonPrimitive(agentId))) agents.add(agentId);
        }
        return message;
    }

    /** Whether one of the chat's messages has the text. */
    static boolean mentions(JsonObject chat, String text) {
        for (JsonElement message : chat.getAsJsonArray("messages")) {
            JsonObject m = message.getAsJsonObject();
            if (m.has("text") && m.get("text").getAsString().contains(text)) return true;
        }
        return false;
    }

    static int unreadMessages(JsonObject chat) {
        int unread = 0;
        for (JsonElement message : chat.getAsJsonArray("messages")) {
            if (!message.getAsJsonObject().get("read").getAsBoolean()) unread++;
        }
        return unread;
    }

    /** The number of the customer's chats with messages the customer has not read. */
    synchronized int unreadChats(int customerId) {
        return (int) chatsOf(customerId).stream().filter(chat -> unreadMessages(chat) > 0).count();
    }

    synchronized void markRead(JsonObject chat) {
        chat.getAsJsonArray("messages").forEach(m -> m.getAsJsonObject().addProperty("read", true));
    }

    /** The chat as the SDK lists it: its last message and unread count, without the history. */
    synchronized JsonObject chatView(JsonObject chat) {
        JsonObject view = chat.deepCopy();
        JsonArray messages = (JsonArray) view.remove("messages");
        if (messages.size() > 0) view.add("lastMessage", messages.get(messages.size() - 1));
        view.addProperty("unreadMessagesCount", unreadMessages(chat));
        return view;
    }

    /**
     * A page of the chat's messages, newest first: limit and offset count from the newest, or all
     * those older than the message "before".
     */
    synchronized List<JsonObject> messages(JsonObject chat, int limit, int offset, Integer before) {
        List<JsonObject> all = new ArrayList<>();
        chat.getAsJsonArray("messages").forEach(m -> all.add(0, m.getAsJsonObject()));
        if (before != null) {
            return all.stream().filter(m -> m.get("id").getAsInt() < before).collect(Collectors.toList());
        }
        return all.stream().skip(offset).limit(limit).collect(Collectors.toList());
    }

    synchronized void track(String what) {
        tracked.merge(what, 1, Integer::sum);
    }

    static JsonObject time(long millis) {
        JsonObject time = new JsonObject();
        time.addProperty("timestamp", millis);
        return time;
    }
}
