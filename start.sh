#!/usr/bin/env bash
# Starts the stand-ins in stubs/, then the app under Robolectric (see README).
set -euo pipefail
cd "$(dirname "$0")"
for s in stubs/*.sh; do [ -e "$s" ] && bash "$s" start; done
mvn -q test-compile exec:exec@start
