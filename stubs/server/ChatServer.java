// Stand-in for the chat (XMPP) server (not reachable here): the client-to-server stream the live connection opens, and the message events it pushes.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Listens on 127.0.0.1 on the port after the API's (ApiServer starts and stops it). A stream offers SASL X-OAUTH2
 * (the password is an access token of ApiServer's store), then resource binding; other IQs get an empty result,
 * presences are taken as sent. No TLS, no roster. When a message is stored (message.send, stamp.sendStamp), each
 * other member of its thread that is connected gets a chat message whose body is the message as that member reads
 * it in findMessages.
 */
final class ChatServer {

    static final String DOMAIN = "sns.example";

    private static final Pattern ID = Pattern.compile("\\sid=['\"]([^'\"]*)['\"]");
    private static final Pattern TYPE = Pattern.compile("\\stype=['\"]([^'\"]*)['\"]");
    private static final Pattern RESOURCE = Pattern.compile("<resource>([^<]*)</resource>");

    private static ServerSocket listener;
    private static final List<Session> SESSIONS = new CopyOnWriteArrayList<>();

    private ChatServer() {
    }

    /** One client stream. */
    private static final class Session {
        final Socket socket;
        final Writer out;
        String user;
        String jid;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        }

        synchronized void send(String xml) throws IOException {
            out.write(xml);
            out.flush();
        }
    }

    static synchronized void start(int port) {
        try {
            listener = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            System.err.println("chat stand-in: cannot listen on 127.0.0.1:" + port + ": " + e);
            return;
        }
        ServerSocket s = listener;
        daemon(() -> {
            while (!s.isClosed()) {
                try {
                    Socket socket = s.accept();
                    daemon(() -> serve(socket));
                } catch (IOException closed) {
                    return;
                }
            }
        });
    }

    static synchronized void stop() {
        try {
            if (listener != null) {
                listener.close();
            }
            for (Session session : SESSIONS) {
                session.socket.close();
            }
        } catch (IOException ignored) {
            // closing
        }
        SESSIONS.clear();
        listener = null;
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "chat-server");
        t.setDaemon(true);
        t.start();
    }

    private static void serve(Socket socket) {
        Session session = null;
        try (Socket ignored = socket) {
            session = new Session(socket);
            SESSIONS.add(session);
            Reader in = new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8);
            StringBuilder buf = new StringBuilder();
            char[] chars = new char[4096];
            int n;
            while ((n = in.read(chars)) > 0) {
                buf.append(chars, 0, n);
                for (String element = next(buf); element != null; element = next(buf)) {
                    if (!handle(session, element)) {
                        return;
                    }
                }
            }
        } catch (IOException | RuntimeException closed) {
            // the client or stop() closed the stream
        } finally {
            SESSIONS.remove(session);
        }
    }

    /** Takes the next whole element (or stream tag) off the buffer; null while it is incomplete. */
    private static String next(StringBuilder buf) {
        int start = buf.indexOf("<");
        int gt = buf.indexOf(">", Math.max(start, 0));
        if (start < 0 || gt < 0) {
            return null;
        }
        buf.delete(0, start);
        gt -= start;
        String head = buf.substring(0, gt + 1);
        int end = gt + 1;
        if (!head.startsWith("<?") && !head.startsWith("<stream:stream") && !head.startsWith("</")
                && !head.endsWith("/>")) {
            String name = head.substring(1).split("[\\s/>]", 2)[0];
            int close = buf.indexOf("</" + name + ">");
            if (close < 0) {
                return null;
            }
            end = close + name.length() + 3;
        }
        String element = buf.substring(0, end);
        buf.delete(0, end);
        return element;
    }

    /** Answers one element; false when the client closed its stream. */
    private static boolean handle(Session session, String element) throws IOException {
        if (element.startsWith("<stream:stream")) {
            session.send("<?xml version='1.0' encoding='UTF-8'?><stream:stream xmlns='jabber:client'"
                    + " xmlns:stream='http://etherx.jabber.org/streams' from='" + DOMAIN + "' id='"
                    + Integer.toHexString(System.identityHashCode(session)) + "' version='1.0' xml:lang='en'>"
                    + "<stream:features>" + (session.user == null
                    ? "<mechanisms xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><mechanism>X-OAUTH2</mechanism></mechanisms>"
                    : "<bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'/>") + "</stream:features>");
        } else if (element.startsWith("</stream:stream")) {
            session.send("</stream:stream>");
            return false;
        } else if (element.startsWith("<auth")) {
            // X-OAUTH2: base64 of "\0" authcid "\0" access token
            String text = element.substring(element.indexOf('>') + 1, element.lastIndexOf("</"));
            String[] parts = new String(Base64.getDecoder().decode(text.trim()), StandardCharsets.UTF_8)
                    .split("\u0000");
            String viewer = ApiServer.store().viewerOf(parts[parts.length - 1]);
            if (viewer == null || viewer.isEmpty()) {
                session.send("<failure xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><not-authorized/></failure>");
            } else {
                session.user = viewer;
                session.send("<success xmlns='urn:ietf:params:xml:ns:xmpp-sasl'/>");
            }
        } else if (element.startsWith("<iq") && session.user != null) {
            String id = group(ID, element);
            String type = group(TYPE, element);
            if (element.contains("<bind")) {
                String resource = group(RESOURCE, element);
                session.jid = session.user + "@" + DOMAIN + "/" + (resource == null || resource.isEmpty()
                        ? Integer.toHexString(System.identityHashCode(session)) : resource);
                session.send("<iq type='result' id='" + id + "'><bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'><jid>"
                        + session.jid + "</jid></bind></iq>");
            } else if ("get".equals(type) || "set".equals(type)) {
                session.send("<iq type='result' id='" + id + "' to='" + session.jid + "'/>");
            }
        }
        return true;
    }

    private static String group(Pattern pattern, String element) {
        Matcher m = pattern.matcher(element.substring(0, element.indexOf('>') + 1));
        if (m.find()) {
            return m.group(1);
        }
        m = pattern.matcher(element);
        return m.find() ? m.group(1) : null;
    }

    /** Pushes a stored message to the thread's other members that are connected. */
    static void deliver(ApiServer.Call c, JsonObject thread, JsonObject message) throws ApiError {
        String sender = Store.str(message, "sender_id");
        for (JsonElement member : thread.getAsJsonArray("member_ids")) {
            String id = member.getAsString();
            if (id.equals(sender) || thread.getAsJsonArray("left_ids").contains(member)) {
                continue;
            }
            ApiServer.Call asMember = new ApiServer.Call(c.store, c.base, id, "POST", c.path,
                    Collections.<String, String>emptyMap(), null, null);
            String body = ApiServer.GSON.toJson(Messages.message(asMember, thread, message))
                    .replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
            for (Session session : SESSIONS) {
                if (id.equals(session.user) && session.jid != null) {
                    try {
                        session.send("<message type='chat' from='" + DOMAIN + "' to='" + session.jid + "' id='m"
                                + Store.str(message, "id") + "'><body>" + body + "</body></message>");
                    } catch (IOException gone) {
                        SESSIONS.remove(session);
                    }
                }
            }
        }
    }
}
