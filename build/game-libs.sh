#!/usr/bin/env bash
# Makes the libraries the app copies from its assets (folder "libs") to build games on the device:
#   android.jar                 android.* classes + resources.arsc (for aapt -I) and the Java 7
#                               java/ and javax/ API classes from the JDK (for ECJ -bootclasspath)
#   gdx.jar, gdx-backend-android.jar, and their .dex made with dx
#   armeabi/, armeabi-v7a/, x86/libgdx.so
# Usage: bash build/game-libs.sh <target-dir>
# Reads <target-dir>/game-libs/ (copied there by Maven), writes <target-dir>/merged-assets/libs/.
# Each output is rebuilt only when it is missing or older than what it is made from.
set -euo pipefail

target=${1:?usage: game-libs.sh <target-dir>}
in=$target/game-libs
out=$target/merged-assets/libs
work=$target/game-libs-work

java_home=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v java)")")")}

# dx needs com.android.dex from libcore-dex (a dependency of dalvik-dx), which Maven copies beside it.
dex_lib=$in/libcore-dex.jar

mkdir -p "$out"

# True when $1 exists and is newer than every other argument.
fresh() {
    local output=$1 input
    shift
    [ -e "$output" ] || return 1
    for input in "$@"; do
        [ "$output" -nt "$input" ] || return 1
    done
}

# android.jar: the classes, AndroidManifest.xml and resources.arsc of the Android jar (its res/
# and assets/ folders are not needed by aapt -I), plus the java/ and javax/ classes of java.base,
# which the Android jar leaves out. These come from the JDK's ct.sym (the API tables behind javac
# --release) for Java 7, or Java 8 on a JDK that no longer has 7: they hold the public API only,
# as class files named .sig. Not from lib/modules: ECJ 4.6.1 cannot read the JDK 17
# java/lang/System.class there (a ClassFormatException, so "System cannot be resolved").
ct_sym=$java_home/lib/ct.sym
if ! fresh "$out/android.jar" "$in/android-4.1.1.4.jar" "$ct_sym" "$0"; then
    rm -rf "$work/android" "$work/ct"
    mkdir -p "$work/android" "$work/ct"
    unzip -q "$in/android-4.1.1.4.jar" 'android/*' 'com/*' 'dalvik/*' AndroidManifest.xml resources.arsc \
        -d "$work/android"

    # ct.sym's top folders are named by the releases they serve, e.g. 879A holds what 8, 7, 9
    # and 10 share.
    release=7
    unzip -l "$ct_sym" '*7*/java.base/java/lang/Object.sig' > /dev/null || release=8
    unzip -q "$ct_sym" "*$release*/java.base/java/*" "*$release*/java.base/javax/*" -d "$work/ct"
    for dir in "$work"/ct/*"$release"*/; do
        cp -r "$dir/java.base/." "$work/android/"
    done
    find "$work/android/java" "$work/android/javax" -name '*.sig' | while read -r sig; do
        mv "$sig" "${sig%.sig}.class"
    done

    rm -f "$work/android.jar"
    (cd "$work/android" && zip -qr -X ../android.jar .)
    mv "$work/android.jar" "$out/android.jar"
    rm -rf "$work/android" "$work/ct"
fi

# The libGDX jars, and each as a dex for merging into the game's classes.dex.
for lib in gdx gdx-backend-android; do
    if ! fresh "$out/$lib.jar" "$in/$lib.jar"; then
        cp "$in/$lib.jar" "$out/$lib.jar"
    fi
    if ! fresh "$out/$lib.dex" "$in/$lib.jar" "$in/dx.jar" "$dex_lib"; then
        mkdir -p "$work"
        java -cp "$in/dx.jar:$dex_lib" com.android.dx.command.Main --dex --output="$work/$lib.dex" "$in/$lib.jar"
        mv "$work/$lib.dex" "$out/$lib.dex"
    fi
done

# libGDX's native library for each ABI; the app copies these folders into the APK's lib/.
for abi in armeabi armeabi-v7a x86; do
    if ! fresh "$out/$abi/libgdx.so" "$in/natives-$abi.jar"; then
        mkdir -p "$out/$abi"
        unzip -p "$in/natives-$abi.jar" libgdx.so > "$out/$abi/libgdx.so.tmp"
        mv "$out/$abi/libgdx.so.tmp" "$out/$abi/libgdx.so"
    fi
done

rmdir "$work" 2>/dev/null || true
