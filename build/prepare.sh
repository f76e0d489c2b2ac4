#!/bin/bash
# Run by Maven (generate-sources) after the AARs and the game's libraries were copied into target/.
# Unpacks the AARs (classes for the class path, res for aapt), makes R with Debian's aapt, merges
# the assets with the game's libs and writes the config that Robolectric reads.
set -euo pipefail
target="$1"
base="$(cd "$(dirname "$0")/.." && pwd)"
framework=/usr/share/android-framework-res/framework-res.apk

# AARs: classes.jar into one folder of classes, res/ for aapt, package names for --extra-packages
mkdir -p "$target/aar-classes" "$target/aar-res"
packages=()
res_args=()
for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$target/aar-res/$name"
    if [ ! -f "$dir/AndroidManifest.xml" ] || [ "$aar" -nt "$dir/AndroidManifest.xml" ]; then
        rm -rf "$dir"
        mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        if [ -f "$dir/classes.jar" ]; then
            unzip -qo "$dir/classes.jar" -d "$target/aar-classes"
        fi
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    if [ -d "$dir/res" ]; then
        res_args+=(-S "$dir/res")
    fi
done

# Assets: the app's own, plus the libraries RunTask copies to the storage folder
mkdir -p "$target/merged-assets"
[ -d "$base/src/main/assets" ] && cp -r "$base/src/main/assets/." "$target/merged-assets/"
bash "$base/build/game-libs.sh" "$target"

# R for the app and for each library package, and the resource table Robolectric loads (with the
# assets: Robolectric reads them from this package, not from android_merged_assets)
rm -rf "$target/generated-sources/r"
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res_args[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -I "$framework" \
    -A "$target/merged-assets" \
    -J "$target/generated-sources/r" \
    -F "$target/resources.ap_"

# Robolectric's view of the app
mkdir -p "$target/test-config/com/android/tools"
cat > "$target/test-config/com/android/tools/test_config.properties" <<CONFIG
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$target/merged-assets
android_custom_package=com.miderel.gdx
CONFIG
