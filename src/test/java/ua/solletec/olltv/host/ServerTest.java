package ua.solletec.olltv.host;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import stub.server.StubServer;

/**
 * Base of the tests that run the program against the server stand-in: the server starts before
 * the test class's first application is created (so the push channel's address points at it too)
 * and stops after its last test.
 */
public abstract class ServerTest {

    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Host.startServer();
    }

    @AfterClass
    public static void stopServer() {
        Host.stopServer(server);
    }
}
