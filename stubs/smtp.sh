#!/usr/bin/env bash
# Stands in for Gmail's SMTP server (smtp.gmail.com:587, which stubs/hosts points at this machine):
# GreenMail standalone from Maven Central. SMTP listens on 127.0.0.1:587 with authentication off, so
# the app's login is taken; it offers no STARTTLS, so the app sends in the clear. Every address it
# receives mail for gets a mailbox, which the tests read by IMAP on 127.0.0.1:3143 (any password).
# Usage: stubs/smtp.sh start|stop
set -euo pipefail
VERSION=2.1.13
DIR=/tmp/bookfair-stub/smtp
JAR=$DIR/greenmail-standalone-$VERSION.jar
listens() { (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }
case "${1:-}" in
  start)
    if listens 587; then exit 0; fi
    mkdir -p "$DIR"
    if [ ! -f "$JAR" ]; then
      (cd "$DIR" && mvn -q -B dependency:copy -Dartifact=com.icegreen:greenmail-standalone:$VERSION -DoutputDirectory="$DIR")
    fi
    nohup java -Dgreenmail.hostname=127.0.0.1 -Dgreenmail.smtp.port=587 -Dgreenmail.imap.port=3143 \
      -Dgreenmail.api.port=3180 -Dgreenmail.auth.disabled -jar "$JAR" >"$DIR/smtp.log" 2>&1 </dev/null &
    echo $! >"$DIR/smtp.pid"
    for _ in $(seq 1 120); do
      if listens 587 && listens 3143; then exit 0; fi
      sleep 0.5
    done
    echo "the SMTP stand-in did not start, see $DIR/smtp.log" >&2
    exit 1
    ;;
  stop)
    if [ -f "$DIR/smtp.pid" ]; then
      kill "$(cat "$DIR/smtp.pid")" 2>/dev/null || true
      rm -f "$DIR/smtp.pid"
    fi
    ;;
  *)
    echo "usage: $0 start|stop" >&2
    exit 2
    ;;
esac
