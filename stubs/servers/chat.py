"""Stand-in for the chat server that the app's socket client (com.zalremex.socket, driven by
com.zalremex.chejia.im) talks to. Python 3 stdlib only; serve(port) runs it in a thread.

It speaks the client's frames (PacketEncoder/PacketDecoder): a big-endian header
int32 length (bytes after it) | int32 type | int64 id | byte flag | byte status | int64 sessionKey,
then the body as UTF-8 JSON. Users, device users and appraisers log in (263) with the tokens in
state.py; chat messages (262) go from users to appraisers and back, or into an offline queue that
the recipient fetches (265) and acks (kept with state.py's records). A connection that sends nothing
for CHAT_IDLE_SECONDS (environment, default 180: three missed heartbeats) is closed.
"""
import itertools
import json
import os
import random
import socketserver
import struct
import threading
import time

import state

HEADER = struct.Struct(">iiqbbq")
HEART_BEAT, APPRAISERS, CHAT, LOGIN, OFFLINE = 258, 260, 262, 263, 265
STATE, ORDER_REQUEST, ORDER_REPLY, RECEIPT = 272, 273, 274, 276
KICKED_OUT, SESSION_EXPIRED, APPRAISER_STATUS = 277, 278, 279
IDLE_SECONDS = float(os.environ.get("CHAT_IDLE_SECONDS", "180"))

LOCK = state.LOCK  # one lock with the shared records, which state.save() writes with the queues
sessions = {}      # id (str) of a logged-in user or appraiser -> its Connection
offline = state.keep("offline", {})  # recipient id (str) -> messages waiting for it
unreceipted = {}   # messageId -> (recipient id, message) pushed live, no receipt yet
evaluations = {}   # appraiser id (str) -> {1: satisfied, 2: unsatisfied}
_message_ids = itertools.count(int(time.time()) * 1000)


def log(text):
    print("[chat] " + text, flush=True)


def frame(ptype, pid=0, body=None, status=0, key=0):
    data = b"" if body is None else json.dumps(body, ensure_ascii=False).encode("utf-8")
    return HEADER.pack(HEADER.size - 4 + len(data), ptype, pid, 0, status, key) + data


def source(appr):
    """An appraiser as the app's AppraiserSource reads it."""
    return {"id": int(appr["id"]), "img": appr.get("img", ""), "name": appr.get("name", ""),
            "answerNum": int(appr.get("answer_num", 0)), "review": str(appr.get("review", "")),
            "online": int(appr.get("online", 2)), "describe": appr.get("describe", ""),
            "phone": appr.get("pn", ""), "model": appr.get("model", "")}


def appraiser_list(city_id):
    with state.LOCK:
        return {"appraisers": [source(a) for a in state.appraisers(city_id)]}


