/*
 * Exercises RestfulMgr against an in-process HTTP server on a free loopback port. The /api handler
 * records the path header and the raw query, and counts calls. It answers 500 until the count
 * passes failuresBeforeSuccess, then 200, always with the same JSON body. A second address uses a
 * port that was bound and then released, so connecting to it fails. The tests cover falling
 * through to the next address, retry counts, String versus mapped results, and how query
 * parameters are added.
 */
package com.iflytek.drip.conf.core.restful;

import com.iflytek.drip.conf.core.protocol.http.FetchAllInfo;
import com.iflytek.drip.conf.core.protocol.notice.ClientInfo;
import com.iflytek.drip.conf.core.restful.core.RemoteUrl;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class RestfulMgrTest {

    private HttpServer server;
    private final AtomicInteger calls = new AtomicInteger();
    /**
     * The default is 0, so every call succeeds; one test raises it to make the first calls fail.
     */
    private volatile int failuresBeforeSuccess;
    private volatile String pathHeader;
    private volatile String query;
    private String up;
    private String down;

    @Before
    public void start() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api", exchange -> {
            pathHeader = exchange.getRequestHeaders().getFirst("path");
            query = exchange.getRequestURI().getRawQuery();
            // With failuresBeforeSuccess at 2, calls 1 and 2 get 500 and call 3 gets 200.
            int status = calls.incrementAndGet() > failuresBeforeSuccess ? 200 : 500;
            byte[] body = "{\"status\":\"success\",\"modulesList\":[{\"id\":7,\"code\":\"a.properties\",\"version\":3}]}"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        up = "http://127.0.0.1:" + server.getAddress().getPort();
        // Port 0 is bound and closed at once, which leaves a port that nothing listens on and
        // gives a dead address.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            down = "http://127.0.0.1:" + socket.getLocalPort();
        }
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void nextAddressIsTriedAndJsonIsMapped() throws Exception {
        RestfulMgr mgr = RestfulFactory.getRestfulMgrNomal();
        RemoteUrl url = new RemoteUrl("/api/fetch/demo", Arrays.asList(down, up));
        // With maxRetries 1 and sleep 0, the down address fails and up answers. calls stays at 1
        // because the down address never reaches the handler.
        FetchAllInfo info = mgr.getJsonData(FetchAllInfo.class, url, Collections.singletonMap("path", "/app"), 1, 0);
        mgr.close();
        assertEquals("success", info.getStatus());
        assertEquals(Long.valueOf(7), info.getModulesList().get(0).getId());
        assertEquals(Integer.valueOf(3), info.getModulesList().get(0).getVersion());
        assertEquals("/app", pathHeader);
        // Exactly one handler call shows the down address was tried without reaching the server,
        // and that up answered on its first try.
        assertEquals(1, calls.get());
    }

    @Test
    public void retriesUpToTheCountThenFails() throws Exception {
        failuresBeforeSuccess = 2;
        RestfulMgr mgr = RestfulFactory.getRestfulMgrNomal();
        RemoteUrl url = new RemoteUrl("/api/fetch/demo", Collections.singletonList(up));
        // With three tries against one address, the calls return 500, 500, then 200, so calls ends
        // at 3.
        assertEquals("success", mgr.getJsonData(FetchAllInfo.class, url, 3, 0).getStatus());
        assertEquals(3, calls.get());

        calls.set(0);
        try {
            // The counter is back at 0 and failuresBeforeSuccess is still 2, so both tries get 500
            // and the call throws after 2 calls.
            mgr.getJsonData(String.class, url, 2, 0);
            fail("every try failed");
        } catch (Exception expected) {
            assertEquals(2, calls.get());
        }
        calls.set(0);
        // After another reset, tries 1 and 2 fail and try 3 succeeds; String returns the raw JSON
        // text.
        String body = mgr.getJsonData(String.class, url, 3, 0);
        assertEquals(true, body.startsWith("{\"status\""));
        mgr.close();
    }

    @Test
    public void queryParametersAreEncodedAndJoinedToAQueryOfTheAddress() throws Exception {
        RestfulMgr mgr = RestfulFactory.getRestfulMgrNomal();
        mgr.getJsonData(String.class, new RemoteUrl("/api/fetch/demo", Collections.singletonList(up),
                new ClientInfo("127.0.0.1", "blue team&co")), 1, 0);
        // version=2.0 comes before the ClientInfo fields; in the tag, the space becomes + and &
        // becomes %26.
        assertEquals("version=2.0&clientHost=127.0.0.1&tag=blue+team%26co", query);
        mgr.getJsonData(String.class, new RemoteUrl("", Collections.singletonList(up + "/api/config?name=db")), 1, 0);
        mgr.close();
        // An address that already has a query keeps it first, and version is joined after it with
        // &.
        assertEquals("name=db&version=2.0", query);
    }
}
