// Stand-in part of the backend client, written for this project (the client's missing parts):
// the PayVault service; nothing here calls it beyond its creation.
package com.torsanex;

public class PayVault {
    PayVault(TorsaNexChannelGenerated channel) {
    }
}
