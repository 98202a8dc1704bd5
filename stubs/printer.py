#!/usr/bin/env python3
"""Stand-in network receipt printer (a test stand-in, not the device; Python 3 standard library).

It plays one printer on each 127.0.0.x address given, in the message layout that
com.velderen.net.xml.DefaultNetXMLPOSUtility writes:
  UDP <port> : <query/> -> <query><ip4/><devinfo/><firmware/><serial_number/><mac_address/></query>,
               <claim/> -> <claim><position>00</position></claim> (granted), <release/> is noted.
  TCP <port> : sends <status><sequence>0</sequence><data>00</data></status> on connect and keeps the
               connection open; each <buffered>/<immediate> command gets a status with its sequence.
  HTTP 80    : Basic auth; GET /get_config, POST /upload (firmware), /upload_font, /upload_config.
  UDP *:<port>: a query sent to a non-loopback (broadcast) address gets one reply per printer.
Serial number and MAC address derive from the address; the firmware level changes on /upload;
/upload_config keeps its values (a new httpuserid/httppw becomes the credentials).
One line per request handled goes to stdout; "ready" once everything listens.

usage: printer.py ADDRESS... [--user Admin] [--password Admin] [--firmware 1A.05] [--devtype 4]
                  [--udp-port 9100] [--tcp-port 9100] [--no-broadcast]
  --devtype is hex: the query's devinfo, and the DevType a firmware file must carry.
Run it inside a private network namespace: unshare -n sh -c 'ip link set lo up; python3 stubs/printer.py 127.0.0.2'
"""
import argparse, base64, re, signal, socket, sys, threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

IP_PKTINFO = getattr(socket, "IP_PKTINFO", 8)


def log(line):
    print(line, flush=True)


class Cursor:
    """Reads the configuration document from left to right."""
    def __init__(self, b):
        self.b, self.p = b, 0

    def at(self, t):
        return self.b.startswith(t, self.p)

    def eat(self, t):
        if not self.at(t):
            raise ValueError("expected %r at byte %d" % (t, self.p))
        self.p += len(t)

    def until(self, t):
        e = self.b.find(t, self.p)
        if e < 0:
            raise ValueError("missing %r" % t)
        v, self.p = self.b[self.p:e], e + len(t)
        return v

    def field(self, name):
        self.eat(b"<" + name + b">")
        return self.until(b"</" + name + b">")

    def hexfield(self, name):
        return int(self.field(name), 16)


def parse_config(body):
    """Parses the /upload_config body; raises ValueError when malformed."""
    c = Cursor(body.strip())
    c.eat(b"<configuration>")
    got = {}
    for sec in (b"logo", b"message"):
        if not c.at(b"<" + sec + b">"):
            continue
        c.eat(b"<" + sec + b">")
        d = got[sec.decode()] = {"erase": None, "slots": {}}
        while not c.at(b"</" + sec + b">"):
            if c.at(b"<erase>"):
                d["erase"] = c.field(b"erase").decode()
                if d["erase"] not in ("YES", "NO"):
                    raise ValueError("erase must be YES or NO")
                continue
            c.eat(b"<slot>")
            n = c.hexfield(b"number")
            if sec == b"logo":  # the bitmap: width x height units of 8 x 8 dots, 8 bytes each
                w, h = c.hexfield(b"width"), c.hexfield(b"height")
                length = w * h * 8
            else:
                length = c.hexfield(b"length")
            c.eat(b"<data>")
            data, c.p = c.b[c.p:c.p + length], c.p + length
            if not c.at(b"</data></slot>"):
                raise ValueError("%s slot %d: data is not %d bytes" % (sec.decode(), n, length))
            c.p += 14
            d["slots"][n] = "width=%d height=%d data=%d bytes" % (w, h, length) if sec == b"logo" else data.decode("latin-1")
        c.eat(b"</" + sec + b">")
    for sec in (b"mct", b"statistics"):
        if not c.at(b"<" + sec + b">"):
            continue
        c.eat(b"<" + sec + b">")
        d = got[sec.decode()] = {}
        while not c.at(b"</" + sec + b">"):
            c.eat(b"<slot>")
            n, v = c.hexfield(b"number"), c.field(b"data")
            if len(v) != 4:
                raise ValueError("%s %d: value must be 4 hex digits" % (sec.decode(), n))
            d[n] = bytes.fromhex(v.decode())
            c.eat(b"</slot>")
        c.eat(b"</" + sec + b">")
    if c.at(b"<network>"):
        c.eat(b"<network>")
        d = got["network"] = {}
        while not c.at(b"</network>"):
            m = re.compile(rb"<([A-Za-z0-9_]+)>").match(c.b, c.p)
            if not m:
                raise ValueError("bad network entry at byte %d" % c.p)
            c.p = m.end()
            d[m.group(1).decode()] = c.until(b"</" + m.group(1) + b">").decode("latin-1")
        c.eat(b"</network>")
    c.eat(b"</configuration>")
    if c.p != len(c.b):
        raise ValueError("data after </configuration>")
    return got


