/* Stand-in for the app's own backend server: the JDK's HttpServer answering
 * /api/<name after F_>, the H5 pages under /h5/, uploads under /files/, generated images and sounds. */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class BackendServer {
    private static HttpServer server;
    private static final Map<String, Map<String, String>> LAST = new HashMap<>();

    /** Starts once per JVM on the port of the app's server_url, with the seed state. */
    public static synchronized void start(int port) throws IOException {
        if (server != null)
            return;
        System.setProperty("java.awt.headless", "true");
        reset();
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", BackendServer::serve);
        server.start();
    }

    public static void main(String[] a) throws IOException {
        start(Integer.parseInt(a[0]));
    }

    /** Back to the seed: data, tokens and recorded parameters. */
    public static void reset() {
        synchronized (Api.class) {
            Api.reset();
            LAST.clear();
        }
    }

    /** The whole state (seed lists: students, teachers, wkts, xts, bookings, jsws, coupons, ...). */
    public static JSONObject state() {
        return Api.db;
    }

    /** The student account's live record (balance, profile, pay_pwd, ...). */
    public static JSONObject student() {
        return Api.db.getJSONArray("students").getJSONObject(0);
    }

    /** A token for the student, as F_LOGIN hands out. */
    public static String token() {
        synchronized (Api.class) {
            return Api.login(student());
        }
    }

    /** The parameters the last request to /api/<name> carried. */
    public static Map<String, String> lastParams(String name) {
        synchronized (Api.class) {
            return LAST.get(name);
        }
    }

    private static void serve(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath(), host = "http://" + x.getRequestHeaders().getFirst("Host") + "/";
        byte[] body = read(x.getRequestBody()), out = null;
        String type = "text/html; charset=utf-8";
        try {
            if (path.startsWith("/api/")) {
                Map<String, String> p = new LinkedHashMap<>();
                Map<String, byte[]> files = new HashMap<>();
                form(p, x.getRequestURI().getRawQuery());
                String ct = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
                if (ct.startsWith("multipart/"))
                    multipart(p, files, new String(body, ISO_8859_1), ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
                else
                    form(p, new String(body, UTF_8));
                JSONObject env;
                synchronized (Api.class) {
                    LAST.put(path.substring(5), p);
                    Api.base = host;
                    env = Api.call(path.substring(5), p, files);
                }
                out = JSON.toJSONString(env, SerializerFeature.WriteMapNullValue).getBytes(UTF_8);
                type = "application/json; charset=utf-8";
            } else if (path.startsWith("/h5/act.html")) {
                out = Api.actPage(x.getRequestURI().getQuery()).getBytes(UTF_8);
            } else if (path.startsWith("/h5/")) {
                out = Api.resource("h5/" + path.substring(4));
            } else if (path.startsWith("/files/")) {
                out = Files.readAllBytes(Api.uploads.resolve(path.substring(7).replace("/", "")));
                type = "image/jpeg";
            } else if (path.startsWith("/img/")) {
                BufferedImage im = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
                Graphics g = im.getGraphics();
                g.setColor(new Color(path.hashCode() | 0x404040));
                g.fillRect(0, 0, 96, 96);
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                ImageIO.write(im, "png", b);
                out = b.toByteArray();
                type = "image/png";
            } else if (path.startsWith("/media/")) {
                out = tone(Math.floorMod(path.hashCode(), 400) + 300);
                type = "audio/wav";
            }
        } catch (IOException | RuntimeException e) {
            out = null;
        }
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(out == null ? 404 : 200, out == null ? -1 : out.length);
        if (out != null)
            x.getResponseBody().write(out);
        x.close();
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; )
            b.write(buf, 0, n);
        in.close();
        return b.toByteArray();
    }

    private static void form(Map<String, String> p, String s) throws IOException {
        if (s == null || s.isEmpty())
            return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0)
                p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    /** Text parts become parameters; a file part is kept in files and its file name given as the parameter. */
    private static void multipart(Map<String, String> p, Map<String, byte[]> files, String body, String boundary) {
        for (String part : body.split(Pattern.quote("--" + boundary))) {
            int h = part.indexOf("\r\n\r\n");
            Matcher n = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
            if (!n.find())
                continue;
            Matcher f = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, h));
            byte[] v = part.substring(h + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length()).getBytes(ISO_8859_1);
            if (f.find()) {
                p.put(n.group(1), f.group(1));
                files.put(n.group(1), v);
            } else {
                p.put(n.group(1), new String(v, UTF_8));
            }
        }
    }

    /** Two seconds of a sine tone as an 8 kHz 8-bit mono WAV. */
    private static byte[] tone(int hz) {
        int n = 16000;
        ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + n).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(n);
        for (int i = 0; i < n; i++)
            b.put((byte) (128 + 60 * Math.sin(2 * Math.PI * hz * i / 8000)));
        return b.array();
    }
}
