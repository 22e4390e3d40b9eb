#!/usr/bin/env bash
# Build step (maven-antrun, generate-sources): the Android part that Maven lacks.
#  1. unpacks each AAR that maven-dependency-plugin copied to target/aar: its classes (and libs/*.jar)
#     go into target/classes, its res/ and manifest package into the aapt call;
#  2. runs Debian's aapt over src/main/res and every AAR's res: R.java for com.iflytek.recinbox and
#     each other R package the code imports, and target/resources.ap_ that Robolectric loads;
#  3. unpacks the test-only AARs' classes into target/aar-test-classes (surefire adds it);
#  4. writes Robolectric's test_config.properties.
set -euo pipefail
T=$1
B=$(cd "$T/.." && pwd)
U=$T/aar-unpacked
GEN=$T/generated-sources/r
mkdir -p "$T/classes" "$GEN" "$U"

res_args=()
pkgs=(com.elsavia.ztapp.unified com.umeng.umzid)
for aar in "$T"/aar/*.aar; do
  n=$(basename "$aar" .aar)
  d=$U/$n
  if [ ! -f "$d/.done" ] || [ "$aar" -nt "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"
    unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes" -x 'META-INF/*'
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/classes" -x 'META-INF/*'; done
    touch "$d/.done"
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  p=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*package="\([^"]*\)".*/\1/p')
  [ -n "$p" ] && pkgs+=("$p")
done

# Test-only AARs (androidx.test:monitor for Robolectric): classes only, for the test class path.
mkdir -p "$T/aar-test-classes"
for aar in "$T"/aar-test/*.aar; do
  [ -f "$aar" ] || continue
  [ -f "$T/aar/$(basename "$aar")" ] && continue
  d=$U/test-$(basename "$aar" .aar)
  if [ ! -f "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"
    unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/aar-test-classes" -x 'META-INF/*'
    touch "$d/.done"
  fi
done

extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vx 'com.iflytek.recinbox' | paste -sd: -)
rm -rf "$GEN"; mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay \
  -M "$B/src/main/AndroidManifest.xml" \
  -S "$B/src/main/res" "${res_args[@]}" \
  -A "$B/src/main/assets" \
  --extra-packages "$extra" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$GEN" -F "$T/resources.ap_"

cfg=$T/test-classes/com/android/tools
mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<CFG
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_merged_assets=$B/src/main/assets
android_resource_apk=$T/resources.ap_
android_custom_package=com.iflytek.recinbox
CFG
