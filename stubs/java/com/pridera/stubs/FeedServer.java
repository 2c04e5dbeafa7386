/*
 * Serves XML feeds and PNG pictures, building both on each request from the parsed feeds.xml tree.
 * handle logs the request and waits on any latch that hold set. It then routes /img/ paths to
 * image and every other path to feed, whose story lists go through page and whose 404 answers come
 * from NotFound. start keeps one server per JVM, so a later call with another port returns the
 * first server.
 */
package com.pridera.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the news site, which can't be reached from here: a small HTTP server on 127.0.0.1
 * that builds every feed the app reads from its data file (stubs/data/feeds.xml) and the request.
 * Story lists come in pages of pageSize stories plus one ad item, each story naming the next page
 * in linkMore, none on the last page. An unknown id or page answers 404. Run it alone with
 * {@code java FeedServer PORT}; tests start it in-process.
 */
public final class FeedServer implements HttpHandler {

    private static FeedServer running;

    private final HttpServer server;
    private final Element site;
    private final int pageSize;
    /** Every request path and query, in order, for tests to read. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private volatile CountDownLatch held;

    private FeedServer(int port) throws Exception {
        try (InputStream data = FeedServer.class.getResourceAsStream("/feeds.xml")) {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(data);
            site = document.getDocumentElement();
        }
        pageSize = Integer.parseInt(site.getAttribute("pageSize"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    /** Starts the server on port once per JVM and returns it. */
    public static synchronized FeedServer start(int port) throws Exception {
        if (running == null) {
            running = new FeedServer(port);
        }
        return running;
    }

    public static void main(String[] args) throws Exception {
        start(Integer.parseInt(args[0]));
        System.out.println("feed server on http://127.0.0.1:" + args[0]);
    }

    /** Holds every answer until release(), as a slow network would (ten seconds at most). */
    public void hold() {
        held = new CountDownLatch(1);
    }

