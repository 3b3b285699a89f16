#!/usr/bin/env bash
# Unzips the AARs that Maven copied to target/aars, puts their classes into target/classes,
# makes R with Debian's aapt and writes Robolectric's test_config.properties. Run by pom.xml.
set -euo pipefail
framework=$1
top=$PWD
rm -rf target/aar-x target/generated-sources/r
mkdir -p target/aar-x target/classes target/test-classes/com/android/tools target/generated-sources/r target/assets
res=() packages=()
for aar in $(find target/aars -name '*.aar' | sort); do
  dir=$top/target/aar-x/$(basename "$aar" .aar)
  mkdir -p "$dir" && (cd "$dir" && jar xf "$top/$aar")
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && (cd target/classes && jar xf "$jar")
  done
  if [ -d "$dir/res" ]; then
    # aapt 10 knows <item type="id">, not the shorter <id> tag
    find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    res+=(-S "$dir/res")
  fi
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$package" ] && packages+=("$package")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
  -S src/main/res "${res[@]}" -A target/assets -J target/generated-sources/r \
  --extra-packages "$extra" -F target/imod.ap_
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_assets=$top/target/assets
android_resource_apk=$top/target/imod.ap_
android_custom_package=com.solmevik.imod
PROPS
