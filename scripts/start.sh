#!/usr/bin/env bash
# Starts the app in its host: the farm server stand-in on a free local port, then Robolectric starts the launcher
# activity (WelcomeActivity) and the screens it opens, and prints the screen that shows.
# bash scripts/start.sh          a fresh start (no saved session)
# bash scripts/start.sh saved    a start with a saved session (logs in through the login screen first)
set -euo pipefail
cd "$(dirname "$0")/.."
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update && apt-get install -y aapt android-framework-res
fi
mvn -B -q test -Dtest=AppStart -Dsession="${1:-fresh}" -Dtest.redirect=false 2>&1 | grep -vE "^\[(INFO|WARNING)\]|^WARNING"
