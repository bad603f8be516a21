#!/usr/bin/env bash
# Runs at generate-sources (exec-maven-plugin). Inputs: AARs unpacked by
# maven-dependency-plugin:copy-dependencies into target/aars/main/*.aar and
# target/aars/test/*.aar (test-only AARs such as androidx.test:monitor).
# 1. merges every AAR's classes.jar (and libs/*.jar) into target/classes
#    (test-only ones into target/aar-test-classes, which surefire adds) so
#    javac and surefire see them;
# 2. runs Debian's aapt over app res + every AAR's res -> R.java for the app
#    and for every library package, plus a binary resource apk;
# 3. writes com/android/tools/test_config.properties for Robolectric.
set -euo pipefail
FRAMEWORK_RES=${1:-/usr/share/android-framework-res/framework-res.apk}
T=target
mkdir -p $T/classes $T/aar-test-classes $T/generated-sources/r $T/generated-test-resources/android/com/android/tools

# unzip every AAR copied by maven-dependency-plugin:copy-dependencies; the copies are
# removed afterwards so that a changed version never leaves a stale AAR behind
rm -rf $T/aar
for kind in main test; do
  for a in $T/aars/$kind/*.aar; do
    [ -f "$a" ] || continue
    d=$T/aar/$kind/$(basename "$a" .aar)
    mkdir -p "$d"; unzip -qo "$a" -d "$d"
    dest=$T/classes; if [ $kind = test ]; then dest=$T/aar-test-classes; fi
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d $dest; fi
    done
  done
done
rm -rf $T/aars

RES_ARGS=(-S src/main/res)
PKGS=()
for d in $T/aar/main/*/; do
  if [ -d "${d}res" ] && [ -n "$(ls -A "${d}res")" ]; then
    RES_ARGS+=(-S "${d}res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml" | head -1)
    if [ -n "$p" ]; then PKGS+=("$p"); fi
  fi
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  "${RES_ARGS[@]}" "${ASSETS[@]}" \
  -I "$FRAMEWORK_RES" \
  -J $T/generated-sources/r \
  --extra-packages "$EXTRA" \
  -F $T/resources.ap_

mkdir -p $T/merged-assets
[ -d src/main/assets ] && cp -r src/main/assets/. $T/merged-assets/
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
B=$(pwd)/$T
cat > $T/generated-test-resources/android/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$B/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_merged_assets=$B/merged-assets
android_custom_package=$APP_PKG
PROPS
