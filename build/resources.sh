#!/bin/sh
# Runs in Maven's generate-sources phase, after the AARs are copied into target/aar: unpacks each
# one, puts its classes on the class path (target/classes; androidx.test's on the test class path
# only), makes R for the app and every AAR that has resources with Debian's aapt, and writes
# Robolectric's test_config.properties.
set -e
framework="$1"
top=$(cd "$(dirname "$0")/.." && pwd)
target="$top/target"
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
res="-S $top/src/main/res"
packages=""
for file in "$target"/aar/*.aar; do
    aar="${file%.aar}"
    rm -rf "$aar" && mkdir -p "$aar" && (cd "$aar" && unzip -qo "$file")
    classes="$target/classes"
    case "$(basename "$aar")" in androidx.test.*) classes="$target/test-classes" ;; esac
    [ -f "$aar/classes.jar" ] && (cd "$classes" && unzip -qo "$aar/classes.jar")
    if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
        res="$res -S $aar/res"
        package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)
        packages="$packages${packages:+:}$package"
    fi
done
aapt package -f -m --auto-add-overlay -M "$top/src/main/AndroidManifest.xml" $res \
    -I "$framework" -J "$target/generated-sources/r" -F "$target/app.ap_" --extra-packages "$packages"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/app.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_custom_package=campinas.soschuva.inpe.br.soschuva
PROPS
