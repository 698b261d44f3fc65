"""Small HTTP plumbing shared by the payment gateway stand-ins in this folder.

Stands in for nothing by itself: it routes requests of a local stand-in server (regex routes),
reads and writes JSON bodies, and prints "PORT <n>" once listening, so a test that started the
program with --port 0 learns the port it got.
"""
import argparse
import json
import re
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit, parse_qs


class HttpError(Exception):
    def __init__(self, status, body):
        super().__init__(status)
        self.status = status
        self.body = body


class Raw:
    """A body that is not JSON (an image) or a redirect."""

    def __init__(self, data=b'', content_type='application/octet-stream', location=None):
        self.data, self.content_type, self.location = data, content_type, location

    def send(self, handler, status):
        handler.send_response(status)
        handler.send_header('Content-Type', self.content_type)
        if self.location:
            handler.send_header('Location', self.location)
        handler.send_header('Content-Length', str(len(self.data)))
        handler.end_headers()
        handler.wfile.write(self.data)


def png(rows):
    """Black and white PNG from rows of 0/1 cells, each cell 8x8 pixels."""
    import struct
    import zlib
    scale = 8
    width = len(rows[0]) * scale
    raw = b''
    for row in rows:
        line = b'\x00' + b''.join((b'\x00' if cell else b'\xff') * scale for cell in row)
        raw += line * scale

    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data) & 0xffffffff)
    header = struct.pack('>IIBBBBB', width, len(rows) * scale, 8, 0, 0, 0, 0)
    return b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', header) + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b'')


class Request:
    def __init__(self, handler, path, query, body):
        self.handler = handler
        self.path = path
        self.query = query
        self.body = body
        self.headers = handler.headers

    def arg(self, name, default=None):
        values = self.query.get(name)
        return values[0] if values else default


class StandIn:
    """Holds the routes and a lock; subclasses add routes and keep their state in memory."""

    def __init__(self):
        self.routes = []
        self.lock = threading.RLock()

    def route(self, method, pattern, func):
        self.routes.append((method, re.compile('^' + pattern + '$'), func))

    def dispatch(self, handler, method):
        parts = urlsplit(handler.path)
        length = int(handler.headers.get('Content-Length') or 0)
        raw = handler.rfile.read(length) if length else b''
        try:
            body = json.loads(raw) if raw.strip() else None
        except ValueError:
            body = raw.decode('utf-8', 'replace')
        request = Request(handler, parts.path, parse_qs(parts.query), body)
        for route_method, pattern, func in self.routes:
            match = pattern.match(parts.path)
            if match and route_method == method:
                try:
                    with self.lock:
                        result = func(request, *match.groups())
                    status, payload = result if isinstance(result, tuple) else (200, result)
                except HttpError as e:
                    status, payload = e.status, e.body
                if isinstance(payload, Raw):
                    return payload.send(handler, status)
                return self.send(handler, status, payload)
        return self.send(handler, 404, {'message': 'no route ' + method + ' ' + parts.path})

    @staticmethod
    def send(handler, status, payload):
        data = b'' if payload is None else json.dumps(payload).encode('utf-8')
        handler.send_response(status)
        handler.send_header('Content-Type', 'application/json')
        handler.send_header('Content-Length', str(len(data)))
        handler.end_headers()
        handler.wfile.write(data)

    def serve(self, description):
        parser = argparse.ArgumentParser(description=description)
        parser.add_argument('--port', type=int, default=0)
        args = parser.parse_args()
        standin = self

        class Handler(BaseHTTPRequestHandler):
            protocol_version = 'HTTP/1.1'

            def log_message(self, fmt, *a):
                sys.stderr.write('%s %s\n' % (self.command, self.path))

            def do_GET(self):
                standin.dispatch(self, 'GET')

            def do_POST(self):
                standin.dispatch(self, 'POST')

            def do_PUT(self):
                standin.dispatch(self, 'PUT')

            def do_DELETE(self):
                standin.dispatch(self, 'DELETE')

            def do_PATCH(self):
                standin.dispatch(self, 'PATCH')

        server = ThreadingHTTPServer(('127.0.0.1', args.port), Handler)
        print('PORT %d' % server.server_address[1], flush=True)
        server.serve_forever()
