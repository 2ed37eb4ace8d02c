#!/usr/bin/env python3
"""Stand-in for the app's settings server (ApiModule / ApiInterface: GET settings/{name}).

Serves the JSON documents kept beside this file under any path that ends in settings/{name}.
A request without a Basic Authorization header gets 401, an unknown name 404. It checks no
password. Usage: python3 server.py [port]   (default 8090; the app's base URL is then
http://127.0.0.1:8090/a/, set with -Dbrilevia.settings.url=...)
"""
import os
import re
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer

FOLDER = os.path.dirname(os.path.abspath(__file__))


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        match = re.search(r'/settings/([^/?]+)$', self.path.split('?')[0])
        if not self.headers.get('Authorization', '').startswith('Basic '):
            self.answer(401, b'{"error":"unauthorized"}')
        elif not match or not match.group(1).endswith('.json') \
                or not os.path.isfile(os.path.join(FOLDER, match.group(1))):
            self.answer(404, b'{"error":"not found"}')
        else:
            with open(os.path.join(FOLDER, match.group(1)), 'rb') as f:
                self.answer(200, f.read())

    def answer(self, status, body):
        self.send_response(status)
        self.send_header('Content-Type', 'application/json')
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == '__main__':
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8090
    HTTPServer(('127.0.0.1', port), Handler).serve_forever()
