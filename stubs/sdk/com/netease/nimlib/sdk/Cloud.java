// NIM stand-in: the in-process IM cloud (accounts, inboxes, teams, attachment host) behind every NIM service.
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.auth.constant.LoginSyncStatus;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.CreateTeamResult;
import com.netease.nimlib.sdk.team.model.MemberChangeAttachment;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.team.model.UpdateTeamAttachment;
import com.google.gson.JsonObject;
import com.rentarix.stubserver.StubServer;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.Serializable;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/** Every state change runs on the main looper, posted by the call that asks for it; callbacks come after. */
public final class Cloud implements AuthService, AuthServiceObserver, MsgService, MsgServiceObserve, TeamService {
    private static final Cloud INSTANCE = new Cloud();
    private static Handler handler;
    private static final AtomicLong ids = new AtomicLong(100000);

    private String account;
    private StatusCode status = StatusCode.UNLOGIN;
    private final List<Observer<StatusCode>> statusObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<LoginSyncStatus>> syncObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<List<IMMessage>>> receiveObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<IMMessage>> msgStatusObservers = new CopyOnWriteArrayList<>();
    private final Map<String, List<IMMessage>> inboxes = new HashMap<>();
    private final Map<String, Msg> messages = new ConcurrentHashMap<>();
    private final Map<String, TeamRec> teams = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private HttpServer fileHost;

    private Cloud() {
        seedTeams();
    }

    /** As the backend goes back to its seed data, so do the teams (a test's renames, members and mutes go). */
    public static void reset() {
        INSTANCE.teams.clear();
        INSTANCE.seedTeams();
    }

    /** The groups of the backend's seed are teams here, under the same ids, with their owners and members. */
    private void seedTeams() {
        for (JsonObject g : StubServer.seed("groups")) {
            TeamRec team = new TeamRec(g.get("groupId").getAsString(), g.get("owner").getAsString());
            Map<TeamFieldEnum, Serializable> fields = new HashMap<>();
            fields.put(TeamFieldEnum.Name, g.get("groupName").getAsString());
            team.update(fields);
            team.addAll(Arrays.asList(g.get("members").getAsString().split(",")));
            teams.put(team.getId(), team);
        }
    }

    public static Cloud get() {
        return INSTANCE;
    }

    /** A new client process (NIMClient.init): no one of an earlier client stays logged in or listening. */
    void newClient() {
        account = null;
        status = StatusCode.UNLOGIN;
        statusObservers.clear();
        syncObservers.clear();
        receiveObservers.clear();
        msgStatusObservers.clear();
    }

