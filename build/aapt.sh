#!/usr/bin/env bash
# Unpacks each AAR (its classes.jar and libs/ go into the class output, so both class paths have
# them), then makes R for the app's packages and each AAR's, and the resources APK that
# Robolectric reads.
# Usage: build/aapt.sh CLASSES_DIR AARS_DIR TARGET_DIR FRAMEWORK_RES_APK
set -euo pipefail
classes=$1 aars=$2 target=$3 framework=$4
res=(-S src/main/res)
packages=com.evroren.common.libs:com.moon.kita:io.rong.imkit:com.lihang
mkdir -p "$classes"
for aar in "$aars"/*.aar; do
  dir=${aar%.aar}
  if [ ! -d "$dir" ]; then
    python3 -m zipfile -e "$aar" "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && python3 -m zipfile -e "$jar" "$classes"
    done
    python3 build/aar_res_fix.py "$dir"
  fi
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res+=(-S "$dir/res")
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$package" ] && packages="$packages:$package"
done
# Kotlin finds top-level functions of the AARs (e.g. core-ktx) through their .kotlin_module files.
find "$classes/META-INF" -type f ! -name "*.kotlin_module" -delete 2>/dev/null || true
python3 build/jetify.py "$classes/com/alibaba/android/arouter" "$classes/com/scwang"
mkdir -p "$target/generated-sources/r" "$target/generated-test-resources/com/android/tools"
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors -J "$target/generated-sources/r" \
  -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" -I "$framework" \
  --extra-packages "$packages" -F "$target/resources.ap_"
cat > "$target/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$(pwd)/src/main/assets
android_custom_package=com.evroren.texting
PROPS
