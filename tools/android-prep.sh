#!/usr/bin/env bash
# Turns the AARs that Maven copied into target/aar/{main,all} into things the JVM build can use:
#   1. classes.jar (+ libs/*.jar) of every AAR unpacked into target/classes (main AARs)
#      or target/test-classes (test-only AARs), so kotlinc and surefire see them;
#   2. the libraries' res/ dirs copied and made digestible for Debian's aapt (v1);
#   3. one `aapt package` run: app res + all library res -> target/aapt/resources.ap_
#      and R.java for the app package and every library package that has an R.txt;
#   4. R.java compiled into target/classes;
#   5. com/android/tools/test_config.properties written for Robolectric (binary resources).
# Usage (run by exec-maven-plugin at generate-sources): android-prep.sh <basedir> <build dir> <java.home>
set -euo pipefail

BASE=$(cd "$1" && pwd)
mkdir -p "$2"
OUT=$(cd "$2" && pwd)
JAVA_HOME_DIR=$3
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASE/src/main/AndroidManifest.xml
APP_RES=$BASE/src/main/res
APP_ASSETS=$BASE/src/main/assets

command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }

X=$OUT/aar-unpacked
RES=$OUT/aar-res
GEN=$OUT/generated-sources/r
APK_DIR=$OUT/aapt
STAMP=$APK_DIR/.done

# Skip when nothing changed since the last successful run (AARs, manifest, res, assets, this script).
if [ -f "$STAMP" ] && [ -f "$OUT/test-classes/com/android/tools/test_config.properties" ] \
   && [ -z "$(find "$OUT/aar" "$MANIFEST" "$APP_RES" "$BASE/tools/android-prep.sh" \
              $( [ -d "$APP_ASSETS" ] && echo "$APP_ASSETS") -newer "$STAMP" -print -quit)" ]; then
  echo "android-prep: up to date"
  exit 0
fi

rm -rf "$X" "$RES" "$GEN" "$APK_DIR"
mkdir -p "$X" "$RES" "$GEN" "$APK_DIR" "$OUT/classes" "$OUT/test-classes"

# unzip exits 11 when a name pattern matches nothing (no libs/, no res/ ...): that is fine.
uz() {
  local rc=0
  unzip -qq -o "$@" 2>>"$X/unzip.log" || rc=$?
  if [ $rc -ne 0 ] && [ $rc -ne 11 ]; then cat "$X/unzip.log" >&2; return $rc; fi
}

# $1 = aar file, $2 = directory that receives its classes (classes.jar and libs/*.jar)
unpack_aar() {
  local aar=$1 dest=$2 name
  name=$(basename "$aar" .aar)
  mkdir -p "$X/$name"
  uz "$aar" 'classes.jar' 'libs/*' 'res/*' 'R.txt' 'AndroidManifest.xml' -d "$X/$name"
  for jar in "$X/$name/classes.jar" "$X/$name"/libs/*.jar; do
    [ -f "$jar" ] || continue
    uz "$jar" -d "$dest" -x 'META-INF/MANIFEST.MF'
  done
}

declare -A IS_MAIN=()
for aar in "$OUT"/aar/main/*.aar; do
  [ -f "$aar" ] || continue
  IS_MAIN[$(basename "$aar")]=1
  unpack_aar "$aar" "$OUT/classes"
done
for aar in "$OUT"/aar/all/*.aar; do
  [ -n "${IS_MAIN[$(basename "$aar")]:-}" ] && continue
  unpack_aar "$aar" "$OUT/test-classes"
done

# Library resources: copy, and rewrite what aapt v1 (Android 10) does not understand.
S_ARGS=()
PKGS=()
for d in "$X"/*/; do
  d=${d%/}
  name=$(basename "$d")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    cp -r "$d/res" "$RES/$name"
    S_ARGS+=(-S "$RES/$name")
  fi
  if [ -s "$d/R.txt" ]; then
    pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    PKGS+=("$pkg")
  fi
done
# aapt2-only <id name=".."/> -> <item type="id" name=".."/>; android:lStar (API 31) is unknown to the API 29 framework-res
find "$RES" -path '*/values*/*.xml' -print0 | xargs -0 -r sed -i -E \
  -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<id name="([^"]*)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g' \
  -e '/<attr name="android:lStar"[[:space:]]*\/>/d'

EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
A_ARGS=()
[ -d "$APP_ASSETS" ] && A_ARGS=(-A "$APP_ASSETS")

aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" \
  -I "$FRAMEWORK_RES" \
  -S "$APP_RES" "${S_ARGS[@]}" \
  "${A_ARGS[@]}" \
  --extra-packages "$EXTRA" \
  -J "$GEN" \
  --output-text-symbols "$APK_DIR" \
  -F "$APK_DIR/resources.ap_"

APP_PKG=$(grep -o 'package="[^"]*"' "$MANIFEST" | head -1 | cut -d'"' -f2)
# The app's own R is src/main/java/<package>/R.java, whose ids the resource table pins (res/values/public.xml).
rm -f "$GEN/${APP_PKG//.//}/R.java"
find "$GEN" -name R.java > "$APK_DIR/r-sources.txt"
"$JAVA_HOME_DIR/bin/javac" -nowarn -encoding UTF-8 --release 17 -d "$OUT/classes" @"$APK_DIR/r-sources.txt"

mkdir -p "$OUT/test-classes/com/android/tools"
cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$APK_DIR/resources.ap_
android_custom_package=$APP_PKG
EOF
touch "$STAMP"
echo "android-prep: $(ls "$OUT"/aar/all/*.aar | wc -l) AARs, R for ${#PKGS[@]} library packages + $APP_PKG, $(du -h "$APK_DIR/resources.ap_" | cut -f1) resources.ap_"