    public static synchronized void later(Runnable r) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(r);
    }

    public static long nextId() {
        return ids.incrementAndGet();
    }

    /** The account logged in on this client, or null. */
    public static String account() {
        return INSTANCE.status == StatusCode.LOGINED ? INSTANCE.account : null;
    }

    public static IMMessage message(String sessionId, SessionTypeEnum type, MsgTypeEnum msgType, String content,
                                    MsgAttachment attachment) {
        return new Msg(sessionId, type, msgType, content, attachment);
    }

    StatusCode status() {
        return status;
    }

    private static <T> void tell(List<Observer<T>> observers, T event) {
        for (Observer<T> o : observers) {
            o.onEvent(event);
        }
    }

    private static <T> void observe(List<Observer<T>> observers, Observer<T> o, boolean register) {
        if (register) {
            if (!observers.contains(o)) {
                observers.add(o);
            }
        } else {
            observers.remove(o);
        }
    }

    private void setStatus(StatusCode code) {
        status = code;
        tell(statusObservers, code);
    }

    // ---------------------------------------------------------------- auth
    @Override
    public AbortableFuture<LoginInfo> login(final LoginInfo info) {
        final Call<LoginInfo> call = new Call<>();
        later(new Runnable() {
            @Override
            public void run() {
                // Any non-empty account and token log in here. The real SDK checks the token with
                // the IM server, where a wrong token fails.
                if (TextUtils.isEmpty(info.getAccount()) || TextUtils.isEmpty(info.getToken())) {
                    setStatus(StatusCode.PWD_ERROR);
                    call.finish(302, null);
                    return;
                }
                if (status == StatusCode.LOGINED && !info.getAccount().equals(account)) {
                    setStatus(StatusCode.UNLOGIN);
                }
                account = info.getAccount();
                setStatus(StatusCode.LOGINING);
                setStatus(StatusCode.LOGINED);
                call.finish(200, info);
                tell(syncObservers, LoginSyncStatus.BEGIN_SYNC);
                deliverInbox();
                tell(syncObservers, LoginSyncStatus.SYNC_COMPLETED);
                AVChatManager.getInstance().onLogin(account);
            }
        });
        return call;
    }

    @Override
    public void logout() {
        later(new Runnable() {
            @Override
            public void run() {
                if (status != StatusCode.UNLOGIN) {
                    setStatus(StatusCode.UNLOGIN);
                }
            }
        });
    }

    @Override
    public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        observe(statusObservers, observer, register);
    }

    @Override
    public void observeLoginSyncDataStatus(Observer<LoginSyncStatus> observer, boolean register) {
        observe(syncObservers, observer, register);
    }

    // ---------------------------------------------------------------- messages
    @Override
    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        observe(receiveObservers, observer, register);
        if (register) {
            // Registering also hands over messages queued while no one listened. In the real SDK,
            // registering only subscribes to messages that arrive later.
            later(new Runnable() {
                @Override
                public void run() {
                    deliverInbox();
                }
            });
        }
    }

    @Override
    public void observeMsgStatus(Observer<IMMessage> observer, boolean register) {
        observe(msgStatusObservers, observer, register);
    }

    /** Hands the logged-in account's queued messages to the receive observers, once someone listens. */
    private void deliverInbox() {
        String me = account();
        List<IMMessage> box = me == null ? null : inboxes.get(me);
        if (box == null || box.isEmpty() || receiveObservers.isEmpty()) {
            return;
        }
        inboxes.remove(me);
        tell(receiveObservers, box);
    }

    private void post(Msg msg, Collection<String> recipients) {
        for (String r : recipients) {
            if (r.equals(msg.from)) {
                continue;
            }
            List<IMMessage> box = inboxes.get(r);
            if (box == null) {
                inboxes.put(r, box = new ArrayList<IMMessage>());
            }
            box.add(msg);
        }
        deliverInbox();
    }

    @Override
    public InvocationFuture<Void> sendMessage(final IMMessage message, boolean resend) {
        final Call<Void> call = new Call<>();
        final Msg msg = (Msg) message;
        msg.status = MsgStatusEnum.sending;
        messages.put(msg.uuid, msg);
        later(new Runnable() {
            @Override
            public void run() {
                int code = deliver(msg);
                msg.status = code == 200 ? MsgStatusEnum.success : MsgStatusEnum.fail;
                tell(msgStatusObservers, (IMMessage) msg);
                call.finish(code, null);
            }
        });
        return call;
    }

    private int deliver(Msg msg) {
        String me = account();
        if (me == null) {
            return 1000;
        }
        List<String> to = new ArrayList<>();
        if (msg.sessionType == SessionTypeEnum.Team) {
            TeamRec team = teams.get(msg.sessionId);
            if (team == null) {
                return 803;
            }
            if (!team.has(me)) {
                return 802;
            }
            to.addAll(team.accounts());
        } else {
            to.add(msg.sessionId);
        }
        // A file attachment without a URL is served from a loopback HTTP host and gets that URL.
        // The real SDK uploads the file to the IM service's storage before sending.
        if (msg.attachment instanceof FileAttachment && ((FileAttachment) msg.attachment).getUrl() == null) {
            try {
                FileAttachment file = (FileAttachment) msg.attachment;
                file.setUrl(host(new File(file.getPath())));
            } catch (Exception e) {
                return 414;
            }
        }
        msg.from = me;
        msg.time = System.currentTimeMillis();
        post(msg, to);
        return 200;
    }

    @Override
    public List<IMMessage> queryMessageListByUuidBlock(List<String> uuids) {
        List<IMMessage> list = new ArrayList<>();
        for (String uuid : uuids) {
            if (messages.containsKey(uuid)) {
                list.add(messages.get(uuid));
            }
        }
        return list;
    }

    /** Serves a copy of the file from a loopback HTTP host, the way attachments are fetched by URL. */
    public static String hostFile(File f) throws Exception {
        return INSTANCE.host(f);
    }

    private synchronized String host(File f) throws Exception {
        if (fileHost == null) {
            // Started from a daemon thread so the host's own threads never keep the VM alive.
            final Exception[] failure = new Exception[1];
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        fileHost = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                        fileHost.createContext("/nos/", exchange -> {
                            byte[] body = files.get(exchange.getRequestURI().getPath());
                            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
                            if (body != null) {
                                exchange.getResponseBody().write(body);
                            }
                            exchange.close();
                        });
                        fileHost.start();
                    } catch (Exception e) {
                        failure[0] = e;
                    }
                }
            });
            t.setDaemon(true);
            t.start();
            t.join();
            if (failure[0] != null) {
                fileHost = null;
                throw failure[0];
            }
        }
        String path = "/nos/" + nextId() + "/" + f.getName();
        files.put(path, Files.readAllBytes(f.toPath()));
        return "http://127.0.0.1:" + fileHost.getAddress().getPort() + path;
    }

    // ---------------------------------------------------------------- teams
    /** Runs a team operation for the logged-in account on the main looper; a non-200 code fails the call. */
    private abstract class TeamOp<T> implements Runnable {
        final Call<T> call = new Call<>();
        final String teamId;
        T result;

        TeamOp(String teamId) {
            this.teamId = teamId;
            later(this);
        }

        abstract int apply(String me, TeamRec team);

        @Override
        public void run() {
            String me = account();
            TeamRec team = teamId == null ? null : teams.get(teamId);
            int code = me == null ? 1000 : teamId != null && team == null ? 803 : apply(me, team);
            call.finish(code, result);
        }
    }

    private void notifyTeam(TeamRec team, String from, MsgAttachment attachment, Collection<String> extra) {
        Msg note = new Msg(team.getId(), SessionTypeEnum.Team, MsgTypeEnum.notification, null, attachment);
        note.from = from;
        note.status = MsgStatusEnum.success;
        Set<String> to = new LinkedHashSet<>(team.accounts());
        to.addAll(extra);
        post(note, to);
    }

    private static List<TeamMember> members(TeamRec team) {
        List<TeamMember> list = new ArrayList<>();
        for (String a : team.accounts()) {
            list.add(new TeamMember(team.getId(), a));
        }
        return list;
    }

    private void leave(TeamRec team, String who) {
        team.remove(who);
        if (team.accounts().isEmpty()) {
            teams.remove(team.getId());
            return;
        }
        if (who.equals(team.getCreator())) {
            team.setCreator(team.accounts().get(0));
        }
        notifyTeam(team, who, new MemberChangeAttachment(NotificationType.LeaveTeam, Collections.singletonList(who)),
                new ArrayList<String>());
    }

    /**
     * The backend's side: makes a team of the owner and the members with the server's extension, tells the members
     * (the invitation notification) from the message queue, and returns the team's id.
     */
    public static String createTeam(String owner, String name, String extServer, List<String> accounts) {
        final TeamRec team = new TeamRec(String.valueOf(nextId()), owner);
        Map<TeamFieldEnum, Serializable> fields = new HashMap<>();
        fields.put(TeamFieldEnum.Name, name);
        team.update(fields);
        team.setExtServer(extServer);
        team.add(owner);
        final List<String> added = team.addAll(accounts);
        INSTANCE.teams.put(team.getId(), team);
        later(new Runnable() {
            @Override
            public void run() {
                INSTANCE.notifyTeam(team, team.getCreator(), new MemberChangeAttachment(NotificationType.InviteMember, added), added);
            }
        });
        return team.getId();
    }

    /** The backend's side: a text with its extension (the app's userData) from an account, to one account. */
    public static void send(String from, final String to, String text, Map<String, Object> extension) {
        final Msg msg = new Msg(to, SessionTypeEnum.P2P, MsgTypeEnum.text, text, null);
        msg.from = from;
        msg.status = MsgStatusEnum.success;
        msg.remoteExtension = extension;
        later(new Runnable() {
            @Override
            public void run() {
                INSTANCE.post(msg, Collections.singletonList(to));
            }
        });
    }

    @Override
    public InvocationFuture<CreateTeamResult> createTeam(final Map<TeamFieldEnum, Serializable> fields, TeamTypeEnum type,
                                                         String postscript, final List<String> accounts) {
        // The team type and the postscript are ignored here. The real SDK makes a normal or an
        // advanced team by type and sends the postscript with the invitation.
        return new TeamOp<CreateTeamResult>(null) {
            @Override
            int apply(String me, TeamRec ignored) {
                TeamRec team = new TeamRec(String.valueOf(nextId()), me);
                team.update(fields);
                team.add(me);
                List<String> added = team.addAll(accounts);
                teams.put(team.getId(), team);
                if (!added.isEmpty()) {
                    notifyTeam(team, me, new MemberChangeAttachment(NotificationType.InviteMember, added), added);
                }
                result = new CreateTeamResult(team);
                return 200;
            }
        }.call;
    }

    @Override
    public InvocationFuture<Void> updateTeamFields(String teamId, final Map<TeamFieldEnum, Serializable> fields) {
        return new TeamOp<Void>(teamId) {
            @Override
            int apply(String me, TeamRec team) {
                if (!team.has(me)) {
                    return 802;
                }
                team.update(fields);
                notifyTeam(team, me, new UpdateTeamAttachment(fields), new ArrayList<String>());
                return 200;
            }
        }.call;
    }

    @Override
    public InvocationFuture<List<TeamMember>> transferTeam(String teamId, final String to, final boolean quit) {
        return new TeamOp<List<TeamMember>>(teamId) {
            @Override
            int apply(String me, TeamRec team) {
                if (!me.equals(team.getCreator())) {
                    return 802;
                }
                if (!team.has(to)) {
                    return 804;
                }
                if (!to.equals(me)) {
                    team.setCreator(to);
                    notifyTeam(team, me, new MemberChangeAttachment(NotificationType.TransferOwner,
                            Collections.singletonList(to)), new ArrayList<String>());
                }
                if (quit) {
                    leave(team, me);
                }
                result = members(team);
                return 200;
            }
        }.call;
    }

    @Override
    public InvocationFuture<Void> quitTeam(String teamId) {
        return new TeamOp<Void>(teamId) {
            @Override
            int apply(String me, TeamRec team) {
                if (!team.has(me)) {
                    return 804;
                }
                leave(team, me);
                return 200;
            }
        }.call;
    }

    @Override
    public InvocationFuture<List<String>> addMembers(String teamId, final List<String> accounts) {
        return new TeamOp<List<String>>(teamId) {
            @Override
            int apply(String me, TeamRec team) {
                if (!team.has(me)) {
                    return 802;
                }
                List<String> added = team.addAll(accounts);
                if (!added.isEmpty()) {
                    notifyTeam(team, me, new MemberChangeAttachment(NotificationType.InviteMember, added), added);
                }
                result = added;
                return 200;
            }
        }.call;
    }

    @Override
    public InvocationFuture<Void> removeMembers(String teamId, final List<String> accounts) {
        return new TeamOp<Void>(teamId) {
            @Override
            int apply(String me, TeamRec team) {
                if (!me.equals(team.getCreator())) {
                    return 802;
                }
                List<String> removed = new ArrayList<>();
                for (String a : accounts) {
                    if (!a.equals(me) && team.remove(a)) {
                        removed.add(a);
                    }
                }
                notifyTeam(team, me, new MemberChangeAttachment(NotificationType.KickMember, removed), removed);
                return 200;
            }
        }.call;
    }

    @Override
    public InvocationFuture<List<TeamMember>> queryMemberList(String teamId) {
        return new TeamOp<List<TeamMember>>(teamId) {
            @Override
            int apply(String me, TeamRec team) {
                if (!team.has(me)) {
                    return 802;
                }
                result = members(team);
                return 200;
            }
        }.call;
    }

    @Override
    public InvocationFuture<Team> searchTeam(String teamId) {
        return new TeamOp<Team>(teamId) {
            @Override
            int apply(String me, TeamRec team) {
                result = team;
                return 200;
            }
        }.call;
    }

    @Override
    public InvocationFuture<Void> muteTeam(String teamId, final TeamMessageNotifyTypeEnum notifyType) {
        return new TeamOp<Void>(teamId) {
            @Override
            int apply(String me, TeamRec team) {
                if (!team.has(me)) {
                    return 802;
                }
                team.mute(me, notifyType == TeamMessageNotifyTypeEnum.Mute);
                return 200;
            }
        }.call;
    }

    // ---------------------------------------------------------------- model
    private static final class TeamRec extends Team {
        private final Set<String> muted = new HashSet<>();

        TeamRec(String id, String creator) {
            this.id = id;
            this.creator = creator;
            this.createTime = System.currentTimeMillis();
        }

        synchronized boolean has(String a) {
            return members.contains(a);
        }

        synchronized List<String> accounts() {
            return new ArrayList<>(members);
        }

        synchronized void add(String a) {
            members.add(a);
        }

        synchronized List<String> addAll(List<String> accounts) {
            List<String> added = new ArrayList<>();
            for (String a : accounts) {
                if (!TextUtils.isEmpty(a) && members.add(a)) {
                    added.add(a);
                }
            }
            return added;
        }

        synchronized boolean remove(String a) {
            return members.remove(a);
        }

        synchronized void mute(String a, boolean mute) {
            if (mute) {
                muted.add(a);
            } else {
                muted.remove(a);
            }
        }

        @Override
        public synchronized TeamMessageNotifyTypeEnum getMessageNotifyType() {
            return muted.contains(account()) ? TeamMessageNotifyTypeEnum.Mute : TeamMessageNotifyTypeEnum.All;
        }

        void setCreator(String a) {
            creator = a;
        }

        void setExtServer(String ext) {
            extServer = ext;
        }

        /**
         * Only the name and the announcement are applied; any other team field in the map is
         * dropped here, while the real SDK applies it.
         */
        void update(Map<TeamFieldEnum, Serializable> fields) {
            if (fields.containsKey(TeamFieldEnum.Name)) {
                name = (String) fields.get(TeamFieldEnum.Name);
            }
            if (fields.containsKey(TeamFieldEnum.Announcement)) {
                announcement = (String) fields.get(TeamFieldEnum.Announcement);
            }
        }
    }

    private static final class Msg implements IMMessage {
        final String uuid = UUID.randomUUID().toString().replace("-", "");
        final String sessionId;
        final SessionTypeEnum sessionType;
        final MsgTypeEnum msgType;
        final String content;
        final MsgAttachment attachment;
        volatile String from;
        volatile MsgStatusEnum status = MsgStatusEnum.sending;
        volatile long time = System.currentTimeMillis();
        Map<String, Object> remoteExtension;

        Msg(String sessionId, SessionTypeEnum sessionType, MsgTypeEnum msgType, String content, MsgAttachment attachment) {
            this.sessionId = sessionId;
            this.sessionType = sessionType;
            this.msgType = msgType;
            this.content = content;
            this.attachment = attachment;
        }

        public String getUuid() { return uuid; }
        public String getSessionId() { return sessionId; }
        public SessionTypeEnum getSessionType() { return sessionType; }
        public String getFromAccount() { return from; }
        public MsgTypeEnum getMsgType() { return msgType; }
        public MsgStatusEnum getStatus() { return status; }
        public long getTime() { return time; }
        public String getContent() { return content; }
        public MsgAttachment getAttachment() { return attachment; }
        public Map<String, Object> getRemoteExtension() { return remoteExtension; }
        public void setRemoteExtension(Map<String, Object> remoteExtension) { this.remoteExtension = remoteExtension; }
    }

    /** A pending result; the callback always runs on the main looper, after the call has returned. */
    static final class Call<T> implements AbortableFuture<T> {
        private RequestCallback<T> callback;
        private boolean done;
        private int code;
        private T result;

        @Override
        public synchronized void setCallback(RequestCallback<T> callback) {
            this.callback = callback;
            if (done) {
                fire();
            }
        }

        synchronized void finish(int code, T result) {
            this.done = true;
            this.code = code;
            this.result = result;
            fire();
        }

        private void fire() {
            final RequestCallback<T> cb = callback;
            callback = null;
            if (cb == null) {
                return;
            }
            final int c = code;
            final T r = result;
            later(new Runnable() {
                @Override
                public void run() {
                    if (c == 200) {
                        cb.onSuccess(r);
                    } else {
                        cb.onFailed(c);
                    }
                }
            });
        }
    }
}