class Connection(socketserver.BaseRequestHandler):

    def setup(self):
        self.write_lock = threading.Lock()
        self.who = None        # the user or appraiser record once logged in
        self.key = 0
        self.state = 1
        self.city = None       # city of the last list request; status changes are pushed then
        self.delivered = []    # offline messages sent, dropped from the queue on the ack
        self.request.settimeout(IDLE_SECONDS)
        log("connect from %s:%d" % self.client_address)

    @property
    def uid(self):
        return str(self.who["id"]) if self.who else None

    @property
    def is_appr(self):
        return bool(self.who and self.who.get("is_appr"))

    def send(self, ptype, pid=0, body=None, status=0, key=0):
        try:
            with self.write_lock:
                self.request.sendall(frame(ptype, pid, body, status, key))
            return True
        except OSError:
            return False

    def handle(self):
        buf = b""
        try:
            while True:
                chunk = self.request.recv(4096)
                if not chunk:
                    break
                buf += chunk
                while len(buf) >= 4:
                    length = struct.unpack_from(">i", buf)[0]
                    if length < HEADER.size - 4:
                        log("bad frame length %d, closing" % length)
                        return
                    if len(buf) < 4 + length:
                        break
                    _, ptype, pid, flag, status, key = HEADER.unpack_from(buf)
                    raw = buf[HEADER.size:4 + length]
                    buf = buf[4 + length:]
                    body = json.loads(raw.decode("utf-8")) if raw else None
                    self.dispatch(ptype, pid, key, body)
                    state.save()
        except OSError as e:
            log("connection %s: %s" % (self.uid or "-", e))

    def finish(self):
        log("disconnect %s" % (self.uid or "-"))
        self.unbind()
        state.save()

    def dispatch(self, ptype, pid, key, body):
        body = body if isinstance(body, dict) else {}
        log("%s <- %d id=%d %s" % (self.uid or "-", ptype, pid, json.dumps(body, ensure_ascii=False)))
        if ptype == LOGIN:
            return self.login(pid, body)
        if not self.who:
            # Not a reply (id 0): the request's own timeout still runs out on the client.
            if ptype in (HEART_BEAT, APPRAISERS, CHAT, OFFLINE, ORDER_REQUEST, ORDER_REPLY, RECEIPT):
                self.send(SESSION_EXPIRED)
            return
        if ptype == HEART_BEAT:
            self.send(HEART_BEAT, pid, key=self.key)
        elif ptype == APPRAISERS:
            self.city = int(body.get("cityId") or 0)
            self.send(APPRAISERS, pid, appraiser_list(self.city))
        elif ptype == CHAT:
            self.chat(pid, body)
        elif ptype == OFFLINE:
            self.offline(pid, body)
        elif ptype == STATE:
            self.set_state(int(body.get("state") or 1))
        elif ptype == ORDER_REQUEST:
            log("%s %s the chat with %s" % (self.uid, "opens" if body.get("state") == 1 else "leaves",
                                            body.get("offerId")))
        elif ptype == ORDER_REPLY:
            aid, verdict = str(body.get("offerId")), body.get("state")
            with LOCK:
                counts = evaluations.setdefault(aid, {1: 0, 2: 0})
                if verdict in counts:
                    counts[verdict] += 1
            log("evaluation of appraiser %s by %s: %s (satisfied, unsatisfied: %s)"
                % (aid, self.uid, verdict, counts))
        elif ptype == RECEIPT:
            with LOCK:
                for mid in body.get("messageIds") or []:
                    unreceipted.pop(int(mid), None)

    def login(self, pid, body):
        token = body.get("name") or ""
        if not token:
            return self.send(LOGIN, pid, "登录信息不完整", status=1)
        who = state.user_by_token(token)
        if who is None:
            log("login refused: unknown token %s" % token)
            return self.send(LOGIN, pid, "登录已失效，请重新登录", status=2)
        self.unbind()
        other = sessions.get(str(who["id"]))
        if other is not None:
            other.unbind()
            other.send(KICKED_OUT)
            log("%s logged in elsewhere, old connection kicked out" % who["id"])
        with LOCK:
            self.who, self.key, self.state = who, random.getrandbits(62) + 1, 1
            sessions[self.uid] = self
        log("login %s %s (%s)" % ("appraiser" if self.is_appr else "user", self.uid, who.get("name")))
        self.send(LOGIN, pid, status=0, key=self.key)
        if self.is_appr:
            self.set_state(1)

    def unbind(self):
        """Ends this connection's session; live messages without a receipt go back to the queue."""
        if not self.who:
            return
        uid, was_appr = self.uid, self.is_appr
        with LOCK:
            if sessions.get(uid) is self:
                del sessions[uid]
                for mid, (to, msg) in list(unreceipted.items()):
                    if to == uid:
                        offline.setdefault(uid, []).append(unreceipted.pop(mid)[1])
        self.who = None
        if was_appr and uid not in sessions:
            set_presence(uid, 2)

    def set_state(self, value):
        self.state = value
        if self.is_appr:
            set_presence(self.uid, value)

    def chat(self, pid, data):
        me = self.who
        if self.is_appr:
            data["aid"] = int(me["id"])
            to = str(data.get("uid"))
        else:
            data["uid"] = int(me["id"])
            to = str(data.get("aid"))
        with LOCK:
            mid = next(_message_ids)
        data.update(messageId=mid, unequalKey=mid, type=2 if self.is_appr else 1,
                    time=data.get("time") or int(time.time()),
                    info=json.dumps({"name": me.get("name", ""), "pn": me.get("pn", ""),
                                     "is_appr": "1" if self.is_appr else "0"}, ensure_ascii=False))
        data.pop("flag", None)
        if not data.get("headImg"):
            data["headImg"] = me.get("img", "")
        if self.is_appr and not data.get("cityId"):
            data["cityId"] = int(me.get("city_id") or 0)
        state.add_friend(data["uid"], data["aid"])
        self.send(CHAT, pid)
        with LOCK:
            target = sessions.get(to)
            live = target is not None and target.state != 2
            if live:
                unreceipted[mid] = (to, data)
            else:
                offline.setdefault(to, []).append(data)
        if live and target.send(CHAT, 0, {"messages": [data]}):
            log("message %d %s -> %s delivered" % (mid, self.uid, to))
        else:
            if live:
                with LOCK:
                    if unreceipted.pop(mid, None):
                        offline.setdefault(to, []).append(data)
            log("message %d %s -> %s queued offline" % (mid, self.uid, to))

    def offline(self, pid, body):
        with LOCK:
            if body.get("ack") == 1:
                acked = {m["messageId"] for m in self.delivered}
                offline[self.uid] = [m for m in offline.get(self.uid, []) if m["messageId"] not in acked]
                log("%s acked %d offline messages" % (self.uid, len(acked)))
                self.delivered = []
                return
            self.delivered = list(offline.get(self.uid, []))
        self.send(OFFLINE, pid, {"messages": self.delivered})


def set_presence(aid, value):
    """Records an appraiser's state (1 online, 2 offline, 3 busy) and pushes the list again to the
    users who asked for one."""
    appr = state.appraiser_by_id(aid)
    if appr is None or appr.get("online") == value:
        return
    with state.LOCK:
        appr["online"] = value
    log("appraiser %s is now %d" % (aid, value))
    with LOCK:
        watchers = [c for c in sessions.values() if c.city is not None and not c.is_appr]
    for conn in watchers:
        conn.send(APPRAISER_STATUS, 0, appraiser_list(conn.city))


class Server(socketserver.ThreadingTCPServer):
    allow_reuse_address = True
    daemon_threads = True


def serve(port, host="127.0.0.1"):
    """Starts the chat server on host:port in a daemon thread and returns it."""
    server = Server((host, port), Connection)
    threading.Thread(target=server.serve_forever, daemon=True, name="chat").start()
    log("listening on %s:%d" % (host, port))
    return server
