"""Stand-in for the app server's shared records: users, device users, their tokens and the
appraisers. The HTTP stand-in (api.py) and the chat stand-in (chat.py) both use these; everything
lives in memory, and, with STUB_RECORDS (environment: a folder) set, is saved there after each
change and loaded again at the next start. Hold LOCK while changing or walking the records."""
import hashlib
import json
import os
import secrets
import threading

LOCK = threading.RLock()
DATA = json.load(open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "data.json"),
                      encoding="utf-8"))

PATH = os.environ.get("STUB_RECORDS") and os.path.join(os.environ["STUB_RECORDS"], "records.json")
KEPT = {}  # name -> a table of records that save() writes and load() fills again


def keep(name, table):
    KEPT[name] = table
    return table


def save():
    if PATH:
        with LOCK:
            with open(PATH + ".tmp", "w", encoding="utf-8") as out:
                json.dump({k: sorted(v) if isinstance(v, set) else v for k, v in KEPT.items()}, out, ensure_ascii=False)
            os.replace(PATH + ".tmp", PATH)


def load():
    """Fills the kept tables from PATH; False when there is nothing saved there."""
    if not PATH or not os.path.exists(PATH):
        return False
    with LOCK, open(PATH, encoding="utf-8") as f:
        saved = json.load(f)
        for name, table in KEPT.items():
            if isinstance(table, list):
                table[:] = saved[name]
            else:
                table.clear()
                table.update(map(tuple, saved[name]) if isinstance(table, set) else saved[name])
    return True


users = keep("users", {})  # id (str) -> user or device user: id, token, pn, name, img, sign, pw, red_envelope, device
tokens = keep("tokens", {})  # token -> id of a user, device user or appraiser
friends = keep("friends", set())  # (user id, appraiser id) pairs that have talked or rated together
_ids = keep("ids", [10000])


def md5(text):
    return hashlib.md5(text.encode("utf-8")).hexdigest()


def issue_token(record):
    """Gives the record a fresh token; older tokens of a user stay valid until it logs out."""
    with LOCK:
        record["token"] = secrets.token_hex(16)
        tokens[record["token"]] = str(record["id"])
        return record["token"]


def drop_token(token):
    with LOCK:
        tokens.pop(token, None)


def add_user(pn, pw, name=None, red_envelope=1):
    """pw is the MD5 hex the app sends. A new user has a red envelope waiting."""
    with LOCK:
        _ids[0] += 1
        user = {"id": str(_ids[0]), "pn": pn, "pw": pw, "name": name or "车友" + pn[-4:],
                "img": "", "sign": "", "red_envelope": red_envelope, "device": False}
        users[user["id"]] = user
        issue_token(user)
        return user


def add_device_user():
    with LOCK:
        _ids[0] += 1
        user = {"id": str(_ids[0]), "pn": "", "name": "游客", "img": "", "sign": "",
                "red_envelope": 0, "device": True}
        users[user["id"]] = user
        issue_token(user)
        return user


def user_by_id(uid):
    return users.get(str(uid))


def user_by_phone(pn):
    with LOCK:
        return next((u for u in users.values() if not u["device"] and u["pn"] == pn), None)


def user_by_token(token):
    """A signed-in user, a device user from /ucenter/no_login, or an appraiser (is_appr 1)."""
    uid = tokens.get(token or "")
    return users.get(uid) or appraiser_by_id(uid) if uid else None


def appraisers(city_id=0):
    """The appraisers of a city; all of them for city 0 or a city that has none."""
    local = [a for a in APPRAISERS if city_id and a["city_id"] == int(city_id)]
    return local or list(APPRAISERS)


def appraiser_by_id(aid):
    return next((a for a in APPRAISERS if str(a["id"]) == str(aid)), None)


def add_friend(uid, aid):
    with LOCK:
        friends.add((str(uid), str(aid)))


def is_friend(uid, aid):
    return (str(uid), str(aid)) in friends


# Appraiser records: id, name, img, pn, city (name), city_id (set by api.init from the city DB),
# level, profile, integral, service_num, good_num, expert, is_accred, video, video_img, review,
# answer_num, online (1 online, 2 offline, 3 busy), describe, brands (names), model (brand ids,
# comma-separated; set by api.init from the car DB), token (fixed, for the chat stand-in).
APPRAISERS = keep("appraisers", DATA["appraisers"])
for _a in APPRAISERS:
    _a.update(is_appr=1, city_id=0, model="")
    tokens[_a["token"]] = str(_a["id"])
# A user to try things with: phone 13800000001, password 123456.
add_user("13800000001", md5("123456"), "测试用户")
