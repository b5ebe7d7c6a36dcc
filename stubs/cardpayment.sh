#!/usr/bin/env bash
# Starts or stops the card-payment stand-in (stubs/CardPaymentService.java) on 127.0.0.1:8085.
set -euo pipefail
cd "$(dirname "$0")"
DATA=/tmp/bookfair-stub/card
PORT=8085
listening() { (exec 3<>"/dev/tcp/127.0.0.1/$PORT") 2>/dev/null; }
case "${1:-}" in
  start)
    listening && exit 0
    mkdir -p "$DATA"
    nohup java CardPaymentService.java "$DATA" >"$DATA/service.log" 2>&1 &
    echo $! >"$DATA/pid"
    for _ in $(seq 1 300); do
      listening && exit 0
      kill -0 "$(cat "$DATA/pid")" 2>/dev/null || { cat "$DATA/service.log" >&2; exit 1; }
      sleep 0.1
    done
    echo "card-payment stand-in did not start" >&2; exit 1 ;;
  stop)
    if [ -f "$DATA/pid" ]; then
      kill "$(cat "$DATA/pid")" 2>/dev/null || true
      rm -f "$DATA/pid"
    fi ;;
  *) echo "usage: $0 start|stop" >&2; exit 2 ;;
esac
