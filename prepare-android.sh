#!/usr/bin/env bash
# Puts the AARs' classes on the class paths and makes R and the resource table with aapt.
# Run by Maven in generate-sources, after the AARs were copied to target/aars and target/test-aars.
set -e
cd "$(dirname "$0")"
T=target
rm -rf $T/aar && mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
res=() packages=()
for f in $T/aars/*.aar $T/test-aars/*.aar; do
    case "$f" in $T/test-aars/*) [ -f $T/aars/$(basename "$f") ] && continue ;; esac
    d=$T/aar/$(basename "$f" .aar)
    unzip -qo "$f" -d "$d"
    case "$f" in $T/aars/*) out=$T/classes ;; *) out=$T/test-classes ;; esac
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$out" -x 'META-INF/*'
    done
    if [ "$out" = $T/classes ] && [ -d "$d/res" ]; then
        res+=(-S "$d/res")
        packages+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_ \
    -J $T/generated-sources/r --extra-packages "$extra"
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.fenrelix.wldc
PROPS
