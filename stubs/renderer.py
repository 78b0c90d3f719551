#!/usr/bin/env python3
"""Stand-in for DLNA renderers (devices) on 127.0.0.1: SSDP replies (twice each), description and AVTransport
over HTTP, state and position by the clock for a track of LENGTH s; error 716 when the URI can't be fetched.
Usage: renderer.py SSDP_PORT HTTP_PORT LENGTH NAME... (port 0: a free one; prints both)"""
import re, socket, sys, threading, time, urllib.request
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

ST = "urn:schemas-upnp-org:service:AVTransport:1"
LENGTH = float(sys.argv[3])
devices = [dict(name=n, uri="", state="NO_MEDIA_PRESENT", base=0.0, since=0.0) for n in sys.argv[4:]]
lock = threading.Lock()
SOAP = '<s:Envelope xmlns:s="http://schemas.xmlsoap.org/soap/envelope/"><s:Body>%s</s:Body></s:Envelope>'


def position(d):
    if d["state"] == "PLAYING":
        pos = d["base"] + time.time() - d["since"]
        if pos < LENGTH:
            return pos
        d.update(state="STOPPED", base=0.0)
    return d["base"]


def clock(s):
    return "%d:%02d:%02d" % (s // 3600, s // 60 % 60, s % 60)


class Handler(BaseHTTPRequestHandler):
    def reply(self, code, body):
        self.send_response(code)
        self.end_headers()
        self.wfile.write(('<?xml version="1.0"?>' + body).encode())

    def fail(self, code, text):
        self.reply(500, SOAP % "<s:Fault><detail><UPnPError><errorCode>%d</errorCode><errorDescription>%s"
                   "</errorDescription></UPnPError></detail></s:Fault>" % (code, text))

    def do_GET(self):
        i = int(re.fullmatch(r"/r(\d+)/desc.xml", self.path)[1])
        self.reply(200, "<root><device><friendlyName>%s</friendlyName><UDN>uuid:stand-in-%d</UDN><serviceList><service>"
                   "<serviceType>%s</serviceType><controlURL>control</controlURL></service></serviceList></device></root>"
                   % (devices[i]["name"], i, ST))

    def do_POST(self):
        d = devices[int(re.fullmatch(r"/r(\d+)/control", self.path)[1])]
        body = self.rfile.read(int(self.headers["Content-Length"])).decode()
        action = self.headers["SOAPACTION"].strip('"').split("#")[1]
        arg = lambda name: re.search("<%s>([^<]*)<" % name, body)[1]
        out = ""
        if action == "SetAVTransportURI":
            uri = arg("CurrentURI").replace("&amp;", "&")
            try:
                urllib.request.urlopen(uri, timeout=5).read()
            except Exception:
                return self.fail(716, "Resource not found")
            with lock:
                d.update(uri=uri, state="STOPPED", base=0.0)
        with lock:
            pos = position(d)
            if action == "Play" and d["uri"]:
                d.update(state="PLAYING", base=pos, since=time.time())
            elif action == "Pause" and d["state"] == "PLAYING":
                d.update(state="PAUSED_PLAYBACK", base=pos)
            elif action == "Seek" and d["uri"]:
                h, m, s = arg("Target").split(":")
                d.update(base=min(int(h) * 3600 + int(m) * 60 + float(s), LENGTH), since=time.time())
            elif action == "GetTransportInfo":
                out = "<CurrentTransportState>%s</CurrentTransportState>" % d["state"]
            elif action == "GetPositionInfo":
                out = "<TrackDuration>%s</TrackDuration><TrackURI>%s</TrackURI><RelTime>%s</RelTime>" % (
                    clock(LENGTH if d["uri"] else 0), d["uri"].replace("&", "&amp;"), clock(pos))
            elif action != "SetAVTransportURI":
                return self.fail(701, "Transition not available")
        self.reply(200, SOAP % '<u:%sResponse xmlns:u="%s">%s</u:%sResponse>' % (action, ST, out, action))

    def log_message(self, *_):
        pass


def ssdp():
    while True:
        data, sender = udp.recvfrom(2048)
        for i in range(len(devices)) if data.startswith(b"M-SEARCH") and ST.encode() in data else []:
            for _ in range(2):
                udp.sendto(("HTTP/1.1 200 OK\r\nLOCATION: http://127.0.0.1:%d/r%d/desc.xml\r\nST: %s\r\n\r\n"
                            % (http.server_port, i, ST)).encode(), sender)


http = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[2])), Handler)
udp = socket.socket(socket.AF_INET, socket.SOCK_DGRAM)
udp.bind(("127.0.0.1", int(sys.argv[1])))
threading.Thread(target=ssdp, daemon=True).start()
print(udp.getsockname()[1], http.server_port, flush=True)
http.serve_forever()
