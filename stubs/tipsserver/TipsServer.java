// Local replacement of the tips web service (post.php and prise.php) that TipsApi calls; runs on loopback.
package tipsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers post.php with the posts it is given, each with its "liked" as the likes received set
 * it, and prise.php with code 200, keeping each like it receives. Start:
 * java stubs/tipsserver/TipsServer.java POSTS_FILE [PORT], where the file holds one post JSON
 * object a line,
 * then run the app with -Dtips.base.url=http://127.0.0.1:PORT/api/
 */
public class TipsServer {
    private final List<String> posts;
    private final List<String> likes = Collections.synchronizedList(new ArrayList<String>());
    /** "liked" by post id, from the last like received for it. */
    private final Map<String, Integer> liked = new ConcurrentHashMap<>();
    private HttpServer server;

    /**
     * posts holds one post, as a JSON object, per entry.
     */
    public TipsServer(List<String> posts) {
        this.posts = posts;
    }

    /**
     * Binds to loopback (port 0 takes a free one) and returns the base URL for "tips.base.url".
     */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/post.php", exchange -> {
            readBody(exchange);
            List<String> answered = new ArrayList<>();
            for (String post : posts) {
                answered.add(withLiked(post));
            }
            // onceview makes the app reveal every post of the batch at once.
            reply(exchange, encode("{\"code\":200,\"apisetting\":{\"onceview\":" + posts.size()
                    + "},\"postlist\":[" + String.join(",", answered) + "]}"));
        });
        server.createContext("/api/prise.php", exchange -> {
            String like = formField(exchange, readBody(exchange), "prisedata");
            likes.add(like);
            // {"ID",1} likes the post, {"ID",2} unlikes it.
            Matcher likeData = Pattern.compile("\\{\"(\\d+)\",(\\d)\\}").matcher(like.replace("\\", ""));
            if (likeData.find()) {
                liked.put(likeData.group(1), "1".equals(likeData.group(2)) ? 1 : 0);
            }
            reply(exchange, "{\"code\":200}");
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The "prisedata" fields received by prise.php, oldest first.
     */
    public List<String> getLikes() {
        return likes;
    }

    /**
     * The post with "liked" set from the likes received; a post nobody liked stays as given.
     */
    private String withLiked(String post) {
        Matcher id = Pattern.compile("\"id\"\\s*:\\s*(\\d+)").matcher(post);
        if (!id.find() || !liked.containsKey(id.group(1))) {
            return post;
        }
        String value = "\"liked\":" + liked.get(id.group(1));
        Matcher old = Pattern.compile("\"liked\"\\s*:\\s*\\d+").matcher(post);
        return old.find() ? old.replaceFirst(value) : post.replaceFirst("\\{", "{" + value + ",");
    }

    /**
     * The encoding TipsApi.decodeResponse undoes: the i-th even index is XORed with key[i % 6],
     * and a char equal to its key char is sent as it is.
     */
    public static String encode(String s) {
        char[] cs = s.toCharArray();
        char[] key = {'K', 'E', 'Y', '0', '0', '0'};
        for (int i = 0; i < cs.length / 2; i++) {
            char k = key[i % key.length];
            if (cs[i * 2] != k) {
                cs[i * 2] ^= k;
            }
        }
        return new String(cs);
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    /**
     * The value of one field of a multipart/form-data body, or null.
     */
    private static String formField(HttpExchange exchange, String body, String name) {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
        String header = "Content-Disposition: form-data; name=\"" + name + "\"\r\n\r\n";
        for (String part : ("\r\n" + body).split(Pattern.quote("\r\n" + boundary))) {
            if (part.startsWith("\r\n" + header)) {
                return part.substring(2 + header.length());
            }
        }
        return null;
    }

    private static void reply(HttpExchange exchange, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        List<String> posts = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(args[0]), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty()) {
                posts.add(line);
            }
        }
        String base = new TipsServer(posts).start(args.length > 1 ? Integer.parseInt(args[1]) : 8089);
        System.out.println("tips service on " + base);
    }
}
