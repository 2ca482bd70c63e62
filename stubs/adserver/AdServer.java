// Stand-in for the ad server: serves the spots of stubs/adserver/spots.json on 127.0.0.1:80 and records tracking hits.
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import org.json.JSONObject;

public class AdServer {
    static final String CAMPAIGN = "/DA/AdsCenter/AdsCenterService.svc/";
    static final String TRACKING = "/DA/Tracking/TrackingService.svc/";
    static final String NO_CAMPAIGN = "{\"Result\":false,\"ResultCode\":5002,\"ResultMsg\":\"no campaign\"}";

    private final JSONObject spots;
    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final List<String> hits = new ArrayList<>();
    private final List<String> requests = new ArrayList<>();

    private AdServer(JSONObject spots) throws IOException {
        this.spots = spots;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", this::handle);
        server.setExecutor(pool);
        server.start();
    }

    /** Starts the server on 127.0.0.1:80 with the data file stubs/adserver/spots.json. */
    public static AdServer start() {
        try {
            String data = new String(Files.readAllBytes(Paths.get("stubs/adserver/spots.json")), StandardCharsets.UTF_8);
            return new AdServer(new JSONObject(data));
        } catch (Exception e) {
            throw new RuntimeException("ad server stand-in failed to start", e);
        }
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** Tracking hits: "GET /imp?c=..", "GET /landing/..", "POST /DA/Tracking/TrackingService.svc/<name> qrstr=<decoded>". */
    public synchronized List<String> hits() {
        return new ArrayList<>(hits);
    }

    /** Decoded query strings of the campaign requests. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    private synchronized void record(List<String> list, String s) {
        list.add(s);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            String query = ex.getRequestURI().getRawQuery();
            if ("POST".equals(ex.getRequestMethod()) && path.startsWith(TRACKING)) {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                record(hits, "POST " + path + " qrstr=" + decodeQrstr(body));
                send(ex, 200, "application/json", "{\"Result\":true}".getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith(CAMPAIGN)) {
                String qs = decodeQrstr(query);
                record(requests, qs);
                String body = answer(path.substring(CAMPAIGN.length()), params(qs));
                send(ex, 200, "application/json", body.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/img/")) {
                if (path.contains("slow")) pause(1500); // a slow image, for the image loader's order
                send(ex, 200, "image/png", png(path.substring(5)));
            } else if (path.equals("/imp") || path.startsWith("/landing/")) {
                record(hits, "GET " + path + (query == null ? "" : "?" + query));
                send(ex, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    /** The spot's stored response for the kind (Ending: per orientation; "Any": every kind), else 5002 "no campaign". */
    private String answer(String endpoint, Map<String, String> p) {
        String kind = endpoint.startsWith("GetBannerCampaign") ? "Banner"
                : endpoint.startsWith("GetInterstitialCampaign") ? "Interstitial"
                : endpoint.startsWith("GetPartialInterstitialCampaign") ? "PopUp"
                : endpoint.startsWith("GetEndingScreenCampaign") ? "Ending"
                : endpoint.startsWith("GetNativeAdvertising") ? "Native" : null;
        JSONObject spot = spots.optJSONObject(String.valueOf(p.get("spotKey")));
        if (kind == null || spot == null) return NO_CAMPAIGN;
        pause(spot.optLong("DelayMs")); // a slow spot, for the clients' timeouts
        JSONObject res = spot.optJSONObject(kind);
        if (res != null && kind.equals("Ending")) res = res.optJSONObject("landscape".equals(p.get("orientation")) ? "landscape" : "portrait");
        if (res == null) res = spot.optJSONObject("Any");
        return res == null ? NO_CAMPAIGN : res.toString();
    }

    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException ignored) {
        }
    }

    /** Finds "qrstr=<value>" (URL-encoded or raw, '+' possibly raw) and Base64-decodes it; a value that is not Base64 is taken raw. */
    static String decodeQrstr(String s) {
        if (s == null) return "";
        int i = s.indexOf("qrstr=");
        String v = i < 0 ? s : s.substring(i + 6);
        try {
            v = URLDecoder.decode(v, "UTF-8");
        } catch (Exception ignored) {
        }
        v = v.trim();
        try {
            String d = new String(Base64.getDecoder().decode(v.replace(' ', '+').replaceAll("[\\r\\n]", "")), StandardCharsets.UTF_8);
            if (d.contains("=")) return d;
        } catch (IllegalArgumentException ignored) {
        }
        return v;
    }

    static Map<String, String> params(String qs) {
        Map<String, String> m = new HashMap<>();
        for (String kv : qs.split("&")) {
            int e = kv.indexOf('=');
            if (e > 0) m.put(kv.substring(0, e), kv.substring(e + 1));
        }
        return m;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** A solid-colour PNG; the size is taken from "<W>x<H>" in the name (else 32x32), the colour from the name. */
    static byte[] png(String name) throws IOException {
        Matcher m = Pattern.compile("(\\d+)x(\\d+)").matcher(name);
        int w = 32, h = 32;
        if (m.find()) {
            w = Math.max(1, Math.min(2000, Integer.parseInt(m.group(1))));
            h = Math.max(1, Math.min(2000, Integer.parseInt(m.group(2))));
        }
        int rgb = name.hashCode() & 0xFFFFFF;
        byte[] raw = new byte[h * (1 + 3 * w)];
        for (int y = 0, p = 0; y < h; y++) {
            raw[p++] = 0;
            for (int x = 0; x < w; x++) {
                raw[p++] = (byte) (rgb >> 16);
                raw[p++] = (byte) (rgb >> 8);
                raw[p++] = (byte) rgb;
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!d.finished()) z.write(buf, 0, d.deflate(buf));
        d.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[] {(byte) (w >> 24), (byte) (w >> 16), (byte) (w >> 8), (byte) w,
                (byte) (h >> 24), (byte) (h >> 16), (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, data.length);
        out.write(t);
        out.write(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }
}
