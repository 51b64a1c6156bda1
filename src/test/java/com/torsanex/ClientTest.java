/*
 * Tests the TorsaNex client against TorsaNexServer. Signed-in clients use achievements, game
 * requests, file URLs, the error log and BigDB objects until logout. The message serializer's
 * round trip, relaying through a room, and a message packed with the join answer are also covered.
 * await turns callback-based calls into blocking ones, and eventually polls for server-side
 * effects that arrive later. The last test uses a raw loopback socket in place of the room server
 * to control which bytes arrive together.
 */
package com.torsanex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import circle.game.standin.TorsaNexServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** The backend client against the stand-in backend and room server. */
@RunWith(RobolectricTestRunner.class)
public class ClientTest {
    /**
     * The game ID is used for every sign-in, achievement and saved object.
     */
    private static final String GAME = "bead16";
    private TorsaNexServer server;

    @Before
    public void setUp() {
        server = TorsaNexServer.start();
    }

    private static <T> T await(Consumer<Callback<T>> call) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<>();
        // A success completes the future with the value and an error completes it exceptionally,
        // so get either returns the value or throws ExecutionException wrapping the TorsaNexError.
        call.accept(new Callback<T>() {
            public void onSuccess(T value) { result.complete(value); }
            public void onError(TorsaNexError error) { result.completeExceptionally(error); }
        });
        try {
            // A call that never answers fails after 10 seconds with TimeoutException.
            return result.get(10, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            // Unwrapping rethrows the client's own error, so callers can check its error code.
            throw (TorsaNexError) e.getCause();
        }
    }

    private static Client signIn(String userId) throws Exception {
        return await(cb -> TorsaNex.authenticate(GAME, Collections.singletonMap("userId", userId), cb));
    }

