# Stand-in for the shield device (not rebuilt): python3 stubs/device.py PORT
import json, random, sys
from http.server import BaseHTTPRequestHandler, HTTPServer

rates, device = [], {"battery": 100.0, "buzzer_enabled": False, "oled_enabled": False}


class Device(BaseHTTPRequestHandler):
    def do_GET(self):
        path, _, query = self.path.partition("?")
        if path in ("/buzzer", "/oled"):
            device[path[1:] + "_enabled"] = query == "on=true"
        rates.append(random.uniform(0.05, 1.6))
        device["battery"] = max(0.0, device["battery"] - 0.02)
        self.send_response(200)
        self.end_headers()
        self.wfile.write(json.dumps(dict(device, radiation_dynamic=rates[-1], radiation_static=sum(rates) / len(rates))).encode())


HTTPServer(("127.0.0.1", int(sys.argv[1])), Device).serve_forever()
