#!/usr/bin/env bash
# Android resource step of the Maven build (generate-sources): unpacks the AARs' classes into
# target/classes, links the app's and the libraries' resources with Debian's aapt2, writes R.java
# for the app and each library package, and tells Robolectric where the linked resources are.
set -euo pipefail
B=$BUILD_DIR; PKG=$APP_PACKAGE; FW=$FRAMEWORK
W=$B/android; GEN=$B/generated-sources/r; AP=$W/resources.ap_
rm -rf "$W/res" "$W/flat" "$GEN" "$AP"
mkdir -p "$W/res" "$W/flat" "$GEN" "$B/classes" "$B/test-classes/com/android/tools"
extract() { unzip -qo "$1" -d "$2"; rm -f "$2/module-info.class"; }

# Robolectric's own AARs go on the test class path
for f in "$B"/aars/test/*.aar; do
  d=$B/aars/x/$(basename "$f" .aar); rm -rf "$d"; mkdir -p "$d"; extract "$f" "$d"; extract "$d/classes.jar" "$B/test-classes"
done
declare -A rtxts=(); resdirs=()
for f in "$B"/aars/*.aar; do
  d=$B/aars/x/$(basename "$f" .aar); rm -rf "$d"; mkdir -p "$d"; extract "$f" "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && extract "$j" "$B/classes"; done
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  # androidx.viewpager2.R is the project's own source file
  if [ -n "$p" ] && [ "$p" != androidx.viewpager2 ] && [ -s "$d/R.txt" ]; then rtxts[$p]+="$d/R.txt"$'\n'; fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then cp -r "$d/res" "$W/res/${d##*/}"; resdirs+=("$W/res/${d##*/}"); fi
done

# Debian's aapt2 knows no <macro>: inline each @macro/x reference, then drop the definitions
{ echo '/<macro name=.*<\/macro>/d'; echo '/@macro\//!b'
  grep -rhoE '<macro name="[^"]+">[^<]*</macro>' "$W/res" --include='*.xml' | sort -u |
    sed -E -e 's/[\\&|]/\\&/g' -e 's#<macro name="([^"]+)">(.*)</macro>#s|@macro/\1([^A-Za-z0-9_.])|\2\\1|g#' || true
} > "$W/macros.sed"
grep -rlE '@macro/|<macro ' "$W/res" --include='*.xml' | xargs -r sed -i -E -f "$W/macros.sed"

printf '%s\n' "${resdirs[@]}" | xargs -P 2 -I{} sh -c 'aapt2 compile --dir "$0" -o "$1/$(basename "$0").zip"' {} "$W/flat"
aapt2 compile --dir src/main/res -o "$W/flat/app.zip"
r_args=(); for r in "${resdirs[@]}"; do r_args+=(-R "$W/flat/$(basename "$r").zip"); done
aapt2 link --auto-add-overlay -I "$FW" --manifest src/main/AndroidManifest.xml "${r_args[@]}" -R "$W/flat/app.zip" \
  -A src/main/assets -A stubs/assets --output-text-symbols "$W/R.txt" --java "$GEN" -o "$AP" 2>&1 | grep -v "Unknown chunk type '200'" || true
[ -f "$AP" ] || { echo "android-res.sh: aapt2 link failed" >&2; exit 1; }

# each library's R: its own symbols (R.txt) with the app's final ids
for p in "${!rtxts[@]}"; do
  out=$GEN/${p//.//}/R.java; mkdir -p "$(dirname "$out")"
  mapfile -t libtxt < <(printf '%s' "${rtxts[$p]}")
  awk -v pkg="$p" -f tools/r-from-txt.awk "$W/R.txt" "${libtxt[@]}" > "$out"
done

cat > "$B/test-classes/com/android/tools/test_config.properties" <<EOT
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$AP
android_custom_package=$PKG
EOT
