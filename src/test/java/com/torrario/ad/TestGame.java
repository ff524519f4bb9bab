package com.torrario.ad;

import android.app.Activity;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.RewardedVideoAd;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.torrario.ad.util.AdUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Test support: a fresh plug-in state, the game's start, and a loopback HTTP server.
 */
public class TestGame {

    /**
     * Clears the plug-in's static state, which would otherwise carry from one test into the next.
     */
    public static void reset() {
        AdManager.instance = new AdManager();
        AdManager.allAds.clear();
        AdManager.adsByName.clear();
        AdManager.videoAds.clear();
        AdManager.videoAdsByName.clear();
        AdManager.rewardAdsByName.clear();
        AdConfig.fbTest = AdConfig.admobTest = AdConfig.vungleTest = AdConfig.unityTest = false;
        AdConfig.adColonyTest = AdConfig.youAppTest = false;
        // null turns off the record of fb load requests.
        InterstitialAd.inFlight = null;
        RewardedVideoAd.closedEarly = false;
        AdUtils.onlineConfig = null;
        AdUtils.adWeight = null;
        AdUtils.adConfigs = null;
        AdUtils.opFile = null;
        AdUtils.opConfig = null;
    }

    /** The game's Activity created and started with the plug-in, as the game does. */
    public static Activity start() {
        // setup creates, starts and resumes the activity before the plug-in starts on it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdPlugin.inst.setLogLevel(0);
        AdPlugin.inst.start(activity);
        // Runs the work that start posted to the main looper.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** A loopback server answering each request with the body given (503 while it is null); it keeps what it was sent. */
    public static class Server implements HttpHandler {
        /**
         * Written on the server thread and read by tests, hence a copy-on-write list.
         */
        public final List<String> requests = new CopyOnWriteArrayList<String>();
        /**
         * Read on the server thread for each request. It is volatile so a change made by the test
         * is seen.
         */
        public volatile String answer = "";
        private final HttpServer server;

        public Server() throws IOException {
            this(0);
        }

        /** On a given port, such as the one the shipped config names. */
        public Server(int port) throws IOException {
            // Port 0 takes any free port, and url() reports the one given.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", this);
            server.start();
        }

        public String url(String path) {
            return "http://127.0.0.1:" + server.getAddress().getPort() + path;
        }

        public void stop() {
            server.stop(0);
        }

        /** Waits up to 5 s for the n-th request and returns it (path, then the body). */
        public String await(int n) throws InterruptedException {
            // 100 steps of 50 ms make about 5 s.
            for (int i = 0; i < 100 && requests.size() < n; i++) {
                Thread.sleep(50);
            }
            // n counts from 1.
            return requests.size() < n ? null : requests.get(n - 1);
        }

        /** Waits up to 5 s for a request holding this text and returns it. */
        public String await(String part) throws InterruptedException {
            for (int i = 0; i < 100; i++) {
                for (String request : requests) {
                    if (request.contains(part)) {
                        return request;
                    }
                }
                Thread.sleep(50);
            }
            return null;
        }

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read gives -1 at the end, which ends the loop.
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            // Kept before answering, so await also sees a request that gets 503.
            requests.add(exchange.getRequestURI() + " " + body.toString("UTF-8"));
            // Read once so that one request gets one answer, even if a test changes it meanwhile.
            String text = answer;
            if (text == null) {
                // A length of -1 sends no body.
                exchange.sendResponseHeaders(503, -1);
                exchange.close();
                return;
            }
            byte[] out = text.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, out.length);
            OutputStream os = exchange.getResponseBody();
            os.write(out);
            os.close();
        }
    }
}
