#!/usr/bin/env python3
"""Stand-in for the IPTV server, which can't be had: serves the app's API from data.json.

Usage: python3 stubs/server.py [port]   (default 8080, on 127.0.0.1)
Stream paths in the data ("/streams/...") are answered with the address the request came to;
its .png paths with a placeholder picture, logo.png for section logos, poster.png for the rest.
"""
import json, os, sys
from pathlib import Path
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlparse, parse_qs

HERE = os.path.dirname(os.path.abspath(__file__))
DATA = json.load(open(os.path.join(HERE, 'data.json'), encoding='utf-8'))
PICTURES = {name: Path(HERE, name).read_bytes() for name in ('logo.png', 'poster.png')}


def absolute(value, base):
    """Turns the data's stream paths into URLs on this server."""
    if isinstance(value, dict):
        return {k: absolute(v, base) for k, v in value.items()}
    if isinstance(value, list):
        return [absolute(v, base) for v in value]
    if isinstance(value, str) and value.startswith('/streams/'):
        return base + value
    return value


def all_items():
    """What search may show: the items of sections without a parental PIN, and the episodes."""
    locked = {s['id'] for s in DATA['sections'] if s.get('pin') == '1'}
    for section, items in DATA['items'].items():
        if section not in locked:
            yield from items
    for items in DATA['series'].values():
        yield from items


def route(path, query):
    parts = [p for p in path.split('/') if p]
    if parts == ['account']:
        return DATA['account']
    if parts == ['sections']:
        return {'sections': DATA['sections']}
    if parts == ['messages', 'unread']:
        return {'unread': sum(1 for m in DATA['messages'] if not m['leido'])}
    if parts == ['channels']:
        return DATA['channels']
    if parts == ['events']:
        return DATA['events']
    if len(parts) == 3 and parts[0] == 'sections' and parts[2] == 'items' and parts[1] in DATA['items']:
        return DATA['items'][parts[1]]
    if len(parts) == 3 and parts[0] == 'series' and parts[2] == 'items' and parts[1] in DATA['series']:
        return DATA['series'][parts[1]]
    if parts == ['search']:
        text = query.get('q', [''])[0].strip().lower()
        return [{k: item.get(k) for k in ('id', 'nombre', 'imagen', 'url', 'tipo')}
                for item in all_items() if text and item['tipo'] != 'episodio' and text in item['nombre'].lower()]
    return None


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlparse(self.path)
        if url.path.startswith('/streams/') and url.path.endswith('.png'):
            picture = 'logo.png' if url.path.startswith('/streams/logos/') else 'poster.png'
            return self.reply(200, PICTURES[picture], 'image/png')
        if url.path.startswith('/streams/'):
            return self.reply(200, b'\0' * 1024, 'video/mp2t')
        body = route(url.path, parse_qs(url.query))
        if body is None:
            return self.reply(404, b'{"error":"not found"}', 'application/json')
        base = 'http://' + (self.headers.get('Host') or '%s:%d' % self.server.server_address)
        self.reply(200, json.dumps(absolute(body, base), ensure_ascii=False).encode(), 'application/json; charset=utf-8')

    def reply(self, status, data, kind):
        self.send_response(status)
        self.send_header('Content-Type', kind)
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, *args):
        pass


if __name__ == '__main__':
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8080
    print(f'IPTV stub on http://127.0.0.1:{port}/', flush=True)
    ThreadingHTTPServer(('127.0.0.1', port), Handler).serve_forever()
