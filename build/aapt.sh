#!/usr/bin/env bash
# Unpacks the support-library AARs (classes onto the class path, resources to aapt), then makes R and
# the resource apk with Debian's aapt, and writes Robolectric's test_config.properties.
set -euo pipefail
framework_res="$1"
target=target
rm -rf "$target/aar" "$target/generated-sources/r"
mkdir -p "$target/aar" "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
res_args=()
packages=()
for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$target/aar/$name"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    out="$target/classes"
    case "$name" in androidx.test.*) out="$target/test-classes" ;; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qq -o "$jar" -d "$out" -x 'META-INF/*' 2>/dev/null || true
    done
    [ "$out" = "$target/classes" ] || continue
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml \
    -S src/main/res "${res_args[@]}" --extra-packages "$extra" -I "$framework_res"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$(pwd)/$target/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=com.mirito.shopmall.product.store
PROPS
