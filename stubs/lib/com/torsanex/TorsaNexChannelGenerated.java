// Stand-in part of the backend client, written for this project (the client's missing parts):
// the backend's calls, sent through the wrapped channel, and the messages they answer with. The
// method ids are public so the backend (or its stand-in) can tell the calls apart.
package com.torsanex;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class TorsaNexChannelGenerated extends TorsaNexChannel {
    public static final int AUTHENTICATE = 1, WRITE_ERROR = 2, ACHIEVEMENTS_REFRESH = 3,
            ACHIEVEMENTS_LOAD = 4, ACHIEVEMENTS_PROGRESS_SET = 5, ACHIEVEMENTS_PROGRESS_ADD = 6,
            ACHIEVEMENTS_PROGRESS_MAX = 7, ACHIEVEMENTS_PROGRESS_COMPLETE = 8, GAME_REQUESTS_SEND = 9,
            GAME_REQUESTS_REFRESH = 10, GAME_REQUESTS_DELETE = 11, SOCIAL_REFRESH = 12,
            CREATE_JOIN_ROOM = 13, SAVE_OBJECT_CHANGES = 14;

    private final TorsaNexChannel channel;

    TorsaNexChannelGenerated(TorsaNexChannel channel) {
        this.channel = channel;
    }

    public String getToken() {
        return channel.getToken();
    }

    public void setToken(String token) {
        channel.setToken(token);
    }

    @Override
    public <O extends _IProtobufMessage> O call(int methodId, _IProtobufMessage args, O output)
            throws TorsaNexError {
        return channel.call(methodId, args, output);
    }

    @Override
    public <O extends _IProtobufMessage> void call(int methodId, _IProtobufMessage args, O output,
            Callback<O> callback) {
        channel.call(methodId, args, output, callback);
    }

    /**
     * A call's arguments: names and values in turn.
     */
    static class Args extends LinkedHashMap<String, Object> implements _IProtobufMessage {
        Args(Object... namesAndValues) {
            for (int i = 0; i < namesAndValues.length; i += 2)
                put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
    }

    void authenticate(String gameId, ArrayList<KeyValuePair> authenticationArguments, Callback<AuthenticateOutput> callback) {
        call(AUTHENTICATE, new Args("GameId", gameId, "AuthenticationArguments", authenticationArguments),
                new AuthenticateOutput(), callback);
    }

    void writeError(String source, String error, String errorId, String stacktrace, ArrayList<KeyValuePair> extraData,
            Callback<WriteErrorOutput> callback) {
        call(WRITE_ERROR, new Args("Source", source, "Error", error, "ErrorId", errorId, "Stacktrace", stacktrace,
                "ExtraData", extraData), new WriteErrorOutput(), callback);
    }

    void achievementsRefresh(String lastVersion, Callback<AchievementsRefreshOutput> callback) {
        call(ACHIEVEMENTS_REFRESH, new Args("LastVersion", lastVersion), new AchievementsRefreshOutput(), callback);
    }

    void achievementsLoad(ArrayList<String> userIds, Callback<AchievementsLoadOutput> callback) {
        call(ACHIEVEMENTS_LOAD, new Args("UserIds", userIds), new AchievementsLoadOutput(), callback);
    }

    void achievementsProgressSet(String achievementIdentifier, int progress, Callback<AchievementsProgressSetOutput> callback) {
        call(ACHIEVEMENTS_PROGRESS_SET, new Args("AchievementIdentifier", achievementIdentifier, "Progress", progress),
                new AchievementsProgressSetOutput(), callback);
    }

    void achievementsProgressAdd(String achievementIdentifier, int progressDelta, Callback<AchievementsProgressAddOutput> callback) {
        call(ACHIEVEMENTS_PROGRESS_ADD, new Args("AchievementIdentifier", achievementIdentifier, "ProgressDelta", progressDelta),
                new AchievementsProgressAddOutput(), callback);
    }

    void achievementsProgressMax(String achievementIdentifier, int progress, Callback<AchievementsProgressMaxOutput> callback) {
        call(ACHIEVEMENTS_PROGRESS_MAX, new Args("AchievementIdentifier", achievementIdentifier, "Progress", progress),
                new AchievementsProgressMaxOutput(), callback);
    }

    void achievementsProgressComplete(String achievementIdentifier, Callback<AchievementsProgressCompleteOutput> callback) {
        call(ACHIEVEMENTS_PROGRESS_COMPLETE, new Args("AchievementIdentifier", achievementIdentifier),
                new AchievementsProgressCompleteOutput(), callback);
    }

    void gameRequestsSend(String requestType, ArrayList<KeyValuePair> requestData, ArrayList<String> requestRecipients,
            Callback<GameRequestsSendOutput> callback) {
        call(GAME_REQUESTS_SEND, new Args("RequestType", requestType, "RequestData", requestData,
                "RequestRecipients", requestRecipients), new GameRequestsSendOutput(), callback);
    }

    void gameRequestsRefresh(ArrayList<String> playCodes, Callback<GameRequestsRefreshOutput> callback) {
        call(GAME_REQUESTS_REFRESH, new Args("PlayCodes", playCodes), new GameRequestsRefreshOutput(), callback);
    }

    void gameRequestsDelete(ArrayList<String> requestIds, Callback<GameRequestsDeleteOutput> callback) {
        call(GAME_REQUESTS_DELETE, new Args("RequestIds", requestIds), new GameRequestsDeleteOutput(), callback);
    }

    void socialRefresh(Callback<SocialRefreshOutput> callback) {
        call(SOCIAL_REFRESH, new Args(), new SocialRefreshOutput(), callback);
    }

    void createJoinRoom(String roomId, String roomType, boolean visibleInRoomList, ArrayList<KeyValuePair> roomData,
            Callback<CreateJoinRoomOutput> callback) {
        call(CREATE_JOIN_ROOM, new Args("RoomId", roomId, "RoomType", roomType, "VisibleInRoomList", visibleInRoomList,
                "RoomData", roomData), new CreateJoinRoomOutput(), callback);
    }

    SaveObjectChangesOutput saveObjectChanges(ArrayList<BigDBChangeSet> changeSets, boolean createIfMissing) {
        return call(SAVE_OBJECT_CHANGES, new Args("ChangeSets", changeSets, "CreateIfMissing", createIfMissing),
                new SaveObjectChangesOutput());
    }

    void saveObjectChanges(ArrayList<BigDBChangeSet> changeSets, boolean createIfMissing, Callback<SaveObjectChangesOutput> callback) {
        call(SAVE_OBJECT_CHANGES, new Args("ChangeSets", changeSets, "CreateIfMissing", createIfMissing),
                new SaveObjectChangesOutput(), callback);
    }

    public static class KeyValuePair implements _IProtobufMessage {
        public String Key;
        public String Value;
    }

    /**
     * GameFSRedirectMap: the game's file map, "key|value|...", as GameFS reads it.
     */
    public static class AuthenticateOutput implements _IProtobufMessage {
        public String Token;
        public String UserId;
        public String GameFSRedirectMap;
    }

    public static class PlayerInsightState implements _IProtobufMessage {
    }

    public static class WriteErrorOutput implements _IProtobufMessage {
    }

    public static class Achievement implements _IProtobufMessage {
        public String Identifier;
        public String Title;
        public String Description;
        public String ImageUrl;
        public int Progress;
        public int ProgressGoal;
        public long LastUpdated;
    }

    public static class AchievementsRefreshOutput implements _IProtobufMessage {
        public String Version;
        public ArrayList<Achievement> Achievements;
    }

    public static class UserAchievements implements _IProtobufMessage {
        public String UserId;
        public ArrayList<Achievement> Achievements;
    }

    public static class AchievementsLoadOutput implements _IProtobufMessage {
        public ArrayList<UserAchievements> UserAchievements;
    }

    /**
     * CompletedNow: this call took the progress to the goal.
     */
    public static class AchievementsProgressOutput implements _IProtobufMessage {
        public Achievement Achievement;
        public boolean CompletedNow;
    }

    public static class AchievementsProgressSetOutput extends AchievementsProgressOutput {
    }

    public static class AchievementsProgressAddOutput extends AchievementsProgressOutput {
    }

    public static class AchievementsProgressMaxOutput extends AchievementsProgressOutput {
    }

    public static class AchievementsProgressCompleteOutput extends AchievementsProgressOutput {
    }

    public static class WaitingGameRequest implements _IProtobufMessage {
        public String Id;
    }

    public static class GameRequestsSendOutput implements _IProtobufMessage {
    }

    public static class GameRequestsRefreshOutput implements _IProtobufMessage {
        public ArrayList<WaitingGameRequest> Requests;
        public boolean MoreRequestsWaiting;
        public ArrayList<String> NewPlayCodes;
    }

    public static class GameRequestsDeleteOutput implements _IProtobufMessage {
        public ArrayList<WaitingGameRequest> Requests;
        public boolean MoreRequestsWaiting;
    }

    public static class SocialProfile implements _IProtobufMessage {
        public String UserId;
    }

    public static class SocialRefreshOutput implements _IProtobufMessage {
        public ArrayList<SocialProfile> Friends;
        public ArrayList<String> Blocked;
    }

    /**
     * Where the room's server listens, and the key that lets this user join the room there.
     */
    public static class CreateJoinRoomOutput implements _IProtobufMessage {
        public String RoomId;
        public String JoinKey;
        public String Address;
        public int Port;
    }

    public enum ValueType {
        String, Int, UInt, Long, Bool, Float, Double, ByteArray, DateTime, Obj, Array
    }

    /**
     * One typed value: ValueType_2 tells which field holds it. DateTime is in milliseconds.
     */
    public static class ValueObject implements _IProtobufMessage {
        public ValueType ValueType_2;
        public String String;
        public int Int;
        public int UInt;
        public long Long;
        public boolean Bool;
        public float Float;
        public double Double;
        public byte[] ByteArray;
        public long DateTime;
        public ArrayList<ObjectProperty> ObjectProperties;
        public ArrayList<ArrayProperty> ArrayProperties;
    }

    public static class ObjectProperty implements _IProtobufMessage {
        public String Name;
        public ValueObject Value;
    }

    public static class ArrayProperty implements _IProtobufMessage {
        public int Index;
        public ValueObject Value;
    }

    /**
     * The whole content of one object; OnlyIfVersion, when set, is the version it must still have.
     */
    public static class BigDBChangeSet implements _IProtobufMessage {
        public String Table;
        public String Key;
        public String OnlyIfVersion;
        public ArrayList<ObjectProperty> Changes;
    }

    public static class SaveObjectChangesOutput implements _IProtobufMessage {
        public ArrayList<String> Versions;
    }
}
