#!/usr/bin/env bash
# Build step run by Maven (generate-sources) with the build directory T: unpacks each AAR that
# Maven copied to T/aar, puts its classes on the class path (T/classes), links src/main/res with
# every AAR's res/ through Debian's aapt into T/resources.ap_ and R.java, and tells Robolectric
# where the linked apk is.
set -euo pipefail
cd "$(dirname "$0")"
T=${1:-$PWD/target}
mkdir -p $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
res=(-S src/main/res)
pkgs=()
for a in $T/aar/*.aar; do
  d=${a%.aar}/
  if [ ! -d "$d" ]; then
    unzip -q -o "$a" -d "$d"
    for j in "$d"classes.jar "$d"libs/*.jar; do
      [ -f "$j" ] && (cd $T/classes && jar xf "$j" && rm -rf META-INF)
    done
  fi
  [ -d "$d"res ] && [ -n "$(ls -A "$d"res)" ] || continue
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"AndroidManifest.xml | head -1)")
  # androidx.core (for YoYo) holds support-compat's res again, in other formats, and more: it
  # stands for both, and support-compat's R is made from it
  case "$d" in */com.android.support.support-compat-*) ;; *) res+=(-S "${d}res") ;; esac
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  -F $T/resources.ap_ --extra-packages "$extra"
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.caltavio.app
PROPS
