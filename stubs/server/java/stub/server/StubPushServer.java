/*
 * Stand-in for the program's push back end (its socket.io channel), for tests and local runs; not
 * the real service. Written from the program's callers (datalayer/websocket): it speaks the protocol
 * of socket.io-client 1.0 (Engine.IO 3 / Socket.IO 2) through netty-socketio, and StubServer starts
 * and stops it beside the HTTP server.
 *
 * In:  "auth" {pusher_data of the REST auth answer} -> ties the socket to that device and its account,
 *      answers "authSuccess"; an unknown pusher_data gets no answer.
 *      "subscribeTo" <channel> / "unsubscribeFrom" <channel> -> joins / leaves the channel
 *      ("update", "football"), only after auth.
 * Out: "update" {type: purchase_update | unbind_device | subs_state_update, sub_id, sub_state}
 *      to the subscribed sockets of a device or an account, when StubServer changes their state;
 *      "football" {type, match_id, ...} to every socket subscribed to "football" (pushFootballEvent).
 */
package stub.server;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import io.netty.channel.EventLoopGroup;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

public class StubPushServer {

    private static final String ACCOUNT = "account:", DEVICE = "device:", CHANNEL = "channel:";
    private static final ObjectMapper JSON = new ObjectMapper();
    private static final Gson GSON = new Gson();

    private final SocketIOServer server;
    private final int port;

    /**
     * @param identify maps a pusher_data object to {device, account id or ""}, or null when this
     *                 back end did not issue it
     */
    public StubPushServer(Function<JsonObject, String[]> identify) throws IOException {
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        Configuration c = new Configuration();
        c.setHostname("127.0.0.1");
        c.setPort(port);
        c.setBossThreads(1);
        c.setWorkerThreads(2);
        c.getSocketConfig().setReuseAddress(true);
        // the client long-polls through StubServer's relay and its HTTP client gives up on a read
        // after 10 s: a ping every 5 s gets each poll an answer before that
        c.setPingInterval(5000);
        server = new SocketIOServer(c);
        server.addEventListener("auth", Map.class, (client, data, ack) -> {
            String[] who = identify.apply(GSON.toJsonTree(data).getAsJsonObject());
            if (who == null) return;
            client.set("device", who[0]);
            tie(client, who[1]);
            client.sendEvent("authSuccess");
        });
        server.addEventListener("subscribeTo", String.class, (client, channel, ack) -> {
            if (client.has("device")) client.joinRoom(CHANNEL + channel);
        });
        server.addEventListener("unsubscribeFrom", String.class, (client, channel, ack) -> client.leaveRoom(CHANNEL + channel));
    }

    public void start() {
        server.start();
    }

    /** Stops at once: the library's own stop() waits out netty's 2 s quiet period twice. */
    public void stop() {
        for (String group : new String[]{"bossGroup", "workerGroup"})
            try {
                Field f = SocketIOServer.class.getDeclaredField(group);
                f.setAccessible(true);
                ((EventLoopGroup) f.get(server)).shutdownGracefully(0, 1, TimeUnit.SECONDS);
            } catch (ReflectiveOperationException | RuntimeException e) {
                // the library's stop() below still shuts it down, only slower
            }
        server.stop();
    }

    /** Socket URL, http://127.0.0.1:PORT (socket.io-client adds /socket.io/). */
    public String getUrl() {
        return "http://127.0.0.1:" + port;
    }

    /** Moves the socket to the rooms of its device and account ("" = none). */
    private static void tie(SocketIOClient client, String account) {
        for (String room : client.getAllRooms())
            if (room.startsWith(ACCOUNT) || room.startsWith(DEVICE)) client.leaveRoom(room);
        client.joinRoom(DEVICE + client.get("device"));
        if (!account.isEmpty()) client.joinRoom(ACCOUNT + account);
    }

    /** Sends an "update" to the device's subscribed sockets, then ties them to account ("" = none). */
    public void deviceChanged(String device, String account, JsonObject update) {
        for (SocketIOClient client : server.getRoomOperations(DEVICE + device).getClients()) {
            if (client.getAllRooms().contains(CHANNEL + "update")) client.sendEvent("update", node(update));
            tie(client, account);
        }
    }

    /** Sends an "update" to every subscribed socket of the account. */
    public void accountChanged(String account, JsonObject update) {
        for (SocketIOClient client : server.getRoomOperations(ACCOUNT + account).getClients())
            if (client.getAllRooms().contains(CHANNEL + "update")) client.sendEvent("update", node(update));
    }

    /** Sends a "football" event ({type, ...} plus match_id) to every socket subscribed to football. */
    public void pushFootballEvent(String matchId, JsonObject event) {
        JsonObject e = event.deepCopy();
        e.addProperty("match_id", matchId);
        server.getRoomOperations(CHANNEL + "football").sendEvent("football", node(e));
    }

    private static JsonNode node(JsonObject o) {
        try {
            return JSON.readTree(o.toString());
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
