"""Stand-in for the app's HTTP servers: the API at api.example (every endpoint NetLib2 calls), the
red-packet partner at m.partner.example, and the pages, uploads and downloads the app opens
(m.carapp.example, m.autoportal.example, share.example, d.example). The app reaches it as its HTTP
proxy, so requests carry absolute URIs and are dispatched on host and path; a request with a
relative path is taken as one for api.example. JSON replies are {"head":{"status","msg"},"data"}.
Records are kept as state.py keeps them (with uploads in TMP); prices come from the app's shipped car DB.
"""
import base64
import datetime
import email.parser
import email.policy
import hashlib
import html
import io
import json
import os
import re
import secrets
import shutil
import sqlite3
import sys
import tempfile
import time
import traceback
import zipfile
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, urlsplit

import state

ASSETS = os.path.normpath(os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "..", "src", "main", "assets"))
SIGN_IV = "YOUR_SIGN_IV"          # IApplication.signIv: key of the car-DB names and update SQL
SIGN_SECRET = "YOUR_SIGN_SECRET"  # IApplication.signSecret: the red packet's k
TOKEN_KEYS = ("token", "tk", "access_token")  # form, query or header key carrying the caller's token
FILES, PAGES, SHARE = "http://d.example", "http://m.carapp.example", "http://share.example"
TIER1 = ("北京", "上海", "广州", "深圳")
# Uploads and the built car DBs; beside the records when those are kept (state.py).
TMP = os.environ.get("STUB_RECORDS") or tempfile.mkdtemp(prefix="chejia-stub-")
os.makedirs(TMP, exist_ok=True)

# Records besides state.py's, each keyed by its id (a decimal string).
rates = state.keep("rates", {})  # valuations: owner, kind (rate | detail | car), aid, time, result (a RateResult)
sources = state.keep("sources", {})  # car-market posts (CarSourceBean fields + owner, area_id, province_id)
cars = state.keep("cars", {})  # my cars (MyCars fields + owner, time, series_id, brand_id)
subs = state.keep("subs", {})  # subscriptions: owner, simple_id, kind, name, price, city_id, seen, dates
uploads = state.keep("uploads", {})  # path, name, owner
shares = state.keep("shares", {})  # rate, price, imgs
codes = state.keep("codes", {})  # phone -> SMS code
packets = state.keep("packets", {})  # phone -> red packet in fen
inbox = state.keep("inbox", [])  # feedback, help requests and reservations, as received
steps = {}     # car-DB version -> (brand_sql, series_sql, simple_sql), plain; filled by init
latest_db = {}  # "cheku.db" -> the full car DB at the latest version, which prices are read from
counter = state.keep("counter", {"visits": 0, "id": 0})


class Refuse(Exception):
    """A refusal the app shows: a non-1 status with a Chinese msg."""
    def __init__(self, msg, status=0):
        super().__init__(msg)
        self.status = status


def log(text):
    print(time.strftime("%H:%M:%S"), text, flush=True)


def ok(data=None):
    return {"head": {"status": 1, "msg": "成功"}, "data": data}


def new_id():
    counter["id"] += 1
    return str(counter["id"])


def to_int(text, default=0):
    try:
        return int(text)
    except (TypeError, ValueError):
        return default


def today():
    return datetime.date.today().isoformat()


def newest(table):
    return sorted(table.values(), key=lambda r: -int(r["id"]))


def page(items, last_id, size=10):
    """BaseList: the items older than last_id ("0" for the newest), size at a time."""
    after = to_int(last_id)
    rest = [x for x in items if not after or int(x["id"]) < after]
    return {"last_id": int(rest[:size][-1]["id"]) if rest else after,
            "has_more": int(len(rest) > size), "list": rest[:size]}


def html_page(title, *lines):
    def para(line):
        text = html.escape(str(line))
        return "<p><a href='%s'>%s</a></p>" % (text, text) if text.startswith("http") else "<p>%s</p>" % text
    body = "".join(map(para, lines))
    text = "<!DOCTYPE html><html><head><meta charset='utf-8'><title>%s</title></head><body><h1>%s</h1>%s</body></html>"
    return 200, "text/html; charset=utf-8", (text % (html.escape(title), html.escape(title), body)).encode()


# --- the car-DB name and update-SQL encoding: Base64 of the text XOR MD5(key + ":" + n) blocks ---

