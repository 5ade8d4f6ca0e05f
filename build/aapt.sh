#!/usr/bin/env bash
# Android resource step of a Maven build (no Android SDK, no Gradle).
# Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin:build-classpath has
# written the AAR paths (Maven's resolution order, ':'-separated) to target/aars.txt (compile/runtime)
# and target/test-aars.txt (test-only, e.g. androidx.test:monitor pulled in by Robolectric).
#   1. unpacks each AAR to target/aar/<name>/ and copies its classes.jar (+ libs/*.jar) into
#      target/classes (test-only AARs: target/test-classes), so javac, surefire and exec see them;
#   2. runs Debian's aapt over the app's res/ plus every AAR's res/ (first -S wins), against Debian's
#      framework-res.apk (API 29), writing R.java for the app and for every library package
#      (--extra-packages) and the binary resources apk that Robolectric loads (android_resource_apk).
#   An apklib (viewpagerindicator) is unpacked the same way; its src/ is compiled with the app.
# usage: aapt.sh <basedir> <build dir> <app package>
set -euo pipefail
BASE=$1; T=$2; APP_PKG=$3
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

if ! command -v aapt >/dev/null || [ ! -f "$FW" ]; then
  echo "ERROR: needs Debian packages aapt and android-framework-res: apt-get install -y aapt android-framework-res" >&2
  exit 1
fi

mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r"
rm -rf "$T/aar" "$T/merged-assets"; mkdir -p "$T/aar" "$T/merged-assets"

# unpack one AAR into target/aar/<NN>-<artifactId>-<version> (NN keeps equal basenames apart,
# e.g. android.arch.core:runtime and android.arch.lifecycle:runtime); sets $last to its directory
n=0
unpack() {
  n=$((n + 1))
  local d="$T/aar/$(printf '%02d' "$n")-$(basename "$1" .aar)"
  mkdir -p "$d"
  unzip -qo "$1" -d "$d"
  last=$d
}
copy_classes() {   # $1 = unpacked AAR dir, $2 = class dir
  local j
  for j in "$1/classes.jar" "$1"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi
  done
}

res_args=(-S "$BASE/src/main/res")        # the app's own resources come first and win
extra=()
if [ -d "$BASE/src/main/assets" ]; then cp -r "$BASE/src/main/assets/." "$T/merged-assets/"; fi
IFS=: read -r -a aars <<< "$(cat "$T/aars.txt" 2>/dev/null)"
rm -rf "$T/generated-sources/apklib"; mkdir -p "$T/generated-sources/apklib"
for a in "${aars[@]}"; do
  [ -f "$a" ] || continue
  unpack "$a"; d=$last
  # an apklib holds Java sources (compiled with the app) and res, but no classes.jar to use
  # (viewpagerindicator: only the classes the app uses; its IcsLinearLayout does not compile on SDK 35)
  if [[ "$a" == *.apklib ]]; then
    mkdir -p "$T/generated-sources/apklib/com/viewpagerindicator"
    cp "$d"/src/com/viewpagerindicator/{CirclePageIndicator,PageIndicator}.java "$T/generated-sources/apklib/com/viewpagerindicator/"
    rm -rf "$d/libs"
  fi
  copy_classes "$d" "$T/classes"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  if [ -d "$d/assets" ]; then cp -rn "$d/assets/." "$T/merged-assets/"; fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -n "$pkg" ]; then extra+=("$pkg"); fi
done
IFS=: read -r -a test_aars <<< "$(cat "$T/test-aars.txt" 2>/dev/null)"
for a in "${test_aars[@]}"; do
  [ -f "$a" ] || continue
  unpack "$a"; copy_classes "$last" "$T/test-classes"
done

extra_csv=$(printf '%s\n' "${extra[@]}" | awk '!seen[$0]++' | paste -sd: -)
cmd=(aapt package -f -m --auto-add-overlay
  -M "$BASE/src/main/AndroidManifest.xml"
  "${res_args[@]}"
  -A "$T/merged-assets"
  -I "$FW"
  --custom-package "$APP_PKG"
  --extra-packages "$extra_csv"
  -J "$T/generated-sources/r"
  -F "$T/resources.apk")
printf '%q ' "${cmd[@]}" > "$T/aapt-command.txt"; echo >> "$T/aapt-command.txt"
"${cmd[@]}"
