// Stand-in for the app's messaging server, which cannot be had here. A small working replacement
// written from the app's own request and response classes (http/*, billing/PurchaseNetworkClient,
// appSetId/AppSetIdNetworkClient): it keeps accounts, contacts, messages, premier dates and device
// settings in memory and computes every answer from them. Tests and the start command run it in
// process on a loopback port and point the app's server setting at baseUrl().
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public final class StandInServer {
    public static final String TRIAL_PRODUCT = "com.corrlinks.account.premier.trial";
    public static final String STORE_PRODUCT = "com.corrlinks.account.premier.month";
    private static final int TRIAL_DAYS = 30;
    private static final int PAGE_SIZE = 50;

    /** One account and everything the server keeps for it. */
    public static final class Account {
        public final long accountId;
        public final String loginName;
        final String password;
        public final String firstName;
        public final String lastName;
        public BigDecimal balance = BigDecimal.ZERO;
        public String token;
        public String notificationToken;
        public Boolean enablePushNotifications;
        public DateTime premierStart;
        public DateTime premierEnd;
        public boolean trialUsed;
        public String obfuscatedAccountId;
        public final List<Contact> contacts = new CopyOnWriteArrayList<>();
        public final List<Message> messages = new CopyOnWriteArrayList<>();
        public final List<ShortMessage> shortMessages = new CopyOnWriteArrayList<>();
        long changes;

        Account(long accountId, String loginName, String password, String firstName, String lastName) {
            this.accountId = accountId;
            this.loginName = loginName;
            this.password = password;
            this.firstName = firstName;
            this.lastName = lastName;
        }

        public boolean hasPremier() {
            return premierEnd != null && premierEnd.isAfterNow();
        }
    }

    public static final class Contact {
        public Long inmateId;
        public Long groupId;
        public String name;
        public String inmateNumber;
        public Double costPerMessage;
        public String agencyName;
        public int recipientCount;
        public Integer maxBodyLength;
        public Integer maxBodyLines;
        public boolean isActive = true;
        /** Secure Chat: offered for the contact when the cost is above zero. */
        public BigDecimal costPerShortMessage;
        public Integer maxShortBodyLength;
        transient long change;
    }

    /** A Secure Chat message, in the app's http.ShortMessage form. */
    public static final class ShortMessage {
        public String id;
        public String body;
        public List<Long> inmates = new ArrayList<>();
        public boolean incoming;
        public boolean unread;
        public boolean active = true;
        public String inReplyTo;
        public DateTime sentDate;
        public DateTime updatedDate;
        transient long change;
    }

    public static final class Message {
        public String id;
        public String subject;
        public String body;
        public List<Long> inmateIds = new ArrayList<>();
        public List<Long> groupIds = new ArrayList<>();
        public String fromText;
        public String inReplyTo;
        public DateTime sentDate;
        public DateTime updatedDate;
        public boolean isActive = true;
        public boolean isUnread;
        public String folder;
        transient long change;
    }

    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(DateTime.class, new com.google.gson.TypeAdapter<DateTime>() {
                @Override
                public void write(com.google.gson.stream.JsonWriter out, DateTime value) throws IOException {
                    if (value == null) out.nullValue(); else out.value(ISODateTimeFormat.dateTime().print(value));
                }

                @Override
                public DateTime read(com.google.gson.stream.JsonReader in) throws IOException {
                    if (in.peek() == com.google.gson.stream.JsonToken.NULL) { in.nextNull(); return null; }
                    return ISODateTimeFormat.dateOptionalTimeParser().withOffsetParsed().parseDateTime(in.nextString());
                }
            }).create();
    private final List<Account> accounts = new CopyOnWriteArrayList<>();
    /** The device ids the app has changed (its App Set ID check), old to new; no token is sent. */
    public final Map<String, String> clientDeviceIdChanges = new LinkedHashMap<>();
    private final Map<String, Integer> requests = new LinkedHashMap<>();
    private final HttpServer http;
    private JsonObject status;
    private long nextId = 1000;

    private StandInServer(HttpServer http) {
        this.http = http;
        http.createContext("/", this::handle);
    }

    /** Starts a server on a free loopback port. */
    public static StandInServer start() throws IOException {
        StandInServer server = new StandInServer(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0));
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    public String baseUrl() {
        return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + http.getAddress().getPort() + "/";
    }

    public String statusBaseUrl() {
        return baseUrl() + "status/";
    }

    // ---- the Java API tests and the start command use ------------------------------------------

    public synchronized Account addAccount(String loginName, String password, String firstName, String lastName) {
        Account account = new Account(nextId++, loginName, password, firstName, lastName);
        accounts.add(account);
        return account;
    }

    /** Premier from a test's own call: the only way besides the app's trial receipt. */
    public synchronized void setPremier(Account account, DateTime start, DateTime end) {
        account.premierStart = start;
        account.premierEnd = end;
    }

    public synchronized Contact addContact(Account account, long inmateId, String name, double costPerMessage) {
        Contact contact = new Contact();
        contact.inmateId = inmateId;
        contact.name = name;
        contact.inmateNumber = Long.toString(inmateId);
        contact.costPerMessage = costPerMessage;
        contact.agencyName = "Agency";
        contact.recipientCount = 1;
        contact.maxBodyLength = 13000;
        contact.maxBodyLines = 1000;
        contact.change = ++account.changes;
        account.contacts.add(contact);
        return contact;
    }

    /** A message from a contact to the account, filed under Inbox and unread. */
    public synchronized Message addInboxMessage(Account account, Contact from, String subject, String body, DateTime sentDate) {
        Message message = new Message();
        message.id = Long.toString(nextId++);
        message.subject = subject;
        message.body = body;
        message.inmateIds.add(from.inmateId);
        message.fromText = from.name;
        message.sentDate = sentDate;
        message.updatedDate = sentDate;
        message.isUnread = true;
        message.folder = "Inbox";
        message.change = ++account.changes;
        account.messages.add(message);
        return message;
    }

    /** Offers Secure Chat for the contact at the given cost and length limit. */
    public synchronized void setShortMessaging(Account account, Contact contact, BigDecimal cost, int maxLength) {
        contact.costPerShortMessage = cost;
        contact.maxShortBodyLength = maxLength;
        contact.change = ++account.changes;
    }

    /** A Secure Chat message from a contact to the account, unread. */
    public synchronized ShortMessage addIncomingShortMessage(Account account, Contact from, String body, DateTime sentDate) {
        ShortMessage message = new ShortMessage();
        message.id = Long.toString(nextId++);
        message.body = body;
        message.inmates.add(from.inmateId);
        message.incoming = true;
        message.unread = true;
        message.sentDate = sentDate;
        message.updatedDate = sentDate;
        message.change = ++account.changes;
        account.shortMessages.add(message);
        return message;
    }

    /** A status answer for the status service; null answers none, the default. */
    public synchronized void setStatus(String action, String title, String message) {
        if (action == null) { status = null; return; }
        status = new JsonObject();
        status.addProperty("product", "api");
        status.addProperty("version", "1");
        status.addProperty("action", action);
        status.addProperty("title", title);
        status.addProperty("message", message);
    }

    public synchronized Account account(String loginName) {
        for (Account account : accounts) if (account.loginName.equalsIgnoreCase(loginName)) return account;
        return null;
    }

    public synchronized List<Message> messages(Account account, String folder) {
        List<Message> list = new ArrayList<>();
        for (Message message : account.messages) if (folder.equals(message.folder)) list.add(message);
        return list;
    }

    /** How many requests reached "METHOD /path". */
    public synchronized int requests(String methodAndPath) {
        return requests.getOrDefault(methodAndPath, 0);
    }

    // ---- HTTP ----------------------------------------------------------------------------------

    private static final class Reply {
        final int code;
        final String body;

        Reply(int code, String body) {
            this.code = code;
            this.body = body;
        }
    }

    private static final class HttpError extends Exception {
        final int code;

        HttpError(int code, String key, String message) {
            super(errorBody(key, message));
            this.code = code;
        }
    }

    private static String errorBody(String key, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", key);
        error.addProperty("message", message);
        error.addProperty("learnMoreUrl", "");
        return error.toString();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String route = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
        Reply reply;
        try {
            String body;
            try (InputStream in = exchange.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            synchronized (this) {
                requests.merge(route, 1, Integer::sum);
                reply = route(route, exchange, body.isEmpty() ? new JsonObject() : JsonParser.parseString(body));
            }
        } catch (HttpError e) {
            reply = new Reply(e.code, e.getMessage());
        } catch (RuntimeException e) {
            reply = new Reply(400, errorBody("unexpectedError", String.valueOf(e)));
        }
        byte[] bytes = reply.body == null ? new byte[0] : reply.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Reply route(String route, HttpExchange exchange, JsonElement body) throws HttpError {
        switch (route) {
            case "POST /messaging/session":
                return login(body.getAsJsonObject());
            case "POST /status/api/1":
                return status == null ? new Reply(204, null) : ok(status);
            case "POST /1/Session.svc/ChangeClientDeviceId": {
                // A new id that another device already changed to is refused.
                String oldId = string(body.getAsJsonObject(), "oldClientDeviceId");
                String newId = string(body.getAsJsonObject(), "newClientDeviceId");
                JsonObject result = errors();
                if (clientDeviceIdChanges.containsValue(newId) && !newId.equals(clientDeviceIdChanges.get(oldId))) {
                    result.getAsJsonArray("errors").add(error("device.clientDeviceIdInUse", "This device id is in use by another device."));
                } else {
                    clientDeviceIdChanges.put(oldId, newId);
                }
                return ok(result);
            }
            default:
                break;
        }
        Account account = authenticated(exchange);
        JsonObject json = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        switch (route) {
            case "GET /messaging/premier":
                return premierStatus(account);
            case "GET /messaging/device/settings": {
                JsonObject settings = new JsonObject();
                settings.addProperty("notificationToken", account.notificationToken == null ? "" : account.notificationToken);
                settings.addProperty("enablePushNotifications", account.enablePushNotifications);
                return ok(settings);
            }
            case "POST /messaging/device/settings":
                account.notificationToken = string(json, "notificationToken");
                if (json.has("enablePushNotifications")) account.enablePushNotifications = json.get("enablePushNotifications").getAsBoolean();
                return new Reply(200, null);
            case "PATCH /messaging/sync":
                requirePremier(account);
                return sync(account, json);
            case "POST /messaging/message":
                requirePremier(account);
                return sendMessage(account, json);
            case "POST /1/Account.svc/SendShortMessage":
                requirePremier(account);
                return sendShortMessage(account, json);
            case "DELETE /messaging/session":
                account.token = null;
                return new Reply(200, null);
            case "GET /messaging/premier/options":
                return purchaseOptions(account);
            case "POST /messaging/premier":
                return receipt(account, json);
            default:
                throw new HttpError(404, "unexpectedError", "No such call: " + route);
        }
    }

    private Reply ok(Object value) {
        return new Reply(200, value instanceof JsonElement ? value.toString() : gson.toJson(value));
    }

    private Account authenticated(HttpExchange exchange) throws HttpError {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header != null && header.startsWith("Bearer ")) {
            String token = header.substring("Bearer ".length());
            for (Account account : accounts) if (token.equals(account.token)) return account;
        }
        throw new HttpError(401, "sync.unauthorized", "The session is not valid.");
    }

    private Reply login(JsonObject parameters) throws HttpError {
        Account account = account(string(parameters, "loginName"));
        if (account == null || !account.password.equals(string(parameters, "password"))) {
            throw new HttpError(401, "login.invalidCredentials", "The e-mail address or password is not correct.");
        }
        account.token = UUID.randomUUID().toString();
        account.notificationToken = string(parameters, "notificationToken");
        JsonObject result = new JsonObject();
        result.addProperty("accountId", account.accountId);
        result.addProperty("loginName", account.loginName);
        result.addProperty("firstName", account.firstName);
        result.addProperty("lastName", account.lastName);
        result.addProperty("token", account.token);
        return ok(result);
    }

    private Reply premierStatus(Account account) {
        JsonObject result = new JsonObject();
        if (account.premierStart != null) result.add("startDate", gson.toJsonTree(account.premierStart, DateTime.class));
        if (account.premierEnd != null) result.add("endDate", gson.toJsonTree(account.premierEnd, DateTime.class));
        result.addProperty("canRenew", account.premierEnd != null);
        return ok(result);
    }

    private void requirePremier(Account account) throws HttpError {
        if (account.hasPremier()) return;
        if (account.premierEnd != null) {
            throw new HttpError(402, "sync.subscriptionExpired", "The Premier subscription of this account has expired.");
        }
        throw new HttpError(402, "sync.noSubscription", "This account has no Premier subscription.");
    }

    /**
     * Applies the actions, then answers with what changed after the sync token, a page at a time.
     */
    private Reply sync(Account account, JsonObject parameters) {
        DateTime now = DateTime.now();
        if (parameters.has("messageActions")) {
            for (JsonElement element : parameters.getAsJsonArray("messageActions")) {
                JsonObject action = element.getAsJsonObject();
                Message message = find(account, string(action, "messageIdentifier"));
                if (message != null) {
                    if (action.has("markedAsReadOn")) message.isUnread = false;
                    if (action.has("deletedOn")) message.isActive = false;
                    message.updatedDate = now;
                    message.change = ++account.changes;
                }
                for (ShortMessage shortMessage : account.shortMessages) {
                    if (!shortMessage.id.equals(string(action, "messageIdentifier"))) continue;
                    if (action.has("markedAsReadOn")) shortMessage.unread = false;
                    if (action.has("deletedOn")) shortMessage.active = false;
                    shortMessage.updatedDate = now;
                    shortMessage.change = ++account.changes;
                }
            }
        }
        String tokenText = string(parameters, "syncToken");
        long since = tokenText == null || tokenText.isEmpty() ? 0 : Long.parseLong(tokenText);

        List<Message> changed = new ArrayList<>();
        for (Message message : account.messages) if (message.change > since) changed.add(message);
        changed.sort((a, b) -> Long.compare(a.change, b.change));
        boolean more = changed.size() > PAGE_SIZE;
        List<Message> page = more ? changed.subList(0, PAGE_SIZE) : changed;
        long token = more ? page.get(page.size() - 1).change : account.changes;

        List<Contact> contacts = new ArrayList<>();
        for (Contact contact : account.contacts) if (contact.change > since) contacts.add(contact);
        List<ShortMessage> shortMessages = new ArrayList<>();
        for (ShortMessage message : account.shortMessages) if (message.change > since) shortMessages.add(message);

        JsonObject result = new JsonObject();
        result.addProperty("syncToken", Long.toString(token));
        result.addProperty("isMoreAvailable", more);
        result.addProperty("balance", account.balance);
        result.add("contacts", gson.toJsonTree(contacts));
        result.add("messages", gson.toJsonTree(page));
        result.add("shortMessages", gson.toJsonTree(shortMessages));
        return ok(result);
    }

    /**
     * A draft is filed (or updated) under Draft; a message is charged and filed under Sent.
     */
    private Reply sendMessage(Account account, JsonObject request) throws HttpError {
        List<Long> inmateIds = new ArrayList<>();
        if (request.has("inmateIds")) for (JsonElement id : request.getAsJsonArray("inmateIds")) inmateIds.add(id.getAsLong());
        Long groupId = request.has("groupId") && !request.get("groupId").isJsonNull() ? request.get("groupId").getAsLong() : null;
        boolean isDraft = request.has("isDraft") && request.get("isDraft").getAsBoolean();
        if (inmateIds.isEmpty() && groupId == null) {
            throw new HttpError(400, "message.noContactsSelected", "Please choose at least one recipient.");
        }
        Message message = isDraft ? find(account, string(request, "id")) : null;
        if (message == null) {
            message = new Message();
            message.id = Long.toString(nextId++);
            account.messages.add(message);
        }
        if (!isDraft) {
            BigDecimal cost = BigDecimal.ZERO;
            for (Contact contact : account.contacts) {
                boolean addressed = inmateIds.contains(contact.inmateId) || (groupId != null && groupId.equals(contact.groupId));
                if (addressed && contact.costPerMessage != null) cost = cost.add(BigDecimal.valueOf(contact.costPerMessage));
            }
            if (cost.compareTo(account.balance) > 0) {
                account.messages.remove(message);
                throw new HttpError(400, "message.insufficientFunds", "There are not enough funds in this account to send this message.");
            }
            account.balance = account.balance.subtract(cost);
            Message draft = find(account, string(request, "id"));
            if (draft != null && "Draft".equals(draft.folder)) {
                draft.isActive = false;
                draft.change = ++account.changes;
            }
        }
        message.subject = string(request, "subject");
        message.body = string(request, "body");
        message.inmateIds = inmateIds;
        message.groupIds = new ArrayList<>();
        if (groupId != null) message.groupIds.add(groupId);
        message.inReplyTo = string(request, "inReplyTo");
        message.sentDate = DateTime.now();
        message.updatedDate = message.sentDate;
        message.folder = isDraft ? "Draft" : "Sent";
        message.change = ++account.changes;
        JsonObject result = new JsonObject();
        result.addProperty("id", message.id);
        return ok(result);
    }

    /**
     * A Secure Chat message to a contact that offers it: checked against the contact's length
     * limit and the balance, charged and kept as read. A refused one is answered with its errors
     * and no id.
     */
    private Reply sendShortMessage(Account account, JsonObject request) {
        long inmateId = request.get("inmateId").getAsLong();
        String body = string(request, "body");
        JsonObject result = errors();
        result.addProperty("clientId", string(request, "clientId"));
        Contact contact = null;
        for (Contact candidate : account.contacts) if (Long.valueOf(inmateId).equals(candidate.inmateId)) contact = candidate;
        if (contact == null || contact.costPerShortMessage == null || contact.costPerShortMessage.signum() <= 0) {
            result.getAsJsonArray("errors").add(error("message.noContactsSelected", "Secure Chat is not available for this contact."));
        } else if (body == null || body.isEmpty() || (contact.maxShortBodyLength != null && body.length() > contact.maxShortBodyLength)) {
            result.getAsJsonArray("errors").add(error("message.bodyTooLong", "The message can be at most " + contact.maxShortBodyLength + " characters long."));
        } else if (contact.costPerShortMessage.compareTo(account.balance) > 0) {
            result.getAsJsonArray("errors").add(error("message.insufficientFunds", "There are not enough funds in this account to send this message."));
        }
        if (result.getAsJsonArray("errors").size() > 0) return ok(result);

        account.balance = account.balance.subtract(contact.costPerShortMessage);
        ShortMessage message = new ShortMessage();
        message.id = Long.toString(nextId++);
        message.body = body;
        message.inmates.add(inmateId);
        message.inReplyTo = string(request, "inReplyTo");
        message.sentDate = DateTime.now();
        message.updatedDate = message.sentDate;
        message.change = ++account.changes;
        account.shortMessages.add(message);
        result.addProperty("id", message.id);
        return ok(result);
    }

    private static JsonObject error(String key, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("key", key);
        error.add("args", new JsonArray());
        error.addProperty("message", message);
        return error;
    }

    private Reply purchaseOptions(Account account) {
        if (account.obfuscatedAccountId == null) account.obfuscatedAccountId = UUID.randomUUID().toString();
        JsonArray products = new JsonArray();
        if (!account.trialUsed) products.add(product(TRIAL_PRODUCT, true, "Free trial", TRIAL_DAYS + " days of Premier, free"));
        products.add(product(STORE_PRODUCT, false, "Premier", "One month of Premier"));
        JsonObject result = new JsonObject();
        result.addProperty("obfuscatedAccountId", account.obfuscatedAccountId);
        result.add("products", products);
        return ok(result);
    }

    private static JsonObject product(String identifier, boolean isFree, String title, String description) {
        JsonObject product = new JsonObject();
        product.addProperty("identifier", identifier);
        product.addProperty("isFree", isFree);
        product.addProperty("title", title);
        product.addProperty("description", description);
        return product;
    }

    /**
     * The trial receipt grants Premier once. A store receipt cannot be checked with a store here,
     * so it is refused.
     */
    private Reply receipt(Account account, JsonObject request) {
        JsonObject result = errors();
        boolean forAccount = account.obfuscatedAccountId != null && account.obfuscatedAccountId.equals(string(request, "obfuscatedAccountId"));
        if (forAccount && TRIAL_PRODUCT.equals(string(request, "identifier")) && !account.trialUsed) {
            account.trialUsed = true;
            account.premierStart = DateTime.now();
            account.premierEnd = account.premierStart.plusDays(TRIAL_DAYS);
        } else {
            JsonObject error = new JsonObject();
            error.addProperty("key", "purchase.invalidReceipt");
            error.add("args", new JsonArray());
            result.getAsJsonArray("errors").add(error);
        }
        return ok(result);
    }

    private static JsonObject errors() {
        JsonObject result = new JsonObject();
        result.add("errors", new JsonArray());
        return result;
    }

    private static Message find(Account account, String id) {
        if (id == null) return null;
        for (Message message : account.messages) if (id.equals(message.id)) return message;
        return null;
    }

    private static String string(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? null : ((JsonPrimitive) value).getAsString();
    }
}
