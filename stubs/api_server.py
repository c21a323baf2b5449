#!/usr/bin/env python3
"""Stand-in for the pharmacy's API server, for local runs and tests of the app.

Python 3 stdlib only. Every answer is computed from the seed file (default: api_seed.json next to
this script) and the request. State (points, used codes) lives in memory; a restart re-reads the seed.

Usage: python3 stubs/api_server.py [--port 8089] [--seed path] [--host 127.0.0.1]
Routes (all under /api/):
  GET phar/{id}                      -> {"data": pharmacy} or 404
  GET gal|info|branches|offer/{id}?page=n -> paged list {data, links, meta} or 404
  GET getpoints/{phar}               -> {"points", "uid"}       (Authorization: Bearer <token>)
  GET addpoints/{phar}/{code}        -> {"msg": ok|used|wrong}  (Authorization: Bearer <token>)
Anything else answers 404 JSON. Headers packagename/packagesig are logged, not enforced.
"""
import argparse, ipaddress, json, math, os, signal, socket, sys, threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlsplit

LISTS = {"gal": "gallery", "info": "info", "branches": "branches", "offer": "offers"}


class State:
    def __init__(self, seed):
        self.per_page = int(seed.get("per_page", 5))
        self.pharmacies = {str(p["id"]): p for p in seed["pharmacies"]}
        self.lists = {key: seed.get(key, {}) for key in LISTS.values()}
        self.users = {u["token"]: {"uid": u["uid"], "points": dict(u.get("points", {}))} for u in seed["users"]}
        self.codes = seed.get("codes", {})
        self.used = {(phar, c) for phar, cs in seed.get("used_codes", {}).items() for c in cs}
        self.lock = threading.Lock()


class Handler(BaseHTTPRequestHandler):
    server_version = "PharmacyApiStub/1"

    def send_json(self, status, body):
        raw = json.dumps(body).encode()
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(raw)))
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(raw)

    def log_request(self, code="-", size="-"):
        self.log_message('"%s" %s packagename=%s packagesig=%s', self.requestline, code,
                         self.headers.get("packagename", "-"), self.headers.get("packagesig", "-"))

    def not_found(self, message="Not found."):
        self.send_json(404, {"message": message})

    def user(self):
        auth = self.headers.get("Authorization", "")
        scheme, _, token = auth.partition(" ")
        return self.server.state.users.get(token.strip()) if scheme.lower() == "bearer" else None

    def do_GET(self):
        st = self.server.state
        url = urlsplit(self.path)
        if not url.path.startswith("/api/"):
            return self.not_found()
        parts = [unquote(p) for p in url.path[len("/api/"):].split("/")]
        route, args = parts[0], parts[1:]
        if route == "phar" and len(args) == 1:
            pharmacy = st.pharmacies.get(args[0])
            return self.send_json(200, {"data": pharmacy}) if pharmacy else self.not_found("Pharmacy not found.")
        if route in LISTS and len(args) == 1:
            if args[0] not in st.pharmacies:
                return self.not_found("Pharmacy not found.")
            return self.send_json(200, self.page(url.path, st.lists[LISTS[route]].get(args[0], []), url.query))
        if (route, len(args)) in (("getpoints", 1), ("addpoints", 2)):
            user = self.user()
            if user is None:
                return self.send_json(401, {"message": "Unauthenticated."})
            phar = args[0]
            if phar not in st.pharmacies:
                return self.not_found("Pharmacy not found.")
            if route == "getpoints":
                with st.lock:
                    return self.send_json(200, {"points": user["points"].get(phar, 0), "uid": user["uid"]})
            code = args[1]
            with st.lock:
                if code not in st.codes.get(phar, {}):
                    msg = "wrong"
                elif (phar, code) in st.used:
                    msg = "used"
                else:
                    st.used.add((phar, code))
                    user["points"][phar] = user["points"].get(phar, 0) + int(st.codes[phar][code])
                    msg = "ok"
            return self.send_json(200, {"msg": msg})
        self.not_found()

    def page(self, path, items, query):
        try:
            page = int(parse_qs(query).get("page", ["1"])[0])
        except ValueError:
            page = 1
        page = max(page, 1)
        per, total = self.server.state.per_page, len(items)
        last = max(1, math.ceil(total / per))
        start = (page - 1) * per
        chunk = items[start:start + per]
        full = self.server.base + path
        link = lambda n: f"{full}?page={n}"
        return {
            "data": chunk,
            "links": {"first": link(1), "last": link(last),
                      "prev": link(page - 1) if page > 1 else None,
                      "next": link(page + 1) if page < last else None},
            "meta": {"current_page": page, "from": start + 1 if chunk else None,
                     "last_page": last, "path": full, "per_page": per,
                     "to": start + len(chunk) if chunk else None, "total": total},
        }

    do_POST = do_PUT = do_PATCH = do_DELETE = do_HEAD = lambda self: self.not_found()


def main():
    ap = argparse.ArgumentParser(description="Stand-in for the pharmacy's API server.")
    ap.add_argument("--port", type=int, default=8089)
    ap.add_argument("--host", default="127.0.0.1")
    ap.add_argument("--seed", default=os.path.join(os.path.dirname(os.path.abspath(__file__)), "api_seed.json"))
    a = ap.parse_args()
    try:
        loopback = ipaddress.ip_address(socket.gethostbyname(a.host)).is_loopback
    except (OSError, ValueError):
        loopback = False
    if not loopback:
        sys.exit(f"refusing to listen on non-loopback host {a.host!r}")
    with open(a.seed, encoding="utf-8") as f:
        state = State(json.load(f))
    server = ThreadingHTTPServer((a.host, a.port), Handler)
    server.daemon_threads = True
    server.state = state
    host, port = server.server_address[:2]
    server.base = f"http://{a.host}:{port}"
    for sig in (signal.SIGTERM, signal.SIGINT):  # SIGINT too: background jobs may inherit it ignored
        signal.signal(sig, lambda *_: sys.exit(0))
    print(f"api server on {host}:{port}", flush=True)
    try:
        server.serve_forever()
    finally:
        server.server_close()


if __name__ == "__main__":
    main()
