#!/usr/bin/env bash
# Makes R.java (for com.pririvo and every other R package the code imports) and the resource APK
# that Robolectric reads, with Debian's aapt, from src/main/res and the unpacked AARs' res/.
set -euo pipefail
target=${1:-target}
# Each AAR: its classes.jar into the class output (so javac, kotlinc and the tests see it), its
# res/ and manifest beside it for aapt.
for file in "$target"/aar-files/*.aar; do
    dir="$target/aars/$(basename "$file" .aar)"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir" "$target/classes"
        unzip -q -o "$file" 'classes.jar' 'res/*' 'AndroidManifest.xml' -d "$dir" 2>/dev/null || true
        [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*'
    fi
done
res=(-S src/main/res)
packages=(com.ixvoro.filemaster com.lanbelor.ads.avazusdk com.lanbelor.ads.impl com.renrafen.lib.systemcleaner)
for aar in "$target"/aars/*/; do
    [ -d "$aar/res" ] && res+=(-S "$aar/res")
    if [ -f "$aar/AndroidManifest.xml" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
    fi
done
mkdir -p "$target/generated-sources/r"
extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    --extra-packages "$extra"
# The first commit's hand-written R classes stand as they are: no generated twin.
for handwritten in com/renrafen/lib/update/impl/channel com/braronor/lib/notification \
    com/example/cleanjunksdk com/lanbelor/ads/core; do
    rm -f "$target/generated-sources/r/$handwritten/R.java"
done
