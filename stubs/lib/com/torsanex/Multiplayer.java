// Stand-in part of the backend client, written for this project (the client's missing parts):
// joins the user to a room: the backend hands out the room server's endpoint and a join key, and
// Connection.connect joins with them.
package com.torsanex;

import java.util.Map;

public class Multiplayer {
    private final TorsaNexChannelGenerated channel;

    Multiplayer(TorsaNexChannelGenerated channel) {
        this.channel = channel;
    }

    /**
     * Creates the room if it does not exist (a null roomId gets a new id) and joins it. joinData
     * goes to the room server with the join. The callback runs on a background thread.
     */
    public void createJoinRoom(String roomId, String roomType, boolean visible, Map<String, String> roomData,
            final Map<String, String> joinData, final Callback<Connection> callback) {
        channel.createJoinRoom(roomId, roomType, visible, Converter.toKeyValueList(roomData),
                new Callback<TorsaNexChannelGenerated.CreateJoinRoomOutput>() {
                    public void onSuccess(TorsaNexChannelGenerated.CreateJoinRoomOutput output) {
                        Connection connection;
                        try {
                            connection = Connection.connect(new ServerEndpoint(output.Address, output.Port),
                                    output.JoinKey, joinData);
                        } catch (TorsaNexError e) {
                            callback.onError(e);
                            return;
                        }
                        callback.onSuccess(connection);
                    }

                    public void onError(TorsaNexError error) {
                        callback.onError(error);
                    }
                });
    }
}
