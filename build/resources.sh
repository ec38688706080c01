#!/usr/bin/env bash
# Puts the AAR libraries' classes on the class path and compiles the Android resources with aapt:
# com.app.kolkata.R and each library's R into target/generated-sources/r, and the resources apk that
# Robolectric loads into target/resources.apk. Maven runs it in generate-sources.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
framework=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$framework" ] || { echo "needs: apt-get install aapt android-framework-res" >&2; exit 1; }

# Each AAR once: unpacked under target/aar, its jars into target/classes (runtime) or target/test-classes
unpack() { # list file, classes folder
  tr ':' '\n' < "$1" | while read -r aar; do
    [ -n "$aar" ] || continue
    dir=$target/aar/$(basename "$aar" .aar)
    [ -d "$dir" ] && continue
    mkdir -p "$dir" "$2"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
    done
    echo "$dir" >> "$target/aar/$(basename "$2").list"
  done
}
unpack "$target/aars-runtime.txt" "$target/classes"
unpack "$target/aars-test.txt" "$target/test-classes"

res=(-S src/main/res)
packages=()
while read -r dir; do
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done < "$target/aar/classes.list"

mkdir -p "$target/generated-sources/r" "$target/tmp"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I "$framework" -J "$target/generated-sources/r" --extra-packages "$extra" -F "$target/resources.apk"
