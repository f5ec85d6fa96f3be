#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that copy-dependencies left in target/aar,
# makes R.java and the resource apk with Debian's aapt, and writes Robolectric's test config.
set -euo pipefail
T="$PWD/target"
X="$T/aar-x"
rm -rf "$X" && mkdir -p "$X" "$T/classes" "$T/test-classes" "$T/test-aar-classes" "$T/generated-sources/aapt"

unpack() { # $1 aar, $2 class folder
    local d="$X/$(basename "$1" .aar)"
    mkdir -p "$d" && unzip -qo "$1" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$2" -x 'META-INF/*'
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2" -x 'META-INF/*'; done
    return 0
}

RES=(-S src/main/res -S stubs/res)
PKGS="com.vellatec.platform:com.lxj.xpopup:me.weyye.hipermission"
for a in "$T"/aar/compile/*.aar; do
    unpack "$a" "$T/classes"
    d="$X/$(basename "$a" .aar)"
    if [ -d "$d/res" ]; then
        # aapt 1 wants <item type="id" name="x"/> instead of the <id name="x"/> shorthand
        find "$d/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name="\([^"]*\)"[[:space:]]*\/>/<item type="id" name="\1"\/>/g' {} +
        RES+=(-S "$d/res")
    fi
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && PKGS="$PKGS:$p"
done
for a in "$T"/aar/all/*.aar; do
    [ -f "$T/aar/compile/$(basename "$a")" ] || unpack "$a" "$T/test-aar-classes"
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${RES[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/aapt" \
    --extra-packages "$PKGS" -F "$T/personalitysignin.ap_"

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/personalitysignin.ap_
android_custom_package=com.vellatec.personalitysignin
PROPS
# an old AAR left behind breaks aapt on the next run
rm -rf "$T/aar" "$X"
