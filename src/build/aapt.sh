#!/usr/bin/env bash
# Build step run by Maven (exec-maven-plugin): unpacks the AARs that Maven copied to target/aar,
# gathers their classes in target/aar/classes, links the app's and the AARs' resources with
# Debian's aapt into R classes and target/resources.ap_ (assets included), and tells Robolectric
# where that package is through com/android/tools/test_config.properties.
set -euo pipefail
target=$1
aars=$target/aar
rm -rf "$aars/unpacked" "$aars/classes"
mkdir -p "$aars/unpacked" "$aars/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
res=()
packages=()
for aar in "$aars"/*.aar; do
  dir=$aars/unpacked/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$aars/classes"
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
PROPS
