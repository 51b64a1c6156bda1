// Stand-in part of the backend client, written for this project (the client's missing parts):
// receives the messages a Connection dispatches, on the connection's read thread.
package com.torsanex;

public interface MessageListener {
    void onMessage(Message message);
}
