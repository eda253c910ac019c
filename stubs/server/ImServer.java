/*
 * ImServer: replacement for the IM socket server that the app's socket client (EcSocket) talks to.
 * It runs on 127.0.0.1 (port from the constructor or args[0]; default 19090, res/raw/config "kxsocket").
 * Frame: 4-byte big-endian length, then [cmd int32 big-endian][0x00][0x04][UTF-8 JSON]. Client bodies are
 * {"cmdid","data","hdr"}; replies and pushes are {"returncode":200,"returnmsg","data"}.
 * It keeps users (seed file stubs/server/members.json), friendships, friend requests, blacklists, teams and a
 * queue of pushes not yet delivered in memory, and answers each command from that state (im-core.md 6A).
 * Start: mvn -q test-compile exec:java -Dexec.mainClass=server.ImServer -Dexec.classpathScope=test [-Dexec.args=PORT]
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.codec.LengthFieldPrepender;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Netty strips each 4-byte length prefix, and Handler reads the command int, skips the two marker
 * bytes and passes the JSON "data" object (an empty one if it is absent) to handle, which picks a
 * reply for each command. handle, the public query methods and channel cleanup all lock the server
 * instance, so the in-memory maps are changed by one thread at a time. deliver writes a push to
 * the live link at once and keeps it queued if it went unsent, or until a 2005 receipt for message
 * kinds; 1025 replays queued pushes the current link has not carried yet.
 */
public class ImServer {

    public static final int DEFAULT_PORT = 19090;
    public static final String MEMBERS_FILE = "stubs/server/members.json";

    private final int port;
    private EventLoopGroup group;
    private Channel listener;
    private long lastStamp;
    private long lastId = 1000;

    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, Channel> online = new HashMap<>();
    private final Map<String, Integer> heartbeats = new HashMap<>();
    /** owner -> other -> contact; a contact that is no longer a friend stays so 1003 can report fstatus 1 */
    private final Map<String, Map<String, Contact>> contacts = new HashMap<>();
    private final Map<String, Set<String>> blocked = new HashMap<>();
    private final List<FriendReq> requests = new ArrayList<>();
    private final Map<String, Team> teams = new LinkedHashMap<>();
    /** pushes per user not delivered yet: messages until their 2005 receipt, the rest until sent */
    private final Map<String, List<Push>> queue = new HashMap<>();

    static class Contact { boolean friend; String alias = ""; long stamp; }
    static class FriendReq { String from, to; int status = 1; long stamp; }
    static class Team { String id, name, headurl = "", owner; final Set<String> members = new LinkedHashSet<>(); }
    static class Push { int cmd; JSONObject data; String msgid; Channel sentOn; }

