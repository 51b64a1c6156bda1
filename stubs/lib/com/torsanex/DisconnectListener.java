// Stand-in part of the backend client, written for this project (the client's missing parts):
// told when a Connection has closed, on the connection's read thread.
package com.torsanex;

public interface DisconnectListener {
    void onDisconnect();
}
