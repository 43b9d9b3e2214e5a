#!/bin/sh
# Installs what the build needs (Debian's aapt and framework resources), then runs Maven with the
# given goals, e.g. "sh build.sh test".
set -e
if ! command -v aapt >/dev/null 2>&1 || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  SUDO=; [ "$(id -u)" = 0 ] || SUDO=sudo
  $SUDO apt-get update -qq && $SUDO apt-get install -y -qq aapt android-framework-res >/dev/null
fi
exec mvn -q -B "$@"
