package standin.server;

import java.io.IOException;

/** The one stand-in server of a test run, shared by the runner and the tests inside Robolectric's sandbox. */
public final class TestServer {

    private static StandInServer server;

    private TestServer() {
    }

    /** Starts the server once and points the app at it through the "tyz.server" setting. */
    public static synchronized StandInServer get() {
        if (server == null) {
            try {
                server = new StandInServer(0).start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("tyz.server", server.url());
        }
        return server;
    }
}
