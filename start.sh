#!/bin/sh
# Starts the API server replacement (stubs/server) on loopback and the app under Robolectric
# against it; the server's console shows each request it serves.
set -eu
cd "$(dirname "$0")"
PORT=${PORT:-18080}
java stubs/server/ApiServer.java "$PORT" &
SERVER=$!
trap 'kill $SERVER' EXIT
sleep 3
mvn -q -Pstart test -Dapi.baseurl="http://127.0.0.1:$PORT/"
