#!/usr/bin/env bash
# Starts the content server stand-in on localhost:8080, then the app under Robolectric from its
# launcher; prints the main screen's texts and writes target/main-screen.png.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q -DskipTests test-compile
java -cp target/classes contentserver.ContentServer 8080 &
server=$!
trap 'kill $server' EXIT
mvn -B -q surefire:test -Dtest=AppStartTest
