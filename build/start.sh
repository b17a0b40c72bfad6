#!/usr/bin/env bash
# Starts the app as its users do, MainActivity, in Robolectric (its host here) against the IPTV stub,
# and prints what its screen shows.
set -euo pipefail
cd "$(dirname "$0")/.."
python3 stubs/server.py 8080 & stub=$!
trap 'kill $stub 2>/dev/null || true' EXIT
mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -DtrimStackTrace=false "$@" |
  sed -n '/Printing with useUnmergedTree/,/Tests run/p'
