#!/usr/bin/env python3
# A replacement for the app's outside servers (the hosts cws.cptec.inpe.br, servicos.cptec.inpe.br,
# pyata.cptec.inpe.br and brams-wms.example), for running the app and its tests on this machine.
# The JVM resolves those names to 127.0.0.1 through -Djdk.net.hosts.file=stubs/hosts; this program
# answers all of them on one port and tells the services apart by path only.
# Answers are computed from the data files in data/ and from what was posted (reports are kept in
# memory). Python 3 standard library only.
#
#   python3 stubs/server/server.py [port]      (default port 80; SIGTERM or Ctrl-C stops it)

import json
import math
import os
import re
import signal
import struct
import sys
import threading
import time
import zlib
from datetime import datetime, timezone
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlsplit

DATA = os.path.join(os.path.dirname(os.path.abspath(__file__)), "data")
FRAMES = os.path.join(DATA, "products")


def load(name):
    with open(os.path.join(DATA, name), encoding="utf-8") as f:
        return json.load(f)


PRODUCTS = load("products.json")      # product id -> name, frame folder, frame step, delay
RADARS = load("radars.json")          # radar areas (bounds) for has-radar-coverage
RAIN_CELLS = load("rain_cells.json")  # current rain cells: lat, lon, code "0".."3"
STRIKES = load("strikes.json")        # lightning strikes: lat, lon, minutes_ago
BRAMS = load("brams.json")            # BRAMS forecast cells per band range, colour scale

REPORTS = []                          # posted reports, in memory
REPORTS_LOCK = threading.Lock()

REPORT_TIME = "%d-%m-%Y %H:%M:%S"     # SendEvent.datahora (GMT)
QUERY_TIME = "%Y-%m-%d %H:%M:%S"      # getPeriod / getRptId window bounds (UTC)


# ---------------------------------------------------------------- helpers

def km_between(lat1, lon1, lat2, lon2):
    """Great-circle distance (haversine), in km."""
    p1, p2 = math.radians(lat1), math.radians(lat2)
    dp, dl = p2 - p1, math.radians(lon2 - lon1)
    a = math.sin(dp / 2) ** 2 + math.cos(p1) * math.cos(p2) * math.sin(dl / 2) ** 2
    return 2 * 6371.0 * math.asin(math.sqrt(a))


def local_now():
    # The app parses Notification.time with the device's default time zone and compares it with
    # new Date(), so the time is given in this machine's local time (the app runs on this machine).
    return datetime.now().strftime("%Y-%m-%d %H:%M:%S")


def png(width, height, raw):
    """PNG bytes for 8-bit RGBA rows; raw holds, per row, a filter byte 0 and width*4 bytes."""
    def chunk(tag, data):
        return struct.pack(">I", len(data)) + tag + data + struct.pack(">I", zlib.crc32(tag + data))
    return (b"\x89PNG\r\n\x1a\n"
            + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 6, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(bytes(raw), 6))
            + chunk(b"IEND", b""))


# ---------------------------------------------------------------- products (cws /ws_dsa/bdi)

def product_list(product_id, n, host):
    """At most n products of this id, newest first; frame k is dated now (UTC) rounded down to
    the product's step, minus the product's delay (late_minutes, if any), minus k steps. The
    newest frame is the last file in name order."""
    p = PRODUCTS.get(str(product_id))
    if p is None or n <= 0:
        return []
    folder = p["frames"]
    files = sorted(f for f in os.listdir(os.path.join(FRAMES, folder)) if f.endswith(".png"))
    step = p.get("step_minutes", 10) * 60
    newest = int(time.time()) // step * step - p.get("late_minutes", 0) * 60
    out = []
    for k, name in enumerate(reversed(files)):
        if k >= n:
            break
        when = datetime.fromtimestamp(newest - k * step, timezone.utc)
        size = os.path.getsize(os.path.join(FRAMES, folder, name))
        out.append({
            "idSubprod": int(product_id),
            # Each product its own address (its id); the file comes from its frame folder.
            "url": "http://%s/ws_dsa/bdi/image/%s/%s" % (host, product_id, name),
            "description": p["name"],
            "fileDate": when.strftime("%Y-%m-%d"),
            "fileTime": when.strftime("%H:%M:%S"),
            "fileSize": round(size / 1024.0, 3),
            # BRAMS gives the run's file name (BramsPresenter sends it as img_6801); others the
            # image's path.
            "filePath": when.strftime(p["file_path"]) if "file_path" in p
            else "data/products/%s/%s" % (folder, name),
        })
    return out


