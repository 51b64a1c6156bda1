// Stand-in part of the backend client, written for this project (the client's missing parts):
// the play codes sent with each game request refresh; the reply gives the ones to send next.
package com.torsanex;

import java.util.ArrayList;

class PlayCodes {
    private static final PlayCodes instance = new PlayCodes();
    private ArrayList<String> playCodes = new ArrayList<String>();

    static PlayCodes getInstance() {
        return instance;
    }

    ArrayList<String> getPlayCodes() {
        return playCodes;
    }

    void setPlayCodes(ArrayList<String> playCodes) {
        this.playCodes = playCodes;
    }
}
