// Stand-in part of the backend client, written for this project (the client's missing parts):
// the PlayerInsight service; nothing here calls it beyond its creation.
package com.torsanex;

public class PlayerInsight {
    PlayerInsight(TorsaNexChannelGenerated channel, TorsaNexChannelGenerated.PlayerInsightState state) {
    }
}