def frame_file(folder, name):
    d = os.path.join(FRAMES, folder)
    if os.path.isdir(d) and name in os.listdir(d):
        with open(os.path.join(d, name), "rb") as f:
            return f.read()
    return None


# ---------------------------------------------------------------- reports

def keep_report(body):
    when = datetime.strptime(body["datahora"], REPORT_TIME)
    with REPORTS_LOCK:
        REPORTS.append((when, dict(body)))


def as_number(v):
    try:
        return float(v)
    except (TypeError, ValueError):
        return None


def reports_between(start, end, report_id=None):
    t0, t1 = datetime.strptime(start, QUERY_TIME), datetime.strptime(end, QUERY_TIME)
    with REPORTS_LOCK:
        kept = sorted(REPORTS, key=lambda r: r[0])
    out = []
    for when, r in kept:
        if not t0 <= when <= t1:
            continue
        if report_id is not None and str(report_id) not in \
                [s.strip() for s in str(r.get("id_relatorio") or "").split(";")]:
            continue
        e = {k: v for k, v in r.items() if v is not None}
        e["latitude"], e["longitude"] = as_number(r.get("latitude")), as_number(r.get("longitude"))
        out.append(e)
    return out


# ---------------------------------------------------------------- alerts

def radar_coverage(lat, lon):
    return any(r["south"] <= lat <= r["north"] and r["west"] <= lon <= r["east"] for r in RADARS)


def rain_code(lat, lon, range_km):
    codes = [int(c["code"]) for c in RAIN_CELLS
             if km_between(lat, lon, c["lat"], c["lon"]) <= range_km]
    return str(max(codes, default=0))


def strike_count(lat, lon, range_km, minutes):
    return sum(1 for s in STRIKES
               if s["minutes_ago"] <= minutes and km_between(lat, lon, s["lat"], s["lon"]) <= range_km)


# ---------------------------------------------------------------- BRAMS WMS (brams-wms.example)

def brams_map(bbox, width, height, band):
    """RGBA PNG of width x height over bbox (lat1, lon1, lat2, lon2; WMS 1.3.0 EPSG:4326), with
    the cells of every band range that holds this band filled in their value's colour and the
    rest transparent."""
    lat1, lon1, lat2, lon2 = bbox
    half = BRAMS["cell_deg"] / 2.0
    scale = sorted(BRAMS["colors"], key=lambda c: c[0])
    cells = [c for g in BRAMS["bands"] if g["from"] <= band <= g["to"] for c in g["cells"]]
    stride = width * 4 + 1
    raw = bytearray(stride * height)
    for lat, lon, value in sorted(cells, key=lambda c: c[2]):
        colour = None
        for low, rgba in scale:
            if value >= low:
                colour = bytes(rgba)
        if colour is None:
            continue
        x0 = max(0, int(round((lon - half - lon1) / (lon2 - lon1) * width)))
        x1 = min(width, int(round((lon + half - lon1) / (lon2 - lon1) * width)))
        y0 = max(0, int(round((lat2 - (lat + half)) / (lat2 - lat1) * height)))
        y1 = min(height, int(round((lat2 - (lat - half)) / (lat2 - lat1) * height)))
        if x1 <= x0 or y1 <= y0:
            continue
        run = colour * (x1 - x0)
        for y in range(y0, y1):
            at = y * stride + 1 + x0 * 4
            raw[at:at + len(run)] = run
    return png(width, height, raw)


