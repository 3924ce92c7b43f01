package portal;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * STAND-IN for the Alvaren portal, the REST server that the SDK reports to and that can't be had
 * here. It serves, in memory, only what the SDK's Rest client calls: sessions (open, ping, end),
 * entries (answered with the actions of the matching campaigns in stubs/portal/campaigns.json) and
 * beacon links. It listens on the address of the system property alvaren.portal and keeps what it
 * served in public fields for the tests and the example to read.
 */
public class PortalStub {

    public static class Session {
        public String id;
        public String serial;
        public long startTime;
        public volatile boolean ended;
        public volatile int pings;
    }

    public final Map<String, Session> sessions = Collections.synchronizedMap(new LinkedHashMap<String, Session>());
    public final List<Map<String, Object>> entries = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
    private final Map<String, Map<String, Object>> links = new LinkedHashMap<String, Map<String, Object>>();

    private final ObjectMapper mapper = new ObjectMapper();
    private final List<Map<String, Object>> campaigns;
    private final HttpServer server;

    private PortalStub() throws IOException {
        URI portal = URI.create(System.getProperty("alvaren.portal"));
        campaigns = mapper.readValue(new File("stubs/portal/campaigns.json"), List.class);
        server = HttpServer.create(new InetSocketAddress(portal.getHost(), portal.getPort()), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the portal on the port of alvaren.portal. */
    public static PortalStub start() throws IOException {
        return new PortalStub();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
        Map<String, Object> body = method.equals("POST")
                ? mapper.readValue(exchange.getRequestBody(), Map.class) : null;

        if (method.equals("POST") && path.length == 1 && path[0].equals("sessions")) {
            Session session = new Session();
            session.id = UUID.randomUUID().toString();
            session.serial = (String) body.get("alvarenSerial");
            session.startTime = System.currentTimeMillis();
            sessions.put(session.id, session);
            Map<String, Object> answer = new LinkedHashMap<String, Object>();
            answer.put("id", session.id);
            answer.put("startTime", session.startTime);
            answer.put("updatedAt", session.startTime);
            answer.put("ended", false);
            send(exchange, 201, answer);
        } else if (method.equals("PUT") && path.length == 3 && path[0].equals("sessions")) {
            Session session = sessions.get(path[1]);
            if (session == null || session.ended || !(path[2].equals("ping") || path[2].equals("end"))) {
                send(exchange, 404, null);
                return;
            }
            if (path[2].equals("ping")) {
                session.pings++;
            } else {
                session.ended = true;
            }
            send(exchange, 204, null);
        } else if (method.equals("POST") && path.length == 1 && path[0].equals("entries")) {
            Session session = sessions.get(body.get("sessionId"));
            if (session == null || session.ended) {
                send(exchange, 404, null);
                return;
            }
            List<Map<String, Object>> actions = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> entry : (List<Map<String, Object>>) body.get("entries")) {
                entries.add(entry);
                for (Map<String, Object> campaign : campaigns) {
                    if (campaign.get("major").equals(entry.get("major")) && campaign.get("minor").equals(entry.get("minor"))
                            && (campaign.get("proximity") == null || campaign.get("proximity").equals(entry.get("proximity")))) {
                        Map<String, Object> action = strings((Map<String, Object>) campaign.get("action"));
                        action.put("entry", strings(entry));
                        actions.add(action);
                    }
                }
            }
            send(exchange, 200, actions);
        } else if (method.equals("POST") && path.length == 2 && path[0].equals("veacons") && path[1].equals("link")) {
            String serial = (String) body.get("alvarenSerial");
            Map<String, Object> link = links.get(serial);
            if (link == null) {
                long now = System.currentTimeMillis();
                link = new LinkedHashMap<String, Object>();
                link.put("id", UUID.randomUUID().toString());
                link.put("sequence", links.size() + 1);
                link.put("name", body.get("alvarenName"));
                link.put("isHardware", body.get("hardware"));
                link.put("major", 65000);
                link.put("minor", links.size() + 1);
                link.put("createdAt", now);
                link.put("updatedAt", now);
                links.put(serial, link);
            }
            send(exchange, 200, link);
        } else {
            send(exchange, 404, null);
        }
    }

    /** A copy in which numbers are written as strings, as the SDK reads them. */
    private static Map<String, Object> strings(Map<String, Object> map) {
        Map<String, Object> copy = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, Object> field : map.entrySet()) {
            copy.put(field.getKey(), field.getValue() instanceof Number ? field.getValue().toString() : field.getValue());
        }
        return copy;
    }

    private void send(HttpExchange exchange, int status, Object answer) throws IOException {
        if (answer == null) {
            exchange.sendResponseHeaders(status, -1);
        } else {
            byte[] json = mapper.writeValueAsBytes(answer);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, json.length);
            OutputStream out = exchange.getResponseBody();
            out.write(json);
        }
        exchange.close();
    }
}