class Printer:
    def __init__(self, ip, opts):
        self.ip, self.opts, self.lock = ip, opts, threading.Lock()
        octets = [int(x) for x in ip.split(".")]
        self.serial = "SN%03d%03d" % (octets[2], octets[3])
        self.mac = "02:00:%02x:%02x:%02x:%02x" % tuple(octets)
        self.firmware = opts.firmware.upper()
        self.user, self.password = opts.user, opts.password
        self.mct, self.stat, self.network, self.logos, self.messages = {}, {}, {}, {}, {}

    def query_reply(self):
        with self.lock:
            return ("<query><ip4>%s</ip4><devinfo>%02X</devinfo><firmware>%s</firmware>"
                    "<serial_number>%s</serial_number><mac_address>%s</mac_address></query>"
                    % (self.ip, self.opts.devtype, self.firmware, self.serial, self.mac)).encode()

    def get_config(self):
        with self.lock:
            out = b"<config><serial_number>%s</serial_number><firmware>%s</firmware>" % (
                self.serial.encode(), self.firmware.encode())
            out += b"".join(b"<%s>%s</%s>" % (k.encode(), v.encode("latin-1"), k.encode())
                            for k, v in self.network.items())
            for tag, table in ((b"mct", self.mct), (b"stat", self.stat)):
                if table:  # entry i holds the value of number i, 2 bytes each
                    data = b"".join(table.get(i, b"\0\0") for i in range(max(table) + 1))
                    out += b"<%s><length>%d</length><data>%s</data></%s>" % (tag, len(data), data, tag)
            return out + b"</config>"

    def upload(self, body):
        lines = body.split(b"\n", 3)[:3]
        head = dict(l.split(None, 1) for l in (x.strip() for x in lines) if len(l.split(None, 1)) == 2)
        if b"EcLevel" not in head or b"RevisionLevel" not in head:
            raise ValueError("no EcLevel/RevisionLevel header")
        ec, rev = int(head[b"EcLevel"], 16), int(head[b"RevisionLevel"], 16)
        dev = int(head.get(b"DevType", b"-1"), 16)
        if dev != self.opts.devtype:
            raise ValueError("DevType %s does not match device type %X" % (head.get(b"DevType", b"none").decode(), self.opts.devtype))
        if not (0 <= ec <= 255 and 0 <= rev <= 255):
            raise ValueError("level out of range")
        with self.lock:
            old, self.firmware = self.firmware, "%02X.%02X" % (ec, rev)
        return "firmware %s -> %s (%d bytes, DevType %X)" % (old, self.firmware, len(body), dev)

    def upload_config(self, body):
        got = parse_config(body)
        with self.lock:
            self.mct.update(got.get("mct", {}))
            self.stat.update(got.get("statistics", {}))
            self.network.update(got.get("network", {}))
            self.logos.update(got.get("logo", {}).get("slots", {}))
            self.messages.update(got.get("message", {}).get("slots", {}))
            net = got.get("network", {})
            self.user = net.get("httpuserid", self.user)
            self.password = net.get("httppw", self.password)
        parts = []
        for sec in ("logo", "message"):
            if sec in got:
                parts.append("%s(erase=%s %s)" % (sec, got[sec]["erase"], ", ".join(
                    "slot %d %s" % (n, v if sec == "logo" else repr(v)) for n, v in sorted(got[sec]["slots"].items()))))
        for sec in ("mct", "statistics"):
            if sec in got:
                parts.append("%s(%s)" % (sec, ", ".join("%d=%s" % (n, v.hex().upper()) for n, v in sorted(got[sec].items()))))
        if "network" in got:
            parts.append("network(%s)" % ", ".join("%s=%r" % kv for kv in got["network"].items()))
        return "config " + ("; ".join(parts) or "empty")

    # ---- UDP control
    def udp_loop(self, sock):
        while True:
            data, addr = sock.recvfrom(2048)
            kind = message_kind(data)
            reply = None
            if kind == "query":
                reply = self.query_reply()
            elif kind == "claim":
                reply = b"<claim><position>00</position></claim>"
            log("%s UDP %s from %s:%d: %r -> %s" % (self.ip, kind or "unknown", addr[0], addr[1], data[:200],
                                                    reply.decode() if reply else "no reply"))
            if reply:
                sock.sendto(reply, addr)

    # ---- TCP data
    def tcp_loop(self, server):
        while True:
            conn, addr = server.accept()
            threading.Thread(target=self.tcp_conn, args=(conn, addr), daemon=True).start()

    def tcp_conn(self, conn, addr):
        who = "%s TCP %s:%d" % (self.ip, addr[0], addr[1])
        conn.sendall(b"<status><sequence>0</sequence><data>00</data></status>")
        log("%s connected, status sent" % who)
        buf = b""
        try:
            while True:
                chunk = conn.recv(4096)
                if not chunk:
                    break
                buf += chunk
                while True:
                    m = re.search(rb"<(buffered|immediate)><sequence>(-?\d+)</sequence><data>([0-9A-Fa-f]*)</data></\1>", buf)
                    if not m:
                        break
                    log("%s %s command seq=%s data=%s" % (who, m.group(1).decode(), m.group(2).decode(), m.group(3).decode()))
                    conn.sendall(b"<status><sequence>%s</sequence><data>00</data></status>" % m.group(2))
                    buf = buf[m.end():]
        except OSError as e:
            log("%s error %s" % (who, e))
        log("%s closed by client (release), unparsed %r" % (who, buf[:200]))
        conn.close()


