/*
 * Stand-in for the support chat's server, which can't be had here: on one port of this machine it
 * answers the chat library's REST routes (api/v2, api/v3, new-api, uploadcare) from a ChatStore, and
 * runs Socket.IO (netty-socketio, the protocol of socket.io-client 1.x) on the library's three paths
 * /socket.io, /onliner and /service-socket.io, where clients subscribe to rooms and get the events of
 * their messages, chats and unread counters. An agent answers through POST /agent/chats/{id}/messages,
 * with a file that it uploads through POST /agent/uploads.
 * main starts it on the port given as the first argument. It is reached as chat.test, which the hosts
 * file stubs/server/hosts maps to this machine (the library keeps a file's URL only on a host with a
 * domain), so its URL and its files' URLs carry that name.
 */
package standin.chat;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOChannelInitializer;
import com.corundumstudio.socketio.SocketIOServer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelPipeline;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.handler.codec.http.QueryStringDecoder;
import io.netty.handler.codec.http.multipart.Attribute;
import io.netty.handler.codec.http.multipart.FileUpload;
import io.netty.handler.codec.http.multipart.HttpPostRequestDecoder;
import io.netty.handler.codec.http.multipart.InterfaceHttpData;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One netty-socketio server carries both sides. A RestHandler in each connection's pipeline
 * answers the REST routes, which are tried in the order addRoutes registered them and run one at a
 * time under the store's lock. Handlers push their changes to clients through emit, which sends
 * each event to the Socket.IO room of the same name.
 */
public class ChatServer {

    /**
     * netty-socketio serves only the first path, since its context is /socket.io. RestHandler
     * rewrites a request under either other prefix to that path, so "/onliner/?EIO=3" reaches it
     * as "/socket.io/?EIO=3"; the trailing slash keeps a path such as "/socket.iox" out.
     */
    private static final String[] SOCKET_PATHS = {"/socket.io/", "/onliner/", "/service-socket.io/"};
    /**
     * The pattern must match the whole Authorization header. Group 1 is the application's id and
     * group 2 its secret, so Bearer product="12" secret="s1" gives 12 and s1; the greedy .* runs
     * to the last quote.
     */
    private static final Pattern PRODUCT = Pattern.compile("Bearer product=\"(\\d+)\" secret=\"(.*)\"");

    /**
     * The REST routes and the register listener both lock on this, so each request reads and
     * changes it alone.
     */
    private final ChatStore store = new ChatStore();
    private final Gson gson = new Gson();
    /**
     * Only emit uses this: it turns each Gson payload into a Jackson tree, which netty-socketio's
     * Jackson-based encoder writes as plain JSON.
     */
    private final ObjectMapper jackson = new ObjectMapper();
    /**
     * The first route whose method and pattern both match wins.
     */
    private final List<Route> routes = new ArrayList<>();
    private final SocketIOServer sockets;
    private final int port;

    /** Who asks: the application (product and secret) or a signed-in customer (access token). */
    private enum Auth { NONE, PRODUCT, CUSTOMER }

    /**
     * The pattern has no leading slash and must match the whole path, because handle strips
     * leading slashes and calls matches().
     */
    private static final class Route {
        final String method;
        final Pattern path;
        final Auth auth;
        /**
         * The handler returns a JsonElement written as JSON, a byte[] sent as it is, or null for
         * an empty 200 answer.
         */
        final Function<Call, Object> handler;

        Route(String method, String path, Auth auth, Function<Call, Object> handler) {
            this.method = method;
            this.path = Pattern.compile(path);
            this.auth = auth;
            this.handler = handler;
        }
    }

    /** One request: its path's groups, query and body fields, and who sent it. */
    private static final class Call {
        Matcher path;
        /**
         * Query parameters go in first as strings and body fields after them, so a body field
         * replaces a query parameter of the same name; getAsInt reads both "5" and 5 as 5.
         */
        JsonObject params = new JsonObject();
        String fileName;
        byte[] fileBytes;
        /**
         * authorise sets these for PRODUCT and CUSTOMER routes. On a NONE route they stay null
         * unless the handler fills them, as the agent's reply does.
         */
        JsonObject app;
        JsonObject customer;

