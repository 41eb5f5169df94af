package com.calralix.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app's backend (not the real one, which can't be had): a small HTTP server on
 * localhost keeping its state in memory, written from the app's network code (network/ApiQuery,
 * network/Api and the models). Seed data (activity groups and types, exercise programs) is in
 * seed.json beside this file.
 *
 * URLs under the base (system property calralix.server, e.g. http://localhost:8080/):
 * api/... the account and social endpoints, revio/... the workout endpoints, images/<path> the
 * uploaded profile images (User.ImageUrl is the path) and program pictures, and plain pages: help,
 * terms, forgot-password, around-world, workout/<id>, subscribe?first_name=&last_name=&email=&reference=.
 * Paths and query keys match regardless of case. Success is 200 or 204, a missing or unknown ApiToken
 * header 401, a refused request 400 with {"MessageEng": ...}, a failure 500 with {"ExceptionMessage": ...}.
 *
 * Every user stays unpaid. TEST-ONLY: POST <base>test/paying?username=<email> marks that user paying;
 * only tests call it, never the app.
 *
 * start() runs one server per JVM on a free port; main(port) runs it alone (default 8080).
 */
public class StubServer {

    private static final String RUNNING = "calralix.stubserver.base";
    /** Time format of workouts written by the server (planned ones); the app's DateUtils uses it too. */
    static final String TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    private static final Pattern TIME = Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})\\D+(\\d{1,2}):(\\d{1,2})(?::(\\d{1,2}))?");

    private final String mBase;
    private final JSONObject mSeed;
    private final Map<Integer, Account> mUsers = new TreeMap<Integer, Account>();
    private final Map<String, Integer> mTokens = new HashMap<String, Integer>();
    private final Map<String, byte[]> mImages = new HashMap<String, byte[]>();
    private final List<int[]> mRequests = new ArrayList<int[]>();
    private final List<int[]> mFriends = new ArrayList<int[]>();
    private final Map<Integer, JSONObject> mWorkouts = new TreeMap<Integer, JSONObject>();
    private final Map<Integer, Integer> mWorkoutOwner = new HashMap<Integer, Integer>();
    private int mNextUserId = 1, mNextWorkoutId = 1, mNextImageId = 1;

    private static class Account {
        int id;
        String username, password, firstName, lastName, paymentType, paymentId;
        /** The picture's path under images/, "" for none (as the app writes when it deletes one). */
        String imageUrl = "";
        String settings = "";
        boolean paying;
        JSONObject details;
        JSONObject program;
        /** Reset records (group and whole km): the first workout id that may set each again. */
        Map<String, Integer> resets = new HashMap<String, Integer>();
    }

    /** A refused request: the status code and the message the app shows. */
    private static class Refusal extends Exception {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static class Reply {
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] body = new byte[0];
    }

    public static String start() {
        synchronized (System.getProperties()) {
            String base = System.getProperty(RUNNING);
            if (base == null) {
                base = launch(0);
                System.setProperty(RUNNING, base);
            }
            System.setProperty("calralix.server", base);
            return base;
        }
    }

    public static void main(String[] args) {
        String base = launch(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stub server running at " + base + " (Ctrl+C stops it)");
    }

    private static String launch(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            String base = "http://localhost:" + http.getAddress().getPort() + "/";
            final StubServer server = new StubServer(base);
            http.createContext("/", exchange -> server.handle(exchange));
            http.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            http.start();
            return base;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private StubServer(String base) throws Exception {
        mBase = base;
        mSeed = new JSONObject(new String(readAll(StubServer.class.getResourceAsStream("seed.json")), StandardCharsets.UTF_8));
    }

    private static byte[] readAll(InputStream in) throws Exception {
        try {
            return in.readAllBytes();
        } finally {
            in.close();
        }
    }

    private void handle(HttpExchange ex) {
        Reply reply;
        try {
            String path = ex.getRequestURI().getPath().toLowerCase().replaceAll("^/+|/+$", "");
            Map<String, String> query = new HashMap<String, String>();
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    String key = eq < 0 ? pair : pair.substring(0, eq);
                    query.put(URLDecoder.decode(key, "UTF-8").toLowerCase(), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            byte[] body = readAll(ex.getRequestBody());
            synchronized (this) {
                reply = route(ex, path, query, body);
            }
        } catch (Refusal r) {
            reply = json(new JSONObject(Map.of(r.code == 500 ? "ExceptionMessage" : "MessageEng", String.valueOf(r.getMessage()))));
            reply.code = r.code;
        } catch (Exception e) {
            reply = json(new JSONObject(Map.of("ExceptionMessage", e.toString())));
            reply.code = 500;
        }
        try {
            ex.getResponseHeaders().set("Content-Type", reply.type);
            ex.sendResponseHeaders(reply.code, reply.code == 204 ? -1 : reply.body.length);
            if (reply.code != 204)
                ex.getResponseBody().write(reply.body);
        } catch (Exception ignored) {
        } finally {
            ex.close();
        }
    }

    private Reply route(HttpExchange ex, String path, Map<String, String> q, byte[] body) throws Exception {
        if (path.startsWith("api/"))
            return knowit(path.substring(4), q, body, ex);
        if (path.startsWith("revio/"))
            return revio(path.substring(6), q, body, user(ex));
        if (path.startsWith("images/"))
            return image(path.substring(7));
        if (path.equals("test/paying") && ex.getRequestMethod().equals("POST")) {
            account(q.get("username")).paying = true;
            return text("true");
        }
        return page(path, q);
    }

    // ---------------------------------------------------------------- accounts and social (api/)

    private Reply knowit(String path, Map<String, String> q, byte[] body, HttpExchange ex) throws Exception {
        switch (path) {
            case "auth/authenticate": {
                JSONObject login = new JSONObject(utf8(body));
                Account a = find(login.optString("username"));
                if (a == null || !a.password.equals(login.optString("password")))
                    throw new Refusal(401, "Wrong username or password");
                String token = UUID.randomUUID().toString();
                mTokens.put(token, a.id);
                return text(JSONObject.quote(token));
            }
            case "auth/isemailinuse":
                return text(String.valueOf(find(q.get("email")) != null));
            case "user/createuser": {
                JSONObject u = new JSONObject(utf8(body));
                String username = u.optString("Username").trim();
                if (username.isEmpty() || u.optString("Password").isEmpty())
                    throw new Refusal(400, "Username and password are required");
                if (find(username) != null)
                    throw new Refusal(400, "The email address " + username + " is already in use");
                Account a = new Account();
                a.id = mNextUserId++;
                a.username = username;
                a.password = u.getString("Password");
                mUsers.put(a.id, a);
                update(a, u);
                return json(userJson(a, a));
            }
        }
        Account me = user(ex);
        switch (path) {
            case "user/getuser":
                return json(userJson(me, me));
            case "user/updateuser":
                update(me, new JSONObject(utf8(body)));
                return json(userJson(me, me));
            case "user/setpersonimage": {
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                byte[] image = part(body, type, "image");
                if (image == null)
                    throw new Refusal(400, "No image part in the request");
                mImages.remove(me.imageUrl);
                me.imageUrl = "users/" + me.id + "-" + mNextImageId++ + ".jpg";
                mImages.put(me.imageUrl, image);
                return text(JSONObject.quote(me.imageUrl));
            }
            case "user/deletepersonimage":
                mImages.remove(me.imageUrl);
                me.imageUrl = "";
                return new Reply();
            case "user/setpaymentinfo": {
                JSONObject info = new JSONObject(utf8(body));
                me.paymentType = info.optString("PaymentType", null);
                me.paymentId = info.optString("PaymentId", null);
                return new Reply();
            }
            case "user/getuserbyname": {
                String term = q.getOrDefault("searchterm", "").trim().toLowerCase();
                JSONArray found = new JSONArray();
                for (Account a : mUsers.values())
                    if (a != me && (a.firstName + " " + a.lastName).toLowerCase().contains(term))
                        found.put(userJson(a, me));
                return json(found);
            }
            case "user/getuserbyfbid": {
                JSONArray ids = new JSONObject(utf8(body)).getJSONArray("id");
                JSONArray found = new JSONArray();
                for (Account a : mUsers.values()) {
                    JSONObject fb = a.details == null ? null : a.details.optJSONObject("FacebookInfo");
                    for (int i = 0; fb != null && i < ids.length(); i++)
                        if (ids.getString(i).equals(fb.optString("Id")) && a != me) {
                            found.put(userJson(a, me));
                            break;
                        }
                }
                return json(found);
            }
            case "social/getfriends": {
                JSONArray friends = new JSONArray();
                for (int[] f : mFriends)
                    if (f[0] == me.id || f[1] == me.id)
                        friends.put(userJson(mUsers.get(f[0] == me.id ? f[1] : f[0]), me));
                return json(friends);
            }
            case "social/getfriendrequestsasinviter":
            case "social/getfriendrequestsasinvited": {
                boolean inviter = path.endsWith("inviter");
                JSONArray users = new JSONArray();
                for (int[] r : mRequests)
                    if (r[inviter ? 0 : 1] == me.id)
                        users.put(userJson(mUsers.get(r[inviter ? 1 : 0]), me));
                return json(users);
            }
            case "social/createfriendrequest": {
                Account other = byId(q.get("sportyid"));
                if (other == me || pair(mFriends, me.id, other.id, true) != null || pair(mRequests, me.id, other.id, true) != null)
                    throw new Refusal(400, "You are already friends or invited with " + other.firstName);
                mRequests.add(new int[] {me.id, other.id});
                return new Reply();
            }
            case "social/acceptfriendrequest":
            case "social/rejectfriendrequest":
            case "social/deletefriendrequest": {
                Account other = byId(q.get("sportyid"));
                boolean mine = path.startsWith("social/delete");
                int[] r = pair(mRequests, mine ? me.id : other.id, mine ? other.id : me.id, false);
                if (r == null)
                    throw new Refusal(400, "There is no such friend request");
                mRequests.remove(r);
                if (path.startsWith("social/accept"))
                    mFriends.add(r);
                return new Reply();
            }
        }
        throw new Refusal(404, "Not found: api/" + path);
    }

    private Account user(HttpExchange ex) throws Refusal {
        Integer id = mTokens.get(String.valueOf(ex.getRequestHeaders().getFirst("ApiToken")));
        if (id == null)
            throw new Refusal(401, "Not logged in");
        return mUsers.get(id);
    }

    private Account find(String username) {
        for (Account a : mUsers.values())
            if (a.username.equalsIgnoreCase(String.valueOf(username).trim()))
                return a;
        return null;
    }

    private Account account(String username) throws Refusal {
        Account a = find(username);
        if (a == null)
            throw new Refusal(400, "No user " + username);
        return a;
    }

    private Account byId(String id) throws Refusal {
        Account a = id == null || !id.matches("\\d+") ? null : mUsers.get(Integer.valueOf(id));
        if (a == null)
            throw new Refusal(400, "No user with id " + id);
        return a;
    }

    private static int[] pair(List<int[]> list, int a, int b, boolean eitherWay) {
        for (int[] p : list)
            if ((p[0] == a && p[1] == b) || (eitherWay && p[0] == b && p[1] == a))
                return p;
        return null;
    }

    /** Takes the names and details a user may change; id, username, password, image and paying stay. */
    private void update(Account a, JSONObject u) throws Exception {
        a.firstName = u.optString("FirstName", a.firstName);
        a.lastName = u.optString("LastName", a.lastName);
        JSONObject details = u.optJSONObject("Details");
        if (details != null) {
            Object gender = details.opt("Gender");
            // The app writes gender as 1 (male) or 0 (female) and reads "M" as male.
            details.put("Gender", "1".equals(String.valueOf(gender)) || "M".equals(gender) ? "M" : "F");
            if (!details.has("Email") || details.isNull("Email"))
                details.put("Email", a.username);
            a.details = details;
        }
    }

    /** The user as the app's User model reads it; nobody gets a password back. */
    private JSONObject userJson(Account a, Account viewer) throws Exception {
        JSONObject u = new JSONObject();
        u.put("Id", a.id);
        u.put("Username", a.username);
        u.put("Password", "");
        u.put("FirstName", a.firstName);
        u.put("LastName", a.lastName);
        u.put("ImageUrl", a.imageUrl);
        u.put("IsPayingUser", a.paying);
        JSONObject d = a.details == null ? null : new JSONObject(a.details.toString());
        if (d != null) {
            d.put("ExerciseProgramId", a.program == null ? 0 : a.program.getInt("ID"));
            if (a == viewer && a.paymentId != null)
                d.put("Chargify", a.paymentId);
        }
        u.put("Details", d == null ? JSONObject.NULL : d);
        return u;
    }

    /** The bytes of one part of a multipart/form-data body. */
    private static byte[] part(byte[] body, String contentType, String name) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(String.valueOf(contentType));
        if (!m.find())
            return null;
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + m.group(1);
        for (String p : text.split(Pattern.quote(delimiter))) {
            int end = p.indexOf("\r\n\r\n");
            if (end > 0 && p.substring(0, end).contains("name=\"" + name + "\""))
                return p.substring(end + 4, p.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
        }
        return null;
    }

    // ---------------------------------------------------------------- workouts and programs (revio/)

    private Reply revio(String action, Map<String, String> q, byte[] body, Account me) throws Exception {
        switch (action) {
            case "getactivities": {
                JSONArray types = new JSONArray(mSeed.getJSONArray("ActivityTypes").toString());
                for (int i = 0; i < types.length(); i++)
                    types.getJSONObject(i).remove("GroupID");
                return json(types);
            }
            case "getappsettings":
                return json(new JSONObject(Map.of("Data", me.settings)));
            case "setappsettings":
                me.settings = new JSONObject(utf8(body)).getString("Data");
                return new Reply();
            case "saveworkoutwithdata2": {
                JSONObject w = new JSONObject(utf8(body));
                int id = w.optInt("ID");
                if (id == 0)
                    id = mNextWorkoutId++;
                else
                    workout(id, me);
                calendar(w);
                w.put("ID", id);
                // The app leaves out the texts it holds as null (a recorded workout has no name).
                for (String key : new String[] {"Comment", "WorkoutName", "WorkoutDescription"})
                    w.put(key, w.optString(key));
                // Score: a point a minute times the intensity (1..3), and ten points a km.
                w.put("Score", (int) Math.round(w.getInt("DurationInSeconds") / 60.0 * w.getInt("Intensity") + w.getDouble("DistanceInKm") * 10));
                mWorkouts.put(id, w);
                mWorkoutOwner.put(id, me.id);
                return json(w);
            }
            case "getworkout":
                return json(workout(number(q, "id"), null));
            case "deleteworkout":
                mWorkouts.remove(workout(number(q, "id"), me).getInt("ID"));
                return new Reply();
            case "saveplannedworkout":
                // The app sends nothing here: planned workouts come from SetExerciseProgram.
                return new Reply();
            case "getworkoutsformonth": {
                boolean planned = Boolean.parseBoolean(q.get("includeplanned"));
                JSONArray list = new JSONArray();
                for (JSONObject w : workouts(me.id, planned))
                    if (calendar(w).get(Calendar.YEAR) == number(q, "y") && calendar(w).get(Calendar.MONTH) + 1 == number(q, "m"))
                        list.put(w);
                return json(list);
            }
            case "getlatestworkoutsforuser": {
                List<JSONObject> list = workouts(byId(q.get("id")).id, false);
                int count = number(q, "count");
                list.sort(latestFirst());
                return json(new JSONArray(count > 0 && count < list.size() ? list.subList(0, count) : list));
            }
            case "getlatestworkoutsforusers": {
                JSONArray ids = new JSONObject(utf8(body)).getJSONArray("Ids");
                List<JSONObject> list = new ArrayList<JSONObject>();
                for (int i = 0; i < ids.length(); i++)
                    list.addAll(workouts(ids.getInt(i), false));
                list.sort(latestFirst());
                JSONArray pairs = new JSONArray();
                for (int i = 0; i < list.size() && i < number(q, "count"); i++) {
                    JSONObject p = new JSONObject();
                    p.put("SportyId", mWorkoutOwner.get(list.get(i).getInt("ID")));
                    p.put("Workout", list.get(i));
                    pairs.put(p);
                }
                return json(pairs);
            }
            case "getworkoutsummary":
                return json(summary(me));
            case "resetrecord":
                me.resets.put(recordKey(number(q, "activitygroupid"), number(q, "distance")), mNextWorkoutId);
                return new Reply();
            case "getexerciseprograms": {
                JSONArray programs = new JSONArray();
                for (int i = 0; i < mSeed.getJSONArray("ExercisePrograms").length(); i++)
                    programs.put(program(i));
                return json(programs);
            }
            case "getexerciseprogram":
                if (me.program == null) {
                    Reply none = new Reply();
                    none.code = 204;
                    return none;
                }
                return json(me.program);
            case "setexerciseprogram":
            case "removeexerciseprogram": {
                JSONObject chosen = null;
                JSONArray seed = mSeed.getJSONArray("ExercisePrograms");
                for (int i = 0; action.startsWith("set") && i < seed.length(); i++)
                    if (seed.getJSONObject(i).getInt("ID") == number(q, "id"))
                        chosen = program(i);
                if (action.startsWith("set") && chosen == null)
                    throw new Refusal(400, "No exercise program " + q.get("id"));
                for (JSONObject w : workouts(me.id, true))
                    if (w.getBoolean("IsPlanned"))
                        mWorkouts.remove(w.getInt("ID"));
                me.program = chosen;
                if (chosen != null)
                    plan(me, seed.getJSONObject(indexOf(seed, chosen.getInt("ID"))));
                return new Reply();
            }
        }
        throw new Refusal(404, "Not found: revio/" + action);
    }

    private static int indexOf(JSONArray seed, int id) throws Exception {
        for (int i = 0; i < seed.length(); i++)
            if (seed.getJSONObject(i).getInt("ID") == id)
                return i;
        return -1;
    }

    private JSONObject program(int index) throws Exception {
        JSONObject p = new JSONObject(mSeed.getJSONArray("ExercisePrograms").getJSONObject(index).toString());
        p.remove("Sessions");
        p.put("ImageUrl", mBase + "images/" + p.getString("ImageUrl"));
        return p;
    }

    /** DurationInWeeks x WorkoutDaysPerWeek planned sessions from tomorrow on, spread over each week. */
    private void plan(Account me, JSONObject program) throws Exception {
        JSONArray sessions = program.getJSONArray("Sessions");
        int weeks = program.getInt("DurationInWeeks"), days = program.getInt("WorkoutDaysPerWeek");
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, 18);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.add(Calendar.DAY_OF_MONTH, 1);
        for (int n = 0; n < weeks * days; n++) {
            JSONObject w = new JSONObject(sessions.getJSONObject(n % sessions.length()).toString());
            Calendar day = (Calendar) start.clone();
            day.add(Calendar.DAY_OF_MONTH, n / days * 7 + n % days * 7 / days);
            w.put("ID", mNextWorkoutId);
            w.put("Time", new SimpleDateFormat(TIME_FORMAT, Locale.US).format(day.getTime()));
            w.put("IsPlanned", true);
            w.put("Comment", "");
            w.put("Feeling", 1);
            w.put("HeartRate", 0);
            w.put("KiloCalories", 0);
            w.put("Score", 0);
            mWorkouts.put(mNextWorkoutId, w);
            mWorkoutOwner.put(mNextWorkoutId++, me.id);
        }
    }

    private JSONObject workout(int id, Account owner) throws Refusal {
        JSONObject w = mWorkouts.get(id);
        if (w == null || (owner != null && mWorkoutOwner.get(id) != owner.id))
            throw new Refusal(400, "No workout " + id);
        return w;
    }

    /** The user's workouts by time, the planned ones only when asked. */
    private List<JSONObject> workouts(int userId, boolean planned) throws Exception {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject w : mWorkouts.values())
            if (mWorkoutOwner.get(w.getInt("ID")) == userId && (planned || !w.getBoolean("IsPlanned")))
                list.add(w);
        list.sort(Comparator.comparing(w -> calendar(w).getTimeInMillis()));
        return list;
    }

    private static Comparator<JSONObject> latestFirst() {
        return Comparator.comparing((JSONObject w) -> calendar(w).getTimeInMillis()).reversed();
    }

    private static Calendar calendar(JSONObject w) {
        Matcher m = TIME.matcher(w.optString("Time"));
        if (!m.find())
            throw new IllegalArgumentException("Time is not " + TIME_FORMAT + ": " + w.optString("Time"));
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) - 1, Integer.parseInt(m.group(3)),
                Integer.parseInt(m.group(4)), Integer.parseInt(m.group(5)), m.group(6) == null ? 0 : Integer.parseInt(m.group(6)));
        return c;
    }

    private static String recordKey(int groupId, int wholeKm) {
        return String.format("%04d-%06d", groupId, wholeKm);
    }

    /**
     * Totals per activity group and the best time per group and whole km of the done workouts; a
     * reset record counts only the workouts saved after the reset.
     */
    private JSONObject summary(Account me) throws Exception {
        Map<Integer, Integer> groupOf = new HashMap<Integer, Integer>();
        JSONArray types = mSeed.getJSONArray("ActivityTypes");
        for (int i = 0; i < types.length(); i++)
            groupOf.put(types.getJSONObject(i).getInt("ID"), types.getJSONObject(i).getInt("GroupID"));
        JSONArray groups = new JSONArray(mSeed.getJSONArray("ActivityGroups").toString());
        Map<String, JSONObject> records = new TreeMap<String, JSONObject>();
        for (int i = 0; i < groups.length(); i++) {
            JSONObject g = groups.getJSONObject(i);
            double km = 0;
            int seconds = 0;
            for (JSONObject w : workouts(me.id, false)) {
                if (!Integer.valueOf(g.getInt("ID")).equals(groupOf.get(w.getInt("ActivityID"))))
                    continue;
                km += w.getDouble("DistanceInKm");
                seconds += w.getInt("DurationInSeconds");
                int whole = (int) w.getDouble("DistanceInKm");
                String key = recordKey(g.getInt("ID"), whole);
                if (whole > 0 && w.getInt("ID") >= me.resets.getOrDefault(key, 0) && (!records.containsKey(key) || records.get(key).getInt("DurationInSeconds") > w.getInt("DurationInSeconds"))) {
                    JSONObject r = new JSONObject();
                    r.put("ActivityGroupID", g.getInt("ID"));
                    r.put("DistanceInKm", whole);
                    r.put("DurationInSeconds", w.getInt("DurationInSeconds"));
                    records.put(key, r);
                }
            }
            g.put("TotalDistanceInKm", km);
            g.put("TotalDurationInSeconds", seconds);
        }
        JSONObject summary = new JSONObject();
        summary.put("ActivityGroups", groups);
        summary.put("ActivityGroupRecords", new JSONArray(records.values()));
        return summary;
    }

    // ---------------------------------------------------------------- images and pages

    private Reply image(String path) throws Exception {
        byte[] bytes = mImages.get(path);
        Matcher m = Pattern.compile("programs/(\\d+)\\.png").matcher(path);
        if (bytes == null && m.matches() && indexOf(mSeed.getJSONArray("ExercisePrograms"), Integer.parseInt(m.group(1))) >= 0) {
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB(Integer.parseInt(m.group(1)) * 0.3f, 0.6f, 0.8f);
            for (int i = 0; i < 64 * 64; i++)
                img.setRGB(i % 64, i / 64, rgb);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            bytes = out.toByteArray();
        }
        if (bytes == null)
            throw new Refusal(404, "No image " + path);
        Reply r = new Reply();
        r.type = path.endsWith(".png") ? "image/png" : "image/jpeg";
        r.body = bytes;
        return r;
    }

    private Reply page(String path, Map<String, String> q) throws Exception {
        Map<String, String> pages = new LinkedHashMap<String, String>();
        pages.put("help", "Help|Record a workout with Start, review it in the calendar and on My page, and follow your friends' workouts.");
        pages.put("terms", "Terms of use|Your workouts and profile are kept to show them to you and to the friends you accept.");
        pages.put("forgot-password", "Forgot password|Write to the support address from the email you registered with to get a new password.");
        pages.put("around-world", "Around the world|Every kilometre you log takes you further on the trip around the continents.");
        String page = pages.get(path);
        if (path.equals("subscribe"))
            page = "Subscribe to premium|" + html(q.get("first_name")) + " " + html(q.get("last_name")) + " (" + html(q.get("email"))
                    + "), reference " + html(q.get("reference")) + ": the premium subscription is paid on this page.";
        if (path.startsWith("workout/") && path.substring(8).matches("\\d+")) {
            JSONObject w = workout(Integer.parseInt(path.substring(8)), null);
            page = "Workout|" + html(w.getString("Time")) + ": " + w.getDouble("DistanceInKm") + " km in "
                    + w.getInt("DurationInSeconds") / 60 + " minutes, score " + w.getInt("Score") + ". " + html(w.getString("Comment"));
        }
        if (page == null)
            throw new Refusal(404, "Not found: " + path);
        String[] parts = page.split("\\|", 2);
        Reply r = text("<html><head><title>" + parts[0] + "</title></head><body><h1>" + parts[0] + "</h1><p>" + parts[1] + "</p></body></html>");
        r.type = "text/html; charset=utf-8";
        return r;
    }

    private static String html(String s) {
        return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---------------------------------------------------------------- helpers

    private static int number(Map<String, String> q, String key) throws Refusal {
        String v = q.get(key);
        if (v == null || !v.matches("-?\\d+"))
            throw new Refusal(400, "The parameter " + key + " must be a number");
        return Integer.parseInt(v);
    }

    private static String utf8(byte[] body) {
        return new String(body, StandardCharsets.UTF_8);
    }

    private static Reply text(String s) {
        Reply r = new Reply();
        r.type = "text/plain; charset=utf-8";
        r.body = s.getBytes(StandardCharsets.UTF_8);
        return r;
    }

    private static Reply json(Object o) {
        Reply r = text(o.toString());
        r.type = "application/json; charset=utf-8";
        return r;
    }
}
