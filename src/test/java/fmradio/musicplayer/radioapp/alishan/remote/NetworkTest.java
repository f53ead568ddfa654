/*
 * Tests the remote layer against local MockWebServer instances on the two fixed ports of DOMAIN_1
 * and DOMAIN_2. GetTrendingSearchTagsTask posts the country code to whichever domain answers and
 * falls back to the second when the first is down. When neither domain answers, it reports an
 * error and then completes with null, and it reports cancel when cancelled mid-request. Each test
 * records callback names into calls in order, and awaitEnd waits until the last one is a
 * completion or a cancel. The tests also check how DomainHelper picks and alternates domains, and
 * that NetworkAPIHandler returns the body whatever the HTTP status.
 */
package fmradio.musicplayer.radioapp.alishan.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import fmradio.musicplayer.radioapp.alishan.AppHost;
import fmradio.musicplayer.radioapp.alishan.remote.asynctask.GetTrendingSearchTagsTask;
import fmradio.musicplayer.radioapp.alishan.remote.helper.DomainHelper;
import fmradio.musicplayer.radioapp.alishan.remote.helper.NetworkAPIHandler;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    /**
     * Ports 18081 and 18082 match those passed to server(...), so requests sent to these domains
     * reach the mock servers.
     */
    private static final String DOMAIN_1 = "http://127.0.0.1:18081/";
    private static final String DOMAIN_2 = "http://127.0.0.1:18082/";
    /**
     * Every started server is kept so tearDown can shut it down and free its fixed port for the
     * next test.
     */
    private final List<MockWebServer> servers = new ArrayList<>();
    private final List<String> calls = new ArrayList<>();

    @After
    public void tearDown() throws Exception {
        for (MockWebServer server : servers) server.shutdown();
    }

    private MockWebServer server(int port, MockResponse... responses) throws Exception {
        MockWebServer server = new MockWebServer();
        // Responses are queued before start, and each incoming request takes the next one in
        // order.
        for (MockResponse response : responses) server.enqueue(response);
        server.start(InetAddress.getByName("127.0.0.1"), port);
        servers.add(server);
        return server;
    }

    private GetTrendingSearchTagsTask runTask() {
        // Tests call nothing on the task after building it, so the task begins its work when it is
        // constructed.
        return new GetTrendingSearchTagsTask(new GetTrendingSearchTagsTask.CallBack() {
            public void onStart() { calls.add("start"); }
            // onError records the thread it ran on, so a callback delivered off the main looper
            // shows up as a different entry and breaks the expected order.
            public void onError() { calls.add(Looper.myLooper() == Looper.getMainLooper() ? "error" : "error off the main thread"); }
            public void onCancel() { calls.add("cancel"); }
            public void onComplete(String result) { calls.add("complete " + result); }
        });
    }

    private void awaitEnd() throws Exception {
        // Assumes onStart has already added an entry, because get(-1) on an empty list throws. It
        // waits up to 1000 rounds of 10 ms, about ten seconds. An error entry does not end the
        // wait, because complete null follows it.
        for (int i = 0; i < 1000 && !calls.get(calls.size() - 1).matches("complete.*|cancel"); i++) {
            Thread.sleep(10);
            AppHost.idle();
        }
    }

    @Test
    public void trendingTagsComeFromDomainOne() throws Exception {
        MockWebServer server = server(18081, new MockResponse().setBody("[\"jazz\"]"));
        runTask();
        awaitEnd();
        assertEquals(List.of("start", "complete [\"jazz\"]"), calls);
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertEquals("/api/trending_searches", request.getPath());
        assertEquals("{\"cc\":\"US\"}", request.getBody().readUtf8());
    }

    @Test
    public void domainTwoAnswersWhenDomainOneIsDown() throws Exception {
        // Only port 18082 listens, so the connection to domain one fails and the task retries with
        // domain two.
        server(18082, new MockResponse().setBody("[\"rock\"]"));
        runTask();
        awaitEnd();
        assertEquals(List.of("start", "complete [\"rock\"]"), calls);
    }

    @Test
    public void noServerGivesErrorThenCompleteWithNull() throws Exception {
        runTask();
        awaitEnd();
        assertEquals(List.of("start", "error", "complete null"), calls);
    }

    @Test
    public void cancelAsyncGivesCancel() throws Exception {
        // Each response holds its headers for one second, so the request is still open when
        // cancelAsync runs. Two are queued so that a second request to this server waits as well.
        MockResponse slow = new MockResponse().setBody("late").setHeadersDelay(1, TimeUnit.SECONDS);
        MockWebServer server = server(18081, slow, slow);
        GetTrendingSearchTagsTask task = runTask();
        // takeRequest blocks until the task's request has arrived, so the cancellation lands
        // mid-request rather than before sending.
        server.takeRequest();
        task.cancelAsync();
        awaitEnd();
        assertEquals("cancel", calls.get(calls.size() - 1));
        assertFalse(calls.stream().anyMatch(call -> call.startsWith("complete")));
    }

    @Test
    public void getDomainStoresOneDomainFirstAndSwitchesOnRetry() {
        Context context = RuntimeEnvironment.getApplication();
        // Either domain may come first. With true, later calls alternate: first, other, first.
        // With false, the stored domain comes back unchanged.
        String first = DomainHelper.getDomain(context, true);
        assertTrue(List.of(DOMAIN_1, DOMAIN_2).contains(first));
        String other = first.equals(DOMAIN_1) ? DOMAIN_2 : DOMAIN_1;
        assertEquals(first, DomainHelper.getDomain(context, false));
        assertEquals(other, DomainHelper.getDomain(context, true));
        assertEquals(first, DomainHelper.getDomain(context, true));
    }

    @Test
    public void handlerReturnsTheBodyForAnyStatus() throws Exception {
        MockWebServer server = server(18081, new MockResponse().setResponseCode(404).setBody("missing"),
                new MockResponse().setResponseCode(500).setBody("failed"));
        NetworkAPIHandler handler = NetworkAPIHandler.getInstance();
        // A 404 or a 500 body is returned as the result rather than raised.
        assertEquals("missing", handler.get(DOMAIN_1 + "a"));
        assertEquals("failed", handler.postFormRequest(DOMAIN_1 + "b", new FormBody.Builder().add("q", "radio").build()));
        // A null form body gives an empty string with no request sent, which is why the server
        // counts only two requests.
        assertEquals("", handler.postFormRequest(DOMAIN_1 + "c", null));
        // The first takeRequest discards the GET, so the next one is the form post.
        server.takeRequest();
        RecordedRequest form = server.takeRequest();
        assertEquals("q=radio", form.getBody().readUtf8());
        assertEquals(2, server.getRequestCount());
    }
}