        /**
         * This returns the digits of a (\d+) group. A number too large for an int throws
         * NumberFormatException, which handle answers with 400.
         */
        int id(int group) {
            return Integer.parseInt(path.group(group));
        }

        /**
         * The fallback is used only when the field is absent; a field that is present but not a
         * number throws and so gives 400.
         */
        int param(String name, int fallback) {
            return params.has(name) ? params.get(name).getAsInt() : fallback;
        }
    }

    /** An answer with a status other than 200. */
    private static final class Failure extends RuntimeException {
        /**
         * handle answers with this status and the body {"error": message}.
         */
        final HttpResponseStatus status;

        Failure(HttpResponseStatus status, String message) {
            super(message);
            this.status = status;
        }
    }

    /**
     * The pipeline factory must be set and the routes added before start, because each new
     * connection's RestHandler reads the routes list without a lock.
     */
    private ChatServer(int port) {
        this.port = port;
        Configuration config = new Configuration();
        // The server binds to the loopback address only; clients reach it as chat.test through the
        // hosts file.
        config.setHostname("127.0.0.1");
        config.setPort(port);
        config.setContext("/socket.io");
        // 16 * 1024 * 1024 is 16,777,216 bytes, the most netty-socketio's aggregator gathers into
        // one request. RestHandler receives whole aggregated requests, so this also bounds a REST
        // request and an upload.
        config.setMaxHttpContentLength(16 * 1024 * 1024);
        sockets = new SocketIOServer(config);
        sockets.setPipelineFactory(new SocketIOChannelInitializer() {
            @Override
            protected void addSocketioHandlers(ChannelPipeline pipeline) {
                super.addSocketioHandlers(pipeline);
                // The handler goes before netty-socketio's authorise handler, so a REST request is
                // answered here and never reaches the handshake; requests on the socket paths are
                // passed on.
                pipeline.addBefore(AUTHORIZE_HANDLER, "rest", new RestHandler());
            }
        });
        // A client joins the room named by event_id, such as message[org][7].added, and from then
        // on gets the events emit sends there; an absent event_id joins the room "null".
        sockets.addEventListener("subscribe", Map.class, (client, data, ack) ->
                client.joinRoom(String.valueOf(data.get("event_id"))));
        // Typing: the payload goes to the room's other members.
        sockets.addEventListener("message", Map.class, (client, data, ack) ->
                sockets.getRoomOperations(String.valueOf(data.get("event_id")))
                        .sendEvent(String.valueOf(data.get("event_id")), client, data.get("event_data")));
        // The customer is marked online only when the id is known and the secret is a current
        // access token. The id must arrive as a JSON number, since it is cast to Number.
        sockets.addEventListener("register", Map.class, (client, data, ack) -> {
            synchronized (store) {
                JsonObject customer = store.customer(((Number) data.get("id")).intValue());
                if (customer != null && store.accessTokens.containsKey(String.valueOf(data.get("secret")))) {
                    customer.addProperty("online", true);
                }
            }
        });
        addRoutes();
        sockets.start();
    }

