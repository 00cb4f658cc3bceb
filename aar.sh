#!/usr/bin/env bash
# Run by Maven (antrun, generate-sources) after copy-dependencies has put the AARs in target/aar.
# Puts each AAR's classes on the class path (target/classes), links the app's resources with
# theirs through Debian's aapt into target/resources.ap_ and one R class per package, and tells
# Robolectric where the manifest and the resources are.
# $1: the framework-res.apk to link against.
set -euo pipefail
target="$PWD/target"
sumber_res=(-S src/main/res)
paket=""
rm -rf "$target/aar-isi"
for aar in "$target"/aar/*.aar; do
    isi="$target/aar-isi/$(basename "$aar" .aar)"
    mkdir -p "$isi" "$target/classes"
    unzip -qo "$aar" -d "$isi"
    for jar in "$isi"/classes.jar "$isi"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$target/classes"; fi
    done
    if [ -d "$isi/res" ]; then sumber_res+=(-S "$isi/res"); fi
    nama=$(grep -o 'package="[^"]*"' "$isi/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    paket="$paket${paket:+:}$nama"
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$1" \
    "${sumber_res[@]}" --extra-packages "$paket" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=ixdalor.tandatangan
EOF