# ---------------------------------------------------------------- HTTP

class Handler(BaseHTTPRequestHandler):
    server_version = "stub"

    def log_message(self, fmt, *args):
        pass

    def log_request(self, code="-", size="-"):
        sys.stderr.write("%s %s %s\n" % (self.command, self.path[:120], code))

    def reply(self, code, body=b"", ctype="application/json"):
        if not isinstance(body, bytes):
            body = json.dumps(body).encode("ascii")
        self.send_response(code)
        if body:
            self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def json_body(self):
        n = int(self.headers.get("Content-Length") or 0)
        body = json.loads(self.rfile.read(n).decode("utf-8")) if n else None
        if not isinstance(body, dict):
            raise ValueError("body is not a JSON object")
        return body

    def do_GET(self):
        url = urlsplit(self.path)
        parts = [unquote(s) for s in url.path.split("/")[1:]]
        host = self.headers.get("Host") or "cws.cptec.inpe.br"
        try:
            if parts[:3] == ["ws_dsa", "bdi", "getListByOrbGeo"] and len(parts) == 6 and parts[3] == "G":
                return self.reply(200, product_list(int(parts[5]), int(parts[4]), host))
            if parts[:3] == ["ws_dsa", "bdi", "getListByProduct"] and len(parts) == 5:
                return self.reply(200, product_list(int(parts[3]), int(parts[4]), host))
            if parts[:3] == ["ws_dsa", "bdi", "image"] and len(parts) == 5:
                p = PRODUCTS.get(parts[3])
                data = frame_file(p["frames"], parts[4]) if p else None
                if data is not None:
                    return self.reply(200, data, "image/png")
            if parts[:3] == ["ws_dsa", "bdi", "getPeriod"] and len(parts) == 5:
                return self.reply(200, reports_between(parts[3], parts[4]))
            if parts[:3] == ["ws_dsa", "bdi", "getRptId"] and len(parts) == 6:
                return self.reply(200, reports_between(parts[4], parts[5], int(parts[3])))
            if url.path == "/cgi-bin/mapserv":
                q = {k.upper(): v[-1] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
                if q.get("LAYERS") == "img_6801":
                    bbox = [float(v) for v in q["BBOX"].split(",")]
                    w, h = int(q["WIDTH"]), int(q["HEIGHT"])
                    if len(bbox) != 4 or not (0 < w <= 4096 and 0 < h <= 4096):
                        raise ValueError("bad BBOX or size")
                    return self.reply(200, brams_map(bbox, w, h, int(q["BAND"])), "image/png")
        except (ValueError, KeyError):
            return self.reply(400)
        self.reply(404)

    def do_POST(self):
        path = urlsplit(self.path).path
        try:
            if path == "/ws_dsa/bdi/enviaReport":
                keep_report(self.json_body())
                return self.reply(201)
            if path == "/vai-chover/api/misc/has-radar-coverage":
                b = self.json_body()
                return self.reply(200, {"message": radar_coverage(float(b["latitude"]), float(b["longitude"]))})
            if path == "/vai-chover/api/nowcasting/get-rain-notification-2":
                b = self.json_body()
                code = rain_code(float(b["latitude"]), float(b["longitude"]), float(b["range"]))
                return self.reply(200, {"message": code, "time": local_now()})
            if path == "/ws_dsa6/soschuva/getLightningNotification":
                b = self.json_body()
                count = strike_count(float(b["latitude"]), float(b["longitude"]),
                                     float(b["range"]), float(b["interval"]))
                return self.reply(200, {"message": str(count), "time": local_now()})
        except (ValueError, KeyError, TypeError):
            return self.reply(400)
        self.reply(404)


def main():
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 80
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    server.daemon_threads = True
    signal.signal(signal.SIGTERM, lambda *_: sys.exit(0))
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()


if __name__ == "__main__":
    main()