    /** Starts the stand-in on the port (0: a free one). */
    public static ChatServer start(int port) {
        // For port 0, a throwaway socket asks the system for a free port and is closed at once;
        // netty then binds that number.
        if (port == 0) {
            try (ServerSocket free = new ServerSocket(0)) {
                port = free.getLocalPort();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return new ChatServer(port);
    }

    public static void main(String[] args) {
        // args[0] is required. With 0 a free port is picked, and the printed URL shows the port
        // actually used.
        ChatServer server = start(Integer.parseInt(args[0]));
        System.out.println("Chat stand-in at " + server.url());
    }

    /** The URL that the library's setting synevik.server takes. */
    public String url() {
        return "http://chat.test:" + port;
    }

    public ChatStore store() {
        return store;
    }

    public void stop() {
        sockets.stop();
    }

    /**
     * Patterns are written without a leading slash; call.id(1) reads group 1 of a (\d+) path.
     */
    private void addRoutes() {
        // This is a CUSTOMER route, so it answers 401 until the caller holds a valid access token.
        route("GET", "api/v2/ping", Auth.CUSTOMER, call -> "pong");
        // The answer describes the application from the Authorization header; the id in the path
        // is not read.
        route("GET", "api/v2/applications/(\\d+)", Auth.PRODUCT, call -> {
            JsonObject data = new JsonObject();
            data.add("id", call.app.get("id"));
            data.add("attributes", call.app.get("attributes"));
            data.add("agents", call.app.get("agents"));
            return wrap("data", data);
        });
        route("GET", "new-api/application/(\\d+)/departments", Auth.PRODUCT, call -> {
            JsonObject data = new JsonObject();
            data.add("main", call.app.get("departments"));
            data.add("multichat", call.app.get("departments"));
            return wrap("data", data);
        });
        // A new device gets a fresh id, a random token and an empty events list. Its customer is
        // the application's customer with the body's user_id, or a new customer when the body
        // names none or no customer has that key.
        route("POST", "api/v2/devices", Auth.PRODUCT, call -> {
            JsonObject device = new JsonObject();
            device.addProperty("id", store.nextId());
            device.addProperty("token", java.util.UUID.randomUUID().toString());
            device.add("events", new JsonArray());
            int appId = call.app.get("id").getAsInt();
            JsonObject user = user(call.params);
            JsonObject customer = user != null && user.has("user_id")
                    ? store.customerByUserKey(appId, user.get("user_id").getAsString()) : null;
            return registered(device, customer == null ? store.newCustomer(appId) : customer, call.params);
        });
        // device(call) gives 404 for an unknown id; otherwise it moves the device to the signed-in
        // customer before registered updates it.
        route("PATCH", "api/v2/devices/(\\d+)", Auth.CUSTOMER, call -> registered(device(call), call.customer, call.params));
        route("POST", "api/v2/devices/(\\d+)/events", Auth.CUSTOMER, call -> {
            JsonArray events = device(call).getAsJsonArray("events");
            // Each element's attributes object is appended to the device's events; a body without
            // a data array throws and gives 400.
            call.params.getAsJsonArray("data").forEach(e -> events.add(e.getAsJsonObject().get("attributes")));
            return null;
        });
        route("POST", "new-api/customer/auth", Auth.PRODUCT, call -> {
            int appId = call.app.get("id").getAsInt();
            // The organisation comes with the first authorisation: the domain of the customer's rooms.
            String organization = call.params.get("organization").getAsString();
            // The first authorisation fixes the application's organisation, and later ones must
            // send the same value: org-a followed by org-b gives 401.
            if (!call.app.has("organization")) call.app.addProperty("organization", organization);
            if (!call.app.get("organization").getAsString().equals(organization)) {
                throw new Failure(HttpResponseStatus.UNAUTHORIZED, "Wrong organisation");
            }
            // An absent deviceId is looked up as -1.
            JsonObject device = store.device(call.param("deviceId", -1));
            JsonObject customer = null;
            // The customer is found by userKey first, then by userId, then by the device's current
            // customer.
            if (call.params.has("userKey")) {
                customer = store.customerByUserKey(appId, call.params.get("userKey").getAsString());
                // A device's customer takes the host's key that it first signs in with.
                if (customer == null && device != null) {
                    // Example: device 3 belongs to customer 9 and signs in with userKey k1, which
                    // no customer has yet. Customer 9 takes k1 as its user_id, so later requests
                    // with k1 find customer 9.
                    customer = store.customer(device.get("customerId").getAsInt());
                    customer.getAsJsonObject("user").add("user_id", call.params.get("userKey"));
                }
            } else if (call.params.has("userId")) {
                customer = store.customer(call.param("userId", -1));
            } else if (device != null) {
                customer = store.customer(device.get("customerId").getAsInt());
            }
            // A customer of another application gets the same 401 as an unknown one.
            if (customer == null || customer.get("appId").getAsInt() != appId) {
                throw new Failure(HttpResponseStatus.UNAUTHORIZED, "Unknown customer");
            }
            if (device != null) device.addProperty("customerId", customer.get("id").getAsInt());
            return authorised(customer.get("id").getAsInt());
        });
        route("POST", "new-api/customer/auth/refresh", Auth.NONE, call -> {
            // remove makes each refresh token usable once; a second refresh with the same token
            // gives 401.
            Integer customerId = store.refreshTokens.remove(call.params.get("refreshToken").getAsString());
            if (customerId == null) throw new Failure(HttpResponseStatus.UNAUTHORIZED, "Unknown refresh token");
            return authorised(customerId);
        });
        route("DELETE", "new-api/customer/auth", Auth.CUSTOMER, call -> {
            int id = call.customer.get("id").getAsInt();
            // The tokens are revoked before the logout event goes to customer[org][id].logout with
            // the customer's user.
            store.revokeTokens(id);
            call.customer.addProperty("online", false);
            emit("customer[" + org(call) + "][" + id + "].logout", call.customer.getAsJsonObject("user"));
            return null;
        });
        route("GET", "new-api/customer/unread-chats", Auth.CUSTOMER, call -> {
            JsonObject attributes = new JsonObject();
            attributes.addProperty("chats", store.unreadChats(call.customer.get("id").getAsInt()));
            return wrap("data", wrap("attributes", attributes));
        });
        route("GET", "new-api/customer/chat", Auth.CUSTOMER, call -> {
            JsonArray list = new JsonArray();
            String search = call.params.has("searchQuery") ? call.params.get("searchQuery").getAsString() : null;
            int assignee = call.param("assignee", -1);
            // With orderBy=unread, chats are sorted by unread messages, most first, so counts 2,
            // 5, 0 become 5, 2, 0. Otherwise the comparator gives 0 and the stable sort keeps the
            // store's order. Offset and limit (0 and 100 when absent) then cut the page, and
            // assignee -1 means any agent.
            boolean unreadFirst = call.params.has("orderBy") && call.params.get("orderBy").getAsString().equals("unread");
            store.chatsOf(call.customer.get("id").getAsInt()).stream()
                    .filter(chat -> chat.get("type").getAsString().equals("chat"))
                    .filter(chat -> assignee < 0 || chat.has("agent") && chat.get("agent").getAsInt() == assignee)
                    .filter(chat -> search == null || ChatStore.mentions(chat, search))
                    .sorted((a, b) -> unreadFirst ? ChatStore.unreadMessages(b) - ChatStore.unreadMessages(a) : 0)
                    .skip(call.param("offset", 0)).limit(call.param("limit", 100))
                    .forEach(chat -> list.add(store.chatView(chat)));
            return wrap("data", list);
        });
        for (String kind : new String[] {"chat", "broadcast-chat"}) {
            // The URL's broadcast-chat is stored as type broadcastChat. chat(call, type) gives 404
            // when the chat has the other type, so a broadcast chat's id under /chat/ is not
            // found.
            String type = kind.equals("chat") ? "chat" : "broadcastChat";
            route("GET", "new-api/customer/" + kind + "/(\\d+)", Auth.CUSTOMER, call -> wrap("chat", store.chatView(chat(call, type))));
            route("GET", "new-api/customer/" + kind + "/(\\d+)/messages", Auth.CUSTOMER, call -> {
                JsonArray page = new JsonArray();
                // before is passed only when it was sent, and null otherwise; limit and offset
                // default to 20 and 0.
                store.messages(chat(call, type), call.param("limit", 20), call.param("offset", 0),
                        call.params.has("before") ? call.param("before", 0) : null).forEach(page::add);
                return wrap("messages", page);
            });
            route("PUT", "new-api/customer/" + kind + "/(\\d+)/read", Auth.CUSTOMER, call -> {
                // The counters go out after markRead, so clients get the lowered counts.
                store.markRead(chat(call, type));
                counters(call, chat(call, type));
                return null;
            });
        }
        route("POST", "new-api/customer/chat", Auth.CUSTOMER, call -> {
            JsonObject chat = store.newChat(call.customer, "chat");
            // The chat's added event goes out before its first message's, so clients already know
            // the chat when the message event arrives; the body's message object becomes that
            // first message.
            emit(room(call, "chat", "added"), store.chatView(chat));
            customerMessage(call, chat, call.params.getAsJsonObject("message"));
            return wrap("chat", store.chatView(chat));
        });
        route("POST", "new-api/customer/chat/(\\d+)/messages", Auth.CUSTOMER, call ->
                wrap("message", customerMessage(call, chat(call, "chat"), call.params)));
        // PUT changes the rating and PATCH changes the status; both answer with an empty 200.
        route("PUT", "new-api/customer/chat/(\\d+)", Auth.CUSTOMER, call -> changeChat(call, "rating"));
        route("PATCH", "new-api/customer/chat/(\\d+)", Auth.CUSTOMER, call -> changeChat(call, "status"));
        // The customer's reply is stored in the broadcast chat itself, and the answer is that
        // chat's view.
        route("POST", "new-api/customer/broadcast-chat/(\\d+)/reply", Auth.CUSTOMER, call -> {
            JsonObject chat = chat(call, "broadcastChat");
            customerMessage(call, chat, call.params.getAsJsonObject("message"));
            return wrap("chat", store.chatView(chat));
        });
        route("POST", "(api/v2/auto-messages|api/v3/manual-messages)/(replied|clicked|opened)/(\\d+)", Auth.CUSTOMER, call -> {
            // api/v2/ and api/v3/ are both seven characters, so substring(7) keeps the route's own
            // name: api/v3/manual-messages/opened/42 is tracked as manual-messages/opened/42.
            store.track(call.path.group(1).substring(7) + "/" + call.path.group(2) + "/" + call.path.group(3));
            return null;
        });
        // An upload: the customer's, or an agent's (POST /agent/uploads) for an agent's message.
        Function<Call, Object> uploadFile = call -> {
            if (call.fileBytes == null) throw new Failure(HttpResponseStatus.BAD_REQUEST, "No file");
            // The file name may come percent-encoded; decode falls back to the raw name when the
            // encoding is malformed.
            String name = decode(call.fileName);
            // Stored under a new name with the uploaded file's extension, as a file server keeps it.
            String cdnName = java.util.UUID.randomUUID() + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
            store.uploads.put(cdnName, call.fileBytes);
            JsonObject upload = new JsonObject();
            // originalFilename keeps the name as sent, while format comes from the decoded name,
            // without the dot.
            upload.addProperty("originalFilename", call.fileName);
            upload.addProperty("cdnName", cdnName);
            upload.addProperty("url", url() + "/uploads/" + cdnName);
            upload.addProperty("format", name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "");
            upload.addProperty("bytes", store.uploads.get(cdnName).length);
            return upload;
        };
        // The customer's upload needs an access token; the agent's upload on the next line uses
        // the same handler with none.
        route("POST", "uploadcare", Auth.CUSTOMER, uploadFile);
        route("POST", "agent/uploads", Auth.NONE, uploadFile);
        // Only names of letters, digits, underscores, dots and hyphens match, which UUID names
        // with an extension do; any other name finds no route and gives 404. The bytes are
        // answered as application/octet-stream.
        route("GET", "uploads/([\\w.-]+)", Auth.NONE, call -> {
            byte[] file = store.uploads.get(call.path.group(1));
            if (file == null) throw new Failure(HttpResponseStatus.NOT_FOUND, "No such file");
            return file;
        });
        // The agent's side: a reply from an agent, stored and sent to the customer's rooms.
        route("POST", "agent/chats/(\\d+)/messages", Auth.NONE, call -> {
            JsonObject chat = store.chat(call.id(1));
            if (chat == null) throw new Failure(HttpResponseStatus.NOT_FOUND, "No such chat");
            // On this NONE route the chat's customer and application are filled in here, because
            // room and counters need both and room needs the application's organisation.
            call.customer = store.customer(chat.getAsJsonObject("customer").get("id").getAsInt());
            call.app = store.applications.get(call.customer.get("appId").getAsInt());
            // agentId defaults to 1; served adds the URL of any uploaded file the message carries.
            JsonObject message = served(store.addMessage(chat, "agent", String.valueOf(call.param("agentId", 1)), call.params));
            String kind = chat.get("type").getAsString().equals("chat") ? "message" : "broadcastMessage";
            emit(room(call, kind, "added"), message);
            counters(call, chat);
            return wrap("message", message);
        });
    }

    private void route(String method, String path, Auth auth, Function<Call, Object> handler) {
        routes.add(new Route(method, path, auth, handler));
    }

    private static JsonObject wrap(String key, JsonElement value) {
        JsonObject object = new JsonObject();
        object.add(key, value);
        return object;
    }

    /**
     * URLDecoder also turns + into a space, so my%20file+1.png becomes "my file 1.png". A
     * malformed escape such as a lone % throws IllegalArgumentException, and the value is then
     * returned unchanged.
     */
    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return value;
        }
    }

