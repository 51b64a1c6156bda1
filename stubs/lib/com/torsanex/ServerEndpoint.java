// Stand-in part of the backend client, written for this project (the client's missing parts):
// the address and port of a room server.
package com.torsanex;

public class ServerEndpoint {
    public final String address;
    public final int port;

    public ServerEndpoint(String address, int port) {
        this.address = address;
        this.port = port;
    }

    public String toString() {
        return address + ":" + port;
    }
}
