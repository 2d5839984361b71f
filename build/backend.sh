#!/usr/bin/env bash
# Starts the backend stand-in (stubs/server/BackendServer.java) on 127.0.0.1 and prints its base
# URL. Usage: build/backend.sh [PORT]   (no port or 0 = a free port)
set -euo pipefail
cd "$(dirname "$0")/.."
[ -d target/classes/server ] || mvn -B -q compile
FASTJSON=$(find "${HOME}/.m2/repository/com/alibaba/fastjson" -name 'fastjson-*.jar' | sort | tail -1)
exec java -cp "target/classes:${FASTJSON}" server.BackendServer "${1:-0}"
