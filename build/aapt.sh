#!/usr/bin/env bash
# Unpacks the AAR libraries (classes onto the class path, res/ to aapt), then compiles the app's
# manifest and resources with Debian's aapt: R.java for the app and each library package, and the
# resource package that Robolectric reads through com/android/tools/test_config.properties.
set -euo pipefail
out=$1; framework=$2
top=$(cd "$(dirname "$0")/.." && pwd)
gen=$out/generated-sources/r
mkdir -p "$out/classes" "$out/test-classes/com/android/tools" "$gen"
res=(-S "$top/src/main/res")
packages=()
for kind in main test; do
  for aar in "$out"/aars/$kind/*.aar; do
    [ -e "$aar" ] || continue
    dir=$out/aars/$kind/$(basename "$aar" .aar)
    if [ ! -d "$dir" ]; then mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"; fi
    dest=$out/classes; [ $kind = test ] && dest=$out/test-classes
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -e "$jar" ] && unzip -q -o "$jar" -d "$dest" -x "META-INF/*" 2>/dev/null || true
    done
    if [ $kind = main ]; then
      [ -d "$dir/res" ] && res+=(-S "$dir/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  done
done
assets=$top/src/main/assets
mkdir -p "$assets"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -J "$gen" -M "$top/src/main/AndroidManifest.xml" \
  "${res[@]}" -A "$assets" -I "$framework" --extra-packages "$extra" -F "$out/resources.ap_"
# The first commit carries its own com.lanridex.consumer.Manifest
rm -f "$gen/com/lanridex/consumer/Manifest.java"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_merged_assets=$assets
android_custom_package=com.lanridex.consumer
PROPS
