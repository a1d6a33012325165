#!/usr/bin/env bash
# Build step run by Maven (antrun, generate-sources): unpacks the aars that the dependency plugin
# copied to target/aars, puts their classes.jar and libs/*.jar into target/classes, runs aapt for
# R.java (the app's package and every aar package with resources) and the resources apk, and writes
# Robolectric's binary-resources config (com/android/tools/test_config.properties) onto the test class path.
set -euo pipefail
base=$(cd "$1" && pwd)
target=$2
framework=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$framework" ] || {
    echo "aapt and $framework are needed: apt-get install -y aapt android-framework-res" >&2; exit 1; }

aars=$target/aars unpacked=$target/aar classes=$target/classes gen=$target/generated-sources/r
mkdir -p "$classes" "$target/test-classes/com/android/tools"

# 1. aars: unpack each once (again when target/classes lost them)
[ -f "$classes/.aars-unpacked" ] || rm -rf "$unpacked"
res_args=() pkgs=()
for aar in "$aars"/*/*.aar; do
    dir=$unpacked/$(basename "$aar" .aar)
    if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            # (unzip exits 11 when a jar has no META-INF to leave out)
            [ ! -f "$jar" ] || unzip -qo "$jar" -x 'META-INF/*' -d "$classes" || [ $? -eq 11 ]
        done
        touch "$dir/.done"
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)")
    fi
done
touch "$classes/.aars-unpacked"
# the stand-in framework's R (com.kids.commonframe.R)
pkgs+=(com.kids.commonframe)

# 2. aapt: the app's res first (highest priority), then the stand-ins', then the aars'
app_res=()
for d in "$base/src/main/res" "$base/stubs/android/res"; do
    [ -d "$d" ] && app_res+=(-S "$d")
done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
rm -rf "$gen" && mkdir -p "$gen"
extra=$(IFS=:; echo "${pkgs[*]}")
echo "aapt --extra-packages $extra"
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
    "${app_res[@]}" "${res_args[@]}" "${assets[@]}" \
    -J "$gen" -F "$target/resources.ap_" --extra-packages "$extra"
# BuildConfig.java and Manifest.java are the app's own sources
find "$gen" \( -name Manifest.java -o -name BuildConfig.java \) -delete

# 3. Robolectric binary resources mode
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=cn.telretra.mobile
PROPS
