#!/usr/bin/env python3
"""Stand-in for the H5 games catalogue server, which can't be had here.

The app's home list asks <address>banner and <address>content (HTTP GET). This small server
answers both from JSON envelope files, read afresh on each request; any query string is
ignored and any other path answers 404. It listens on 127.0.0.1 only.

    python3 stubs/catalogue_server.py [PORT] [BANNER_JSON] [CONTENT_JSON]

PORT defaults to 8080; the files default to the bundled src/main/assets/local_banner.json and
local_content.json.
"""
import os
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import urlsplit

ASSETS = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "src", "main", "assets")


def main(argv):
    port = int(argv[1]) if len(argv) > 1 else 8080
    files = {
        "/banner": argv[2] if len(argv) > 2 else os.path.join(ASSETS, "local_banner.json"),
        "/content": argv[3] if len(argv) > 3 else os.path.join(ASSETS, "local_content.json"),
    }

    class CatalogueHandler(BaseHTTPRequestHandler):
        def do_GET(self):
            path = files.get(urlsplit(self.path).path)
            if path is None:
                self.send_error(404)
                return
            with open(path, "rb") as f:
                body = f.read()
            self.send_response(200)
            self.send_header("Content-Type", "application/json; charset=utf-8")
            self.send_header("Content-Length", str(len(body)))
            self.end_headers()
            self.wfile.write(body)

        def log_message(self, format, *args):
            print("%s - %s" % (self.address_string(), format % args), flush=True)

    server = HTTPServer(("127.0.0.1", port), CatalogueHandler)
    print("Catalogue stand-in on http://127.0.0.1:%d/ serving %s and %s"
          % (port, files["/banner"], files["/content"]), flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main(sys.argv)
