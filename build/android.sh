#!/bin/bash
# Called by Maven (antrun, generate-sources): unpacks the AARs that Maven copied to target/aar,
# puts their classes on the class path (main into target/classes, test-only into
# target/test-classes), makes R for the app and each library with Debian's aapt, and writes
# Robolectric's test_config.properties.
set -euo pipefail
T="$PWD/target"
rm -rf "$T/aar/unpacked"
mkdir -p "$T/aar/unpacked" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/aapt"
RES_ARGS=()
PACKAGES=()
unpack() { # $1: copied AAR folder, $2: classes folder
    for aar in "$1"/*/*.aar; do
        name=$(basename "$aar" .aar)
        [ "$2" = "$T/test-classes" ] && [ -e "$T/aar/unpacked/$name" ] && continue
        dir="$T/aar/unpacked/$name"
        unzip -qo "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$2" -x 'META-INF/*'
        for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$2" -x 'META-INF/*'; done
        if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            # aapt v1 does not know the <id name="x"/> shorthand
            find "$dir/res" -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
            RES_ARGS+=(-S "$dir/res")
        fi
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        [ -n "$pkg" ] && [ "$2" = "$T/classes" ] && PACKAGES+=("$pkg")
    done
}
unpack "$T/aar/main" "$T/classes"
unpack "$T/aar/test" "$T/test-classes"
EXTRA=$(IFS=:; echo "${PACKAGES[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${RES_ARGS[@]}" -A src/main/assets \
    --extra-packages "$EXTRA" -J "$T/generated-sources/aapt" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.zalrolix.draralin
PROPS
