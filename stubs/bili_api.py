#!/usr/bin/env python3
"""Stand-in for the Bilibili web API: view and playurl from a catalogue, code -404 for what it lacks, and
media bytes at the play URLs it hands out.
Usage: bili_api.py PORT [CATALOGUE] (port 0: a free one; prints it; default catalogue.json beside it)"""
import json, os, sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

videos = json.load(open((sys.argv + [os.path.dirname(__file__) + "/catalogue.json"])[2], encoding="utf-8"))


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlparse(self.path)
        q = {k: v[0] for k, v in parse_qs(url.query).items()}
        answer = {"code": -404, "message": "not found"}
        if url.path == "/x/web-interface/view" and q.get("bvid") in videos:
            answer = {"code": 0, "data": videos[q["bvid"]]}
        elif url.path == "/x/player/playurl":
            for v in videos.values():
                if str(v["aid"]) == q.get("avid") and q.get("cid") in [str(p["cid"]) for p in v["pages"]]:
                    answer = {"code": 0, "data": {"durl": [{"url": "http://%s/media/%s.mp4" % (self.headers["Host"], q["cid"])}]}}
        self.send_response(200)
        self.end_headers()
        self.wfile.write(bytes(4096) if url.path.startswith("/media/") else json.dumps(answer).encode())

    def log_message(self, *_):
        pass


server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler)
print(server.server_port, flush=True)
server.serve_forever()