    public void release() {
        CountDownLatch gate = held;
        held = null;
        if (gate != null) {
            gate.countDown();
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        CountDownLatch gate = held;
        try {
            if (gate != null) {
                gate.await(10, TimeUnit.SECONDS);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(query == null ? path : path + "?" + query);
        Map<String, String> params = params(query);
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        byte[] body;
        String type = "text/xml; charset=UTF-8";
        int status = 200;
        try {
            if (path.startsWith("/img/")) {
                body = image(path.substring(5));
                type = "image/png";
            } else {
                body = feed(path, params, base).getBytes(StandardCharsets.UTF_8);
            }
        } catch (NotFound e) {
            body = ("<error>" + e.getMessage() + "</error>").getBytes(StandardCharsets.UTF_8);
            status = 404;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String feed(String path, Map<String, String> params, String base) throws NotFound {
        String feedUrl = base + path;
        switch (path) {
            case "/feed/_app/getNav/":
                return nav(base);
            case "/feed/_app/getHeadlines/": {
                Element section = byId("section", params.get("catID"));
                return page(children(section, "story"), params, feedUrl + "?catID=" + section.getAttribute("id"), base);
            }
            case "/feed/_app/getMostRead/": {
                List<Element> stories = elements(site, "story");
                Collections.sort(stories, new Comparator<Element>() {
                    @Override
                    public int compare(Element a, Element b) {
                        return Integer.parseInt(b.getAttribute("reads")) - Integer.parseInt(a.getAttribute("reads"));
                    }
                });
                return page(stories, params, feedUrl + "?", base);
            }
            case "/feed/_app/getSearchList/": {
                String wanted = params.containsKey("searchList") ? params.get("searchList").toLowerCase(Locale.ROOT) : "";
                List<Element> found = new ArrayList<>();
                for (Element story : elements(site, "story")) {
                    if (text(story, "title").toLowerCase(Locale.ROOT).contains(wanted)
                            || text(story, "description").toLowerCase(Locale.ROOT).contains(wanted)) {
                        found.add(story);
                    }
                }
                return page(found, params, feedUrl + "?searchList=" + encode(params.get("searchList")), base);
            }
            case "/feed/_app/getArticle/":
                return "<article>" + article("articleItem", byId("story", params.get("contentID")), false, base) + "</article>";
            case "/feed/_app/getBreakingNews/":
                return "<breaking>" + article("breakingItem", byId("breaking", params.get("contentID")), true, base) + "</breaking>";
            case "/feed/_app/getGarageSales/": {
                StringBuilder xml = new StringBuilder("<map>");
                for (Element sale : children(byId("section", params.get("catID")), "sale")) {
                    xml.append("<Annotation>");
                    tag(xml, "contentID", sale.getAttribute("id"));
                    tag(xml, "title", text(sale, "title"));
                    tag(xml, "description", text(sale, "description"));
                    tag(xml, "latitude", attribute(sale, "lat"));
                    tag(xml, "longitude", attribute(sale, "lon"));
                    tag(xml, "link", base + "/sales/" + sale.getAttribute("id") + "/");
                    xml.append("</Annotation>");
                }
                return xml.append("</map>").toString();
            }
            default:
                throw new NotFound(path);
        }
    }

    private String nav(String base) {
        StringBuilder xml = new StringBuilder("<channel>");
        for (Element section : elements(site, "section")) {
            String id = section.getAttribute("id");
            boolean map = section.getAttribute("type").equals("map");
            xml.append("<navItem>");
            tag(xml, "navTitle", section.getAttribute("title"));
            tag(xml, "navID", id);
            tag(xml, "navType", section.getAttribute("type"));
            tag(xml, "navDetail", base + (map ? "/feed/_app/getGarageSales/?catID=" : "/feed/_app/getHeadlines/?catID=") + id);
            tag(xml, "navUrl", base + "/section/" + id + "/");
            xml.append("</navItem>");
        }
        return xml.append("</channel>").toString();
    }

    /** One page of stories and an ad item; each story names the next page, if there is one. */
    private String page(List<Element> stories, Map<String, String> params, String pageUrl, String base) throws NotFound {
        int page = params.containsKey("page") ? parsePage(params.get("page")) : 1;
        int from = (page - 1) * pageSize;
        if (page < 1 || (from >= stories.size() && page > 1)) {
            throw new NotFound("page " + params.get("page"));
        }
        int to = Math.min(from + pageSize, stories.size());
        String linkMore = to < stories.size() ? pageUrl + (pageUrl.endsWith("?") ? "" : "&") + "page=" + (page + 1) : null;
        StringBuilder xml = new StringBuilder("<channel>");
        for (Element story : stories.subList(from, to)) {
            String id = story.getAttribute("id");
            xml.append("<item>");
            tag(xml, "contentID", id);
            tag(xml, "catName", ((Element) story.getParentNode()).getAttribute("title"));
            tag(xml, "title", text(story, "title"));
            tag(xml, "description", text(story, "description"));
            tag(xml, "pubDate", story.getAttribute("date"));
            images(xml, story, base);
            tag(xml, "link", base + "/news/" + id + "/");
            tag(xml, "linkViewDetail", base + "/feed/_app/getArticle/?contentID=" + id);
            tag(xml, "linkMore", linkMore);
            xml.append("</item>");
        }
        adFields(xml.append("<item>"));
        return xml.append("</item></channel>").toString();
    }

    private String article(String name, Element story, boolean whole, String base) {
        StringBuilder xml = new StringBuilder("<" + name + ">");
        if (whole) {
            tag(xml, "contentID", story.getAttribute("id"));
            tag(xml, "title", text(story, "title"));
            tag(xml, "pubDate", story.getAttribute("date"));
            tag(xml, "link", base + "/news/" + story.getAttribute("id") + "/");
            images(xml, story, base);
        }
        tag(xml, "subHeadline", optionalText(story, "subHeadline"));
        tag(xml, "byLine", optionalText(story, "byLine"));
        tag(xml, "photoCutLine", optionalText(story, "cutLine"));
        xml.append("<body>");
        for (Element paragraph : children(story, "p")) {
            tag(xml, "string", paragraph.getTextContent());
        }
        xml.append("</body>");
        adFields(xml);
        return xml.append("</" + name + ">").toString();
    }

    /** The site's ad: its size, unit and targeting. */
    private void adFields(StringBuilder xml) {
        Element ad = children(site, "ad").get(0);
        tag(xml, "adSize", ad.getAttribute("size"));
        tag(xml, "adUnitID", ad.getAttribute("unit"));
        tag(xml, "adTarget", ad.getAttribute("target"));
    }

    private static void images(StringBuilder xml, Element story, String base) {
        if (story.getAttribute("photo").equals("yes")) {
            tag(xml, "imgMd", base + "/img/" + story.getAttribute("id") + "-md.png");
            tag(xml, "imgLg", base + "/img/" + story.getAttribute("id") + "-lg.png");
        }
    }

    /** A solid picture in a colour of its own for each story with a photo; md or lg gives the size. */
    private byte[] image(String name) throws NotFound, IOException {
        String[] parts = name.replace(".png", "").split("-");
        if (parts.length != 2 || !(parts[1].equals("md") || parts[1].equals("lg"))) {
            throw new NotFound(name);
        }
        Element story = byId("story", parts[0]);
        if (!story.getAttribute("photo").equals("yes")) {
            throw new NotFound(name);
        }
        int width = parts[1].equals("md") ? 160 : 640;
        BufferedImage picture = new BufferedImage(width, width * 9 / 16, BufferedImage.TYPE_INT_RGB);
        float hue = (Integer.parseInt(parts[0]) * 0.137f) % 1f;
        int rgb = Color.HSBtoRGB(hue, 0.5f, 0.8f);
        for (int x = 0; x < picture.getWidth(); x++) {
            for (int y = 0; y < picture.getHeight(); y++) {
                picture.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", png);
        return png.toByteArray();
    }

    private Element byId(String name, String id) throws NotFound {
        for (Element element : elements(site, name)) {
            if (element.getAttribute("id").equals(id)) {
                return element;
            }
        }
        throw new NotFound(name + " " + id);
    }

    private static int parsePage(String page) throws NotFound {
        try {
            return Integer.parseInt(page);
        } catch (NumberFormatException e) {
            throw new NotFound("page " + page);
        }
    }

    private static List<Element> elements(Element parent, String name) {
        List<Element> found = new ArrayList<>();
        NodeList nodes = parent.getElementsByTagName(name);
        for (int i = 0; i < nodes.getLength(); i++) {
            found.add((Element) nodes.item(i));
        }
        return found;
    }

    private static List<Element> children(Element parent, String name) {
        List<Element> found = new ArrayList<>();
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && node.getNodeName().equals(name)) {
                found.add((Element) node);
            }
        }
        return found;
    }

    private static String text(Element parent, String name) {
        String text = optionalText(parent, name);
        return text == null ? "" : text;
    }

    /** Null when the element is absent or empty. */
    private static String optionalText(Element parent, String name) {
        List<Element> found = children(parent, name);
        return found.isEmpty() || found.get(0).getTextContent().isEmpty() ? null : found.get(0).getTextContent();
    }

    private static String attribute(Element element, String name) {
        return element.hasAttribute(name) ? element.getAttribute(name) : null;
    }

    /** Appends an element with escaped text; nothing for null. */
    private static void tag(StringBuilder xml, String name, String value) {
        if (value != null) {
            xml.append('<').append(name).append('>')
                    .append(value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
                    .append("</").append(name).append('>');
        }
    }

    private static Map<String, String> params(String query) {
        Map<String, String> params = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
                }
            }
        }
        return params;
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encode(String value) {
        try {
            return value == null ? "" : URLEncoder.encode(value, "UTF-8").replace("+", "%20");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final class NotFound extends Exception {
        NotFound(String what) {
            super("not found: " + what);
        }
    }
}
