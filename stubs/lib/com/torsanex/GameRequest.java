// Stand-in part of the backend client, written for this project (the client's missing parts):
// one game request waiting for the user.
package com.torsanex;

public class GameRequest {
    private final String id;

    GameRequest(TorsaNexChannelGenerated.WaitingGameRequest request) {
        id = request.Id;
    }

    public String getId() {
        return id;
    }
}
