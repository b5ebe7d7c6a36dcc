#!/usr/bin/env bash
# The fair server's stand-in (stubs/FairServer.java) on 127.0.0.1:443, data in /tmp/bookfair-stub.
# "start" does nothing if 443 already listens, else starts it and returns once it listens; "stop" ends it.
set -euo pipefail
cd "$(dirname "$0")/.."
DATA=/tmp/bookfair-stub
PID_FILE=$DATA/fairserver.pid
listening() { (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null; }
case "${1:-}" in
  start)
    listening && exit 0
    mkdir -p "$DATA"
    setsid nohup java stubs/FairServer.java "$DATA" >"$DATA/fairserver.log" 2>&1 </dev/null &
    echo $! >"$PID_FILE"
    for _ in $(seq 1 120); do
      listening && exit 0
      kill -0 "$(cat "$PID_FILE")" 2>/dev/null || break
      sleep 0.5
    done
    echo "fair server did not start:" >&2; cat "$DATA/fairserver.log" >&2; exit 1 ;;
  stop)
    if [ -f "$PID_FILE" ]; then
      pid=$(cat "$PID_FILE")
      kill "$pid" 2>/dev/null || true
      for _ in $(seq 1 40); do kill -0 "$pid" 2>/dev/null || break; sleep 0.25; done
      rm -f "$PID_FILE"
    fi ;;
  *) echo "usage: $0 start|stop" >&2; exit 2 ;;
esac
