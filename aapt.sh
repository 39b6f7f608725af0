#!/bin/bash
# Unpacks the AARs that Maven copied to target/aar (their classes onto the class paths) and runs
# Debian's aapt over the app's and their resources: R classes and target/resources.apk.
set -e
cd target
mkdir -p aar/x classes test-classes generated-sources/r
res=()
pkgs=
for aar in aar/main/*.aar aar/test/*.aar; do
    name=$(basename "$aar" .aar)
    out=classes
    if [ "$aar" = "aar/test/$name.aar" ]; then
        [ -f "aar/main/$name.aar" ] && continue
        out=test-classes
    fi
    dir=aar/x/$name
    rm -rf "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
    done
    if [ "$out" = classes ]; then
        [ -d "$dir/res" ] && res+=(-S "$dir/res")
        pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    fi
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res "${res[@]}" \
    --extra-packages "${pkgs#:}" -J generated-sources/r -F resources.apk
