#!/usr/bin/env bash
# Installs what the build needs, starts the IPTV stub (stubs/server.py) and runs the tests.
set -euo pipefail
cd "$(dirname "$0")/.."
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ] || ! command -v unzip >/dev/null; then
  apt-get update -q && apt-get install -y -q aapt android-framework-res unzip
fi
python3 stubs/server.py 8080 & stub=$!
trap 'kill $stub 2>/dev/null || true' EXIT
mvn -B test "$@"
