#!/bin/bash
# Build step run by Maven before javac: puts the classes of the AARs that Maven lists on the class
# path, links the app's and the AARs' resources with Debian's aapt (which also writes the libraries'
# R classes) and tells Robolectric where the manifest and the linked resources are.
set -euo pipefail
cd "$(dirname "$0")/target"
rm -rf aar r && mkdir -p aar r classes test-classes/com/android/tools
res=() packages=()
unpack() { # $1: the AAR, $2: where its classes go
    local dir=aar/$(basename "$1" .aar)
    unzip -qo "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$2" -x 'META-INF/*'
    done
    if [ -d "$dir/res" ]; then
        # aapt (v1) refuses some newer syntax of the AARs' values.
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
            -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
            -e 's#<attr format="[^"]*" (name="android:)#<attr \1#g' {} +
        res+=(-S "$dir/res")
        packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)")
    fi
}
for aar in $(tr ':' ' ' < main-aars.txt); do unpack "$aar" classes; done
for aar in $(tr ':' ' ' < test-aars.txt); do unpack "$aar" test-classes; done
# Ids that XML names as @id/x before any file defines them.
mkdir -p aar/ids/values
{
    echo '<resources>'
    grep -rhoE '"@id/[A-Za-z0-9_]+"' ../src/main/res aar/*/res | sort -u | sed -E 's#"@id/(.*)"#<item type="id" name="\1"/>#'
    echo '</resources>'
} > aar/ids/values/ids.xml
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res "${res[@]}" -S aar/ids \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J r -F resources.ap_
# The app keeps its own checked-in R.java.
rm r/galnenor/com/R.java
cat > test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$(cd ..; pwd)/src/main/AndroidManifest.xml
android_resource_apk=$(pwd)/resources.ap_
android_custom_package=galnenor.com
EOF