    private static boolean eventually(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms for up to 500 tries, about 10 seconds, then checks once more.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) Thread.sleep(20);
        return condition.getAsBoolean();
    }

    @Test
    public void signedInClientUsesTheBackendUntilLogout() throws Exception {
        server.defineAchievement(GAME, "wins3", "Three wins", 3);
        Client ann = signIn("ann"), bob = signIn("bob");

        await(ann.achievements::refresh);
        AtomicReference<Achievement> completed = new AtomicReference<>();
        ann.achievements.setAchievementCompletedHandler((sender, achievement) -> completed.set(achievement));
        // At 2 of 3 the achievement isn't completed yet, so the handler isn't called.
        ClientTest.<Achievement>await(cb -> ann.achievements.progressAdd("wins3", 2, cb));
        assertNull(completed.get());
        // Two more would make 4, but the progress read below is 3, the target, and the handler
        // fires with the completed achievement.
        ClientTest.<Achievement>await(cb -> ann.achievements.progressAdd("wins3", 2, cb));
        assertTrue(completed.get().isCompleted());
        assertEquals(3, ann.achievements.get("wins3").getProgress());
        assertTrue(Math.abs(ann.achievements.get("wins3").getLastUpdated().getTime() - System.currentTimeMillis()) < 60000);
        // The second client loads both users' achievements: the first user's as stored by the
        // server, the second's at 0.
        Map<String, Achievement[]> loaded = await(cb -> bob.achievements.load(Arrays.asList("ann", "bob"), cb));
        assertEquals(3, loaded.get("ann")[0].getProgress());
        assertEquals(0, loaded.get("bob")[0].getProgress());

        // The request goes to the second user and shows up there only after a refresh.
        ClientTest.<Void>await(cb -> ann.gameRequests.send("play", Collections.singletonMap("room", "r1"), new String[]{"bob"}, cb));
        await(bob.gameRequests::refresh);
        GameRequest[] waiting = bob.gameRequests.getWaitingRequests();
        assertEquals(1, waiting.length);
        // Deleting clears the local waiting list at once, without another refresh.
        ClientTest.<Void>await(cb -> bob.gameRequests.delete(waiting, cb));
        assertEquals(0, bob.gameRequests.getWaitingRequests().length);

        // The game's files are under the backend's own address.
        String backend = server.api.replace("/api", "/");
        // Both flag values give a URL under that address.
        assertTrue(ann.gameFS.getUrl("/boards/wood.png", false).startsWith(backend));
        assertTrue(ann.gameFS.getUrl("/boards/wood.png", true).startsWith(backend));

        // Writing an error returns before the server has it, so the server's log is polled until
        // an entry with this text and user ID arrives.
        ann.errorLog.writeError("board lost");
        assertTrue(eventually(() -> server.errorLog().stream()
                .anyMatch(e -> "board lost".equals(e.optString("Error")) && "ann".equals(e.optString("UserId")))));

        // Dotted paths reach into nested values. "rows.1.0" is the first item of the second inner
        // array.
        DatabaseObject board = new DatabaseObject(ann.bigDB, "Boards", "ann", null, true, null);
        board.set("rows", new DatabaseArray().add(new DatabaseArray().add(1).add(2)).add(new DatabaseArray().add("x")));
        // Setting a dotted path creates the owner object, as the read-back below shows.
        board.set("owner.name", "Ann");
        assertEquals("x", board.getString("rows.1.0"));
        // set with key "0" on an empty array puts the first item, and add appends after it.
        DatabaseArray moves = new DatabaseArray().set("0", "e2").add("e4");
        assertEquals("e2", moves.getString(0));
        // Saving sends the object to the server, which stores it with the object's version.
        ClientTest.<Void>await(board::save);
        JSONObject saved = server.savedObject(GAME, "Boards", "ann");
        assertEquals(board.getVersion(), saved.getString("Version"));
        // The stored JSON is parsed back into a change set and a fresh object is built from its
        // Changes. This checks that nested arrays, numbers and objects survive the round trip.
        TorsaNexChannelGenerated.BigDBChangeSet stored = new TorsaNexChannelGenerated.BigDBChangeSet();
        TorsaNexChannel.fromJson(saved, stored);
        DatabaseObject back = new DatabaseObject(null, null, null, null, false, stored.Changes);
        assertEquals(2, back.getArray("rows").getArray(0).getInt(1));
        assertEquals("x", back.getString("rows.1.0"));
        assertEquals("Ann", back.getObject("owner").getString("name"));

        // After logout each call fails through its callback with LoggedOut.
        ann.logout();
        try {
            await(ann.achievements::refresh);
            fail("a call after logout went through");
        } catch (TorsaNexError e) {
            assertEquals(ErrorCode.LoggedOut, e.getErrorCode());
        }
        // Without a callback a failed call is dropped, as a successful one is.
        ann.achievements.refresh(null);
        ann.achievements.progressAdd("wins3", 1, null);
        ann.achievements.progressSet("wins3", 1, null);
        ann.achievements.progressMax("wins3", 1, null);
        ann.achievements.progressComplete("wins3", null);
    }

    @Test
    public void anUnsignedLongStaysUnsigned() {
        Message sent = Message.create("score");
        // 5,000,000,000 does not fit in 32 bits. The re-serialized bytes must equal the first
        // ones, so reading back kept both the value and its unsigned type.
        sent.addULong(5000000000L);
        byte[] bytes = MessageSerializer.serializeToBytes(sent);
        MessageSerializer.PartialMessage read = new MessageSerializer.PartialMessage();
        // Deserializing collects complete messages in read.output, and this buffer holds exactly
        // one.
        MessageSerializer.deserializeFromBytes(bytes, 0, bytes.length, read);
        assertArrayEquals(bytes, MessageSerializer.serializeToBytes(read.output.get(0)));
    }

    @Test
    public void roomRelaysMessagesBetweenPhones() throws Exception {
        Client ann = signIn("ann"), bob = signIn("bob");
        BlockingQueue<Message> toAnn = new LinkedBlockingQueue<>(), toBob = new LinkedBlockingQueue<>();
        // Both clients join the same room ID. The first listener is added before the second joins,
        // so the joined message isn't missed.
        Connection first = await(cb -> ann.multiplayer.createJoinRoom("relay", "bead16", true, null, null, cb));
        // The "*" key receives every message type.
        first.addMessageListener("*", toAnn::add);
        Connection second = await(cb -> bob.multiplayer.createJoinRoom("relay", "bead16", true, null, null, cb));
        second.addMessageListener("*", toBob::add);

        Message joined = toAnn.poll(10, TimeUnit.SECONDS);
        assertEquals("joined", joined.getType());
        assertEquals("bob", joined.getString(0));
        // joined carries the newcomer's user ID and the room's user count, now 2.
        assertEquals(2, joined.getInt(1));
        second.send("move", "1234");
        Message move = toAnn.poll(10, TimeUnit.SECONDS);
        assertEquals("move", move.getType());
        assertEquals("1234", move.getString(0));
        first.send("newgame");
        assertEquals("newgame", toBob.poll(10, TimeUnit.SECONDS).getType());

        second.disconnect();
        Message left = toAnn.poll(10, TimeUnit.SECONDS);
        assertEquals("left", left.getType());
        // After the second client leaves, the count drops to 1.
        assertEquals(1, left.getInt(1));
        first.disconnect();
    }

    @Test
    public void aMessageThatCameWithTheJoinAnswerIsHandedOutAtOnce() throws Exception {
        // Port 0 picks a free port, and only loopback connections are accepted.
        ServerSocket room = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        TorsaNex.getExecutor().execute(() -> {
            try (Socket phone = room.accept()) {
                InputStream in = phone.getInputStream();
                // One read takes in the client's join request, whose content is not checked.
                in.read(new byte[10000]);
                ByteArrayOutputStream both = new ByteArrayOutputStream();
                // The join answer and the full message are written in one buffer, so they can
                // arrive together in a single read.
                both.write(MessageSerializer.serializeToBytes(Message.create("torsanex.joinresult", true)));
                both.write(MessageSerializer.serializeToBytes(Message.create("full")));
                phone.getOutputStream().write(both.toByteArray());
                // Stays open, and silent, until the phone leaves.
                while (in.read() >= 0) ;
            } catch (IOException e) {
                // The phone is gone.
            }
        });
        // The listener is added only after connect returns, when the full message may already have
        // come in with the join answer. It passes only if that message is still delivered.
        Connection connection = Connection.connect(new ServerEndpoint("127.0.0.1", room.getLocalPort()), "key", null);
        BlockingQueue<Message> received = new LinkedBlockingQueue<>();
        connection.addMessageListener("*", received::add);
        Message first = received.poll(5, TimeUnit.SECONDS);
        connection.disconnect();
        room.close();
        // Comparing null-safely turns a missing message into a failed assertion instead of a
        // NullPointerException.
        assertEquals("full", first == null ? null : first.getType());
    }
}
