/*
 * Opens the library's chat screens as the app does and plays both the customer's and the agent's
 * parts against a chat server from StandIns.chat(). A test usually calls started() for the
 * customer id, may open a chat through chatWith or post agent messages through agentWrites, and
 * then calls openChatScreen, which takes the intent that showChatScreen started and builds
 * SyneVikMainActivity from it with Robolectric. Views are read through texts(), which flattens
 * visible text, and through waitForText, which keeps running the main looper and laying the view
 * out until a text shows. Results are checked both on screen and in the server's store: messages,
 * uploads, ratings, unread badges, downloads and notifications.
 */
package com.synevik.library.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melsaro.StandIns;
import com.synevik.library.R;
import com.synevik.library.chat.conversation.ChatFragment;
import com.synevik.library.chat.conversation.ChatViewModel;
import com.synevik.library.core.HCFirebaseMessagingService;
import com.synevik.library.core.SyneVik;
import com.synevik.library.core.options.HCOptions;
import com.synevik.library.core.options.design.HCTheme;
import com.synevik.library.form.model.FormField;
import com.synevik.library.repository.models.LoadingState;
import com.synevik.library.ui.screens.main.SyneVikMainActivity;
import com.synevik.library.ui.screens.previewer_image.HCImagePreviewerActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Constructor;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import standin.chat.ChatServer;

