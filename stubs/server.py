#!/usr/bin/env python3
"""Replacement for the app's promotion server, which can't be had here.

    python3 stubs/server.py PORT DATA_DIR [TOKENS_FILE]

A GET of a path answers the JSON file that DATA_DIR holds for it (app_link/tools_splash/ is
DATA_DIR/app_link/tools_splash.json), or 404 where there is none. A POST of a form with app_name
and device_id records the two as a line of TOKENS_FILE (tokens.txt by default) and answers
{"status": true}; a form that lacks either is refused with 400."""
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qs

port, data = int(sys.argv[1]), sys.argv[2]
tokens = sys.argv[3] if len(sys.argv) > 3 else "tokens.txt"


class Handler(BaseHTTPRequestHandler):
    def answer(self, code, body):
        body = body if isinstance(body, bytes) else json.dumps(body).encode()
        self.send_response(code)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        path = os.path.join(data, self.path.split("?")[0].strip("/") + ".json")
        if not os.path.isfile(path):
            return self.answer(404, {"status": False})
        with open(path, "rb") as f:
            self.answer(200, f.read())

    def do_POST(self):
        length = int(self.headers.get("Content-Length", 0))
        form = parse_qs(self.rfile.read(length).decode())
        if not form.get("app_name") or not form.get("device_id"):
            return self.answer(400, {"status": False})
        with open(tokens, "a") as f:
            f.write("%s\t%s\n" % (form["app_name"][0], form["device_id"][0]))
        self.answer(200, {"status": True})


HTTPServer(("127.0.0.1", port), Handler).serve_forever()