    public ImServer(int port) throws IOException {
        this.port = port;
        JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get(MEMBERS_FILE)), StandardCharsets.UTF_8));
        for (Object m : seed.getJSONArray("members")) {
            users.put(((JSONObject) m).getString("userid"), (JSONObject) m);
        }
        for (Object p : seed.getJSONArray("friends")) {
            befriend(((JSONArray) p).getString(0), ((JSONArray) p).getString(1));
        }
    }

    public static void main(String[] args) throws Exception {
        ImServer server = new ImServer(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        server.start();
        System.out.println("ImServer on 127.0.0.1:" + server.port);
        server.listener.closeFuture().sync();
    }

    public void start() throws InterruptedException {
        group = new NioEventLoopGroup();
        listener = new ServerBootstrap().group(group).channel(NioServerSocketChannel.class)
                .option(ChannelOption.SO_REUSEADDR, true)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline().addLast(new LengthFieldBasedFrameDecoder(1 << 20, 0, 4, 0, 4),
                                new LengthFieldPrepender(4), new Handler());
                    }
                }).bind("127.0.0.1", port).sync().channel();
    }

    /** Closes the port and every link. */
    public void stop() {
        listener.close().syncUninterruptibly();
        group.shutdownGracefully(0, 2, TimeUnit.SECONDS).syncUninterruptibly();
    }

    /** Pushes cmd with data to a user, now when online, else with the offline queue (4001, 2026, 2014, 1201, 1011...). */
    public synchronized void push(String userid, int cmd, JSONObject data) {
        deliver(userid, cmd, data);
    }

    public synchronized boolean online(String userid) {
        Channel ch = online.get(userid);
        return ch != null && ch.isActive();
    }

    /** Heartbeats (44) received on the user's link. */
    public synchronized int heartbeats(String userid) {
        Integer n = heartbeats.get(userid);
        return n == null ? 0 : n;
    }

    /** Number of pushes the user has not received (messages count until their 2005 receipt). */
    public synchronized int undelivered(String userid) {
        List<Push> list = queue.get(userid);
        return list == null ? 0 : list.size();
    }

    private class Handler extends SimpleChannelInboundHandler<ByteBuf> {
        @Override
        protected void messageReceived(ChannelHandlerContext ctx, ByteBuf in) {
            int cmd = in.readInt();
            in.skipBytes(2);
            JSONObject body = JSON.parseObject(in.toString(StandardCharsets.UTF_8));
            Object data = body == null ? null : body.get("data");
            handle(ctx.channel(), cmd, data instanceof JSONObject ? (JSONObject) data : new JSONObject());
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) {
            synchronized (ImServer.this) {
                online.values().remove(ctx.channel());
            }
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            cause.printStackTrace();
            ctx.close();
        }
    }

    synchronized void handle(Channel ch, int cmd, JSONObject d) {
        String uid = d.getString("userid");
        switch (cmd) {
            case 44: // heartbeat, from the idle handler and KxHeartPackage
                for (Map.Entry<String, Channel> e : online.entrySet()) {
                    if (e.getValue() == ch) {
                        heartbeats.put(e.getKey(), heartbeats(e.getKey()) + 1);
                    }
                }
                reply(ch, 44, null);
                break;
            case 1002:
                login(ch, d);
                break;
            case 1024: // relogin by cookie: this server hands out no session cookies
                fail(ch, 1024, 401, "登录已失效,请重新登录");
                break;
            case 1010: // logout: the client closes the link right after writing it
                online.remove(uid, ch);
                break;
            case 1003:
                contactSync(ch, uid, d.getLongValue("timeline"));
                break;
            case 1004: {
                JSONObject u = users.get(uid);
                if (u == null) {
                    fail(ch, cmd, 404, "用户不存在");
                    break;
                }
                String self = d.getString("selfid");
                Contact c = contact(self, uid);
                JSONObject r = pick(u, "nickname", "mood", "headurl");
                r.put("isfriend", isFriend(self, uid) ? "0" : "1"); // "1" = not a friend yet
                r.put("blacklist", blocks(self, uid) ? "1" : "0");
                r.put("alias", c == null ? "" : c.alias);
                reply(ch, cmd, r);
                break;
            }
            case 1005: {
                String text = d.getString("kxcode");
                JSONObject r = null;
                for (JSONObject u : users.values()) {
                    if (u.getString("mobile").equals(text) || u.getString("userid").equals(text)) {
                        r = pick(u, "userid", "nickname", "headurl");
                        r.put("mobilekey", u.getString("mobile"));
                        r.put("isfriend", isFriend(uid, u.getString("userid")) ? "1" : "0"); // "1" = friend
                    }
                }
                reply(ch, cmd, r);
                break;
            }
            case 1006:
                addFriend(ch, uid, d.getString("friendid"));
                break;
            case 1013:
                dealFriendReq(ch, uid, d.getString("friendid"), d.getIntValue("result"));
                break;
            case 1014: {
                JSONArray list = new JSONArray();
                for (int i = requests.size() - 1; i >= 0; i--) {
                    FriendReq q = requests.get(i);
                    if (uid.equals(q.from) || uid.equals(q.to)) {
                        String other = uid.equals(q.from) ? q.to : q.from;
                        JSONObject r = pick(users.get(other), "userid", "nickname", "headurl");
                        r.put("friendid", other);
                        r.put("status", q.status);
                        r.put("type", uid.equals(q.from) ? 1 : 2);
                        list.add(r);
                    }
                }
                reply(ch, cmd, list);
                break;
            }
            case 1017: {
                String other = d.getString("friendid");
                unfriend(uid, other);
                unfriend(other, uid);
                reply(ch, cmd, null);
                break;
            }
            case 1018: {
                String self = d.getString("selfid");
                if (!blocked.containsKey(self)) {
                    blocked.put(self, new LinkedHashSet<String>());
                }
                if ("2".equals(d.getString("status"))) {
                    blocked.get(self).add(uid);
                } else {
                    blocked.get(self).remove(uid);
                }
                reply(ch, cmd, null);
                break;
            }
            case 1020: {
                Contact c = contact(d.getString("selfid"), uid);
                if (c == null || !c.friend) {
                    fail(ch, cmd, 404, "不是好友");
                    break;
                }
                c.alias = d.getString("alias");
                c.stamp = stamp();
                reply(ch, cmd, null);
                break;
            }
            case 1025: { // offline messages: reply, then whatever this link has not carried yet
                reply(ch, cmd, null);
                List<Push> list = queue.get(uid);
                if (list != null) {
                    for (Iterator<Push> it = list.iterator(); it.hasNext(); ) {
                        Push p = it.next();
                        if (p.sentOn != ch) {
                            sendPush(ch, p);
                            if (p.msgid == null) {
                                it.remove();
                            }
                        }
                    }
                }
                break;
            }
            case 2001:
                message(ch, d, false);
                break;
            case 2003:
                message(ch, d, true);
                break;
            case 2005: { // receive receipt
                List<Push> list = queue.get(uid);
                if (list != null) {
                    for (Iterator<Push> it = list.iterator(); it.hasNext(); ) {
                        if (d.getString("msgid").equals(it.next().msgid)) {
                            it.remove();
                        }
                    }
                }
                break;
            }
            case 2006:
                createTeam(ch, uid, ids(d.getString("memberids")));
                break;
            case 2007: {
                JSONArray list = new JSONArray();
                for (Team t : teams.values()) {
                    if (t.members.contains(uid)) {
                        JSONObject r = teamInfo(t);
                        r.put("status", "1");
                        list.add(r);
                    }
                }
                reply(ch, cmd, obj("list", list));
                break;
            }
            default:
                if (cmd >= 2008 && cmd <= 2018) {
                    teamCommand(ch, cmd, uid, d);
                } else { // builders the screens never send (register, profile edits, moments, queue)
                    fail(ch, cmd, 400, "不支持的命令");
                }
        }
    }

    private void login(Channel ch, JSONObject d) {
        JSONObject u = null;
        for (JSONObject m : users.values()) {
            if (m.getString("mobile").equals(d.getString("kxcode"))) {
                u = m;
            }
        }
        if (u == null || !u.getString("impwd").equals(d.getString("password"))) {
            fail(ch, 1002, 401, "帐号或密码错误");
            return;
        }
        String uid = u.getString("userid");
        Channel old = online.put(uid, ch);
        if (old != null && old != ch && old.isActive()) { // the same account on a second link: kick the first
            old.writeAndFlush(frame(1011, ok(null))).addListener(ChannelFutureListener.CLOSE);
        }
        JSONObject r = pick(u, "userid", "nickname", "headurl");
        r.put("kxcode", u.getString("mobile"));
        r.put("password", d.getString("password"));
        reply(ch, 1002, r);
    }

    private void contactSync(Channel ch, String uid, long since) {
        JSONArray list = new JSONArray();
        long mark = since;
        Map<String, Contact> mine = contacts.get(uid);
        if (mine != null) {
            for (Map.Entry<String, Contact> e : mine.entrySet()) {
                Contact c = e.getValue();
                if (c.stamp > since) {
                    JSONObject u = users.get(e.getKey());
                    JSONObject r = pick(u, "userid", "nickname", "headurl");
                    r.put("alias", c.alias);
                    r.put("isfriend", "1");
                    r.put("mobilekey", u.getString("mobile"));
                    r.put("displayorder", "0");
                    r.put("fstatus", c.friend ? 0 : 1);
                    list.add(r);
                    mark = Math.max(mark, c.stamp);
                }
            }
        }
        reply(ch, 1003, obj("timeline", mark, "list", list));
    }

    private void addFriend(Channel ch, String uid, String other) {
        if (!users.containsKey(other) || other.equals(uid)) {
            fail(ch, 1006, 404, "用户不存在");
        } else if (isFriend(uid, other)) {
            fail(ch, 1006, 400, "已经是好友");
        } else {
            FriendReq q = new FriendReq();
            q.from = uid;
            q.to = other;
            q.stamp = stamp();
            requests.add(q);
            reply(ch, 1006, null);
            deliver(other, 1012, pick(users.get(uid), "userid", "nickname", "headurl"));
        }
    }

    /** result 1 accepts the other party's pending request, 3 deletes the request between the two. */
    private void dealFriendReq(Channel ch, String uid, String other, int result) {
        FriendReq found = null;
        for (FriendReq q : requests) {
            boolean mine = uid.equals(q.to) && q.from.equals(other);
            if (result == 1 ? mine && q.status == 1 : mine || uid.equals(q.from) && q.to.equals(other)) {
                found = q;
            }
        }
        if (found == null) {
            fail(ch, 1013, 404, "好友申请不存在");
            return;
        }
        if (result == 1) {
            found.status = 2;
            befriend(uid, other);
            reply(ch, 1013, null);
            deliver(other, 1015, pick(users.get(uid), "userid", "nickname", "headurl"));
        } else {
            requests.remove(found);
            reply(ch, 1013, null);
        }
    }

    /** 2001 to one user, 2003 to the other members of the team in toid; 2002 acknowledges to the sender. */
    private void message(Channel ch, JSONObject d, boolean group) {
        int cmd = group ? 2003 : 2001;
        String from = d.getString("fromid");
        String to = d.getString("toid");
        Team t = teams.get(to);
        if (!users.containsKey(from) || (group ? t == null || !t.members.contains(from) : !users.containsKey(to))) {
            fail(ch, cmd, 404, group ? "你不在该群中" : "用户不存在");
            return;
        }
        String msgid = String.valueOf(++lastId);
        JSONObject m = pick(d, "msgkey", "fromid", "toid", "msgtype", "mediatype", "msgbody", "atlist");
        JSONObject sender = users.get(from);
        m.put("msgid", msgid);
        m.put("fromname", sender.getString("nickname"));
        m.put("fromheadurl", sender.getString("headurl"));
        m.put("headurl", sender.getString("headurl"));
        m.put("timeline", d.getLongValue("timeline") > 0 ? d.getLongValue("timeline") : System.currentTimeMillis());
        reply(ch, 2002, obj("msgid", msgid, "msgkey", d.getString("msgkey")));
        if (group) {
            m.put("teamid", t.id);
            m.put("teamname", t.name);
            m.put("teamheadurl", t.headurl);
            for (String member : t.members) {
                if (!member.equals(from)) {
                    deliver(member, cmd, m);
                }
            }
        } else if (!blocks(to, from)) {
            deliver(to, cmd, m);
        }
    }

    private void createTeam(Channel ch, String uid, List<String> ids) {
        Team t = new Team();
        t.id = String.valueOf(++lastId);
        t.owner = uid;
        t.members.add(uid);
        StringBuilder name = new StringBuilder();
        for (String id : ids) {
            if (users.containsKey(id)) {
                t.members.add(id);
            }
        }
        for (String id : t.members) {
            name.append(name.length() == 0 ? "" : "、").append(users.get(id).getString("nickname"));
        }
        if (t.members.size() < 2) {
            fail(ch, 2006, 400, "群成员不足");
            return;
        }
        t.name = name.toString();
        teams.put(t.id, t);
        reply(ch, 2006, teamInfo(t));
        for (String id : t.members) {
            deliver(id, 2010, teamInfo(t));
        }
    }

    /** 2008 rename, 2009 members, 2011 invite, 2013 quit, 2015 remove, 2018 dissolve. */
    private void teamCommand(Channel ch, int cmd, String uid, JSONObject d) {
        Team t = teams.get(d.getString("teamid"));
        if (t == null || !t.members.contains(uid)) {
            fail(ch, cmd, 404, "群不存在或你不在该群中");
            return;
        }
        if ((cmd == 2015 || cmd == 2018) && !uid.equals(t.owner)) {
            fail(ch, cmd, 403, "只有群主可以操作");
            return;
        }
        List<String> ids = ids(d.getString("memberids"));
        switch (cmd) {
            case 2008:
                t.name = d.getString("teamname");
                reply(ch, cmd, obj("teamid", t.id, "teamname", t.name));
                notifyMembers(t, uid, 2016);
                break;
            case 2009: {
                JSONArray list = new JSONArray();
                for (String id : t.members) {
                    JSONObject r = pick(users.get(id), "nickname", "headurl");
                    r.put("memberid", Integer.parseInt(id));
                    r.put("teamid", t.id);
                    r.put("isadmin", id.equals(t.owner) ? 1 : 0);
                    list.add(r);
                }
                reply(ch, cmd, list);
                break;
            }
            case 2011: {
                List<String> added = new ArrayList<>();
                for (String id : ids) {
                    if (users.containsKey(id) && t.members.add(id)) {
                        added.add(id);
                    }
                }
                reply(ch, cmd, obj("teamid", t.id));
                for (String id : t.members) {
                    if (!id.equals(uid)) {
                        deliver(id, added.contains(id) ? 2010 : 2016, teamInfo(t));
                    }
                }
                break;
            }
            case 2013:
                t.members.remove(uid);
                if (t.members.isEmpty()) {
                    teams.remove(t.id);
                } else if (uid.equals(t.owner)) {
                    t.owner = t.members.iterator().next();
                }
                reply(ch, cmd, obj("teamid", t.id));
                notifyMembers(t, uid, 2016);
                break;
            case 2015:
                for (String id : ids) {
                    if (!id.equals(uid) && t.members.remove(id)) {
                        deliver(id, 2017, teamInfo(t));
                    }
                }
                reply(ch, cmd, obj("teamid", t.id));
                notifyMembers(t, uid, 2016);
                break;
            case 2018:
                teams.remove(t.id);
                reply(ch, cmd, obj("teamid", t.id));
                notifyMembers(t, uid, 2019);
                break;
            default: // 2010, 2012, 2014, 2016, 2017 are pushes or edits the screens never send
                fail(ch, cmd, 400, "不支持的命令");
        }
    }

    private void notifyMembers(Team t, String except, int cmd) {
        for (String id : t.members) {
            if (!id.equals(except)) {
                deliver(id, cmd, teamInfo(t));
            }
        }
    }

    private void deliver(String userid, int cmd, JSONObject data) {
        Push p = new Push();
        p.cmd = cmd;
        p.data = data;
        boolean receipted = cmd == 2001 || cmd == 2003 || cmd == 4001 || cmd == 2026;
        p.msgid = receipted ? data.getString("msgid") : null;
        Channel ch = online.get(userid);
        if (ch != null && ch.isActive()) {
            sendPush(ch, p);
        }
        if (p.sentOn == null || p.msgid != null) {
            if (!queue.containsKey(userid)) {
                queue.put(userid, new ArrayList<Push>());
            }
            queue.get(userid).add(p);
        }
    }

    private void sendPush(Channel ch, Push p) {
        p.sentOn = ch;
        ch.writeAndFlush(frame(p.cmd, ok(p.data)));
    }

    private void befriend(String a, String b) {
        for (String[] pair : new String[][] {{a, b}, {b, a}}) {
            Contact c = contact(pair[0], pair[1]);
            if (c == null) {
                c = new Contact();
                if (!contacts.containsKey(pair[0])) {
                    contacts.put(pair[0], new LinkedHashMap<String, Contact>());
                }
                contacts.get(pair[0]).put(pair[1], c);
            }
            c.friend = true;
            c.stamp = stamp();
        }
    }

    private void unfriend(String owner, String other) {
        Contact c = contact(owner, other);
        if (c != null && c.friend) {
            c.friend = false;
            c.stamp = stamp();
        }
    }

    private Contact contact(String owner, String other) {
        Map<String, Contact> mine = contacts.get(owner);
        return mine == null ? null : mine.get(other);
    }

    private boolean isFriend(String owner, String other) {
        Contact c = contact(owner, other);
        return c != null && c.friend;
    }

    private boolean blocks(String owner, String other) {
        Set<String> set = blocked.get(owner);
        return set != null && set.contains(other);
    }

    /** strictly increasing millisecond stamps for the contact sync marks */
    private long stamp() {
        lastStamp = Math.max(lastStamp + 1, System.currentTimeMillis());
        return lastStamp;
    }

    private static List<String> ids(String csv) {
        List<String> list = new ArrayList<>();
        if (csv != null) {
            for (String id : csv.split(",")) {
                if (!id.trim().isEmpty()) {
                    list.add(id.trim());
                }
            }
        }
        return list;
    }

    private static JSONObject teamInfo(Team t) {
        return obj("teamid", t.id, "teamname", t.name, "headurl", t.headurl);
    }

    private static JSONObject pick(JSONObject from, String... keys) {
        JSONObject r = new JSONObject(true);
        for (String k : keys) {
            if (from.containsKey(k)) {
                r.put(k, from.get(k));
            }
        }
        return r;
    }

    private static JSONObject obj(Object... kv) {
        JSONObject r = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            r.put((String) kv[i], kv[i + 1]);
        }
        return r;
    }

    private static JSONObject ok(Object data) {
        return obj("returncode", 200, "returnmsg", "成功", "data", data);
    }

    private void reply(Channel ch, int cmd, Object data) {
        ch.writeAndFlush(frame(cmd, ok(data)));
    }

    private void fail(Channel ch, int cmd, int code, String msg) {
        ch.writeAndFlush(frame(cmd, obj("returncode", code, "returnmsg", msg)));
    }

    private static ByteBuf frame(int cmd, JSONObject body) {
        byte[] json = JSON.toJSONString(body).getBytes(StandardCharsets.UTF_8);
        return Unpooled.buffer(6 + json.length).writeInt(cmd).writeByte(0).writeByte(4).writeBytes(json);
    }
}
