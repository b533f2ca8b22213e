#!/usr/bin/env bash
# Called by Maven (generate-sources) after the AARs are copied to target/aar/: unpacks them,
# makes R for the app and every AAR package with Debian's aapt, puts the AARs' classes on the
# class path (target/classes) and tells Robolectric where the resources are.
set -euo pipefail
cd "$(dirname "$0")"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r $T/classes $T/test-classes/com/android/tools
res=() pkgs=()
for a in $T/aar/*.aar; do
  d=${a%.aar}
  [ "$a" -nt "$d" ] && rm -rf "$d" && mkdir -p "$d" && unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && (cd $T/classes && unzip -qo "../../$d/classes.jar")
  # aapt 1 does not know <id name="x"/> in a values file
  find "$d" -path '*/res/values*' -name '*.xml' -exec sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I $FRAMEWORK -J $T/generated-sources/r --extra-packages "$extra" -F $T/resources.ap_
printf 'android_resource_apk=%s\nandroid_custom_package=com.belsanor.demchog\n' "$PWD/$T/resources.ap_" \
  > $T/test-classes/com/android/tools/test_config.properties
