#!/usr/bin/env bash
# Run by Maven in generate-sources. Unpacks the AARs that Maven copied to target/aar (main classes
# into target/classes, androidx.test ones into target/test-aar-classes), links src/main/res with
# their resources using Debian's aapt, and writes the libraries' R classes. The checked-in R.java
# stays the app's R, so aapt's copy of it is dropped.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf $t/aar-res $t/generated-sources/r
mkdir -p $t/classes $t/test-aar-classes/com/android/tools $t/aar-res $t/generated-sources/r
res=() packages=()
for aar in $t/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$t/aar-res/$name
  unzip -qo "$aar" -d "$dir"
  out=$t/classes
  case $name in monitor-*|espresso-*) out=$t/test-aar-classes ;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
  done
  if [ -d "$dir/res" ]; then
    # aapt v1 does not know the <id name="x"/> shorthand of aapt2.
    { grep -rl '<id name=' "$dir/res" || true; } | xargs -r sed -i 's#<id name="\([^"]*\)"#<item type="id" name="\1"#g'
    res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I $t/android-all-framework.jar -J $t/generated-sources/r -F $t/resources.ap_ \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
rm $t/generated-sources/r/com/zentalix/breederworks/media/R.java
# Robolectric reads the manifest and the linked resources from this file on the test class path.
cat > $t/test-aar-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.zentalix.breederworks.media
PROPS