def message_kind(data):
    m = re.match(rb"\s*<(\w+)\s*/?>", data)
    return m.group(1).decode() if m else None


class Handler(BaseHTTPRequestHandler):
    def log_message(self, *a):
        pass

    def answer(self, code, body, note):
        self.send_response(code)
        if code == 401:
            self.send_header("WWW-Authenticate", 'Basic realm="printer"')
        self.send_header("Content-Type", "text/xml")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)
        log("%s HTTP %s %s -> %d %s" % (self.server.printer.ip, self.command, self.path, code, note))

    def serve(self):
        p = self.server.printer
        length = int(self.headers.get("Content-Length") or 0)
        body = self.rfile.read(length) if length else b""
        auth = self.headers.get("Authorization", "")
        try:
            user, _, pw = base64.b64decode(auth[6:]).decode("latin-1").partition(":") if auth.startswith("Basic ") else ("", "", "")
        except ValueError:
            user, pw = "", ""
        with p.lock:
            ok = (user, pw) == (p.user, p.password)
        if not ok:
            return self.answer(401, b"<error>unauthorized</error>", "refused: credentials %r/%r" % (user, pw))
        routes = {("GET", "/get_config"): lambda: (p.get_config(), "sent config"),
                  ("POST", "/upload"): lambda: (b"<ok/>", p.upload(body)),
                  ("POST", "/upload_font"): lambda: (b"<ok/>", font(body)),
                  ("POST", "/upload_config"): lambda: (b"<ok/>", p.upload_config(body))}
        route = routes.get((self.command, self.path))
        if route is None:
            return self.answer(404, b"<error>not found</error>", "unknown path")
        try:
            out, note = route()
        except ValueError as e:
            return self.answer(400, b"<error>malformed</error>", "refused: %s (%d bytes)" % (e, len(body)))
        self.answer(200, out, note if self.command == "POST" else "%s: %r" % (note, out[:300]))

    do_GET = do_POST = serve


