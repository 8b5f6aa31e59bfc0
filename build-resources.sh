#!/usr/bin/env bash
# Build step run by Maven (exec-maven-plugin) after it copied the AARs to target/aar: puts each
# AAR's classes in target/classes, so that they are on the compile and test class paths, and runs
# aapt over the app's resources and the libraries': R for the app and for each library package,
# and the resource apk, manifest and assets that Robolectric loads (test_config.properties).
set -euo pipefail
cd "$(dirname "$0")"
res=(-S src/main/res)
pkgs=()
for aar in $(find target/aar -name '*.aar' | sort); do
    dir=${aar%.aar}
    rm -rf "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qqo "$jar" -d target/classes -x 'META-INF/*'; fi
    done
    # The androidx resources clash with the support library's, and no code here needs them.
    case "$aar" in target/aar/androidx/*) continue ;; esac
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res+=(-S "$dir/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
mkdir -p target/generated-sources/r target/assets target/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
    --custom-package com.calnetix.gcamtour --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -F target/resources.ap_
cat > target/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/target/resources.ap_
android_merged_assets=$PWD/target/assets
android_custom_package=com.calnetix.gcamtour
EOF
