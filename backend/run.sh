#!/bin/bash
# Local Parse backend: `bash run.sh start` (PostgreSQL, server, seed) or `bash run.sh stop`.
set -e
cd "$(dirname "$0")"
health() { curl -sf http://127.0.0.1:1337/parse/health >/dev/null; }
case "$1" in
start)
  pg_lsclusters -h | grep -q '^15 *main .*online' || pg_ctlcluster 15 main start
  sql() { runuser -u postgres -- psql -qtAc "$1"; }
  [ "$(sql "SELECT 1 FROM pg_roles WHERE rolname='parse'")" = 1 ] || sql "CREATE ROLE parse LOGIN PASSWORD 'parse'"
  [ "$(sql "SELECT 1 FROM pg_database WHERE datname='parse'")" = 1 ] || sql "CREATE DATABASE parse OWNER parse"
  [ -d node_modules ] || npm ci --no-audit --no-fund
  if ! health; then
    nohup node server.js >server.log 2>&1 &
    echo $! >server.pid
    for i in $(seq 60); do health && break; sleep 1; done
    health || { echo "server did not start, see server.log" >&2; exit 1; }
  fi
  node seed.js ;;
stop)
  [ -f server.pid ] && kill "$(cat server.pid)" 2>/dev/null || true
  rm -f server.pid ;;
*) echo "usage: $0 start|stop" >&2; exit 2 ;;
esac
