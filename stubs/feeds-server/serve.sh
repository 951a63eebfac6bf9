#!/bin/sh
# Stand-in for the app's feeds server, which can't be reached here: serves the sample index and
# feeds in files/ over HTTP on 127.0.0.1:8000. Point the app at it with
# -Dfeeds.index=http://127.0.0.1:8000/index.json (the index names its feeds on this same port).
exec python3 -m http.server 8000 --bind 127.0.0.1 --directory "$(dirname "$0")/files"
