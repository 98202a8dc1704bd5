#!/usr/bin/env python3
"""Stand-in AIP trace service (a test stand-in, not the real service; Python 3 standard library).

Accepts the TCP connections of com.ibm.jutil.tracing.AipTracerConnection and prints the text of
every packet it receives, one line per packet: "[<header>] <trace text>". A packet is 2 length
bytes (msb, lsb) then "<tracej>" + 4 hex digits (length of header + data) + the 16-character
header (major/minor code) + the data, then the suffix byte 0x16.

usage: aiptraceservice.py [--host 127.0.0.1] [--port 42101]
Run it inside a private network namespace, e.g.
  unshare -n sh -c 'ip link set lo up; python3 stubs/aiptraceservice.py & ...'
"""
import argparse, socket, sys, threading


def read(conn, n):
    data = b""
    while len(data) < n:
        chunk = conn.recv(n - len(data))
        if not chunk:
            return None
        data += chunk
    return data


def serve(conn, peer):
    with conn:
        while True:
            head = read(conn, 2)
            if head is None:
                break
            body = read(conn, (head[0] << 8) | head[1])
            if body is None:
                break
            while True:  # read up to the suffix that ends the packet
                b = read(conn, 1)
                if b is None or b == b"\x16":
                    break
                body += b
            text = body.decode("utf-8", "replace")
            if not text.startswith("<tracej>"):
                print("bad packet from %s: %r" % (peer, text), flush=True)
                continue
            header, data = text[12:28], text[28:]
            print("[%s] %s" % (header, data.rstrip("\n")), flush=True)
    print("connection from %s closed" % (peer,), flush=True)


def main():
    ap = argparse.ArgumentParser()
    ap.add_argument("--host", default="127.0.0.1")
    ap.add_argument("--port", type=int, default=42101)
    args = ap.parse_args()
    srv = socket.socket(socket.AF_INET, socket.SOCK_STREAM)
    srv.setsockopt(socket.SOL_SOCKET, socket.SO_REUSEADDR, 1)
    srv.bind((args.host, args.port))
    srv.listen(5)
    print("ready on %s:%d" % (args.host, args.port), flush=True)
    try:
        while True:
            conn, peer = srv.accept()
            threading.Thread(target=serve, args=(conn, peer), daemon=True).start()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
