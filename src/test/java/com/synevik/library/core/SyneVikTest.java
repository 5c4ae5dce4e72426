/*
 * Drives the SyneVik facade's public calls against a chat server obtained once per class from
 * StandIns.chat(), then checks each outcome through the callback and through the server's store.
 * Each test that needs a customer first calls started(), which waits for the library's start to
 * leave LOADING and yields the customer's server id. The store is then queried by that id for
 * devices, chats, events and sign-in state. Callbacks write into an AtomicReference built by
 * into() and read by await(), and agentReplies posts an agent's message so that unread counts can
 * change.
 */
package com.synevik.library.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.melsaro.StandIns;
import com.synevik.library.core.models.user.HCUser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.chat.ChatServer;

/**
 * The chat library's public calls against the chat stand-in, with the library started as the app
 * starts it: its provider, then AppController's initialize with the app's settings.
 */
@RunWith(RobolectricTestRunner.class)
public class SyneVikTest {

    /**
     * Shared by every test of the class and set once in startServer before any test runs.
     */
    private static ChatServer server;

    @BeforeClass
    public static void startServer() {
        server = StandIns.chat();
    }

    /** A callback that keeps its outcome: the result, or "error: " and the message. */
    private static <T> Callback<T> into(AtomicReference<Object> outcome) {
        // Both paths write to the same reference, so a test tells them apart by value: a failure
        // always arrives as a String starting with "error: ", e.g. onError("timeout") stores
        // "error: timeout".
        return new Callback<T>() {
            @Override
            public void onSuccess(T result) {
                outcome.set(result);
            }

            @Override
            public void onError(String message) {
                outcome.set("error: " + message);
            }
        };
    }

    /**
     * The wait ends only once something was stored, so it suits callbacks whose success result is
     * non-null; the stored value is returned as is for the test to compare or cast.
     */
    private static Object await(AtomicReference<Object> outcome) {
        StandIns.waitFor(() -> outcome.get() != null);
        return outcome.get();
    }

    /** Waits for the app's initialize to end and gives the server's id of the registered customer. */
    private static int started() {
        // Initialize runs as the app starts, so the state is LOADING at first; any end state other
        // than READY fails here, and a server id that is not a decimal integer makes parseInt
        // throw.
        StandIns.waitFor(() -> SyneVik.getState() != SyneVik.State.LOADING);
        assertEquals(SyneVik.State.READY, SyneVik.getState());
        return Integer.parseInt(SyneVik.getUser().getServerId());
    }

    @Test
    public void startsWithTheAppAndRegistersTheDevice() {
        int customerId = started();

        assertTrue(SyneVik.isInitialized());
        List<JsonObject> devices = server.store().devicesOf(customerId);
        assertEquals(1, devices.size());
        assertEquals("3.0.2", devices.get(0).getAsJsonObject("attributes")
                .getAsJsonObject("info").get("sdk_version").getAsString());
    }

    @Test
    public void updateUserSendsTheCustomDataToTheServer() {
        int customerId = started();
        AtomicReference<Object> outcome = new AtomicReference<>();

        SyneVik.updateUser(new HCUser.Builder().withUserId("S-17").withName("Asha")
                .withCustomData(Collections.singletonMap("AppName", "ieuk")).build(), into(outcome));

        HCUser user = (HCUser) await(outcome);
        // The returned user keeps the registered customer's server id, so the update went to that
        // customer rather than creating another.
        assertEquals(String.valueOf(customerId), user.getServerId());
        JsonObject stored = server.store().customer(customerId).getAsJsonObject("user");
        assertEquals("S-17", stored.get("user_id").getAsString());
        assertEquals("Asha", stored.get("name").getAsString());
        assertEquals("ieuk", stored.getAsJsonObject("custom_data").get("AppName").getAsString());
    }

    @Test
    public void unreadChatsCountCountsTheChatsAnAgentAnswered() throws IOException {
        int customerId = started();
        SyneVik.sendMessage("Where do I find my timetable?", true);
        // The first message creates the chat on the server, and its id is read from the store's
        // first chat for the customer.
        StandIns.waitFor(() -> !server.store().chatsOf(customerId).isEmpty());
        int chatId = server.store().chatsOf(customerId).get(0).get("id").getAsInt();
        AtomicReference<Object> before = new AtomicReference<>();
        SyneVik.getUnreadChatsCount(into(before));
        // The customer's own message doesn't make the chat unread, so the count is 0 before the
        // agent answers and 1 after one reply.
        assertEquals(0, await(before));

        agentReplies(chatId, "Under Management, Timetable.");
        AtomicReference<Object> after = new AtomicReference<>();
        SyneVik.getUnreadChatsCount(into(after));

        assertEquals(1, await(after));
    }

    @Test
    public void trackEventSendsTheEventWithItsUrl() {
        int customerId = started();
        AtomicReference<Object> outcome = new AtomicReference<>();

        SyneVik.trackEvent("opened_fees", "https://portal.example/fees", "Fees", into(outcome));

        assertEquals("opened_fees", await(outcome));
        // The event is read as the first entry of the first device's events array, with its url
        // nested under data.
        JsonObject event = server.store().devicesOf(customerId).get(0).getAsJsonArray("events").get(0).getAsJsonObject();
        assertEquals("opened_fees", event.get("name").getAsString());
        assertEquals("https://portal.example/fees", event.getAsJsonObject("data").get("url").getAsString());
    }

    @Test
    public void trackEventBeforeTheStartEndsReportsNotInitialized() {
        AtomicReference<Object> outcome = new AtomicReference<>();

        // No started() here, and the outcome is read without await: the error callback must run
        // before trackEvent returns, while initialize hasn't yet ended.
        SyneVik.trackEvent("opened_fees", Collections.singletonMap("url", "https://portal.example/fees"), into(outcome));

        assertEquals("error: SDK is not initialized", outcome.get());
    }

    @Test
    public void logoutSignsTheCustomerOutAndForgetsTheUser() {
        int customerId = started();
        AtomicReference<Object> signedIn = new AtomicReference<>();
        // An unread-count request is made and awaited first, so the customer is signed in on the
        // server before logout is tried.
        SyneVik.getUnreadChatsCount(into(signedIn));
        await(signedIn);
        assertTrue(server.store().isSignedIn(customerId));
        AtomicReference<Object> outcome = new AtomicReference<>();

        SyneVik.logout(into(outcome));

        assertEquals(200, await(outcome));
        assertFalse(server.store().isSignedIn(customerId));
        // After logout the server shows the customer signed out and the library holds no user.
        assertNull(SyneVik.getUser());
    }

    /** The agent's answer, through the stand-in's agent route. */
    private static void agentReplies(int chatId, String text) throws IOException {
        // Posts {"text": ...} as JSON to the chat's agent route; any status other than 200 fails
        // the test.
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + "/agent/chats/" + chatId + "/messages").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        JsonObject body = new JsonObject();
        body.addProperty("text", text);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, connection.getResponseCode());
        connection.disconnect();
    }
}
