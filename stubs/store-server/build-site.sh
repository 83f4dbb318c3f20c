#!/usr/bin/env bash
# Makes the store server's folder (target/store-site): the index, icons and screenshots of site/,
# and the APKs of apps/ packed by aapt from their manifests, each APK's SHA-256 and size written
# into the index in place of its @sha256:<name>@ and @size:<name>@ marks.
set -euo pipefail
here="$(cd "$(dirname "$0")" && pwd)"
out="${1:-target/store-site}"
rm -rf "$out" && mkdir -p "$out/apks" && cp -r "$here/site/." "$out/"
for dir in "$here"/apps/*/; do
  name="$(basename "$dir")"
  aapt package -f -M "$dir/AndroidManifest.xml" -I /usr/share/android-framework-res/framework-res.apk -F "$out/apks/$name.apk"
  sum="$(sha256sum "$out/apks/$name.apk" | cut -d' ' -f1)"
  size="$(stat -c %s "$out/apks/$name.apk")"
  sed -i -e "s/@sha256:$name@/$sum/g" -e "s/@size:$name@/$size/g" "$out/apps.v1.json"
done
