#!/usr/bin/env bash
# Build step: unpacks the AARs that maven-dependency-plugin copied to target/aars, puts their classes on
# the class path (target/classes, test-scope ones in target/test-classes) and runs Debian's aapt over
# src/main/res and every AAR's res/ to make R.java and the resource apk Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/test-classes $t/generated-sources/r $t/aar-unpacked
res_args=()
pkgs=()
for scope_dir in $t/aars/*; do
  [ -d "$scope_dir" ] || continue
  dest=$t/classes
  [ "$(basename "$scope_dir")" = test ] && dest=$t/test-classes
  for aar in "$scope_dir"/*.aar; do
    name=$(basename "$aar" .aar)
    out=$t/aar-unpacked/$name
    rm -rf "$out"; mkdir -p "$out"
    unzip -qo "$aar" -d "$out"
    # exit code 11: a jar that holds nothing but META-INF (support-v4 is such an umbrella)
    for jar in "$out"/classes.jar "$out"/libs/*.jar; do
      [ -f "$jar" ] || continue
      unzip -qqo "$jar" -d "$dest" -x 'META-INF/*' || [ $? = 11 ]
    done
    if [ -d "$out/res" ] && [ -n "$(ls -A "$out/res")" ]; then
      res_args+=(-S "$out/res")
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -1)")
    fi
  done
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $t/generated-sources/r -F $t/resources.ap_
# the app keeps its own Manifest.java: drop the generated twins
find $t/generated-sources/r -name Manifest.java -delete