def _xor(data):
    stream = b"".join(hashlib.md5(("%s:%d" % (SIGN_IV, n)).encode()).digest() for n in range(len(data) // 16 + 1))
    return bytes(a ^ b for a, b in zip(data, stream))


def encode(text):
    return base64.b64encode(_xor(text.encode("utf-8"))).decode()


def decode(text):
    try:
        return _xor(base64.b64decode(text, validate=True)).decode("utf-8")
    except (ValueError, TypeError):
        return text


# --- the app's shipped data ---

def query(db, sql, args=()):
    path = latest_db.get(db) or os.path.join(ASSETS, db)
    if not os.path.exists(path):
        return []
    con = sqlite3.connect("file:%s?mode=ro" % path, uri=True)
    con.row_factory = sqlite3.Row
    try:
        return [dict(row) for row in con.execute(sql, args)]
    finally:
        con.close()


def car_model(mid):
    """The model with its full name: brand (unless the series starts with it), series, model."""
    rows = query("cheku.db", "select m.*, s.brand_id, s.name series, b.name brand from car_model m"
                 " join car_series s on s.id = m.series_id join car_brand b on b.id = s.brand_id"
                 " where m.id = ?", (mid,))
    if not rows:
        return None
    m, brand, series = rows[0], decode(rows[0]["brand"]), decode(rows[0]["series"])
    m["full_name"] = " ".join(([] if series.startswith(brand) else [brand]) + [series, decode(m["name"]).strip()])
    return m


def car_target(cid):
    """What a subscription's id names: ("model" | "series" | "brand", name), or (None, None)."""
    m = car_model(cid)
    if m:
        return "model", m["full_name"]
    for kind, table in (("series", "car_series"), ("brand", "car_brand")):
        rows = query("cheku.db", "select name from %s where id = ?" % table, (cid,))
        if rows:
            return kind, decode(rows[0]["name"])
    return None, None


def city(cid):
    """(full name as the app builds it, province id) of a city id, or ("", "")."""
    rows = query("city.db", "select c.area_name name, c.parentid, p.area_name parent from area c"
                 " left join area p on p.id = c.parentid where c.id = ?", (to_int(cid),))
    if not rows:
        return "", ""
    name, parent = rows[0]["name"], rows[0]["parent"]
    return (parent + name if parent and name not in parent else name), str(rows[0]["parentid"])


def appraise(mid, date, miles, city_id):
    """A RateResult for model mid, first registered at date ("YYYY/M[/D]"), run miles 万km, in
    city_id; None when the car DB lacks the model. The new-car price loses 10% at once and 14% a
    year; each 万km above or below 1.5 a year takes or gives 3% (within -25%..+8%); first-tier
    cities pay 3% more."""
    m = car_model(mid)
    if not m:
        return None
    reg = re.match(r"(\d{4})\D(\d{1,2})", date or "")
    if not reg:
        raise Refuse("请选择上牌时间")
    months = (datetime.date.today().year - int(reg[1])) * 12 + datetime.date.today().month - int(reg[2])
    if months < 0:
        raise Refuse("上牌时间不能晚于今天")
    try:
        run = float(miles)
    except (TypeError, ValueError):
        raise Refuse("请输入行驶里程")
    years = months / 12
    new = float(m["price"] or 0)
    place = city(city_id)[0]
    price = new * max(0.08, 0.9 * 0.86 ** years) * min(1.08, max(0.75, 1 - 0.03 * (run - 1.5 * years)))
    price = round(price * (1.03 if any(c in place for c in TIER1) else 1), 2)
    return {"carID": str(mid), "car": m["full_name"], "has_run": miles, "new_price": new, "price": price,
            "sharePrice": price, "poor": round(price * 0.93, 2), "better": round(price * 1.05, 2),
            "least_price": round(price * 0.9, 2), "max_price": round(price * 1.1, 2), "city": place,
            "cityID": to_int(city_id), "shangpan_time": date, "production_date": str(m.get("production_date") or ""),
            "bright_info": "", "rateDate": today(), "photo": "", "series_id": m["series_id"], "brand_id": m["brand_id"]}


def add_rate(owner, kind, result, aid=""):
    rid = new_id()
    result.update(id=rid, url="%s/report/%s" % (PAGES, rid),
                  is_login=int(bool(owner) and not owner.get("device")))
    rates[rid] = {"id": rid, "owner": owner and str(owner["id"]), "kind": kind, "aid": aid,
                  "time": int(time.time()), "result": result}
    return rates[rid]


def image_urls(text):
    """Picture ids from /carapp/do_upload (or URLs), joined with "|" or ",", as URLs."""
    ids = [x for x in re.split(r"[|,]", text or "") if x and x != "no_img"]
    return [x if x.startswith("http") else FILES + "/upload/" + os.path.basename(uploads[x]["path"])
            for x in ids if x.startswith("http") or x in uploads]


# --- callers ---

def caller(req, signed_in=False):
    """The caller by its token: any user, or only a signed-in one (not a device user)."""
    if not req.token:
        raise Refuse("请先登录")
    if req.caller is None:
        raise Refuse("登录已失效，请重新登录", -2)
    if signed_in and req.caller.get("device"):
        raise Refuse("请先登录")
    return req.caller


def user_info(u):
    return {"id": str(u["id"]), "token": u["token"], "pn": u["pn"], "name": u["name"], "img": u["img"],
            "sign": u.get("sign", ""), "red_envelope": u.get("red_envelope", 0)}


def phone(req, key="pn"):
    pn = req.arg(key)
    if not re.fullmatch(r"1\d{10}", pn):
        raise Refuse("请输入正确的手机号")
    return pn


def check_code(req):
    pn = phone(req)
    if not req.arg("code") or codes.get(pn) != req.arg("code"):
        raise Refuse("验证码错误")
    return pn


# --- account ---

def send_sms(req):
    pn, signup = phone(req), req.arg("stype") in ("", "1")
    if signup and state.user_by_phone(pn):
        raise Refuse("该手机号已注册，请直接登录")
    if not signup and not state.user_by_phone(pn):
        raise Refuse("该手机号未注册")
    codes[pn] = "%06d" % secrets.randbelow(1000000)
    log("SMS code for %s: %s" % (pn, codes[pn]))
    return ok()


def verify_sms(req):
    check_code(req)
    return ok()


def register(req):
    pn = check_code(req)
    if state.user_by_phone(pn):
        raise Refuse("该手机号已注册，请直接登录")
    if not req.arg("pw"):
        raise Refuse("请输入密码")
    codes.pop(pn)
    return ok(user_info(state.add_user(pn, req.arg("pw").lower())))


def login(req):
    user = state.user_by_phone(phone(req))
    if not user:
        raise Refuse("该手机号未注册")
    if user["pw"] != req.arg("pw").lower():
        raise Refuse("密码错误")
    state.issue_token(user)
    return ok(user_info(user))


def reset_password(req):
    pn = check_code(req)
    user = state.user_by_phone(pn)
    if not user:
        raise Refuse("该手机号未注册")
    if not req.arg("new"):
        raise Refuse("请输入密码")
    codes.pop(pn)
    user["pw"] = req.arg("new").lower()
    return ok()


def set_field(key, param, msg):
    def handler(req):
        user = caller(req, True)
        if not req.arg(param):
            raise Refuse(msg)
        user[key] = req.arg(param)
        return ok()
    return handler


def logout(req):
    caller(req, True)
    state.drop_token(req.token)
    return ok()


def my_info(req):
    return ok(user_info(caller(req, True)))


def device_login(req):
    user = state.add_device_user()
    return ok({"uid": user["id"], "token": user["token"]})


def red_packet(req):
    pn, user = req.arg("phone"), state.user_by_phone(req.arg("phone"))
    if req.arg("k") != state.md5(pn + req.arg("times") + SIGN_SECRET):
        raise Refuse("签名错误")
    if not user:
        raise Refuse("该手机号未注册")
    if pn in packets:
        raise Refuse("红包已经领过了")
    if user["red_envelope"] != 1:
        raise Refuse("暂时没有可领的红包")
    packets[pn], user["red_envelope"] = 100 + secrets.randbelow(789), 0
    log("red packet for %s: %d fen" % (pn, packets[pn]))
    return ok(str(packets[pn]))


# --- valuations ---

def assess(req):
    result = appraise(req.arg("s"), req.arg("t"), req.arg("m"), req.arg("a"))
    if result is None:
        return ok()  # the app tells that the model is too rare to value
    aid = req.arg("aid") if state.appraiser_by_id(req.arg("aid")) else ""
    if aid and req.caller:
        state.add_friend(req.caller["id"], aid)
    return ok(add_rate(req.caller, "rate", result, aid)["result"])


def assess_detail(req):
    """Damages from the detailed steps (uc_damage ids) take 2% each, at most 40%, off the
    valuation rate_id (else the caller's latest)."""
    user = caller(req, True)
    mine = [r for r in newest(rates) if r["owner"] == str(user["id"]) and r["kind"] == "rate"]
    base = next((r for r in mine if r["id"] == req.arg("rate_id")), mine[0] if mine else None)
    if not base:
        raise Refuse("请先完成车辆估值")
    ids = [x for x in req.arg("damage_id").split(",") if x]
    damages = [d["name"] for d in query("car_damage.db", "select name from uc_damage where id in (%s)"
                                        % ",".join("?" * len(ids)), ids)] if ids else []
    result = dict(base["result"])
    price = round(result["price"] * (1 - min(0.4, 0.02 * len(damages))), 2)
    result.update(price=price, sharePrice=price, poor=round(price * 0.93, 2), better=round(price * 1.05, 2),
                  least_price=round(price * 0.9, 2), max_price=round(price * 1.1, 2), rateDate=today())
    rate = add_rate(user, "detail", result)
    rate.update(damages=damages, base=base["id"], insure_date=req.arg("insure_date"),
                inspec_date=req.arg("inspec_date"), declared=req.arg("price"))
    return ok({"photo": result["photo"], "url": result["url"]})


def assess_list(req):
    user, kind = caller(req), "rate" if req.arg("t") in ("", "0") else "detail"
    mine = [r for r in newest(rates) if r["owner"] == str(user["id"]) and r["kind"] == kind]
    found = page(mine, req.arg("last_id"))
    found["list"] = [r["result"] for r in found["list"]]
    return ok(found)


def assess_delete(req):
    rate = rates.get(req.arg("id"))
    if not rate or rate["owner"] != str(caller(req)["id"]) or rate["kind"] == "car":
        raise Refuse("记录不存在")
    del rates[rate["id"]]
    return ok()


def assess_count(req):
    counter["visits"] += 1
    return ok(counter["visits"])


def report_page(req):
    rate = rates.get(req.path.rsplit("/", 1)[-1])
    if not rate:
        return html_page("报告不存在")
    r = rate["result"]
    lines = [r["car"], "上牌时间: %s  行驶: %s万公里  %s" % (r["shangpan_time"], r["has_run"], r["city"]),
             "估价: %s万 (%s ~ %s万)  新车价: %s万" % (r["price"], r["least_price"], r["max_price"], r["new_price"]),
             "车况较差 %s万 / 一般 %s万 / 较好 %s万" % (r["poor"], r["price"], r["better"]), "评估日期: " + r["rateDate"]]
    if rate["kind"] == "detail":
        lines += ["车损: " + ("、".join(rate["damages"]) or "无"), "起保日期: " + rate["insure_date"],
                  "验车日期: " + rate["inspec_date"], "申报车价: %s万" % (rate["declared"] or "-")]
    return html_page("车辆评估报告", *lines)


# --- market, my cars, subscriptions ---

def add_source(owner, kind, des, pn, area_id, addr, imgs):
    sid, place = new_id(), city(area_id)
    sources[sid] = {"id": sid, "type": kind, "is_seller": "1" if owner.get("is_appr") else "0", "des": des,
                    "read_count": "0", "user_img": owner.get("img", ""), "user_name": owner["name"],
                    "user_city": addr or place[0], "uid": str(owner["id"]), "pn": pn, "time": int(time.time()),
                    "car_imgs": imgs, "area_id": area_id, "province_id": place[1]}
    return sources[sid]


def report_source(req):
    """stype 0 asks to buy, 1 offers to sell; the reply is the post's share link."""
    user = caller(req)
    if not req.arg("des"):
        raise Refuse("请输入描述")
    if not req.arg("contact"):
        raise Refuse("请输入联系电话")
    post = add_source(user, req.arg("stype") or "0", req.arg("des"), req.arg("contact"), req.arg("area_id"),
                      req.arg("addr"), image_urls(req.arg("images")))
    return ok("%s/source/%s" % (SHARE, post["id"]))


def source_list(req):
    """stype 1 lists offers to sell, 2 requests to buy, anything else both; area_id (a city or a
    province; 0 for all) and keyword narrow it."""
    kind, area, word = {"1": "1", "2": "0"}.get(req.arg("stype")), req.arg("area_id"), req.arg("keyword")
    found = [s for s in newest(sources) if kind in (None, s["type"]) and word in s["des"] + s["user_city"]
             and area in ("", "0", s["area_id"], s["province_id"])]
    return ok(page(found, req.arg("last_id")))


def appraiser_sources(req):
    """The posts of appraiser friend_id, else the caller's own."""
    who = req.arg("friend_id") or str(caller(req)["id"])
    mine = [s for s in newest(sources) if s["uid"] == who]
    return ok(dict(page(mine, req.arg("last_id")), has_source=int(bool(mine))))


def source_page(req):
    post = sources.get(req.path.rsplit("/", 1)[-1])
    if not post:
        return html_page("信息不存在")
    post["read_count"] = str(int(post["read_count"]) + 1)
    return html_page("我要卖车" if post["type"] == "1" else "我要买车", post["des"],
                     "%s  %s  电话: %s" % (post["user_name"], post["user_city"], post["pn"]),
                     "浏览 %s 次" % post["read_count"], *post["car_imgs"])


def add_car(owner, r, sid=None):
    """A car for sale priced by its valuation r."""
    rate = add_rate(owner, "car", r)
    cid = sid or new_id()
    cars[cid] = {"id": cid, "owner": str(owner["id"]), "aid": rate["id"], "name": r["car"], "price": r["price"],
                 "city": r["city"], "km": r["has_run"], "card_time": r["shangpan_time"], "area_id": str(r["cityID"]),
                 "least_price": r["least_price"], "max_price": r["max_price"], "poor_price": r["poor"],
                 "better_price": r["better"], "photo": "", "new_price": r["new_price"], "model_simple_id": r["carID"],
                 "series_id": str(r["series_id"]), "brand_id": str(r["brand_id"]), "time": int(time.time())}
    return cars[cid]


def car_out(car):
    days = (int(time.time()) - car["time"]) // 86400
    return dict(car, bright_info="今天的报价" if days == 0 else "%d天前的报价" % days)


def my_car_save(req):
    user, sid = caller(req, True), req.arg("sid")
    if sid and cars.get(sid, {}).get("owner") != str(user["id"]):
        raise Refuse("车辆不存在")
    r = appraise(req.arg("s"), req.arg("t"), req.arg("m"), req.arg("a"))
    if r is None:
        raise Refuse("该车型暂时无法估价")
    return ok(car_out(add_car(user, r, sid)))


def my_car_list(req):
    user = caller(req, True)
    found = page([c for c in newest(cars) if c["owner"] == str(user["id"])], req.arg("last_id"))
    found["list"] = [car_out(c) for c in found["list"]]
    return ok(found)


def my_car_delete(req):
    if cars.get(req.arg("sid"), {}).get("owner") != str(caller(req, True)["id"]):
        raise Refuse("车辆不存在")
    del cars[req.arg("sid")]
    return ok()


def car_page(req):
    car = cars.get(req.path.rsplit("/", 1)[-1])
    if not car:
        return html_page("车辆已下架")
    seller = state.user_by_id(car["owner"]) or state.appraiser_by_id(car["owner"])
    return html_page(car["name"], "上牌时间: %s  行驶: %s万公里  %s" % (car["card_time"], car["km"], car["city"]),
                     "售价: %s万  (新车价 %s万)" % (car["price"], car["new_price"]),
                     "联系人: %s  电话: %s" % (seller["name"], seller["pn"]))


def matches(sub, stype=""):
    """Cars of others that fit the subscription's model (or series, or brand), price cap and city;
    stype 4 only members' cars, 5 only dealers' (appraisers')."""
    key, dealer = {"model": "model_simple_id", "series": "series_id", "brand": "brand_id"}[sub["kind"]], \
        {"4": False, "5": True}.get(stype)
    return [c for c in newest(cars) if c[key] == sub["simple_id"] and c["owner"] != sub["owner"]
            and (not sub["price"] or c["price"] <= sub["price"]) and sub["city_id"] in ("", "0", c["area_id"])
            and dealer in (None, bool(state.appraiser_by_id(c["owner"])))]


def sub_out(sub):
    fresh = [c for c in matches(sub) if c["time"] > sub["seen"]]
    return {"id": sub["id"], "name": sub["name"], "min_price": "0", "max_price": str(sub["price"]),
            "sub_date": sub["sub_date"], "is_count": len(fresh), "photo": "", "create_time": sub["create_time"],
            "user_id": sub["owner"], "price": sub["price"], "simple_id": sub["simple_id"]}


def own_sub(req, key):
    sub = subs.get(req.arg(key))
    if not sub or sub["owner"] != str(caller(req, True)["id"]):
        raise Refuse("订阅不存在")
    return sub


def sub_save(req):
    """id is the chosen model (or series, or brand), max the price cap in 万 (0 for none); sub_id
    edits that subscription."""
    user = caller(req, True)
    sub = own_sub(req, "sub_id") if req.arg("sub_id") else {"id": new_id(), "owner": str(user["id"]),
                                                            "create_time": today(), "seen": 0}
    kind, name = car_target(req.arg("id"))
    if not kind:
        raise Refuse("请选择车型")
    sub.update(simple_id=req.arg("id"), kind=kind, name=name, price=to_int(req.arg("max")),
               city_id=req.arg("city_id"), sub_date=today())
    subs[sub["id"]] = sub
    return ok(sub_out(sub))


def sub_list(req):
    user = caller(req, True)
    return ok([sub_out(s) for s in newest(subs) if s["owner"] == str(user["id"])])


def sub_delete(req):
    del subs[own_sub(req, "sid")["id"]]
    return ok()


def sub_source(req):
    sub = own_sub(req, "id")
    found = page([{"id": c["id"], "img": c["photo"], "name": c["name"], "year": c["card_time"].split("/")[0],
                   "miles": c["km"], "price": str(c["price"]), "area": c["city"], "url": "%s/car/%s" % (PAGES, c["id"]),
                   "pb_time": c["time"]} for c in matches(sub, req.arg("stype"))], req.arg("last_id"))
    sub["seen"] = int(time.time())
    return ok(found)


# --- appraisers ---

def appraiser_info(req):
    """An appraiser and the valuations done with it, newest first, paged by last_id."""
    a = state.appraiser_by_id(req.arg("id"))
    if not a:
        raise Refuse("评估师不存在")
    found = page([r for r in newest(rates) if r["aid"] == str(a["id"])], req.arg("last_id"))
    data = {k: str(a[k]) for k in ("level", "name", "profile", "img", "integral", "service_num", "video_img",
                                   "video", "expert", "is_accred", "pn", "good_num")}
    friend = req.caller and state.is_friend(req.caller["id"], a["id"])
    data.update(is_friend="1" if friend else "2", has_more=found["has_more"], last_id=found["last_id"], list=[
        {"id": r["id"], "img": r["result"]["photo"], "name": r["result"]["car"], "lprice": str(r["result"]["least_price"]),
         "mprice": str(r["result"]["max_price"]), "year": r["result"]["shangpan_time"].split("/")[0], "time": r["time"],
         "info": r["result"], "nick_name": (state.user_by_id(r["owner"]) or {"name": "游客"})["name"]}
        for r in found["list"]])
    return ok(data)


def greeting(req):
    a = next((a for a in state.APPRAISERS if a["name"] == req.arg("name")), None)
    if not a:
        return ok("您好，请问有什么可以帮您？")
    return ok("您好，我是评估师%s，擅长%s，请问有什么可以帮您？" % (a["name"], a["expert"] or a["describe"]))


def assess_point(req):
    """A finished deal reported for valuation aid; an appraiser calling earns 10 points."""
    if not req.arg("uname") or not req.arg("phone"):
        raise Refuse("请填写姓名和电话")
    inbox.append(dict(req.args, what="assess_point"))
    if req.caller and req.caller.get("is_appr"):
        req.caller["integral"] = str(to_int(req.caller["integral"]) + 10)
    return ok()


# --- uploads, sharing, messages ---

def upload(req):
    """A file in the part userfile, kept and served back at the URL returned. share_id is the
    picture id that later requests name; assess_id echoes the form's id."""
    if "userfile" not in req.files:
        raise Refuse("没有收到文件")
    name, body = req.files["userfile"]
    fid = new_id()
    path = os.path.join(TMP, fid + (os.path.splitext(name or "")[1] or ".bin"))
    with open(path, "wb") as out:
        out.write(body)
    uploads[fid] = {"path": path, "name": name, "owner": req.caller and str(req.caller["id"])}
    return ok({"url": FILES + "/upload/" + os.path.basename(path), "assess_id": req.arg("id"), "share_id": fid})


def delete_image(req):
    if req.arg("fid") not in uploads:
        raise Refuse("图片不存在")
    os.remove(uploads.pop(req.arg("fid"))["path"])
    return ok()


def serve_file(folder):
    def handler(req):
        path = os.path.join(folder, os.path.basename(req.path))
        if not os.path.isfile(path):
            return 404, "text/plain", b"not found"
        kind = {".jpg": "image/jpeg", ".png": "image/png", ".db": "application/octet-stream",
                ".apk": "application/vnd.android.package-archive"}.get(os.path.splitext(path)[1], "application/octet-stream")
        with open(path, "rb") as f:
            return 200, kind, f.read()
    return handler


def share(req):
    rate = rates.get(req.arg("id"))
    if not rate:
        raise Refuse("估值记录不存在")
    sid = new_id()
    shares[sid] = {"rate": rate, "price": req.arg("p") or str(rate["result"]["price"]), "imgs": image_urls(req.arg("img"))}
    return ok({"url": "%s/car/%s" % (SHARE, sid)})


def share_page(req):
    s = shares.get(req.path.rsplit("/", 1)[-1])
    if not s:
        return html_page("分享不存在")
    r = s["rate"]["result"]
    return html_page("我要卖车: " + r["car"], "上牌时间: %s  行驶: %s万公里  %s" % (r["shangpan_time"], r["has_run"], r["city"]),
                     "售价: %s万  (估价 %s ~ %s万)" % (s["price"], r["least_price"], r["max_price"]), *s["imgs"])


def keep(what, *needed):
    """Feedback and help requests: kept and logged for the people who answer them."""
    def handler(req):
        if not all(req.arg(k) for k in needed):
            raise Refuse("请填写完整的信息")
        inbox.append(dict(req.args, what=what))
        log("%s: %s" % (what, {k: v for k, v in req.args.items() if k in ("n", "c", "name", "pn", "des", "price")}))
        return ok()
    return handler


# --- app and car-DB versions, static content ---

def version_update(req):
    """result 1 when the caller's app_version is older than the latest."""
    app = state.DATA["app"]
    mine = [int(x) for x in re.findall(r"\d+", req.arg("app_version"))]
    newer = bool(mine) and [int(x) for x in re.findall(r"\d+", app["v"])] > mine
    return ok({"v": app["v"], "result": int(newer), "content": app["content"], "must": app["must"],
               "url": "%s/apk/chejia-%s.apk" % (FILES, app["v"])})


def apk(req):
    """A stand-in package: a zip that names the version it stands for."""
    out = io.BytesIO()
    with zipfile.ZipFile(out, "w") as z:
        z.writestr("README.txt", "Stand-in for the app package, version %s.\n" % state.DATA["app"]["v"])
    return 200, "application/vnd.android.package-archive", out.getvalue()


def db_update(req):
    """A client at the latest car-DB version gets nothing; one behind but at least 1 the encoded
    SQL of the next version; one below 1 the URL and size of the full DB at the latest."""
    mine, latest = to_int(req.arg("version")), 1 + len(steps)
    empty = {"version": str(max(mine, 1)), "url": "", "m": "", "brand_sql": "", "series_sql": "", "simple_sql": ""}
    if mine < 1:
        path = os.path.join(TMP, "cheku-%d.db" % latest)
        return ok(dict(empty, version=str(latest), url="%s/cheku/%s" % (FILES, os.path.basename(path)),
                       m="%.2fM" % (os.path.getsize(path) / 1048576)))
    if mine >= latest:
        return ok(empty)
    sql = [encode(s) if s else "" for s in steps[mine + 1]]
    return ok(dict(empty, version=str(mine + 1), brand_sql=sql[0], series_sql=sql[1], simple_sql=sql[2]))


def hot_brands(req):
    rows = query("cheku.db", "select * from car_brand where is_show = 1 order by heat desc limit 10")
    return ok([{"id": str(b["id"]), "brand_id": str(b["id"]), "name": decode(b["name"]),
                "pinyin_initial": b["pinyin_initial"], "logo": b.get("logo") or ""} for b in rows])


def recommend_page(req):
    return html_page("精品推荐", *("%s  %s" % (a["name"], a["url"]) for a in state.DATA["recommend"]))


def tools_page(req):
    place = city(req.path.rstrip("/").rsplit("/", 1)[-1])[0] or "全国"
    return html_page("实用工具", "当前城市: " + place, "车辆估值、违章查询、保险计算、贷款计算")


ROUTES = {
    ("api.example", "/carapp/carModel"): lambda req: ok({"c": req.arg("c"), "ip": "", "s": 0, "u": "", "m": ""}),
    ("api.example", "/ucenter/sourcedata"): source_list,
    ("api.example", "/carapp/assess"): assess,
    ("api.example", "/carapp/delImg"): delete_image,
    ("api.example", "/feedbackmsg"): keep("feedback", "c"),
    ("api.example", "/carapp/share"): share,
    ("api.example", "/carapp/recommend"): lambda req: ok(state.DATA["recommend"]),
    ("api.example", "/carapp/nrecommend"): recommend_page,
    ("api.example", "/carapp/about"): lambda req: ok({"content": state.DATA["about"]}),
    ("api.example", "/version_update"): version_update,
    ("api.example", "/carapp/do_upload"): upload,
    ("api.example", "/carapp/upload_voice"): upload,
    ("api.example", "/chat_ip"): lambda req: ok({"ip": "chat.example"}),
    ("api.example", "/ucenter/sendsms"): send_sms,
    ("api.example", "/carapp/verifsms"): verify_sms,
    ("api.example", "/ucenter/register"): register,
    ("api.example", "/ucenter/login"): login,
    ("api.example", "/ucenter/up_name"): set_field("name", "name", "请输入昵称"),
    ("api.example", "/ucenter/up_sign"): set_field("sign", "sign", "请输入签名"),
    ("api.example", "/ucenter/up_head"): set_field("img", "img_url", "请先上传头像"),
    ("api.example", "/ucenter/restpwd"): reset_password,
    ("api.example", "/ucenter/quit"): logout,
    ("api.example", "/ucenter/hot_brand"): hot_brands,
    ("api.example", "/ucenter/rep_sell"): keep("sell request", "name", "pn"),
    ("api.example", "/ucenter/rep_buy"): keep("buy request", "name", "pn"),
    ("api.example", "/ucenter/rep_source"): report_source,
    ("api.example", "/ucenter/subscribe"): sub_list,
    ("api.example", "/ucenter/rep_subscribe"): sub_save,
    ("api.example", "/ucenter/sub_delete"): sub_delete,
    ("api.example", "/ucenter/sub_source"): sub_source,
    ("api.example", "/ucenter/assess"): assess_detail,
    ("api.example", "/ucenter/assess_lists"): assess_list,
    ("api.example", "/ucenter/assess_del"): assess_delete,
    ("api.example", "/ucenter/appraiser_info"): appraiser_info,
    ("api.example", "/ucenter/assess_count"): assess_count,
    ("api.example", "/ucenter/no_login"): device_login,
    ("api.example", "/ucenter/tkget_means"): my_info,
    ("api.example", "/ucenter/mysource_list"): my_car_list,
    ("api.example", "/ucenter/db_timely_update"): db_update,
    ("api.example", "/ucenter/mysource_rep"): my_car_save,
    ("api.example", "/ucenter/mysource_del"): my_car_delete,
    ("api.example", "/appraiser/mysource_list"): appraiser_sources,
    ("api.example", "/carapp/backstr"): greeting,
    ("api.example", "/ucenter/assess_point"): assess_point,
    ("m.partner.example", "/Xzhb/sendHb"): red_packet,
    ("m.carapp.example", "/report/"): report_page,
    ("m.carapp.example", "/car/"): car_page,
    ("m.carapp.example", "/More/"): tools_page,
    ("m.autoportal.example", "/aboutus/yonghuban"): lambda req: html_page("关于我们", state.DATA["about"]),
    ("share.example", "/car/"): share_page,
    ("share.example", "/source/"): source_page,
    ("share.example", "/red-envelopes"): lambda req: html_page("注册就送红包", "下载应用、注册账号即可领取现金红包。"),
    ("d.example", "/"): lambda req: html_page("下载应用", "最新版本 " + state.DATA["app"]["v"],
                                               "%s/apk/chejia-%s.apk" % (FILES, state.DATA["app"]["v"])),
    ("d.example", "/apk/"): apk,
    ("d.example", "/cheku/"): serve_file(TMP),
    ("d.example", "/upload/"): serve_file(TMP),
}


class Request:
    def __init__(self, path, args, files, headers):
        self.path, self.args, self.files = path, args, files
        self.token = next((args.get(k) or headers.get(k) for k in TOKEN_KEYS if args.get(k) or headers.get(k)), None)
        self.caller = state.user_by_token(self.token)

    def arg(self, key):
        value = (self.args.get(key) or "").strip()
        return "" if value == "null" else value


def find(host, path, relative):
    prefix = "/" + path.split("/")[1] + "/" if path.count("/") > 1 else None
    for h in [host] + ([h for h, _ in ROUTES] if relative else []):
        handler = ROUTES.get((h, path)) or ROUTES.get((h, prefix))
        if handler:
            return handler
    return None


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def do_POST(self):
        url = urlsplit(self.path)
        body = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        args, files = dict(parse_qsl(url.query, keep_blank_values=True)), {}
        if self.headers.get_content_type() == "multipart/form-data":
            head = b"Content-Type: " + self.headers["Content-Type"].encode() + b"\r\n\r\n"
            for part in email.parser.BytesParser(policy=email.policy.HTTP).parsebytes(head + body).iter_parts():
                name = part.get_param("name", header="content-disposition")
                if part.get_filename() is not None:
                    files[name] = (part.get_filename(), part.get_payload(decode=True))
                else:
                    args[name] = part.get_payload(decode=True).decode("utf-8")
        elif body:
            args.update(parse_qsl(body.decode("utf-8"), keep_blank_values=True))
        handler = find(url.hostname or "api.example", url.path or "/", not url.hostname)
        try:
            with state.LOCK:
                reply = handler(Request(url.path, args, files, self.headers)) if handler else (404, "text/plain", b"not found")
        except Refuse as e:
            log("refused %s: %s" % (url.path, e))
            reply = {"head": {"status": e.status, "msg": str(e)}, "data": None}
        except Exception:
            traceback.print_exc(file=sys.stdout)
            reply = 500, "text/plain", b"server error"
        state.save()
        if isinstance(reply, dict):
            reply = 200, "application/json; charset=utf-8", json.dumps(reply, ensure_ascii=False).encode()
        self.send_response(reply[0])
        self.send_header("Content-Type", reply[1])
        self.send_header("Content-Length", str(len(reply[2])))
        self.end_headers()
        self.wfile.write(reply[2])

    do_GET = do_POST

    def log_message(self, fmt, *args):
        log(fmt % args)


def year_on(text):
    """The text with its first year one later ("2015款 1.6L" gives "2016款 1.6L")."""
    return re.sub(r"\d{4}", lambda y: str(int(y[0]) + 1), text, 1) if isinstance(text, str) else text


def init():
    """Ties the appraisers to the shipped city and car DBs, gives each a post and a car for sale,
    and builds car-DB version 2 (one new model after the newest) and the full DB at the latest."""
    brands = {decode(b["name"]): str(b["id"]) for b in query("cheku.db", "select id, name from car_brand")}
    loaded = state.load()
    for a in state.APPRAISERS:
        rows = query("city.db", "select id from area where area_name = ? and parentid != 0", (a["city"],))
        a.update(city_id=rows[0]["id"] if rows else 0, model=",".join(brands[b] for b in a["brands"] if b in brands))
        if loaded:
            continue
        for post in a["sources"]:
            add_source(a, post["type"], post["des"], a["pn"], str(a["city_id"]), a["city"], [])
        models = query("cheku.db", "select m.id from car_model m join car_series s on s.id = m.series_id"
                       " where s.brand_id = ? order by m.year desc limit 1", (a["model"].split(",")[0],))
        if models:
            add_car(a, appraise(models[0]["id"], "%d/6" % (datetime.date.today().year - 3), "4.5", a["city_id"]))
    src = os.path.join(ASSETS, "cheku.db")
    if not os.path.exists(src):
        return
    top = query("cheku.db", "select max(cast(id as integer)) top from car_model")[0]["top"] or 0
    for m in query("cheku.db", "select * from car_model order by year desc, cast(id as integer) desc limit 1"):
        m.update({k: year_on(m[k]) for k in ("production_date", "end_date") if k in m})
        m.update(id=type(m["id"])(top + 1), year=to_int(m["year"]) + 1, name=encode(year_on(decode(m["name"]))),
                 price="%.2f" % (float(m["price"] or 0) * 1.03))
        values = ", ".join("NULL" if v is None else str(v) if isinstance(v, (int, float)) else "'%s'" % v.replace("'", "''")
                           for v in m.values())
        steps[2] = ("", "", "insert into car_model (%s) values (%s)" % (", ".join(m), values))
    path = os.path.join(TMP, "cheku-%d.db" % (1 + len(steps)))
    shutil.copy(src, path)
    con = sqlite3.connect(path)
    for sql in (s for step in steps.values() for s in step if s):
        con.execute(sql)
    con.commit()
    con.close()
    latest_db["cheku.db"] = path


def serve(port, host="127.0.0.1"):
    server = ThreadingHTTPServer((host, port), Handler)
    log("HTTP stand-in on %s:%d (proxy for api.example and the app's other hosts); files in %s" % (host, port, TMP))
    server.serve_forever()
