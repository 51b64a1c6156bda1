// Stand-in part of the backend client, written for this project (the client's missing parts):
// the user's social network; refresh loads the friends and blocked users into relations.
package com.torsanex;

public class PublishingNetwork {
    private final TorsaNexChannelGenerated channel;
    public final PublishingNetworkRelations relations;

    PublishingNetwork(TorsaNexChannelGenerated channel) {
        this.channel = channel;
        relations = new PublishingNetworkRelations(channel, this);
    }

    public void refresh(Callback<Void> callback) {
        channel.socialRefresh(new Converter.Callback<TorsaNexChannelGenerated.SocialRefreshOutput, Void>(callback) {
            @Override
            public Void handleResult(TorsaNexChannelGenerated.SocialRefreshOutput output) {
                relations.LoadRelations(output);
                return null;
            }
        });
    }
}
