#!/usr/bin/env bash
# Called by Maven (antrun, phase generate-sources) after maven-dependency-plugin has
# copied every AAR into target/aar/{main,test}-files/.
#  1. puts each AAR's classes.jar (+ libs/*.jar) onto the class path by unzipping it into
#     target/classes (main AARs) or target/test-classes (test-only AARs);
#  2. derives res/values/public.xml from the checked-in R.java so that aapt assigns
#     exactly those ids to the app's resources;
#  3. packages app + library resources and the manifest with Debian's aapt into
#     target/android/resources.apk and generates R.java for every library package;
#  4. checks the app ids aapt assigned against the checked-in R.java;
#  5. writes com/android/tools/test_config.properties for Robolectric.
set -euo pipefail
BASE=$(cd "$1" && pwd); T="$BASE/target"
APP_PKG=${APP_PKG:-io.evlenex.care}
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW missing: apt-get install android-framework-res" >&2; exit 1; }

# ---- 1. AAR classes onto the class path
# (maven-dependency-plugin cannot unpack .aar - "No such archiver: 'aar'" - so it only copies them)
for scope in main test; do
  rm -rf "$T/aar/$scope"; mkdir -p "$T/aar/$scope"
  for f in "$T"/aar/$scope-files/*.aar; do
    [ -f "$f" ] && unzip -qo "$f" -d "$T/aar/$scope/$(basename "$f" .aar)"
  done
done
for scope in main test; do
  dest="$T/classes"; [ $scope = test ] && dest="$T/test-classes"
  mkdir -p "$dest"
  for d in "$T"/aar/$scope/*/; do
    [ -d "$d" ] || continue
    for j in "$d"classes.jar "$d"libs/*.jar; do
      [ -f "$j" ] && unzip -qqo "$j" -d "$dest" -x 'META-INF/MANIFEST.MF' 'module-info.class' 'META-INF/versions/*' 2>/dev/null || true
    done
  done
done

# ---- 2. app res + public.xml generated from the checked-in R.java
A="$T/android"; rm -rf "$A"; mkdir -p "$A/res" "$A/gen"
cp -r "$BASE/src/main/res/." "$A/res/"
RJAVA="$BASE/src/main/java/${APP_PKG//.//}/R.java"
mkdir -p "$A/res/values"
# R field names replace '.' by '_' (Theme_App <- Theme.App): map them back to the real resource names
{ grep -rhoE 'name="[^"]+"' "$BASE/src/main/res"/values*/ 2>/dev/null | sed -E 's/name="([^"]+)"/\1/'
  find "$BASE/src/main/res" -type f ! -path '*/values*' -exec basename {} \; | sed -E 's/\.9\.png$//; s/\.[^.]+$//'
} | sort -u | awk '{ s = $0; gsub(/\./, "_", s); print s, $0 }' > "$A/names.txt"
awk '
  function num(l,  v) { if (match(l, /0x[0-9a-fA-F]+/)) return tolower(substr(l, RSTART, RLENGTH))
                        match(l, /= *[0-9]+/); v = substr(l, RSTART, RLENGTH); gsub(/[= ]/, "", v); return sprintf("0x%08x", v + 0) }
  NR == FNR { real[$1] = $2; next }
  FNR == 1 { print "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>" }
  /static final class [a-z_]+/ { match($0, /class [a-z_]+/); type = substr($0, RSTART+6, RLENGTH-6) }
  /static (final )?int [A-Za-z0-9_]+ *= *(0x[0-9a-fA-F]+|[0-9]+)/ {
      match($0, /int [A-Za-z0-9_]+/); name = substr($0, RSTART+4, RLENGTH-4)
      id = num($0)
      if (name in real) name = real[name]
      printf "    <public type=\"%s\" name=\"%s\" id=\"%s\" />\n", type, name, id }
  END { print "</resources>" }' "$A/names.txt" "$RJAVA" > "$A/res/values/public.xml"

# ---- 3. aapt: manifest (app + test activities, in lieu of manifest merging), resources, R
MANIFEST="$A/AndroidManifest.xml"
sed 's#</application>#    <activity android:name="androidx.activity.ComponentActivity" android:exported="true" />\n    </application>#' \
    "$BASE/src/main/AndroidManifest.xml" > "$MANIFEST"
RES=(-S "$A/res"); PKGS=()
for d in "$T"/aar/main/*/ "$T"/aar/test/*/; do
  [ -d "$d" ] || continue
  if [ -d "${d}res" ] && [ -n "$(ls -A "${d}res")" ]; then
    # aapt 1 does not know aapt2's <id name="x"/> shorthand: rewrite to <item type="id" .../>
    L="$A/lib-res/$(basename "$d")"; mkdir -p "$L"; cp -r "${d}res/." "$L/"
    find "$L" -path '*/values*' -name '*.xml' -exec sed -i 's#<id #<item type="id" #g; s#</id>#</item>#g' {} +
    # framework-res.apk here is API 29: android:lStar (API 31, androidx.core) is unknown to it. A local
    # attr named android_lStar keeps the R.styleable field name ColorStateListItem_android_lStar.
    find "$L" -path '*/values*' -name '*.xml' -exec sed -i 's#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#g' {} +
    RES+=(-S "$L")
  fi
  if [ -s "${d}R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml" | head -n1)
    [ -n "$p" ] && [ "$p" != "$APP_PKG" ] && PKGS+=("$p")
  fi
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
aapt package -f --auto-add-overlay \
    -M "$MANIFEST" -I "$FW" "${RES[@]}" -A "$BASE/src/main/assets" -0 tflite \
    -F "$A/resources.apk" -m -J "$A/gen" --extra-packages "$EXTRA" \
    --output-text-symbols "$A"
# the app's own R.java is checked in: keep aapt's only for the check below
mv "$A/gen/${APP_PKG//.//}/R.java" "$A/app-R.java.generated"

# ---- 4. ids aapt gave the app resources must equal the checked-in ones
ids() { awk 'function num(l,  v) { if (match(l, /0x[0-9a-fA-F]+/)) return tolower(substr(l, RSTART, RLENGTH))
                                    match(l, /= *[0-9]+/); v = substr(l, RSTART, RLENGTH); gsub(/[= ]/, "", v); return sprintf("0x%08x", v + 0) }
             /class [a-z_]+/ { match($0, /class [a-z_]+/); t = substr($0, RSTART+6, RLENGTH-6) }
             /int [A-Za-z0-9_]+ *= *(0x[0-9a-fA-F]+|[0-9]+)/ { match($0, /int [A-Za-z0-9_]+/); n = substr($0, RSTART+4, RLENGTH-4)
                                          print t "." n "=" num($0) }' "$1" | sort; }
MISMATCH=$(comm -23 <(ids "$RJAVA") <(ids "$A/app-R.java.generated"))
if [ -n "$MISMATCH" ]; then echo "aapt assigned other ids than the checked-in R.java for:" >&2; echo "$MISMATCH" >&2; exit 1; fi

# ---- 5. Robolectric's test config (read from the test class path)
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$A/resources.apk
android_custom_package=$APP_PKG
PROPS
echo "android-prepare: $(ls "$T"/aar/main | wc -l) main + $(ls "$T"/aar/test 2>/dev/null | wc -l) test AARs, ${#PKGS[@]} R packages, apk $(stat -c %s "$A/resources.apk") bytes"