def font(body):
    if not body:
        raise ValueError("empty font file")
    return "font file %d bytes, starts %r" % (len(body), body[:16])


def bound(kind, addr, port, reuse=True):
    s = socket.socket(socket.AF_INET, kind)
    if reuse:
        s.setsockopt(socket.SOL_SOCKET, socket.SO_REUSEADDR, 1)
    s.bind((addr, port))
    return s


def broadcast_loop(sock, printers):
    sock.setsockopt(socket.IPPROTO_IP, IP_PKTINFO, 1)
    while True:
        data, anc, _, addr = sock.recvmsg(2048, socket.CMSG_SPACE(12))
        dest = next((socket.inet_ntoa(d[8:12]) for lvl, typ, d in anc if typ == IP_PKTINFO), "?")
        if dest.startswith("127.") or message_kind(data) != "query":
            continue  # unicast to an address nobody plays, or not a query: a real host stays silent
        for p in printers:
            sock.sendto(p.query_reply(), addr)
        log("* UDP broadcast query to %s from %s:%d: %r -> replied for %s" % (
            dest, addr[0], addr[1], data[:200], ", ".join(p.ip for p in printers)))


def main():
    ap = argparse.ArgumentParser(description="stand-in network receipt printer")
    ap.add_argument("addresses", nargs="+")
    ap.add_argument("--user", default="Admin")
    ap.add_argument("--password", default="Admin")
    ap.add_argument("--firmware", default="1A.05")
    ap.add_argument("--devtype", default="4", type=lambda v: int(v, 16))
    ap.add_argument("--udp-port", default=9100, type=int)
    ap.add_argument("--tcp-port", default=9100, type=int)
    ap.add_argument("--no-broadcast", action="store_true")
    opts = ap.parse_args()
    signal.signal(signal.SIGTERM, lambda *a: sys.exit(0))
    printers = []
    for ip in opts.addresses:
        p = Printer(ip, opts)
        printers.append(p)
        udp = bound(socket.SOCK_DGRAM, ip, opts.udp_port)
        tcp = bound(socket.SOCK_STREAM, ip, opts.tcp_port)
        tcp.listen(8)
        http = ThreadingHTTPServer((ip, 80), Handler)
        http.daemon_threads, http.printer = True, p
        for target, arg in ((p.udp_loop, udp), (p.tcp_loop, tcp), (http.serve_forever, None)):
            threading.Thread(target=target, args=(arg,) if arg else (), daemon=True).start()
    if not opts.no_broadcast:
        wild = bound(socket.SOCK_DGRAM, "0.0.0.0", opts.udp_port)
        threading.Thread(target=broadcast_loop, args=(wild, printers), daemon=True).start()
    log("ready: %s (udp %d, tcp %d, http 80, user %s, firmware %s, devtype %X)" % (
        " ".join(opts.addresses), opts.udp_port, opts.tcp_port, opts.user, opts.firmware.upper(), opts.devtype))
    threading.Event().wait()


if __name__ == "__main__":
    main()
