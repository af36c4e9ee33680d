#!/usr/bin/env bash
# Run by Maven in generate-sources: puts the AARs' classes on the class paths (main AARs into
# target/classes, the tests' own AARs into target/test-classes) and compiles the app's resources
# with the AARs' through Debian's aapt into R.java files and target/resources.ap_.
set -euo pipefail
target=$1
cd "$(dirname "$0")"
aars=$target/aars
gen=$target/generated-sources/r
rm -rf "$aars/unpacked" "$gen"
mkdir -p "$gen" "$aars/unpacked" "$target/classes" "$target/test-classes"

res_args=()
packages=()
unpack() { # aar, class folder
    local dir=$aars/unpacked/$(basename "$1" .aar)
    unzip -qo "$1" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$2" -x 'META-INF/MANIFEST.MF'
    for jar in "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$2" -x 'META-INF/MANIFEST.MF'
    done
    echo "$dir"
}

for aar in "$aars"/main/*.aar; do
    dir=$(unpack "$aar" "$target/classes")
    if [ -d "$dir/res" ]; then
        # aapt v1 reads no aapt2-style <id name="x"/>
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' {} +
        res_args+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done

for aar in "$aars"/test/*.aar; do
    [ -f "$aars/main/$(basename "$aar")" ] || unpack "$aar" "$target/test-classes" > /dev/null
done

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$gen" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -F "$target/resources.ap_"
