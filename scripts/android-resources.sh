#!/usr/bin/env bash
# Maven's generate-sources step: unpacks the AARs onto the class path, links the app's and the
# libraries' resources with Debian's aapt2 and writes the R classes and Robolectric's resources.ap_.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
app=net.pelvevo.match.tiles.color.puzzle.dbzq.m
framework=/usr/share/android-framework-res/framework-res.apk

rm -rf "$target/aar" "$target/aapt" "$target/generated-sources/r"
mkdir -p "$target/aar" "$target/aapt" "$target/generated-sources/r" "$target/classes"

libs=()
for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$target/aar/$name"
    unzip -q -o "$target/aar/$name/classes.jar" -d "$target/classes" -x 'META-INF/*'
    if [ -d "$target/aar/$name/res" ]; then
        aapt2 compile --dir "$target/aar/$name/res" -o "$target/aapt/$name.zip"
        libs+=(-R "$target/aapt/$name.zip")
    fi
done
aapt2 compile --dir src/main/res -o "$target/aapt/app.zip"

# The ids of ViewIds.Id and the attrs of me/grantland/widget/R.java keep their numbers.
stable="$target/aapt/stable-ids.txt"
sed -n 's/.*public static final int \([A-Za-z0-9_]*\) = \([0-9]*\);.*/\1 \2/p' \
    src/main/java/net/pelvevo/match/tiles/color/puzzle/ViewIds.java |
    while read -r name value; do printf '%s:id/%s = 0x%08x\n' "$app" "$name" "$value"; done > "$stable"
printf '%s:attr/%s = %s\n' "$app" minTextSize 0x7f0300e8 "$app" precision 0x7f0300f9 \
    "$app" sizeToFit 0x7f030110 >> "$stable"

aapt2 link -o "$target/resources.ap_" -I "$framework" --manifest src/main/AndroidManifest.xml \
    "${libs[@]}" -R "$target/aapt/app.zip" --auto-add-overlay --stable-ids "$stable" \
    -A src/main/assets --java "$target/generated-sources/r" \
    --extra-packages android.support.v7.appcompat:android.support.compat:android.support.v7.recyclerview:android.support.coordinatorlayout
