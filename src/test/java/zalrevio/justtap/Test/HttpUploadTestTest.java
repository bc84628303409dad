/*
 * Runs HttpUploadTest against a local JDK HttpServer that adds up every request body it receives,
 * and against a loopback port nothing listens on. Each test then checks the static
 * HttpUploadTest.uploadedKByte against what actually arrived.
 */
package zalrevio.justtap.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.Test;

/** HttpUploadTest + HandlerUpload: about 10 seconds of uploads each. */
public class HttpUploadTestTest {

    @Test
    public void countsTheKilobytesTheServerReceived() throws Exception {
        AtomicLong got = new AtomicLong();
        // Port 0 lets the system pick a free port, read back through getAddress().getPort().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            got.addAndGet(ex.getRequestBody().readAllBytes().length);
            // A length of -1 sends the 200 with no response body.
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        server.start();
        try {
            new HttpUploadTest("http://127.0.0.1:" + server.getAddress().getPort() + "/up").run();
        } finally {
            server.stop(0);
        }
        // At least 2 * 150 * 1024 = 307200 bytes must arrive.
        assertTrue(got.get() >= 2 * 150 * 1024);
        // Integer division: 307300 bytes received must be reported as 300.
        assertEquals(got.get() / 1024, HttpUploadTest.uploadedKByte);
    }

    @Test(timeout = 30000)
    public void stopsAfterTenSecondsWhenNoServerAnswers() throws Exception {
        // Binding and then closing a socket yields a loopback port that refuses connections, so
        // every request fails.
        ServerSocket gone = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        gone.close();
        PrintStream err = System.err;
        System.setErr(new PrintStream(OutputStream.nullOutputStream())); // each failed request prints
        try {
            new HttpUploadTest("http://127.0.0.1:" + gone.getLocalPort() + "/up").run();
        } finally {
            System.setErr(err);
        }
        assertEquals(0, HttpUploadTest.uploadedKByte);
    }
}
