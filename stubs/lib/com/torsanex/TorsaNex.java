// Stand-in part of the backend client, written for this project (the client's missing parts):
// signs a user in for a game and hands back the Client; runs the calls and the connections'
// read loops on one shared pool of background threads.
package com.torsanex;

import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class TorsaNex {
    private static final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "TorsaNex");
            thread.setDaemon(true);
            return thread;
        }
    });

    private TorsaNex() {
    }

    static Executor getExecutor() {
        return executor;
    }

    /**
     * Signs a user in for the game. The backend's stand-in takes the user's id as "userId" in the
     * arguments. The callback runs on a background thread.
     */
    public static void authenticate(final String gameId, Map<String, String> authenticationArguments,
            Callback<Client> callback) {
        final TorsaNexChannelGenerated channel = new TorsaNexChannelGenerated(new TorsaNexChannel());
        channel.authenticate(gameId, Converter.toKeyValueList(authenticationArguments),
                new Converter.Callback<TorsaNexChannelGenerated.AuthenticateOutput, Client>(callback) {
                    @Override
                    public Client handleResult(TorsaNexChannelGenerated.AuthenticateOutput output) {
                        channel.setToken(output.Token);
                        return new Client(channel, gameId, output.UserId, false, output.GameFSRedirectMap, null);
                    }
                });
    }
}
