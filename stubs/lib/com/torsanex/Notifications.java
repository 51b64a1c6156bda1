// Stand-in part of the backend client, written for this project (the client's missing parts):
// the Notifications service; nothing here calls it beyond its creation.
package com.torsanex;

public class Notifications {
    Notifications(TorsaNexChannelGenerated channel) {
    }
}
