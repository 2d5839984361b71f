#!/usr/bin/env bash
# Starts the app under Robolectric as a phone would (MyApplication, then SplashActivity), with the
# backend stand-in on a free loopback port; opens ROUTE next if given (e.g. /me/wallet_home),
# prints the text the screen shows and saves target/screen.png.
# Usage: build/start.sh [ROUTE]
set -euo pipefail
cd "$(dirname "$0")/.."
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -qq && apt-get install -y -qq aapt android-framework-res
fi
mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -Droute="${1:-}" \
  -DtrimStackTrace=false -Dsurefire.useFile=false