/**
 * The chat screens, opened as the app's tech-support entry opens them (SyneVik.showChatScreen with
 * the app's context), against the chat stand-in; the agent answers through its agent route.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatScreensTest {

    /**
     * Shared by every test of the class and set once in startServer.
     */
    private static ChatServer server;
    /**
     * The application Robolectric provides for the running test; showChatScreen is given it, and
     * its shadow records the activities started from it.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() {
        server = StandIns.chat();
    }

    /**
     * Waits for the start to leave LOADING, requires READY, and parses the customer's server id as
     * an int.
     */
    private static int started() {
        StandIns.waitFor(() -> SyneVik.getState() != SyneVik.State.LOADING);
        assertEquals(SyneVik.State.READY, SyneVik.getState());
        return Integer.parseInt(SyneVik.getUser().getServerId());
    }

    /** A chat of the customer's, opened with its first message. */
    private int chatWith(int customerId, String text) {
        SyneVik.sendMessage(text, true);
        StandIns.waitFor(() -> !server.store().chatsOf(customerId).isEmpty());
        return server.store().chatsOf(customerId).get(0).get("id").getAsInt();
    }

    @SuppressWarnings("deprecation")
    private SyneVikMainActivity openChatScreen() {
        SyneVik.showChatScreen(context);
        // Peeking waits without consuming the intent; getNextStartedActivity then takes it off the
        // queue, so later checks see only activities started after this one.
        StandIns.waitFor(() -> shadowOf((Application) context).peekNextStartedActivity() != null);
        Intent intent = shadowOf((Application) context).getNextStartedActivity();
        // setup() drives the activity through create, start and resume so that its fragments get
        // added.
        SyneVikMainActivity activity = Robolectric.buildActivity(SyneVikMainActivity.class, intent).setup().get();
        // Either the conversation or the list of chats may come first, depending on the customer's
        // chats, so the wait accepts both tags.
        StandIns.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("HcChatFragment") != null
                || activity.getSupportFragmentManager().findFragmentByTag("HCChatsListFragment") != null);
        return activity;
    }

    private static View chat(SyneVikMainActivity activity) {
        // Fails with a clear message when the conversation fragment is absent, e.g. after the list
        // has replaced it.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("HcChatFragment");
        assertNotNull("the conversation is shown", fragment);
        return fragment.requireView();
    }

    /** The texts that the views under the view show, in order. */
    private static String texts(View view) {
        // A TextView gives its text and a newline whatever its visibility; only groups are skipped
        // when not VISIBLE. For example, a visible group holding TextViews "A" and "B" yields
        // "A\nB\n", while a GONE group yields nothing.
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    private static RecyclerView messages(SyneVikMainActivity activity) {
        // Looked up inside the conversation fragment's view, so this fails if the conversation
        // isn't shown.
        return chat(activity).findViewById(R.id.hc_messages);
    }

    /** Waits as StandIns.waitFor does, letting the clock run for what is posted with a delay. */
    private static void waitForText(View view, String text) {
        StandIns.waitFor(() -> {
            // Each poll advances the main looper by 100 ms, so work posted with a delay runs once
            // enough polls have passed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Measured and laid out at an exact 1080 by 1920, since a RecyclerView creates and
            // binds item views only during layout; without this, items that arrived after the last
            // layout would have no views for texts() to read.
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 1080, 1920);
            return texts(view).contains(text);
        });
    }

    /** Picks the item of the bottom menu shown last. */
    private static void chooseFromMenu(String item) {
        // The latest dialog is taken to be the menu opened by the click just before; its list is
        // laid out so that its rows exist.
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.menu_list);
        // A measure spec of 0 is UNSPECIFIED with size 0, letting the list size itself before the
        // fixed layout.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            // The first row whose texts contain the item is clicked; if none does, the error lists
            // every row's text.
            if (texts(list.getChildAt(i)).contains(item)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("No menu item " + item + " in " + texts(list));
    }

    private static void agentWrites(int chatId, JsonObject body) throws IOException {
        // Posts any JSON body, a text or a file message built by file(), to the chat's agent
        // route; any status but 200 fails the test.
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + "/agent/chats/" + chatId + "/messages").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, connection.getResponseCode());
        connection.disconnect();
    }

    private static JsonObject text(String text) {
        JsonObject body = new JsonObject();
        body.addProperty("text", text);
        return body;
    }

    private static JsonArray messagesOf(int chatId) {
        return server.store().chat(chatId).getAsJsonArray("messages");
    }

    @Test
    public void aNewCustomerGetsANewChatWithTheWelcome() {
        started();

        SyneVikMainActivity activity = openChatScreen();

        View chat = chat(activity);
        // A new customer lands directly in a conversation with the input bar visible, not in the
        // list.
        assertEquals(View.VISIBLE, chat.findViewById(R.id.hc_input_bar).getVisibility());
        // The welcome is compared with the library's own string resource, while the team line is
        // checked as plain text.
        waitForText(chat, context.getString(R.string.hc_welcome_message));
        assertTrue(texts(chat).contains("Melsaro support team"));
    }

    @Test
    public void aCustomerWithAChatSeesItThenTheListOfChats() throws IOException {
        int chatId = chatWith(started(), "Where do I find my timetable?");
        // The agent answers before the screen opens, so the reply is already in the chat when it
        // loads.
        agentWrites(chatId, text("In the drawer."));

        SyneVikMainActivity activity = openChatScreen();
        waitForText(messages(activity), "In the drawer.");
        // The conversation opened is the customer's existing chat, not a new one.
        assertEquals(Integer.valueOf(chatId), ChatFragment.Companion.getCurrentChatId());
        ((ViewGroup) chat(activity).findViewById(R.id.hc_toolbar)).getChildAt(0).performClick();

        // After the toolbar's first child is clicked, the conversation fragment must go, and the
        // list must show the chat with the agent's last text and an avatar.
        StandIns.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("HcChatFragment") == null);
        RecyclerView list = activity.findViewById(R.id.chats_list);
        waitForText(list, "In the drawer.");
        assertNotNull(((ImageView) list.getChildAt(0).findViewById(R.id.hc_avatar)).getDrawable());
    }

    @Test
    public void thePreChatFormRefusesAnEmptyRequiredFieldThenRegistersTheAnswer() throws Exception {
        int customerId = started();
        // Sets pre_chat_enabled in the attributes of the application record that the store returns
        // for the app's id and secret, then initializes again so the library can pick it up.
        JsonObject app = server.store().application(context.getResources().getInteger(R.integer.synevik_app_id),
                context.getString(R.string.synevik_secret));
        app.getAsJsonObject("attributes").addProperty("pre_chat_enabled", true);
        // The HCOptions constructor taking a theme and a field list is not public, so it is called
        // by reflection with the default theme and two fields, Name and Email.
        Constructor<HCOptions> options = HCOptions.class.getDeclaredConstructor(HCTheme.class, List.class);
        options.setAccessible(true);
        SyneVik.initialize(context.getString(R.string.synevik_organisation), context.getResources().getInteger(R.integer.synevik_app_id),
                context.getString(R.string.synevik_secret), null, options.newInstance(HCOptions.createDefault().getTheme(),
                        Arrays.asList(new FormField("Name", "name", false, 1, null), new FormField("Email", "email", true, 33, null))), null);
        // Waits for the second initialize to end before the screen opens.
        started();

        SyneVikMainActivity activity = openChatScreen();
        RecyclerView form = chat(activity).findViewById(R.id.pre_chat_form);
        waitForText(form, context.getString(R.string.hc_continue));
        // The last child of the form list is the Continue button; clicking it with Email empty
        // shows a toast and keeps the form visible.
        View button = form.getChildAt(form.getChildCount() - 1);
        button.performClick();
        assertNotNull(ShadowToast.getLatestToast());
        assertTrue(texts(ShadowToast.getLatestToast().getView()).contains("Email is required"));
        assertEquals(View.VISIBLE, chat(activity).findViewById(R.id.hc_pre_chat_container).getVisibility());

        // the name's row recycled for the email, as a scrolled form does
        RecyclerView.ViewHolder row = form.findViewHolderForAdapterPosition(1);
        ((RecyclerView.Adapter) form.getAdapter()).bindViewHolder(row, 2);
        ((EditText) row.itemView.findViewById(R.id.field)).setText("anna.smith@student.example");
        // The second click comes after the email was typed into a row rebound from position 1 to
        // 2; the server must store it as the email and must not hold it in the name.
        button.performClick();

        StandIns.waitFor(() -> chat(activity).findViewById(R.id.hc_pre_chat_container).getVisibility() == View.GONE);
        // Once the form is GONE, the input bar shows, so the conversation can start.
        assertEquals(View.VISIBLE, chat(activity).findViewById(R.id.hc_input_bar).getVisibility());
        JsonObject user = server.store().customer(customerId).getAsJsonObject("user");
        assertEquals("anna.smith@student.example", user.get("email").getAsString());
        assertFalse(String.valueOf(user.get("name")).contains("anna.smith@"));
    }

    @Test
    public void aSentTextShowsOnceInTheConversation() {
        int customerId = started();
        SyneVikMainActivity activity = openChatScreen();

        ((EditText) chat(activity).findViewById(R.id.hc_input)).setText("How do I pay my fees?");
        // Sending creates the chat on the server with the typed text as its first message.
        chat(activity).findViewById(R.id.hc_action_send).performClick();

        StandIns.waitFor(() -> !server.store().chatsOf(customerId).isEmpty());
        int chatId = server.store().chatsOf(customerId).get(0).get("id").getAsInt();
        assertEquals("How do I pay my fees?", messagesOf(chatId).get(0).getAsJsonObject().get("text").getAsString());
        LiveData<LoadingState> loading = new ViewModelProvider(activity.getSupportFragmentManager().findFragmentByTag("HcChatFragment"))
                .get(ChatViewModel.class).getLoadingState();
        // Waits for the view model's loading state to reach SUCCESS, so loading has finished
        // before the screen is read.
        StandIns.waitFor(() -> loading.getValue() != null && loading.getValue().getStatus() == LoadingState.Status.SUCCESS);
        waitForText(messages(activity), "How do I pay my fees?");
        String shown = texts(messages(activity));
        // indexOf and lastIndexOf agree only when the text occurs once; a second copy in the list
        // would give different positions.
        assertEquals("shown once", shown.indexOf("How do I pay my fees?"), shown.lastIndexOf("How do I pay my fees?"));
    }

    @Test
    public void anAgentsReplyArrivesOverTheSocket() throws IOException {
        int chatId = chatWith(started(), "Is the library open today?");
        SyneVikMainActivity activity = openChatScreen();
        // The conversation is open and loaded before the agent writes, so the reply must reach the
        // live screen.
        waitForText(messages(activity), "Is the library open today?");

        agentWrites(chatId, text("Yes, until six."));

        waitForText(messages(activity), "Yes, until six.");
    }

    @Test
    public void aPictureIsUploadedThenSentInItsMessage() throws IOException {
        int chatId = chatWith(started(), "Here is my certificate");
        SyneVikMainActivity activity = openChatScreen();
        waitForText(messages(activity), "Here is my certificate");
        // Seven bytes are written, which is why the stored size and the served file are both
        // expected to be 7.
        File picture = new File(context.getCacheDir(), "certificate.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }

        chat(activity).findViewById(R.id.hc_action_attach).performClick();
        chooseFromMenu(context.getString(R.string.hc_menu_item_photo));
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // The picker's result is delivered directly with the file's URI, as if the user had chosen
        // it.
        shadowOf(activity).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // Two messages: the customer's first text, then the one carrying the uploaded file with
        // its original name, size and url.
        StandIns.waitFor(() -> messagesOf(chatId).size() == 2);
        JsonObject file = messagesOf(chatId).get(1).getAsJsonObject().getAsJsonObject("file");
        assertEquals("certificate.png", file.get("originalName").getAsString());
        assertEquals(7, file.get("size").getAsInt());
        // The url in the message is fetched to check that the server serves all seven bytes.
        HttpURLConnection served = (HttpURLConnection) new URL(file.get("url").getAsString()).openConnection();
        assertEquals(7, served.getInputStream().readAllBytes().length);
    }

    @Test
    public void aFileTooBigToSendShowsWhy() throws IOException {
        started();
        SyneVikMainActivity activity = openChatScreen();
        File essay = new File(context.getCacheDir(), "essay.pdf");
        try (RandomAccessFile out = new RandomAccessFile(essay, "rw")) {
            // setLength gives a 9,000,000-byte file without writing its content; the screen must
            // answer with the error_file_size toast.
            out.setLength(9_000_000);
        }

        chat(activity).findViewById(R.id.hc_action_attach).performClick();
        chooseFromMenu(context.getString(R.string.hc_menu_item_file));
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(essay)));

        StandIns.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertTrue(texts(ShadowToast.getLatestToast().getView()).contains(context.getString(R.string.error_file_size)));
    }

    /** An agent's message with an uploaded file of the type. */
    private static JsonObject file(String name, String type) {
        JsonObject file = new JsonObject();
        // cdnName is the name with dots turned into dashes, e.g. "fees.pdf" gives "fees-pdf", the
        // path later expected under /uploads/; size is a fixed 2048.
        file.addProperty("cdnName", name.replace('.', '-'));
        file.addProperty("originalName", name);
        file.addProperty("mimeType", type);
        file.addProperty("size", 2048);
        JsonObject body = new JsonObject();
        body.add("file", file);
        return body;
    }

    @Test
    public void aPictureOpensInThePreviewerAndAFileDownloadsToOpen() throws Exception {
        int chatId = chatWith(started(), "Can you send the timetable?");
        // The agent sends a picture, then a PDF, so the rows are the customer's text, the picture
        // and the file, in that order.
        agentWrites(chatId, file("timetable.png", "image"));
        agentWrites(chatId, file("fees.pdf", "application"));
        SyneVikMainActivity activity = openChatScreen();
        RecyclerView list = messages(activity);
        waitForText(list, "fees.pdf");

        // Clicking the picture's card starts the image previewer, which names the sender Support
        // agent.
        list.getChildAt(1).findViewById(R.id.hc_card_group_chat_message).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(HCImagePreviewerActivity.class.getName(), preview.getComponent().getClassName());
        HCImagePreviewerActivity previewer = Robolectric.buildActivity(HCImagePreviewerActivity.class, preview).setup().get();
        assertEquals("Support agent", ((TextView) previewer.findViewById(R.id.sender_name)).getText().toString());

        // FileProvider keeps its roots in a static cache, which holds an earlier test's folders.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Clicking the file's card must queue exactly one download.
        list.getChildAt(2).findViewById(R.id.hc_card_group_chat_message).performClick();
        DownloadManager downloads = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        // Uses id 0 when the shadow holds a request under it, else 1, and checks that request's
        // URI against the cdnName path.
        long id = shadowOf(downloads).getRequest(0) != null ? 0 : 1;
        assertEquals(server.url() + "/uploads/fees-pdf", shadowOf(shadowOf(downloads).getRequest(id)).getUri().toString());
        // The completion broadcast for that id must lead the library to open the file with
        // ACTION_VIEW, a content URI and the PDF type.
        context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        StandIns.waitFor(() -> shadowOf((Application) context).peekNextStartedActivity() != null);
        Intent open = shadowOf((Application) context).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("content", open.getData().getScheme());
        assertEquals("application/pdf", open.getType());
    }

    /** Uploads the file as an agent does; answers its cdnName. */
    private static String agentUploads(String name, byte[] bytes) throws IOException {
        // Sends a one-part multipart body built by hand with the boundary "part": the opening
        // delimiter and part header, a blank line, the bytes, then the closing "--part--".
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + "/agent/uploads").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=part");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("--part\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name + "\"\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(bytes);
            out.write("\r\n--part--\r\n".getBytes(StandardCharsets.UTF_8));
        }
        // The server's JSON answer carries the cdnName under which the file is stored.
        return JsonParser.parseString(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                .getAsJsonObject().get("cdnName").getAsString();
    }

    @Test
    public void aPictureInThePreviewerKeepsTheScreensWidth() throws Exception {
        int chatId = chatWith(started(), "Can you send the map?");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 400 by 300 PNG, so the previewer can decode and show it.
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", png);
        JsonObject message = file("map.png", "image");
        // The message points at the uploaded file's cdnName instead of the one file() derives, so
        // the picture can be fetched.
        message.getAsJsonObject("file").addProperty("cdnName", agentUploads("map.png", png.toByteArray()));
        agentWrites(chatId, message);
        SyneVikMainActivity activity = openChatScreen();
        RecyclerView list = messages(activity);
        waitForText(list, "Support agent");
        // the picture's menu offers sharing it besides copying its link
        list.getChildAt(1).findViewById(R.id.hc_card_group_chat_message).performLongClick();
        // The Share item must be in the picture's menu; chooseFromMenu fails if it is missing.
        chooseFromMenu(context.getString(R.string.hc_share));

        list.getChildAt(1).findViewById(R.id.hc_card_group_chat_message).performClick();
        HCImagePreviewerActivity previewer = Robolectric.buildActivity(HCImagePreviewerActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ImageView photo = previewer.findViewById(R.id.photo_view);
        StandIns.waitFor(() -> photo.getDrawable() != null);
        // Idles once the drawable is set, so layout settles before widths are compared; the photo
        // must span the window's full width.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(previewer.getWindow().getDecorView().getWidth(), photo.getWidth());
    }

    @Test
    public void aChatIsEndedThenRatedOnce() throws IOException {
        int chatId = chatWith(started(), "Thanks, that is all");
        SyneVikMainActivity activity = openChatScreen();
        RecyclerView list = messages(activity);
        waitForText(list, "Thanks, that is all");

        // The long-press menu on the first message offers ending the chat, after which the stored
        // chat's status must become 5.
        list.getChildAt(0).findViewById(R.id.hc_card_group_chat_message).performLongClick();
        chooseFromMenu(context.getString(R.string.hc_menu_end_chat));
        StandIns.waitFor(() -> server.store().chat(chatId).get("status").getAsInt() == 5);
        ViewGroup rating = chat(activity).findViewById(R.id.hc_rating_container);
        waitForText(rating, context.getString(R.string.hc_rating_title));
        // While the rating card shows, the input bar is GONE.
        assertEquals(View.GONE, chat(activity).findViewById(R.id.hc_input_bar).getVisibility());

        // Walks three levels of first children into the card, then takes the second child of that
        // row: the row of rating choices.
        ViewGroup row = (ViewGroup) ((ViewGroup) ((ViewGroup) rating.getChildAt(0)).getChildAt(0)).getChildAt(0);
        row = (ViewGroup) row.getChildAt(1);
        // Laid out by the window again (waitForText laid it out alone), then touched through the
        // window as a finger: the card's removal on the up then cancels the gesture.
        rating.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        Rect great = new Rect();
        // The third choice's on-screen bounds; the touch goes to their center, and the server must
        // then store a rating of 3.
        row.getChildAt(2).getGlobalVisibleRect(great);
        long now = SystemClock.uptimeMillis();
        View screen = activity.getWindow().getDecorView();
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, great.exactCenterX(), great.exactCenterY(), 0));
        // A down and an up 50 ms apart at the same point make a tap dispatched through the
        // window's decor view.
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, great.exactCenterX(), great.exactCenterY(), 0));

        StandIns.waitFor(() -> server.store().chat(chatId).has("rating"));
        assertEquals(3, server.store().chat(chatId).get("rating").getAsInt());
        // An agent message after the rating: once it shows, the rating container must still be
        // empty and the store must count exactly one rating request for the chat.
        agentWrites(chatId, text("Glad to help."));
        waitForText(messages(activity), "Glad to help.");
        assertEquals(0, rating.getChildCount());
        assertEquals("one rating sent", 1, server.store().tracked("chat/" + chatId + "/rating"));
    }

    @Test
    public void theUnreadCountChangesWhenAnAgentWrites() throws IOException {
        int chatId = chatWith(started(), "When is the next exam?");
        SyneVikMainActivity activity = openChatScreen();
        waitForText(messages(activity), "When is the next exam?");
        ((ViewGroup) chat(activity).findViewById(R.id.hc_toolbar)).getChildAt(0).performClick();
        StandIns.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("HcChatFragment") == null);
        RecyclerView list = activity.findViewById(R.id.chats_list);
        waitForText(list, "When is the next exam?");
        TextView unread = list.getChildAt(0).findViewById(R.id.hc_chat_unread);
        // Before any agent message the unread badge is hidden.
        assertEquals(View.GONE, unread.getVisibility());

        agentWrites(chatId, text("On Monday."));

        waitForText(list, "On Monday.");
        // The badge is looked up again in the first row after the update and must show 1 for the
        // single agent message.
        TextView badge = list.getChildAt(0).findViewById(R.id.hc_chat_unread);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());
    }

    @Test
    public void aChatPushShowsTheAgentsTextAndOpensThatChat() {
        int chatId = chatWith(started(), "Has my homework been marked?");
        Map<String, String> data = new HashMap<>();
        // The push data: the chat's id as a string, the sender's name and the text.
        data.put("chatId", String.valueOf(chatId));
        data.put("name", "Support agent");
        data.put("content", "Yes, you got an A.");

        // The service is created with Robolectric and handed the message directly.
        HCFirebaseMessagingService service = Robolectric.buildService(HCFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("chat@push").setData(data).build());

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by the chat's id and must show the agent's text.
        Notification notification = shadowOf(manager).getNotification(chatId);
        assertNotNull(notification);
        assertEquals("Yes, you got an A.", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Its content intent carries the chat id under "id"; starting the main activity with it
        // must open that conversation.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(chatId, open.getIntExtra("id", 0));
        SyneVikMainActivity activity = Robolectric.buildActivity(SyneVikMainActivity.class, open).setup().get();
        StandIns.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("HcChatFragment") != null);
        waitForText(messages(activity), "Has my homework been marked?");
        assertEquals(Integer.valueOf(chatId), ChatFragment.Companion.getCurrentChatId());
    }
}
