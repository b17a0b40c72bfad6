#!/usr/bin/env bash
# Puts the AAR libraries that Maven copied (target/aar) on the class paths and makes R with Debian's
# aapt from src/main/res and the libraries' own resources; writes Robolectric's test_config.
set -euo pipefail
framework=${1:-/usr/share/android-framework-res/framework-res.apk}
t=target
mkdir -p $t/classes $t/test-classes $t/aar-x $t/generated-sources/r
res=() pkgs=()
for aar in $t/aar/test/*.aar; do
  name=$(basename "$aar" .aar) dir=$t/aar-x/$(basename "$aar" .aar)
  out=$t/test-classes; [ -f $t/aar/main/$name.aar ] && out=$t/classes
  rm -rf "$dir"; unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d $out; done
  if [ -d "$dir/res" ]; then
    # aapt v1 reads neither <id name="x"/> nor the android:lStar attribute of newer AARs.
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' -e '/<attr name="android:lStar"\s*\/>/d' {} +
    res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
aapt package -f -m --auto-add-overlay --min-sdk-version 21 --target-sdk-version 34 \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -I "$framework" \
  -J $t/generated-sources/r --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $t/app-resources.ap_
# androidx.core reads ColorStateListItem_android_lStar, which aapt v1 does not make: give it lStar's index.
for f in $(grep -rl 'int ColorStateListItem_lStar = ' $t/generated-sources/r); do
  sed -i -E 's/(int ColorStateListItem_lStar = ([0-9]+);)/\1 public static final int ColorStateListItem_android_lStar = \2;/' "$f"
done
mkdir -p $t/test-classes/com/android/tools
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/app-resources.ap_
android_custom_package=com.zalvatro.v2
PROPS
