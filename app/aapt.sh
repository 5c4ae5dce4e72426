#!/usr/bin/env bash
# Runs Debian's aapt v1 over the app's resources and those of its AARs: writes R for com.melsaro and each
# library package into target/generated-sources/r, the resource table into target/resources.ap_, and the
# file by which Robolectric finds them.
# $1 = src/main, $2 = the AAR module's aapt-args.txt, $3 = target
set -euo pipefail
main=$1; target=$3
mapfile -t aars < "$2"
# The chat library's code reads the same resources through its own R.
aars[-1]="${aars[-1]}:com.synevik.library"
mkdir -p "$target/generated-sources/r" "$target/test-classes/com/android/tools"
assets=()
[ -d "$main/assets" ] && assets=(-A "$main/assets")
aapt package -f -m --auto-add-overlay -M "$main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S "$main/res" "${aars[@]}" "${assets[@]}" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.melsaro
PROPS
