#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to <target>/aars onto the class path
# (Robolectric's own androidx.test AARs onto the test class path), then makes R and the
# resource apk with Debian's aapt from the app's res/ and each AAR's res/.
# Usage: build/aapt.sh <target dir> <generated R dir> [<resource apk>]
set -euo pipefail
top=$(cd "$(dirname "$0")/.." && pwd)
target=$1
gen=$2
apk=${3:-$target/resources.ap_}
framework=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$framework" ] || {
    echo "aapt and $framework are needed: apt-get install aapt android-framework-res" >&2
    exit 1
}
mkdir -p "$gen" "$target/classes" "$target/test-classes" "$target/aar-unpacked"
res_args=()
packages=()
for aar in "$target"/aars/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir=$target/aar-unpacked/$name
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
        rm -rf "$dir"
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
    fi
    case $name in
        androidx.test*) classes=$target/test-classes ;;
        *) classes=$target/classes ;;
    esac
    if [ ! -e "$classes/.aar-$name" ]; then
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            # unzip exits 11 for a jar that holds nothing but META-INF
            [ -f "$jar" ] && { unzip -qq -o "$jar" -x "META-INF/*" -d "$classes" 2>/dev/null || [ $? = 11 ]; }
        done
        touch "$classes/.aar-$name"
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
assets=()
[ -d "$top/src/main/assets" ] && assets=(-A "$top/src/main/assets")
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$top/src/main/AndroidManifest.xml" \
    -I "$framework" \
    -J "$gen" \
    -F "$apk" \
    -S "$top/src/main/res" "${res_args[@]}" \
    ${extra:+--extra-packages "$extra"} \
    "${assets[@]}"
# The app keeps its own com.gf.rruu.Manifest (the permission it defines); aapt's copy would clash.
rm -f "$gen/com/gf/rruu/Manifest.java"
