// Stand-in part of the backend client, written for this project (the client's missing parts):
// the profile of a user in the social network.
package com.torsanex;

public class PublishingNetworkProfile {
    private final String userId;

    PublishingNetworkProfile(TorsaNexChannelGenerated.SocialProfile profile) {
        userId = profile.UserId;
    }

    public String getUserId() {
        return userId;
    }
}
