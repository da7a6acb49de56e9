package standin.server;

/** What the stand-in server holds for a device's user, as JSON text (the server's Gson is not the sandbox's). */
public final class ServerUsers {

    private ServerUsers() {
    }

    public static String json(String imei) {
        return String.valueOf(TestServer.get().users.get(imei));
    }
}