    /**
     * The first customer/auth sets the organisation. Before that the application has none, so this
     * throws and handle answers 400.
     */
    private static String org(Call call) {
        return call.app.get("organization").getAsString();
    }

    /** A room of the customer, e.g. message[org][7].added. */
    private static String room(Call call, String kind, String event) {
        // Example: kind message, organisation o and customer 7 give message[o][7].added.
        return kind + "[" + org(call) + "][" + call.customer.get("id").getAsInt() + "]." + event;
    }

    /**
     * This follows data.relationships.customer.data, as in a JSON:API body. If any level is
     * missing or is not an object, a call throws and the result is null.
     */
    private static JsonObject user(JsonObject body) {
        try {
            return body.getAsJsonObject("data").getAsJsonObject("relationships")
                    .getAsJsonObject("customer").getAsJsonObject("data");
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Besides giving 404 for an unknown id, this assigns the device to the signed-in customer.
     */
    private JsonObject device(Call call) {
        JsonObject device = store.device(call.id(1));
        if (device == null) throw new Failure(HttpResponseStatus.NOT_FOUND, "No such device");
        device.addProperty("customerId", call.customer.get("id").getAsInt());
        return device;
    }

    /**
     * An unknown id, a chat of the other type and another customer's chat all give the same 404.
     */
    private JsonObject chat(Call call, String type) {
        JsonObject chat = store.chat(call.id(1));
        if (chat == null || !chat.get("type").getAsString().equals(type)
                || chat.getAsJsonObject("customer").get("id").getAsInt() != call.customer.get("id").getAsInt()) {
            throw new Failure(HttpResponseStatus.NOT_FOUND, "No such chat");
        }
        return chat;
    }

    /** The device's attributes and its customer's user as sent, answered as the SDK reads them. */
    private JsonObject registered(JsonObject device, JsonObject customer, JsonObject body) {
        // The device's attributes are replaced only when the body sends them. The device is then
        // stored under its id, so a device created by POST is found by later lookups.
        JsonObject data = body.has("data") ? body.getAsJsonObject("data") : new JsonObject();
        if (data.has("attributes")) device.add("attributes", data.get("attributes"));
        device.addProperty("customerId", customer.get("id").getAsInt());
        store.devices.put(device.get("id").getAsInt(), device);
        JsonObject user = user(body);
        if (user != null) ChatStore.mergeUser(customer, user);
        JsonObject answer = new JsonObject();
        JsonObject registration = new JsonObject();
        registration.add("id", device.get("id"));
        registration.addProperty("type", "devices");
        registration.add("token", device.get("token"));
        answer.add("data", registration);
        JsonObject included = new JsonObject();
        included.addProperty("type", "customers");
        included.addProperty("id", customer.get("id").getAsString());
        included.add("user", customer.getAsJsonObject("user"));
        JsonArray list = new JsonArray();
        list.add(included);
        answer.add("included", list);
        return answer;
    }

    private JsonObject authorised(int customerId) {
        JsonObject answer = wrap("data", store.issueTokens(customerId));
        answer.addProperty("customerId", String.valueOf(customerId));
        return answer;
    }

    private JsonObject customerMessage(Call call, JsonObject chat, JsonObject body) {
        // A closed chat is reopened with status 1 before the customer's message is added.
        if (chat.get("status").getAsInt() == ChatStore.CLOSED) chat.addProperty("status", 1);
        JsonObject message = served(store.addMessage(chat, "customer", call.customer.get("id").getAsString(), body));
        emit(room(call, chat.get("type").getAsString().equals("chat") ? "message" : "broadcastMessage", "added"), message);
        return message;
    }

    /** A message's file, with where this server serves it (its uploads, by cdnName). */
    private JsonObject served(JsonObject message) {
        // Only a file with a cdnName gets a URL; the message is changed in place and returned.
        if (message.has("file") && message.getAsJsonObject("file").has("cdnName")) {
            JsonObject file = message.getAsJsonObject("file");
            file.addProperty("url", url() + "/uploads/" + file.get("cdnName").getAsString());
        }
        return message;
    }

    private Object changeChat(Call call, String field) {
        JsonObject chat = chat(call, "chat");
        // The field changes only when it is sent, but the change is tracked either way.
        if (call.params.has(field)) chat.add(field, call.params.get(field));
        store.track("chat/" + chat.get("id").getAsInt() + "/" + field);
        // closedAt is set only by a status change to CLOSED, never by a rating.
        if (field.equals("status") && chat.get("status").getAsInt() == ChatStore.CLOSED) {
            chat.add("closedAt", ChatStore.time(System.currentTimeMillis()));
        }
        JsonObject changed = new JsonObject();
        changed.add("chatId", chat.get("id"));
        changed.add("status", chat.get("status"));
        changed.add("updatedAt", ChatStore.time(System.currentTimeMillis()));
        emit(room(call, "chat", "changed"), changed);
        return null;
    }

    /** The chat's and the customer's unread counters, after they changed. */
    private void counters(Call call, JsonObject chat) {
        // Two events go out: the chat's own unread count, then the customer's count of chats with
        // unread messages.
        JsonObject messages = new JsonObject();
        messages.add("chatId", chat.get("id"));
        messages.addProperty("count", ChatStore.unreadMessages(chat));
        emit(room(call, "chat", "unreadMessagesCount"), messages);
        JsonObject chats = new JsonObject();
        chats.addProperty("chats", store.unreadChats(call.customer.get("id").getAsInt()));
        emit(room(call, "navCounters", "changed"), chats);
    }

    /** Sends the event to the room of the same name. */
    private void emit(String room, JsonElement payload) {
        try {
            // The event name equals the room name; the payload passes through its JSON text to
            // become a Jackson tree.
            sockets.getRoomOperations(room).sendEvent(room, jackson.readTree(payload.toString()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Answers the REST routes; the Socket.IO paths go on to netty-socketio, all under /socket.io. */
    private final class RestHandler extends ChannelInboundHandlerAdapter {
        @Override
        public void channelRead(ChannelHandlerContext ctx, Object msg) {
            // Anything other than a whole HTTP request, such as a WebSocket frame, goes on
            // unchanged.
            if (!(msg instanceof FullHttpRequest)) {
                ctx.fireChannelRead(msg);
                return;
            }
            FullHttpRequest request = (FullHttpRequest) msg;
            for (String path : SOCKET_PATHS) {
                if (request.uri().startsWith(path)) {
                    // The rest of the URI, query included, is kept:
                    // /service-socket.io/?EIO=3&transport=polling becomes
                    // /socket.io/?EIO=3&transport=polling. The request is passed on here, not
                    // released.
                    request.setUri(SOCKET_PATHS[0] + request.uri().substring(path.length()));
                    ctx.fireChannelRead(request);
                    return;
                }
            }
            FullHttpResponse response;
            try {
                response = handle(request);
            } finally {
                // A REST request is not passed on, so it is released here once handle is done,
                // even when handle throws.
                request.release();
            }
            // Each REST connection serves one request: Connection: close is sent, and the channel
            // is closed after the write.
            response.headers().set(HttpHeaderNames.CONTENT_LENGTH, response.content().readableBytes());
            response.headers().set(HttpHeaderNames.CONNECTION, "close");
            ctx.writeAndFlush(response).addListener(ChannelFutureListener.CLOSE);
        }
    }

    private FullHttpResponse handle(FullHttpRequest request) {
        QueryStringDecoder query = new QueryStringDecoder(request.uri());
        // Leading slashes are stripped, so /api/v2/ping is matched as api/v2/ping.
        String path = query.path().replaceFirst("^/+", "");
        HttpResponseStatus status = HttpResponseStatus.OK;
        Object body;
        try {
            Route route = null;
            Call call = new Call();
            for (Route candidate : routes) {
                Matcher matcher = candidate.path.matcher(path);
                if (candidate.method.equals(request.method().name()) && matcher.matches()) {
                    route = candidate;
                    call.path = matcher;
                    break;
                }
            }
            if (route == null) throw new Failure(HttpResponseStatus.NOT_FOUND, "No route " + request.method() + " " + path);
            // Only the first value of a repeated parameter is kept, so ?a=1&a=2 gives a = "1".
            query.parameters().forEach((name, values) -> call.params.addProperty(name, values.get(0)));
            // The body is read outside the store's lock. Only authorise, which reads the store's
            // tokens and applications, and the handler run inside it.
            readBody(request, call);
            // One request at a time changes the store.
            synchronized (store) {
                authorise(route.auth, request.headers().get(HttpHeaderNames.AUTHORIZATION), call);
                body = route.handler.apply(call);
            }
        } catch (Failure failure) {
            status = failure.status;
            body = wrap("error", new com.google.gson.JsonPrimitive(failure.getMessage()));
        } catch (RuntimeException e) {
            status = HttpResponseStatus.BAD_REQUEST;
            body = wrap("error", new com.google.gson.JsonPrimitive(String.valueOf(e)));
        }
        // A byte[] is sent as it is; null gives an empty body that is still labelled JSON;
        // anything else is written by Gson as UTF-8 JSON.
        byte[] bytes = body instanceof byte[] ? (byte[]) body
                : body == null ? new byte[0] : gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        FullHttpResponse response = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, status, Unpooled.wrappedBuffer(bytes));
        response.headers().set(HttpHeaderNames.CONTENT_TYPE,
                body instanceof byte[] ? "application/octet-stream" : "application/json; charset=utf-8");
        return response;
    }

    /** A JSON body's fields, a form's fields, or a multipart form's fields and file, into the call. */
    private void readBody(FullHttpRequest request, Call call) {
        // String.valueOf turns a missing Content-Type into "null", which matches neither form
        // prefix, so such a body is tried as JSON.
        String type = String.valueOf(request.headers().get(HttpHeaderNames.CONTENT_TYPE));
        if (type.startsWith("multipart/") || type.startsWith("application/x-www-form-urlencoded")) {
            HttpPostRequestDecoder decoder = new HttpPostRequestDecoder(request);
            try {
                for (InterfaceHttpData data : decoder.getBodyHttpDatas()) {
                    // When several files are sent, only the last one is kept.
                    if (data instanceof FileUpload) {
                        call.fileName = ((FileUpload) data).getFilename();
                        call.fileBytes = ((FileUpload) data).get();
                    } else if (data instanceof Attribute) {
                        call.params.addProperty(data.getName(), ((Attribute) data).getValue());
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } finally {
                // destroy frees the decoder's data whether or not the reading succeeded.
                decoder.destroy();
            }
            return;
        }
        String text = request.content().toString(StandardCharsets.UTF_8).trim();
        // Only a body that starts with { is read, and its fields replace same-named query
        // parameters; any other text is ignored.
        if (text.startsWith("{")) {
            JsonParser.parseString(text).getAsJsonObject().entrySet().forEach(e -> call.params.add(e.getKey(), e.getValue()));
        }
    }

    /**
     * A NONE route skips both branches, leaving call.app and call.customer as they were.
     */
    private void authorise(Auth auth, String header, Call call) {
        if (auth == Auth.PRODUCT) {
            Matcher product = header == null ? null : PRODUCT.matcher(header);
            // A missing header, or one that does not match PRODUCT exactly, gives 401.
            if (product == null || !product.matches()) throw new Failure(HttpResponseStatus.UNAUTHORIZED, "No product");
            // Digits beyond an int's range throw NumberFormatException and give 400 rather than
            // 401.
            int appId = Integer.parseInt(product.group(1));
            JsonObject app = store.application(appId, product.group(2));
            if (!app.get("secret").getAsString().equals(product.group(2))) {
                throw new Failure(HttpResponseStatus.UNAUTHORIZED, "Wrong secret");
            }
            call.app = app;
        } else if (auth == Auth.CUSTOMER) {
            // "Bearer " is seven characters, so substring(7) is the token; an unknown token or
            // another scheme gives 401.
            Integer customerId = header != null && header.startsWith("Bearer ")
                    ? store.accessTokens.get(header.substring(7)) : null;
            if (customerId == null) throw new Failure(HttpResponseStatus.UNAUTHORIZED, "Not signed in");
            call.customer = store.customer(customerId);
            call.app = store.applications.get(call.customer.get("appId").getAsInt());
        }
    }
}
