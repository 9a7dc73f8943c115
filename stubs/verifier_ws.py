#!/usr/bin/env python3
"""Stand-in for the verifier web service that VerifierApp calls, which can't be had here.

Answers POST <url>GetClientKey, GetClientField, GetClientField_v2 and GetCertificateUrl with
{"responseCode", "message", "data"}, computed from the request and verifier_data.json beside it,
and serves the certificate images that it names under <url>images/.
Usage: verifier_ws.py [port]; it prints its URL once it listens (port 0 or none: any free port)."""
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, "verifier_data.json")) as data_file:
    DATA = json.load(data_file)
KEY_FIELDS = ("clientKeyID", "clientID", "clientName", "iv", "hashs")


def answer(code, message, data=None):
    return {"responseCode": code, "message": message, "data": data}


def client_keys(request, url):
    return answer("00", "OK", [{field: client[field] for field in KEY_FIELDS} for client in DATA["clients"]])


def client_fields(request, url):
    for client in DATA["clients"]:
        if client["clientID"] == request.get("clientID"):
            return answer("00", "OK", {"fieldTag": client["fieldTag"]})
    return answer("02", "Unknown client")


def client_value_fields(request, url):
    field_tag = DATA["clientValues"].get(request.get("ClientValueID"))
    return answer("00", "OK", {"fieldTag": field_tag}) if field_tag else answer("02", "Unknown client value")


def certificate_url(request, url):
    image = DATA["certificates"].get(request.get("CertificateImageName"))
    return answer("00", "OK", {"certificateURL": url + "images/" + image}) if image else answer("04", "No certificate found")


CALLS = {"GetClientKey": client_keys, "GetClientField": client_fields,
         "GetClientField_v2": client_value_fields, "GetCertificateUrl": certificate_url}


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        call = CALLS.get(self.path.rsplit("/", 1)[-1])
        if call is None:
            return self.send_error(404)
        request = json.loads(self.rfile.read(int(self.headers.get("Content-Length", 0))) or "{}")
        if request.get("WsKey") != DATA["wsKey"]:
            result = answer("01", "Invalid WsKey")
        else:
            result = call(request, self.server.url)
        self.reply("application/json", json.dumps(result).encode())

    def do_GET(self):
        image = self.path[len("/images/"):]
        if not self.path.startswith("/images/") or image not in DATA["certificates"].values():
            return self.send_error(404)
        with open(os.path.join(HERE, image), "rb") as image_file:
            self.reply("image/png", image_file.read())

    def reply(self, content_type, body):
        self.send_response(200)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def log_message(self, *args):
        pass


if __name__ == "__main__":
    server = HTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 0), Handler)
    server.url = "http://127.0.0.1:%d/" % server.server_address[1]
    print(server.url, flush=True)
    server.serve_forever()
