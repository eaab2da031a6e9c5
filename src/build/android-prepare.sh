#!/bin/sh
# exec-maven-plugin, generate-sources:  android-prepare.sh <basedir> <build dir>
# Unpacks the AARs (classes into target/classes, res for aapt), then runs Debian's aapt: R.java and resources.ap_.
set -eu
BASE=$1
OUT=$2
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
GEN=$OUT/generated-sources/r
APK=$OUT/android/resources.ap_
mkdir -p "$GEN" "$OUT/android" "$OUT/classes" "$OUT/aars/test-classes"

RES_ARGS=""
PKGS=""
for aar in "$OUT"/aars/main/*.aar; do
  [ -e "$aar" ] || continue
  dir=${aar%.aar}
  rm -rf "$dir" && mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$OUT/classes" -x 'META-INF/*'
  if [ -d "$dir/res" ]; then
    # aapt v1 can't read aapt2-era <id/> tags, and its API-29 framework has no android:lStar
    find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
      -e 's#<id name="([^"]+)"[[:space:]]*/>#<item name="\1" type="id"/>#g' \
      -e '/<attr name="android:lStar"[[:space:]]*\/>/d' {} +
    RES_ARGS="$RES_ARGS -S $dir/res"
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && PKGS="$PKGS${PKGS:+:}$pkg"
done

for aar in "$OUT"/aars/test/*.aar; do
  [ -e "$aar" ] || continue
  unzip -q -o -p "$aar" classes.jar > "${aar%.aar}.jar"
  unzip -q -o "${aar%.aar}.jar" -d "$OUT/aars/test-classes"
done

# the seed database: its SQL text built into an SQLite file, zipped as the asset RenvoliaStore.jet
ASSETS=$OUT/assets-gen
rm -rf "$ASSETS" && mkdir -p "$ASSETS"
# RenvoliaStore.sql first, then the parts RenvoliaStore-<job>.sql in name order
python3 - "$BASE/src/main/seed" "$ASSETS" <<'PY'
import glob, sqlite3, sys, zipfile
seed, out = sys.argv[1], sys.argv[2]
db = sqlite3.connect(out + "/RenvoliaStore.sqlite")
for sql in [seed + "/RenvoliaStore.sql"] + sorted(glob.glob(seed + "/RenvoliaStore-*.sql")):
    db.executescript(open(sql, encoding="utf-8").read())
db.close()
with zipfile.ZipFile(out + "/RenvoliaStore.jet", "w", zipfile.ZIP_DEFLATED) as z:
    z.write(out + "/RenvoliaStore.sqlite", "RenvoliaStore.sqlite")
PY
rm "$ASSETS/RenvoliaStore.sqlite"

rm -f "$APK"
# shellcheck disable=SC2086
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" $RES_ARGS -A "$ASSETS" \
  -I "$FRAMEWORK" \
  -J "$GEN" \
  -F "$APK" \
  ${PKGS:+--extra-packages "$PKGS"}
[ -s "$APK" ] || { echo "aapt did not write $APK" >&2; exit 1; }
# the first commit holds Manifest.java itself
rm -f "$GEN/com/tordetec/ETAF2019/Manifest.java"
