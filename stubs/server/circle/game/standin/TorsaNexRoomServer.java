// Stand-in for the room server that com.torsanex.Connection joins, which is not served here: a TCP
// server on 127.0.0.1 speaking the client's own message format (com.torsanex.MessageSerializer).
// - A phone sends the byte 0, then "join"(joinKey, then joinData as key, value strings); the key
//   comes from the backend's room join call. The answer is "torsanex.joinresult"(true), or
//   (false, error code, reason) and the socket closes.
// - Each phone already in the room is then sent "joined"(userId, players): who joined and how many
//   phones the room now holds. A phone sent "joined" with players 2 was in the room first.
// - Every other message a phone sends goes, as it was sent, to the other phones of its room.
// - When a phone disconnects, the others are sent "left"(userId, players).
package circle.game.standin;

import com.torsanex.ErrorCode;
import com.torsanex.Message;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class TorsaNexRoomServer {
    // The serializer is package-private in com.torsanex: reached by reflection.
    private static final Method serialize, deserialize;
    private static final Constructor<?> newPartialMessage;
    private static final Field output;

    static {
        try {
            Class<?> serializer = Class.forName("com.torsanex.MessageSerializer");
            Class<?> partial = Class.forName("com.torsanex.MessageSerializer$PartialMessage");
            serialize = serializer.getDeclaredMethod("serializeToBytes", Message.class);
            deserialize = serializer.getDeclaredMethod("deserializeFromBytes", byte[].class, int.class, int.class, partial);
            newPartialMessage = partial.getDeclaredConstructor();
            output = partial.getField("output");
            serialize.setAccessible(true);
            deserialize.setAccessible(true);
            newPartialMessage.setAccessible(true);
            output.setAccessible(true);
        } catch (ReflectiveOperationException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private final ServerSocket server;
    /** Join keys handed out by the backend: {room, user id}. */
    private final Map<String, String[]> joinKeys = new HashMap<>();
    private final Map<String, List<Phone>> rooms = new HashMap<>();

    private static class Phone {
        final Socket socket;
        final String room, userId;

        Phone(Socket socket, String room, String userId) {
            this.socket = socket;
            this.room = room;
            this.userId = userId;
        }
    }

    TorsaNexRoomServer() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        daemon(() -> {
            while (true) {
                try {
                    Socket socket = server.accept();
                    daemon(() -> serve(socket));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    private static void daemon(Runnable runnable) {
        Thread thread = new Thread(runnable, "TorsaNexRoomServer");
        thread.setDaemon(true);
        thread.start();
    }

    int port() {
        return server.getLocalPort();
    }

    synchronized void expect(String joinKey, String room, String userId) {
        joinKeys.put(joinKey, new String[]{room, userId});
    }

    @SuppressWarnings("unchecked")
    private void serve(Socket socket) {
        Phone phone = null;
        try {
            InputStream in = socket.getInputStream();
            if (in.read() != 0) return;
            Object partialMessage = newPartialMessage.newInstance();
            List<Message> messages = (List<Message>) output.get(partialMessage);
            byte[] buffer = new byte[10000];
            for (int read; (read = in.read(buffer)) > 0; ) {
                deserialize.invoke(null, buffer, 0, read, partialMessage);
                for (Message message : messages) {
                    if (phone == null) {
                        phone = join(socket, message);
                        if (phone == null) return;
                    } else
                        toOthers(phone, message);
                }
                messages.clear();
            }
        } catch (IOException | ReflectiveOperationException e) {
            // The phone is gone.
        } finally {
            if (phone != null) leave(phone);
            try {
                socket.close();
            } catch (IOException e) {
                // Already closed.
            }
        }
    }

    private synchronized Phone join(Socket socket, Message message) throws IOException, ReflectiveOperationException {
        String[] expected = "join".equals(message.getType()) && message.size() > 0 ? joinKeys.remove(message.getString(0)) : null;
        if (expected == null) {
            send(socket, Message.create("torsanex.joinresult", false, ErrorCode.GeneralError.ordinal(), "Unknown join key"));
            return null;
        }
        Phone phone = new Phone(socket, expected[0], expected[1]);
        List<Phone> room = rooms.computeIfAbsent(phone.room, k -> new ArrayList<>());
        room.add(phone);
        send(socket, Message.create("torsanex.joinresult", true));
        toOthers(phone, Message.create("joined", phone.userId, room.size()));
        return phone;
    }

    private synchronized void leave(Phone phone) {
        List<Phone> room = rooms.get(phone.room);
        room.remove(phone);
        if (room.isEmpty()) rooms.remove(phone.room);
        else toOthers(phone, Message.create("left", phone.userId, room.size()));
    }

    private synchronized void toOthers(Phone from, Message message) {
        for (Phone phone : rooms.get(from.room)) {
            if (phone == from) continue;
            try {
                send(phone.socket, message);
            } catch (IOException | ReflectiveOperationException e) {
                // That phone's own thread sees it leave.
            }
        }
    }

    private static void send(Socket socket, Message message) throws IOException, ReflectiveOperationException {
        socket.getOutputStream().write((byte[]) serialize.invoke(null, message));
    }
}
