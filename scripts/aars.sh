#!/usr/bin/env bash
# Unpacks the AAR dependencies that maven-dependency-plugin copied into target/aars/<scope>
# (their classes into target/classes or target/test-classes), and for the main scope runs
# Debian's aapt over the app's res and the AARs' res: R for the app and every library package,
# and target/resources.ap_ for Robolectric.
set -euo pipefail
scope=$1 framework=$2
cd "$(dirname "$0")/.."
t=target
if [ "$scope" = main ]; then out=$t/classes; else out=$t/test-classes; fi
mkdir -p "$out" "$t/aars/x"
res=() pkgs=()
for aar in "$t/aars/$scope"/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  [ "$scope" = test ] && [ -e "$t/aars/main/$name.aar" ] && continue
  dir=$t/aars/x/$name
  if [ ! -d "$dir" ]; then mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"; fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -e "$jar" ] && { unzip -qo "$jar" -d "$out" -x 'META-INF/*' || [ $? -eq 11 ]; }
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res+=(-S "$dir/res"); fi
  if [ -s "$dir/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
[ "$scope" = main ] || exit 0
mkdir -p "$t/generated-sources/r"
app=()
[ -d src/main/res ] && app=(-S src/main/res)
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${app[@]}" "${res[@]}" "${assets[@]}" \
  -I "$framework" -J "$t/generated-sources/r" --extra-packages "$extra" -F "$t/resources.ap_"
