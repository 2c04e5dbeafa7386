/*
 * Answers form-encoded SNS Query requests and Cognito Identity JSON requests, telling them apart
 * by the X-Amz-Target header. It logs each SNS call and keeps endpoint and subscription ARNs in
 * sets that tests read. start binds once per JVM, and stop frees the port so that a later start
 * binds again.
 */
package com.pridera.stubs;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for AWS SNS and Cognito Identity, which can't be reached from here: one HTTPS server on
 * 127.0.0.1, at the port that the regions override file (system property
 * com.amazonaws.regions.RegionUtils.fileOverride) gives for sns, with the throwaway certificate that
 * the build makes (system property standin.keystore). SNS: CreatePlatformEndpoint, Subscribe,
 * DeleteEndpoint and Unsubscribe, each ARN computed from the request, with the endpoints and
 * subscriptions that exist kept. Cognito Identity (a sign-in service, plain stand-in): GetId and
 * GetCredentialsForIdentity give an identity and throwaway credentials.
 */
public final class SnsStandIn implements HttpHandler {

    private static final String NS = "http://sns.amazonaws.com/doc/2010-03-31/";
    private static SnsStandIn running;

    private final HttpsServer server;
    /** Every SNS call's parameters (Action included), in order, for tests to read. */
    public final List<Map<String, String>> calls = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    public final Set<String> endpoints = Collections.synchronizedSet(new HashSet<String>());
    public final Set<String> subscriptions = Collections.synchronizedSet(new HashSet<String>());

    private SnsStandIn(int port) throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("standin.keystore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", this);
        server.start();
    }

    public static synchronized SnsStandIn start() throws Exception {
        if (running == null) {
            running = new SnsStandIn(port());
        }
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running = null;
        }
    }

    /** The port of sns in the regions override file. */
    private static int port() throws IOException {
        String regions = new String(read(new FileInputStream(System.getProperty("com.amazonaws.regions.RegionUtils.fileOverride"))), StandardCharsets.UTF_8);
        Matcher sns = Pattern.compile("<ServiceName>sns</ServiceName>.*?<Hostname>[^:<]+:(\\d+)</Hostname>", Pattern.DOTALL).matcher(regions);
        if (!sns.find()) {
            throw new IOException("no sns endpoint with a port in the regions file");
        }
        return Integer.parseInt(sns.group(1));
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        // No request signature or credentials are checked, unlike AWS, which rejects unsigned or
        // wrongly signed calls.
        String body = new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8);
        String target = exchange.getRequestHeaders().getFirst("X-Amz-Target");
        if (target != null && target.startsWith("AWSCognitoIdentityService.")) {
            cognito(exchange, target.substring(target.indexOf('.') + 1), body);
            return;
        }
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        calls.add(params);
        String action = String.valueOf(params.get("Action"));
        String result;
        switch (action) {
            case "CreatePlatformEndpoint": {
                // Any PlatformApplicationArn is accepted without checking that it exists, unlike
                // SNS, which answers NotFound for an unknown application; the same token always
                // yields the same ARN.
                String endpoint = params.get("PlatformApplicationArn").replace(":app/", ":endpoint/") + "/" + uuid(params.get("Token"));
                endpoints.add(endpoint);
                result = "<EndpointArn>" + endpoint + "</EndpointArn>";
                break;
            }
            case "Subscribe": {
                String subscription = params.get("TopicArn") + ":" + uuid(params.get("Endpoint"));
                subscriptions.add(subscription);
                result = "<SubscriptionArn>" + subscription + "</SubscriptionArn>";
                break;
            }
            case "DeleteEndpoint":
                endpoints.remove(params.get("EndpointArn"));
                result = null;
                break;
            case "Unsubscribe":
                subscriptions.remove(params.get("SubscriptionArn"));
                result = null;
                break;
            default:
                reply(exchange, 400, "<ErrorResponse xmlns=\"" + NS + "\"><Error><Type>Sender</Type><Code>InvalidAction</Code><Message>"
                        + action + "</Message></Error><RequestId>" + UUID.randomUUID() + "</RequestId></ErrorResponse>", "text/xml");
                return;
        }
        reply(exchange, 200, "<" + action + "Response xmlns=\"" + NS + "\">"
                + (result == null ? "" : "<" + action + "Result>" + result + "</" + action + "Result>")
                + "<ResponseMetadata><RequestId>" + UUID.randomUUID() + "</RequestId></ResponseMetadata></" + action + "Response>", "text/xml");
    }

    private void cognito(HttpExchange exchange, String operation, String body) throws IOException {
        Map<?, ?> request = new Gson().fromJson(body, Map.class);
        Map<String, Object> answer = new HashMap<>();
        if (operation.equals("GetId")) {
            // The identity depends only on the pool id and always carries us-east-1, so every
            // caller shares one identity, unlike Cognito, which gives each unauthenticated GetId
            // call a new identity in the pool's own region.
            answer.put("IdentityId", "us-east-1:" + uuid(String.valueOf(request.get("IdentityPoolId"))));
        } else if (operation.equals("GetCredentialsForIdentity")) {
            Map<String, Object> credentials = new HashMap<>();
            credentials.put("AccessKeyId", "ASIA" + uuid(String.valueOf(request.get("IdentityId"))).substring(0, 8).toUpperCase());
            credentials.put("SecretKey", UUID.randomUUID().toString());
            credentials.put("SessionToken", UUID.randomUUID().toString());
            credentials.put("Expiration", System.currentTimeMillis() / 1000 + 3600);
            answer.put("IdentityId", request.get("IdentityId"));
            answer.put("Credentials", credentials);
        } else {
            answer.put("__type", "InvalidParameterException");
            answer.put("message", operation);
            reply(exchange, 400, new Gson().toJson(answer), "application/x-amz-json-1.1");
            return;
        }
        reply(exchange, 200, new Gson().toJson(answer), "application/x-amz-json-1.1");
    }

    private static String uuid(String from) {
        return UUID.nameUUIDFromBytes(String.valueOf(from).getBytes(StandardCharsets.UTF_8)).toString();
    }

    private static void reply(HttpExchange exchange, int status, String text, String type) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("x-amzn-RequestId", UUID.randomUUID().toString());
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = stream.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toByteArray();
        }
    }
}
